package com.ixlatra.pushsdk.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * gslb: hands out the push server access points for an app and account.
 */
public interface GslbServerApi {

    @GET
    Call<RestPushAccessPointResp> getPushAccessPoint(@Url String url, @HeaderMap Map<String, String> headers,
                                                     @Query("appId") String appId, @Query("accountId") String accountId);
}
