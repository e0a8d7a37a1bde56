/*
 * Builds one shared ApiService lazily and rebuilds it after setBaseUrl clears it. Every request
 * passes TokenInterceptor, which adds the stored token. Request bodies go to the first converter
 * factory that accepts their type. A String or fastjson body is sent as raw JSON text, and
 * anything else goes to the scalar converter and then to Gson.
 */
package com.lanvador.wtzjzxj.retrofit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lanvador.wtzjzxj.config.Constants;
import com.lanvador.wtzjzxj.utils.AppStatus;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client of the app's REST server. The base URL is the system property
 * "api.base.url", else http://127.0.0.1:8090/; setBaseUrl points it elsewhere.
 */
public class ApiClient {

    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8090/";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=UTF-8");

    /**
     * Read once when the class loads. After that, only setBaseUrl changes it.
     */
    private static String baseUrl = System.getProperty("api.base.url", DEFAULT_BASE_URL);
    private static ApiService apiService;

    /**
     * Synchronized so that two threads calling at once cannot build two clients.
     */
    public static synchronized ApiService getInstance() {
        if (apiService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new TokenInterceptor())
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    // String and fastjson bodies already hold JSON text: they go out as is.
                    .addConverterFactory(new JsonBodyConverterFactory())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    public static synchronized void setBaseUrl(String url) {
        // Clearing apiService makes the next getInstance build a client for the new URL.
        // ApiService references that callers already hold keep the old URL.
        baseUrl = url;
        apiService = null;
    }

    /**
     * Adds the user's token, when there is one, as the "token" header.
     */
    private static class TokenInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The token is read on each request, so a login or logout takes effect without
            // rebuilding the client.
            String token = AppStatus.getInstance().getString(Constants.TOKEN);
            if (!TextUtils.isEmpty(token)) {
                // header() replaces any "token" header already on the request, including one set
                // with @Header such as in exitLogin.
                request = request.newBuilder().header("token", token).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * Sends a String or fastjson @Body as its JSON text with Content-Type application/json.
     */
    private static class JsonBodyConverterFactory extends Converter.Factory {
        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Matches only the exact type String or fastjson JSON types such as JSONObject. A
            // parameterized or other type falls through.
            if (type == String.class || (type instanceof Class && JSON.class.isAssignableFrom((Class<?>) type))) {
                return new Converter<Object, RequestBody>() {
                    @Override
                    public RequestBody convert(Object value) {
                        // For a JSONObject, toString gives its JSON text, so the object goes out
                        // as serialized.
                        return RequestBody.create(JSON_TYPE, value.toString());
                    }
                };
            }
            // Returning null tells Retrofit to try the next factory, here the scalar converter and
            // then Gson.
            return null;
        }
    }
}
