/*
 * Handles a notification click delivered as a URI: it reports the click to a server and broadcasts
 * the message payload to the app, without showing any UI. onCreate accepts only the scheme pspush,
 * host com.ixlatra.push and path /notify, and any other intent returns early without a broadcast.
 * onResume then finishes the activity, so it closes as soon as it comes to the foreground.
 */
package com.ixlatra.pushsdk.vender.emui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixlatra.pushsdk.model.ClickCallbackData;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.ClickCallbackUtils;
import com.ixlatra.pushsdk.utils.PushLogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NoDisplayActivity extends Activity {
    private static final String TAG = "NoDisplayActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            PushLogUtils.e(TAG, "intent is null!");
            return;
        }

        Uri data = intent.getData();
        if (data == null) {
            PushLogUtils.e(TAG, "intent uri is null!");
            return;
        }
        String scheme = data.getScheme();
        String host = data.getHost();
        String path = data.getPath();
        if (!"pspush".equals(scheme) || !"com.ixlatra.push".equals(host)
                || !"/notify".equals(path)) {
            PushLogUtils.e(TAG, "protocol is invalid, scheme = " + scheme
                    + "; host = " + host + "; path = " + path);
            return;
        }

        String psUrl = data.getQueryParameter("_psurl_");
        // The click report is sent only when _psurl_ is present; the broadcast below happens
        // either way.
        if (!TextUtils.isEmpty(psUrl)) {
            Context context = getApplicationContext();
            int vendorId = PushVendor.EMUI.getIntValue();
            // _psvid_ overrides the vendor id. If it is missing or not an integer (for example
            // "abc" makes parseInt throw), the caught exception leaves the EMUI default in place.
            try {
                String vendorString = data.getQueryParameter("_psvid_");
                if(vendorString != null) {
                    vendorId = Integer.parseInt(vendorString);
                } else {
                    PushLogUtils.e(TAG, "获取第三方vendor id为null！");
                }
            } catch(Exception e) {
                PushLogUtils.e(TAG, "parse psvid error："+e.getMessage());
            }

            ClickCallbackData.SingleClick click = ClickCallbackUtils.buildSingleClick(
                    context, psUrl, vendorId);
            if (click != null) {
                ClickCallbackUtils.clickCallback(click, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        PushLogUtils.e(TAG, "click callback failed!");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Closing the response releases its body and connection; the body is not
                        // read.
                        response.close();
                        PushLogUtils.i(TAG, "click callback success!");
                    }
                });
            }
        }

        // payload is null when the query has no payload parameter, and the broadcast still goes
        // out with that null extra. setPackage limits delivery to receivers in this app.
        String payload = data.getQueryParameter("payload");
        Intent broadcastIntent = new Intent("com.ixlatra.push.NOTIFY_CLICKED");
        Bundle bundle = new Bundle();
        bundle.putString("com.ixlatra.push.MESSAGE_PAYLOAD", payload);
        broadcastIntent.putExtras(bundle);
        broadcastIntent.setPackage(this.getPackageName());
        sendBroadcast(broadcastIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs after the early returns in onCreate, so an invalid intent still closes
        // the activity.
        finish();
    }
}
