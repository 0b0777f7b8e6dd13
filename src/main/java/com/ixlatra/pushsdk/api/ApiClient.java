/*
 * Turns a host, a port string and an https flag into a Retrofit service. Each getter calls create,
 * which builds a new OkHttpClient with 15 s connect and read timeouts and a base URL. It attaches
 * GsonFactory, so @Body objects are sent as JSON and typed responses are parsed with one shared
 * Gson. The push and gslb getters pass the caller's retry flag to retryOnConnectionFailure, while
 * both log getters always retry. Nothing is cached, so each call builds a fresh client.
 */
package com.ixlatra.pushsdk.api;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds the Retrofit APIs of the gslb, push and log servers. Bodies are JSON (Gson). A port that
 * is missing or not positive (Uri.getPort gives -1) falls back to the scheme's default.
 */
public class ApiClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private static final Gson GSON = new Gson();

    public static PushServerApi getPushApi(String host, String port, boolean https, boolean retry) {
        return create(host, port, https, retry).create(PushServerApi.class);
    }

    public static GslbServerApi getGslbRestApi(String host, String port, boolean https, boolean retry) {
        return create(host, port, https, retry).create(GslbServerApi.class);
    }

    public static LogServerApi getLogApi(String host, String port, boolean https) {
        return create(host, port, https, true).create(LogServerApi.class);
    }

    public static LogServerApi getLogApiByIpAddr(String ip, String port, boolean https) {
        return create(ip, port, https, true).create(LogServerApi.class);
    }

    private static Retrofit create(String host, String port, boolean https, boolean retry) {
        // No path is set, so the base URL ends in "/" as Retrofit requires, and relative paths
        // such as "v1/user/bind" resolve from the root.
        HttpUrl.Builder url = new HttpUrl.Builder().scheme(https ? "https" : "http").host(host);
        try {
            // A null or non-numeric string throws NumberFormatException and, like "0" or "-1",
            // leaves the port unset: "8080" gives port 8080, while "abc" over https gives 443.
            int portValue = Integer.parseInt(port);
            if (portValue > 0) {
                url.port(portValue);
            }
        } catch (NumberFormatException e) {
            // 使用默认端口
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(retry)
                .build();
        return new Retrofit.Builder()
                .baseUrl(url.build())
                .client(client)
                .addConverterFactory(new GsonFactory())
                .build();
    }

    /**
     * Handles every request body type and every response type except raw ResponseBody.
     */
    private static class GsonFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null declines, so Retrofit asks its other converters for raw ResponseBody
            // results.
            if (type == ResponseBody.class) {
                return null;
            }
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws java.io.IOException {
                    try {
                        return GSON.fromJson(value.charStream(), type);
                    } finally {
                        // Closed even when Gson throws, so the response connection is released.
                        value.close();
                    }
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    // Uses Gson's default settings, so null fields are left out of the JSON.
                    return RequestBody.create(JSON, GSON.toJson(value));
                }
            };
        }
    }
}
