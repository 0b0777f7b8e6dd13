/*
 * A screen-less activity for the PushVendor.OPPO click path. onCreate reads the payload and an
 * optional click-tracking URL from the launch extras, reports the click asynchronously, and
 * broadcasts the payload to the app's own package. onResume always calls finish, so the activity
 * closes as soon as it would appear, including after an early return from onCreate.
 */
package com.ixlatra.pushsdk.vender.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
    private static final String TAG = NoDisplayActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Each early return skips both the click report and the broadcast; the activity is still
        // closed by onResume.
        if (intent == null) {
            PushLogUtils.e(TAG, "intent is null!");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            PushLogUtils.e(TAG, "data is null!");
            return;
        }
        // A missing payload stops everything, even when a tracking URL is present.
        String payload = bundle.getString("payload");
        if (payload == null) {
            PushLogUtils.e(TAG, "payload is null!");
            return;
        }
        String url = bundle.getString("_psurl_");
        if (!TextUtils.isEmpty(url)) {
            Context context = getApplicationContext();
            // psvid defaults to the OPPO vendor value; a "_psvid_" extra that parses as an int
            // replaces it, and a bad value keeps the default.
            int psvid = PushVendor.OPPO.getIntValue();
            try {
                String psvidStr = bundle.getString("_psvid_");
                if (!TextUtils.isEmpty(psvidStr)) {
                    psvid = Integer.parseInt(psvidStr);
                }
            } catch (Exception e) {
                PushLogUtils.e(TAG, "parse psvid failed!");
            }
            ClickCallbackData.SingleClick singleClick = ClickCallbackUtils.buildSingleClick(context, url, psvid);
            if (singleClick != null) {
                ClickCallbackUtils.clickCallback(singleClick, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        PushLogUtils.e(TAG, "click callback failed!");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The response is closed without reading the body, which releases its
                        // connection.
                        response.close();
                        PushLogUtils.i(TAG, "click callback success!");
                    }
                });
            }
        }

        // 以广播的方式把点击的payload发给应用
        Intent intent1 = new Intent("com.ixlatra.push.NOTIFY_CLICKED");
        Bundle bundle1 = new Bundle();
        bundle1.putString("com.ixlatra.push.MESSAGE_PAYLOAD", payload);
        intent1.putExtras(bundle1);
        // Setting the package limits delivery to receivers in this app.
        intent1.setPackage(this.getPackageName());
        this.sendBroadcast(intent1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing here, rather than in onCreate, lets onCreate run fully before the activity
        // closes.
        finish();
    }
}
