/*
 * Drives Retryer against an HttpServer on the loopback address, whose answers turn from stat 0 to
 * stat 1 at the hit number set in successFromHit. A detector reads each body and asks for a retry
 * on stat 0 or on a body that is not JSON, and the stop strategy caps the number of attempts. A
 * Result callback hands the final body or failure to the test thread through a latch. Other tests
 * cover connection failures, the synchronous call path, a request bound to a destroyed activity,
 * and a BaseRetryHttp post.
 */
package com.evrirex.common.http.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;

import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retrying requests (the path BaseHttpBusiness.sendPost takes with RetryerParams) against a server
 * on this machine: the business status decides a retry, and the stop strategy bounds the attempts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RetryerTest {
    /**
     * Bound to port 0, so each test gets a free port, which url() reads back.
     */
    private HttpServer server;
    /**
     * Counts requests across one test; JUnit makes a new instance per test, so it starts at 0.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /** The first answers carry stat 0 (server busy); from this hit on, stat 1. */
    private volatile int successFromHit;
    private final OkHttpClient client = new OkHttpClient();

    /** The detector BaseHttpBusiness installs: status 0 (or not json) means retry. */
    private final RetryerRequest.ResponseDataDetector detector = new RetryerRequest.ResponseDataDetector() {
        @Override
        public int onResult(String body) {
            try {
                // optInt gives 0 when stat is missing, so such a body is retried too; {"stat":1}
                // stops the retries.
                return new JSONObject(body).optInt("stat") == 0 ? RESULT_NEED_RETRY : RESULT_NO_NEED_RETRY;
            } catch (Exception e) {
                // A body that is not JSON counts as busy.
                return RESULT_NEED_RETRY;
            }
        }
    };

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            // Hits are numbered from 1.
            int hit = hits.incrementAndGet();
            // With successFromHit 3, hits 1 and 2 get stat 0 and hit 3 gets
            // {"stat":1,"data":{"hit":3}}.
            String body = hit >= successFromHit
                    ? "{\"stat\":1,\"data\":{\"hit\":" + hit + "}}"
                    : "{\"stat\":0,\"msg\":\"busy\",\"data\":{}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private RetryerRequest request(final String url) {
        // Each attempt needs a new Call, because an OkHttp Call runs only once.
        return RetryerRequestBuilder.newBuilder().withCallGenerator(new RetryerRequest.CallGenerator() {
            @Override
            public Call createCall() {
                return client.newCall(new Request.Builder().url(url).build());
            }
        }).withResponseDataDetector(detector).build();
    }

    private static RetryerParams params(int attempts) {
        // Retries by xesOpRetry, with no pause between attempts, and stops after the given number
        // of attempts.
        return RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.noWait())
                .withStopStrategy(StopStrategies.stopAfterAttempt(attempts))
                .build();
    }

    /** Delivers the last answer (body) or failure to the test thread. */
    private static class Result implements Callback {
        /**
         * Counted down once by whichever callback comes first.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile String body;
        volatile IOException failure;

        @Override
        public void onFailure(Call call, IOException e) {
            failure = e;
            done.countDown();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            body = response.body().string();
            done.countDown();
        }

        Result await() throws InterruptedException {
            // Fails the test if no callback arrives within 10 s.
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @Test
    public void busyAnswersAreRetriedUntilTheServerSucceeds() throws Exception {
        // Five attempts are allowed, but the third hit already succeeds, so exactly 3 requests are
        // made.
        successFromHit = 3;
        Result result = new Result();
        new Retryer<Object>(params(5)).enqueue(request(url()), result);

        result.await();
        assertEquals(3, hits.get());
        assertEquals(1, new JSONObject(result.body).getInt("stat"));
        assertEquals(3, new JSONObject(result.body).getJSONObject("data").getInt("hit"));
    }

    @Test
    public void stopStrategyEndsTheRetriesAndHandsOnTheLastAnswer() throws Exception {
        // The server never succeeds: 2 attempts are made and the last busy body (stat 0) is passed
        // on, not turned into a failure.
        successFromHit = Integer.MAX_VALUE;
        Result result = new Result();
        new Retryer<Object>(params(2)).enqueue(request(url()), result);

        result.await();
        assertEquals(2, hits.get());
        assertEquals(0, new JSONObject(result.body).getInt("stat"));
    }

    @Test
    public void neverRetryMakesOneAttemptOnly() throws Exception {
        successFromHit = Integer.MAX_VALUE;
        Result result = new Result();
        // Default params: the test shows one attempt with no retry.
        new Retryer<Object>(RetryerParamsBuilder.newBuilder().build()).enqueue(request(url()), result);

        result.await();
        assertEquals(1, hits.get());
    }

    @Test
    public void connectionFailuresAreRetriedThenReported() throws Exception {
        // Binding and then closing a free port gives a url that refuses connections.
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"));
        String deadUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/api";
        closed.close();
        final AtomicInteger attempts = new AtomicInteger();
        Retryer<Object> retryer = new Retryer<>(AttemptTimeLimiters.noTimeLimit(), StopStrategies.stopAfterAttempt(3),
                WaitStrategies.noWait(), RetryStrategies.xesOpRetry(), null,
                java.util.Collections.<RetryListener>singletonList(new RetryListener() {
                    @Override
                    public <V> void onRetry(Attempt<V> attempt) {
                        attempts.incrementAndGet();
                    }
                }));
        Result result = new Result();
        retryer.enqueue(request(deadUrl), result);

        result.await();
        assertNull(result.body);
        assertNotNull(result.failure);
        assertEquals(3, attempts.get());
    }

    @Test
    public void callRetriesAThrowingAttemptAndReturnsTheFirstGoodResult() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        Retryer<String> retryer = RetryerBuilder.<String>newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withStopStrategy(StopStrategies.stopAfterAttempt(3))
                .build();
        // The first call throws an IOException, which is retried; the second returns "ok", so
        // there are 2 calls.
        String value = retryer.call(() -> {
            if (calls.incrementAndGet() < 2) {
                throw new IOException("reset");
            }
            return "ok";
        });
        assertEquals("ok", value);
        assertEquals(2, calls.get());
    }

    /** A page's request (BaseHttpBusiness binds it to its activity) is dropped once the page is destroyed. */
    @Test
    public void aDestroyedPagesRequestIsNeitherSentNorAnswered() throws Exception {
        // Even the first hit would succeed, so any missing answer means the request was never
        // sent.
        successFromHit = 1;
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        RetryerRequest request = RetryerRequestBuilder.newBuilder().withCallGenerator(request(url()).getCallGenerator())
                .withResponseDataDetector(detector).withLifecycleOwner(page.get()).build();
        // The page is destroyed before the request is enqueued.
        page.pause().stop().destroy();
        Result result = new Result();
        new Retryer<Object>(params(1)).enqueue(request, result);

        // No callback within 1 s and no hit on the server: the request was dropped, not sent.
        assertFalse(result.done.await(1, TimeUnit.SECONDS));
        assertEquals(0, hits.get());
    }

    /** BaseRetryHttp's post hands the server's answer to the caller's callback. */
    @Test
    @Config(application = com.evrirex.parentsmeeting.XesApplication.class)
    public void aRetryHttpPostAnswersItsCallback() throws Exception {
        successFromHit = 1;
        final List<ResponseEntity> answers = new ArrayList<>();
        new BaseRetryHttp(RuntimeEnvironment.getApplication()).baseSendPost(url(), new HttpRequestParams(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                answers.add(responseEntity);
            }
        }, null);
        long end = System.currentTimeMillis() + 15000;
        // Idles the main looper between polls so that callbacks posted there run, for up to 15 s.
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        // The server's first hit answers stat 1, which the entity reports as a good status.
        assertTrue(answers.get(0).isStatus());
    }
}
