/*
 * Sends a POST with retries away from the calling thread. baseSendPost hands the work to the light
 * thread pool, and doPost builds a Retryer and runs each attempt through a Callable. Each attempt
 * builds a fresh request through BaseHttpBusiness and executes it synchronously on the OkHttp
 * client chosen for the params. The response of an earlier attempt is closed before the next
 * attempt starts, so inside doPost at most one response is open at a time. The surviving response
 * goes to the caller's HttpCallBack and is then closed, and any exception ends in onFailure plus a
 * crash report.
 */
package com.evrirex.common.http.retry;

import android.content.Context;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.BaseHttp;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

public class BaseRetryHttp extends BaseHttp {

    private static final String TAG = "BaseRetryHttp";

    public BaseRetryHttp(Context context) {
        super(context);
    }

    @Override
    public void baseSendPost(final String url, final HttpRequestParams httpRequestParams, final HttpCallBack httpCallBack, final OnRefresh onRefresh) {
        // Runs on a pooled worker because doPost executes calls synchronously and waits between
        // attempts, so baseSendPost itself returns at once.
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    Response response = doPost(url, httpRequestParams, httpCallBack, onRefresh);
                    if (response != null) {
                        if (httpCallBack != null) {
                            // The Call given to onResponse is a new, unexecuted call built from
                            // the final response's request, not the call that produced the
                            // response.
                            httpCallBack.onResponse(getOkHttpClient(httpRequestParams).newCall(response.request()), response);
                        }
                        // Closed right after the callback, so onResponse must finish reading the
                        // body before it returns.
                        response.close();
                    }
                }catch (Exception e){
                    System.out.println("call failure. " + e.getMessage());
                    e.printStackTrace();
                    if (httpCallBack != null) {
                        // Exceptions from any attempt or from the retryer itself arrive here, and
                        // the callback gets the url together with the fixed message.
                        httpCallBack.onFailure(url, e, "请求异常");
                    }
                    XrsCrashReport.postCatchedException(e);
                }
            }
        });
    }

    private Response doPost(final String url, final HttpRequestParams httpRequestParams, final HttpCallBack httpCallBack, final OnRefresh onRefresh) throws Exception {
        // After each attempt, xesOpRetry decides whether to try again, with a fixed one-second
        // wait between tries and the stop strategy set to 6 attempts.
        Retryer<Response> retryer = RetryerBuilder.<Response>newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(1L, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterAttempt(6))
                .withRetryListener(new RetryListener() {
                    @Override
                    public <V> void onRetry(Attempt<V> attempt) {
                        System.out.println(TAG + attempt.getAttemptNumber());
                    }
                })
                .build();

        final BaseHttpBusiness baseHttp = new BaseHttpBusiness(BaseApplication.getContext());
        // A single-slot array is used because the anonymous Callable can only capture effectively
        // final locals, yet it must remember the last attempt's response across calls.
        final Response[] previous = new Response[1];

        Response response = retryer.call(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                // Frees the previous attempt's response before trying again, while the response
                // finally returned stays open for baseSendPost to close.
                if (previous[0] != null) {
                    previous[0].close();
                    previous[0] = null;
                }
                HttpCallBack callBack = httpCallBack;
                // A null callback is replaced by an empty HttpCallBack(false) so
                // createBasePostRequest always receives one, and its onPmSuccess does nothing.
                if(callBack == null){
                    callBack = new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) {
                        }
                    };
                }
                Request request = baseHttp.createBasePostRequest(url,httpRequestParams,callBack,null);
                Response reqRes = getOkHttpClient(httpRequestParams).newCall(request).execute();
                previous[0] = reqRes;

                return reqRes;
            }
        });

        return response;
    }
}
