/*
 * Holds one stateless converter per String and primitive wrapper type, each reading the whole
 * response body as text and turning it into that type; ConverterFactory picks which one a Retrofit
 * call uses. Parse errors surface as the exceptions the wrapper's valueOf methods throw.
 */
package com.zendalia.wzry.framework.net;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class ResponseConverters {
    private ResponseConverters() {
    }
    static final class ShortConverter implements Converter<ResponseBody, Short> {
        static final ShortConverter INSTANCE = new ShortConverter();
        @Override
        public Short convert(ResponseBody value) throws IOException {
            // Short.valueOf needs plain decimal text in -32768..32767; a body of 70000 throws
            // NumberFormatException.
            return Short.valueOf(value.string());
        }
    }
    static final class LongConverter implements Converter<ResponseBody, Long> {
        static final LongConverter INSTANCE = new LongConverter();
        @Override
        public Long convert(ResponseBody value) throws IOException {
            return Long.valueOf(value.string());
        }
    }
    static final class IntegerConverter implements Converter<ResponseBody, Integer> {
        static final IntegerConverter INSTANCE = new IntegerConverter();
        @Override
        public Integer convert(ResponseBody value) throws IOException {
            // Integer.valueOf does not trim, so 42 followed by a newline throws
            // NumberFormatException.
            return Integer.valueOf(value.string());
        }
    }
    static final class FloatConverter implements Converter<ResponseBody, Float> {
        static final FloatConverter INSTANCE = new FloatConverter();

        @Override public Float convert(ResponseBody value) throws IOException {
            // Unlike the integer types, Float.valueOf trims surrounding whitespace and accepts
            // forms such as 1e3 or NaN.
            return Float.valueOf(value.string());
        }
    }
    static final class DoubleConverter implements Converter<ResponseBody, Double> {
        static final DoubleConverter INSTANCE = new DoubleConverter();

        @Override public Double convert(ResponseBody value) throws IOException {
            return Double.valueOf(value.string());
        }
    }
    static final class CharacterConverter implements Converter<ResponseBody, Character> {
        static final CharacterConverter INSTANCE = new CharacterConverter();

        @Override public Character convert(ResponseBody value) throws IOException {
            String body = value.string();
            // Exactly one char is required: an empty body or ab is reported as an IOException
            // naming the length.
            if (body.length() != 1) {
                throw new IOException("Expected body of length 1 for Character conversion but was " + body.length());
            }
            return body.charAt(0);
        }
    }
    static final class ByteConverter implements Converter<ResponseBody, Byte> {
        static final ByteConverter INSTANCE = new ByteConverter();

        @Override public Byte convert(ResponseBody value) throws IOException {
            // Byte.valueOf accepts only -128..127; a body of 200 throws NumberFormatException.
            return Byte.valueOf(value.string());
        }
    }
    static final class BooleanConverter implements Converter<ResponseBody, Boolean> {
        static final BooleanConverter INSTANCE = new BooleanConverter();

        @Override public Boolean convert(ResponseBody value) throws IOException {
            // Boolean.valueOf never throws: only true in any letter case gives true, and any other
            // text, including 1 or yes, gives false.
            return Boolean.valueOf(value.string());
        }
    }
    static final class StringConverter implements Converter<ResponseBody, String> {
        static final StringConverter INSTANCE = new StringConverter();

        @Override public String convert(ResponseBody value) throws IOException {
            return value.string();
        }
    }
}
