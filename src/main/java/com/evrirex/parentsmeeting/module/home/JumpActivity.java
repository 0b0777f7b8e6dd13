/*
 * Handles deep links. It logs the incoming scheme and URI parameters, marks the URI as an external
 * launch, and hands it to JumpBll as a pending jump. If the home activity is already in the task,
 * the jump runs at once and this activity finishes. In every other case, including a missing URI,
 * a null jump entity or an exception, it starts LaunchActivity and finishes.
 */
package com.evrirex.parentsmeeting.module.home;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.entity.ActivityJumpEntity;
import com.evrirex.common.http.HttpCall;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.Loger;

/**
 * <p>
 * 跳转页面
 */


public class JumpActivity extends XesActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(getIntent());
    }

    private void initData(Intent intent) {
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        if (scheme != null) {
            UmsAgentManager.umsAgentDebug(this, "XrsJumpCenter", "scheme:" + scheme);
        }
        if (uri != null) {
            UmsAgentManager.umsAgentDebug(this, "XrsJumpCenter", "Uri:" + uri.toString());
            // Logs four tracking query parameters; an absent parameter is printed as "null".
            UmsAgentManager.umsAgentDebug(this, "XrsJumpCenter", "sourceId:" + uri.getQueryParameter("xeswx_sourceid") + ",adSiteId:" + uri.getQueryParameter("xeswx_adsiteid") + ",siteId:" + uri.getQueryParameter("xeswx_siteid") + ",xetra:" + uri.getQueryParameter("xeswx_extra"));
        }
        try {
            // 标记为外部拉起App
            if (uri != null) {
                // Adds isExternalJump=1 while keeping the existing query, so the jump entity is
                // built from the marked URI.
                Uri.Builder uriBuilder = uri.buildUpon();
                if (uriBuilder != null) {
                    uri = uriBuilder.appendQueryParameter("isExternalJump", "1").build();
                }
            }
            ActivityJumpEntity jumpEntity = JumpBll.getInstance(this).createJumpEntity(uri);
            if (uri != null && jumpEntity != null) {
                // The task is queued before the branch, so when home is not in the task it stays
                // queued while the app is launched.
                JumpBll.getInstance(this).addJumpTask(jumpEntity);  // 添加延迟跳转任务
                // 判断HomeV2是否已经在栈中
                if (isHomeActivityInTask()) {
                    JumpBll.getInstance(this).jump2TargetActivity();
                    Loger.e("JumpActivity", "=====> direct jump:");
                    finish();
                } else {
                    resumApp();
                    Loger.e("JumpActivity", "=====>cache jumpTask and resumApp :");
                }
            } else {
                resumApp();
                Loger.e("JumpActivity", "=====>scheme  not leagl  just reasum app");
            }
        } catch (Exception e) {
            e.printStackTrace();
            resumApp();
        }
    }


    private void resumApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(this, LaunchActivity.class));
        // NEW_TASK with RESET_TASK_IF_NEEDED starts or brings forward the app's task, as a
        // launcher tap would. REORDER_TO_FRONT moves an existing LaunchActivity to the top instead
        // of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void startLogin() {
        Loger.e("JumpActivity", "========>startLogin ");
        Intent intent = new Intent();
        intent.setPackage(this.getPackageName());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(this, LaunchActivity.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    public boolean isUserLogin() {
        boolean isLogin = AppBll.getInstance().isAlreadyLogin();
        Loger.e("JumpActivity", "=====>isUserLogin:" + isLogin);
        return isLogin;
    }

    private boolean isHomeActivityInTask() {
        // Matches by fully qualified class name string, so it must change if that activity is
        // renamed or moved.
        return JumpBll.getInstance(this).isActivityInTask("com.evrirex.parentsmeeting.module.home.HomeV2Activity");
    }

    @Override
    public void addHttpRequest(HttpCall httpCall) {

    }

    @Override
    public void removeHttpRequest(HttpCall httpCall) {

    }

}
