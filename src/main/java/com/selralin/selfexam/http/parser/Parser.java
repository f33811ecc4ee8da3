/*
 * Converts an OkHttp Response into the result type a callback delivers.
 */
package com.selralin.selfexam.http.parser;

import java.io.IOException;

import okhttp3.Response;

public interface Parser<T> {
    T parse(Response response) throws IOException;
}
