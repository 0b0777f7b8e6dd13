/*
 * reportPushLog posts a LogInfoEntity as JSON to a full url and headers given per call, and hands
 * back the raw response body unparsed.
 */
package com.ixlatra.pushsdk.api;

import com.ixlatra.pushsdk.model.LogInfoEntity;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Log server of the push SDK.
 */
public interface LogServerApi {

    @POST
    Call<ResponseBody> reportPushLog(@Url String url, @HeaderMap Map<String, String> headers, @Body LogInfoEntity logInfo);
}
