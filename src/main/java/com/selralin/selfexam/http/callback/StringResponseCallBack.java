/*
 * Typed callback whose results arrive as Strings produced by a StringParser.
 */
package com.selralin.selfexam.http.callback;

import com.selralin.selfexam.http.parser.StringParser;

public class StringResponseCallBack extends MyResponseCallBack<String>{
    public StringResponseCallBack(StringParser parser) {
        super(parser);
    }
}
