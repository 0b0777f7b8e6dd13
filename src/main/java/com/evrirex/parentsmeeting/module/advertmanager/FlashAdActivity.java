/*
 * Splash ad window. start puts the next screen's intent and the ad scheme into static fields, then
 * launches the activity. onCreate opens the ad and closes at once if there is no scheme or this is
 * not the first display. Coming back to the activity after the ad closes it too. close launches
 * the stored next screen and finishes, and onDestroy clears both static fields.
 */
package com.evrirex.parentsmeeting.module.advertmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;

/**
 * 闪屏页广告窗口
 *
 */
public class FlashAdActivity extends XesActivity {
    /**
     * 闪屏页需要跳转到的界面
     */
    private static Intent nextIntent;
    /**
     * The target is either an http URL for the browser module or a URI handed to JumpBll. It is
     * static so the value from start reaches onCreate.
     */
    private static String scheme;
    //第一次显示
    private boolean isFirst = true;

    public static void start(Context context, Intent intent, String scheme) {
        nextIntent = intent;
        FlashAdActivity.scheme = scheme;
        context.startActivity(new Intent(context, FlashAdActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isFirst = savedInstanceState.getBoolean("is_first");
            // The saved intent is used only when the static field has already been cleared.
            if (nextIntent == null) {
                nextIntent = savedInstanceState.getParcelable("next_intent");
            }
        }
        if (!open() || !isFirst) {
            close();
        }
    }

    /**
     * 打开广告对应的网页或模块
     *
     * @return scheme 为空时返回 false
     */
    private boolean open() {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        if (scheme.startsWith("http")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", scheme);
            EvriRexRouter.startModule(this,
                    "/module/Browser", bundle);
        } else {
            JumpBll jumpBll = JumpBll.getInstance(BaseApplication.getContext());
            jumpBll.startMoudle(Uri.parse(scheme));
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("is_first", isFirst);
            outState.putParcelable("next_intent", nextIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume only clears isFirst, so a later resume, after returning from the
        // opened ad, moves on to the next screen.
        if (!isFirst) {
            close();
        }
        isFirst = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing these stops a later launch from reusing a stale target.
        nextIntent = null;
        scheme = null;
    }

    private void close() {
        if (nextIntent != null) {
            // setFlags replaces any flags the intent already had with FLAG_ACTIVITY_NEW_TASK.
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(nextIntent);
        }
        finish();
    }
}
