/*
 * Typed callback that hands parsed JSONObject results to the hooks inherited from
 * MyResponseCallBack.
 */
package com.selralin.selfexam.http.callback;

import com.selralin.selfexam.http.parser.Parser;

import org.json.JSONObject;

public class JSONResponseCallBack extends MyResponseCallBack<JSONObject>{
    public JSONResponseCallBack(Parser<JSONObject> mParser) {
        super(mParser);
    }
}
