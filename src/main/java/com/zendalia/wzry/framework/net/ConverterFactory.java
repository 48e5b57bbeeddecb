/*
 * Supplies Retrofit converters between HTTP bodies and String or primitive values, plain and
 * boxed. Request values of those types become text bodies through StringRequestBodyConverter, and
 * response bodies are parsed by the matching ResponseConverters class; for any other type both
 * methods return null, which leaves the type to Retrofit's other converters.
 */
package com.zendalia.wzry.framework.net;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ConverterFactory extends Converter.Factory {

    /**
     * Retrofit.Builder.addConverterFactory takes the result; the constructor is private, so this
     * is the only way to get one.
     */
    public static ConverterFactory create() {
        return new ConverterFactory();
    }
    private ConverterFactory() { }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        // The check is by exact Type identity, so a generic or wrapper type such as List<String>
        // is never matched.
        if (type == String.class
                || type == boolean.class
                || type == Boolean.class
                || type == byte.class
                || type == Byte.class
                || type == char.class
                || type == Character.class
                || type == double.class
                || type == Double.class
                || type == float.class
                || type == Float.class
                || type == int.class
                || type == Integer.class
                || type == long.class
                || type == Long.class
                || type == short.class
                || type == Short.class) {
            return StringRequestBodyConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Each primitive shares its boxed converter, e.g. both int and Integer get
        // IntegerConverter, which parses the body text with Integer.valueOf.
        if (type == String.class) {
            return ResponseConverters.StringConverter.INSTANCE;
        }
        if (type == Boolean.class || type == boolean.class) {
            return ResponseConverters.BooleanConverter.INSTANCE;
        }
        if (type == Byte.class || type == byte.class) {
            return ResponseConverters.ByteConverter.INSTANCE;
        }
        if (type == Character.class || type == char.class) {
            return ResponseConverters.CharacterConverter.INSTANCE;
        }
        if (type == Double.class || type == double.class) {
            return ResponseConverters.DoubleConverter.INSTANCE;
        }
        if (type == Float.class || type == float.class) {
            return ResponseConverters.FloatConverter.INSTANCE;
        }
        if (type == Integer.class || type == int.class) {
            return ResponseConverters.IntegerConverter.INSTANCE;
        }
        if (type == Long.class || type == long.class) {
            return ResponseConverters.LongConverter.INSTANCE;
        }
        if (type == Short.class || type == short.class) {
            return ResponseConverters.ShortConverter.INSTANCE;
        }
        return null;
    }

}
