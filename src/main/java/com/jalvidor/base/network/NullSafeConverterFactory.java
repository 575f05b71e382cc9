/*
 * Retrofit converter factory that makes an empty response body convert to null instead of reaching
 * the next converter. It asks Retrofit for the converter that follows itself and wraps it.
 */
package com.jalvidor.base.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

//处理body为空问题
class NullSafeConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,Retrofit retrofit) {
        // nextResponseBodyConverter skips this factory, so the wrapper delegates to the next
        // registered factory, which is Gson in RetrofitFactory.
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this,type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override public Object convert(ResponseBody body) throws IOException {
                return readBody(body);
            }
            public Object readBody(ResponseBody body) throws IOException {
                // Only a declared length of exactly 0 yields null; an unknown length (-1) still
                // goes to the delegate.
                if (body.contentLength() == 0) {
                    return null;
                }
                return  delegate.convert(body);
            }
        };
    }
}
