/*
 * Turns any value into a text/plain UTF-8 body of its String.valueOf text; one shared instance
 * serves every type ConverterFactory accepts.
 */
package com.zendalia.wzry.framework.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class StringRequestBodyConverter<T> implements Converter<T, RequestBody> {
    static final StringRequestBodyConverter<Object> INSTANCE = new StringRequestBodyConverter<>();
    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=UTF-8");

    private StringRequestBodyConverter() { }
    @Override
    public RequestBody convert(T value) throws IOException {
        // For example, the Integer 42 becomes the body 42.
        return RequestBody.create(MEDIA_TYPE,String.valueOf(value));
    }
}
