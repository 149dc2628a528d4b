package com.jalvono.api.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory of the login service: hands the response body back as a String and passes
 * RequestBody bodies through as they are.
 */
public class StringConverterFactory extends Converter.Factory {

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null for other types lets Retrofit ask the next converter factory; string()
        // reads the whole body into memory.
        return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only RequestBody parameters pass through; any other body type is left to later
        // factories.
        return type == RequestBody.class ? (Converter<RequestBody, RequestBody>) body -> body : null;
    }
}
