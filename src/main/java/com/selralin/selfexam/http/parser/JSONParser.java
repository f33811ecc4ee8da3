/*
 * Reads the response body as a string, optionally decrypts it, and parses it into a JSONObject.
 * Decryption is on unless the boolean constructor turns it off.
 */
package com.selralin.selfexam.http.parser;

import com.selralin.commonutil.encrypt.EncryptUtil;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

public class JSONParser<T> implements Parser<JSONObject> {
    boolean isDencrypt = true;

    public JSONParser(boolean isDencrypt) {
        this.isDencrypt = isDencrypt;
    }

    public JSONParser() {
    }

    @Override
    public JSONObject parse(Response response) throws IOException {
        // Any exception while reading, decrypting or parsing is swallowed, so the method returns
        // null rather than throwing, and callers must handle null.
        JSONObject result = null;
        try {
            String responseString = response.body().string();
            if (isDencrypt) {
                responseString = EncryptUtil.decrypt("<DECRYPT_KEY>", responseString);
            }
            result = new JSONObject(responseString);
        } catch (Exception e) {
        }
        return result;
    }
}
