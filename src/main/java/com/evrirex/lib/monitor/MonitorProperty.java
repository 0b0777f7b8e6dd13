package com.evrirex.lib.monitor;

import android.content.Context;

import com.evrirex.lib.framework.config.AppHostInfo;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 监控属性(采样间隔、是否dump hprof等)：从监控属性服务取得后存入MonitorSpUtils的"property_sp_key"，
 * 下次启动生效
 */
public class MonitorProperty {

    public static final String PROPERTY_SP_KEY = "property_sp_key";
    private static OkHttpClient httpClient;

    public static void setHttpClient(OkHttpClient client) {
        httpClient = client;
    }

    public static void getMonitorProperty(Context context, String vn) {
        HttpUrl url = HttpUrl.parse(AppHostInfo.getHostMonitorProperty());
        if (httpClient == null || url == null) {
            return;
        }
        Request request = new Request.Builder()
                .url(url.newBuilder().addQueryParameter("vn", vn).addQueryParameter("os", "android").build())
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MonitorDebugLog.d("monitor property failed " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                try {
                    JSONObject data = new JSONObject(body).optJSONObject("data");
                    if (response.isSuccessful() && data != null) {
                        MonitorSpUtils.getInstance().saveString(PROPERTY_SP_KEY, data.toString());
                    }
                } catch (Exception e) {
                    MonitorDebugLog.d("monitor property parse " + e.getMessage());
                }
            }
        });
    }
}
