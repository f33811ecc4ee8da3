/*
 * Parses the raw body into a JSONObject with no decryption step; any read or JSON error returns
 * null instead of throwing.
 */
package com.selralin.selfexam.http.parser;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

public class WxJSONParser implements Parser<JSONObject> {
    @Override
    public JSONObject parse(Response response) throws IOException {
        JSONObject result = null;
        try {
            String responseString = response.body().string();
            result = new JSONObject(responseString);
        } catch (Exception e) {
        }
        return result;
    }
}
