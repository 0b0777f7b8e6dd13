/*
 * Each path has no leading slash, so it resolves under the base URL that ApiClient.getPushApi
 * builds, and the caller supplies headers on every request. Retrofit leaves out any @Query whose
 * value is null.
 */
package com.ixlatra.pushsdk.api;

import com.ixlatra.pushsdk.model.PushMessgaReportBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * REST API of the push server (access point).
 */
public interface PushServerApi {

    @POST("v1/user/bind")
    Call<RestResult> bindUser(@HeaderMap Map<String, String> headers, @Body BindUserInfoReq body);

    /**
     * A POST whose data all travels in the query string; there is no body.
     */
    @POST("v1/user/unbind")
    Call<RestResult> unbindUser(@HeaderMap Map<String, String> headers, @Query("appId") String appId,
                                @Query("userId") String userId, @Query("clientId") String clientId,
                                @Query("sn") String sn);

    /**
     * encoded = true passes sysVersion into the URL unchanged, so the caller must percent-encode
     * it; Retrofit encodes the other query values itself.
     */
    @GET("v1/vender")
    Call<RestGetVendorResp> getPushVender(@HeaderMap Map<String, String> headers, @Query("appId") String appId,
                                          @Query("userId") String userId, @Query("clientId") String clientId,
                                          @Query("sdkVersion") String sdkVersion, @Query("romVersion") String romVersion,
                                          @Query(value = "sysVersion", encoded = true) String sysVersion);

    /**
     * The body is serialized with ApiClient's Gson converter, like the bind request.
     */
    @POST("v1/message/report")
    Call<RestResult> reportMsgStatus(@HeaderMap Map<String, String> headers, @Body PushMessgaReportBody body);

    /**
     * sysVersion is taken as already encoded, as in getPushVender.
     */
    @GET("v1/channels")
    Call<RestGetChannelsConfResp> getChannelsConfig(@HeaderMap Map<String, String> headers, @Query("appId") String appId,
                                                    @Query("clientId") String clientId, @Query("appVersion") String appVersion,
                                                    @Query("sdkVersion") String sdkVersion,
                                                    @Query(value = "sysVersion", encoded = true) String sysVersion,
                                                    @Query("romVersion") String romVersion);
}
