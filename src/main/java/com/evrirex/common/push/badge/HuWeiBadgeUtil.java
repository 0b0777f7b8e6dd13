/*
 * Sets the app icon's badge count through a launcher content provider and asks the backend to
 * reset the user's badge count. A lazily created singleton holds two pieces of state. The first is
 * a flag that is cleared when the device maker does not match or when the provider call throws.
 * Once it is cleared, every later setHwWeiBadgeNum call returns at once. The second is an HTTP
 * manager that resetUserBadageNum builds on its first call.
 */
package com.evrirex.common.push.badge;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.WorkerThread;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.redpoint.http.DigitRedPointMsgHttpManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.Loger;

/**
 * <p>
 * describe： 通知角标管理类
 */
public class HuWeiBadgeUtil {

    private HuWeiBadgeUtil() {
    }

    private volatile static HuWeiBadgeUtil mInstance;

    /**
     * Double-checked locking: the volatile field means a thread that sees a non-null instance
     * without taking the lock also sees it fully built.
     */
    public static HuWeiBadgeUtil getInstance() {
        if (mInstance == null) {
            synchronized (HuWeiBadgeUtil.class) {
                if (mInstance == null) {
                    mInstance = new HuWeiBadgeUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * true 可以设置角标  false 不可以设置角标
     */
    private boolean mIsSupportedBade = true;

    @WorkerThread
    public void setHwWeiBadgeNum(Context context, int num) {
        // The flag only ever goes from true to false, so after one mismatch or failure the
        // provider is not tried again for the life of the process.
        if (!mIsSupportedBade) {
            return;
        }
        //判断是否是华为手机 设置华为角标
        if (!Build.MANUFACTURER.toLowerCase().contains("huawei")) {
            // Lower-casing the maker string lets any capitalisation match the contains check.
            mIsSupportedBade = false;
            return;
        }
        try {
            Bundle bundle = new Bundle();
            //包名
            bundle.putString("package", context.getPackageName());
            //activity的路径
            bundle.putString("class", "com.evrirex.parentsmeeting.module.home.LaunchActivity");
            //需要更新到的数值
            bundle.putInt("badgenumber", num);
            // The bundle names the package, the launch activity the badge belongs to, and the
            // number to show. Any exception here disables all later attempts.
            context.getContentResolver().call(
                    Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge",
                    null, bundle);
        } catch (Exception e) {
            //不支持失败,记录标识上次失败
            mIsSupportedBade = false;
        }
    }

    private DigitRedPointMsgHttpManager mDigitRedPointMsgHttpManager;

    public void resetUserBadageNum() {
        // The manager is built only once an application context exists. If it is still null, the
        // method returns and a later call retries.
        if (ContextManager.getContext() != null && mDigitRedPointMsgHttpManager == null) {
            mDigitRedPointMsgHttpManager = new DigitRedPointMsgHttpManager(ContextManager.getContext());
        }
        if (mDigitRedPointMsgHttpManager == null) {
            return;
        }
        mDigitRedPointMsgHttpManager.resetUserBadageNum(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Loger.i("resetUserBadageNum", "同步后端接口成功！");
            }
        });
    }
}
