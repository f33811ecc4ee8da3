/*
 * Reads the whole response body as a string and, unless turned off in the constructor, decrypts
 * it.
 */
package com.selralin.selfexam.http.parser;

import com.selralin.commonutil.encrypt.EncryptUtil;

import java.io.IOException;

import okhttp3.Response;

public  class StringParser implements Parser<String> {
    boolean isDencrypt=true;
    
    public StringParser() {
    }

    public StringParser(boolean isDencrypt) {
        this.isDencrypt = isDencrypt;
    }
    
    @Override
    public String parse(Response response) throws IOException {
        String result =  response.body().string();
        if (isDencrypt){
            // A decryption error is printed and the undecrypted body text is returned instead, so
            // callers cannot tell the two cases apart.
            try {
                result = EncryptUtil.decrypt("<DECRYPT_KEY>", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
