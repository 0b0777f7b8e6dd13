/*
 * Collects the shared device and app fields sent with tracking events, and remembers the most
 * recently resumed and paused page names. initPlugin keeps the application context and registers
 * activity callbacks. Each activity creation also registers fragment callbacks: for framework
 * fragments on API 26 and above, and for androidx fragments of a FragmentActivity. Resume and
 * pause of matching activities and fragments write the static current and last-paused page names.
 * getSysEntity builds the SysEntity lazily from MonitorHelperImpl and the telephony carrier, so
 * initHelper and initPlugin must both have run first.
 */
package com.xw.monitor.track;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.xw.monitor.track.entity.SysEntity;
import com.xw.monitor.track.entity.UserInfoEntity;

/**
 * @description 埋点公共信息及当前页面名称
 */
public class XwxBuryInit implements BizTrackPlugin {

    private UserInfoEntity userInfoEntity = new UserInfoEntity();
    /**
     * Built on the first getSysEntity call and reused after that; the same instance is returned
     * and mutated on every call.
     */
    private SysEntity sysEntity;
    /**
     * Set by initPlugin; it is needed only for the first SysEntity build, to reach
     * TelephonyManager.
     */
    private Context mContext;

    private XwxBuryInit() {
    }

    @Override
    public void initPlugin(XwxBizTrackConfig bizConfig) {
        mContext = bizConfig.getApplication();
        registerActivityLifecycleCallbacks(bizConfig.getApplication());
    }

    public static XwxBuryInit getInstance() {
        return XwxBuryInit.SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final XwxBuryInit INSTANCE = new XwxBuryInit();
    }

    /**
     * Every field comes from the helper except two: os is fixed to android, and carrier is read
     * from TelephonyManager instead of helper.getCarrier.
     */
    private void initSysEntity(Context context) {
        sysEntity = new SysEntity();
        sysEntity.channel = XwxBizTrackInit.monitorHelperInfo.getAppChannel();
        sysEntity.app_version = XwxBizTrackInit.monitorHelperInfo.getAppVersionName();
        sysEntity.resolution = XwxBizTrackInit.monitorHelperInfo.getResolution();
        sysEntity.os = "android";
        sysEntity.carrier = getSimOperatorName(context);
        sysEntity.os_version = XwxBizTrackInit.monitorHelperInfo.getOsVersion();
        sysEntity.language = XwxBizTrackInit.monitorHelperInfo.getLanguage();
        sysEntity.access = XwxBizTrackInit.monitorHelperInfo.getNetworkName();
        sysEntity.brand = XwxBizTrackInit.monitorHelperInfo.getBrand();
        sysEntity.device_model = XwxBizTrackInit.monitorHelperInfo.getDeviceModel();
        sysEntity.city = XwxBizTrackInit.monitorHelperInfo.getCityName();
        sysEntity.province = XwxBizTrackInit.monitorHelperInfo.getProvinceName();
        sysEntity.client_ip = XwxBizTrackInit.monitorHelperInfo.getIpAddress();
        sysEntity.session_id = XwxBizTrackInit.monitorHelperInfo.getSession();
    }


    /**
     * 获取运营商名称
     *
     * @return 运营商名称
     */
    private static String getSimOperatorName(Context context) {
        String simOperatorName = "";
        // Returns the SIM operator's display name as reported by TelephonyManager; this can be an
        // empty string when no SIM is present.
        simOperatorName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
        return simOperatorName;
    }

    /**
     * City, province and session id are re-read from the helper on each call, so they follow
     * changes. The other fields keep the values from the first build.
     */
    public SysEntity getSysEntity() {
        if (sysEntity == null) {
            initSysEntity(mContext);
        }
        sysEntity.city = XwxBizTrackInit.monitorHelperInfo.getCityName();
        sysEntity.province = XwxBizTrackInit.monitorHelperInfo.getProvinceName();
        sysEntity.session_id = XwxBizTrackInit.monitorHelperInfo.getSession();
        return sysEntity;
    }

    /**
     * 注册当前Activity的生命周期
     */
    private void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The framework FragmentManager.registerFragmentLifecycleCallbacks exists only
                // from API 26, hence this version check.
                if (Build.VERSION.SDK_INT >= 26) { // 注册Fragment生命周期监听
                    // The true argument also covers child fragments nested inside this activity's
                    // fragments.
                    activity.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentResumed(FragmentManager fm, Fragment f) {
                            String fragment = f.getClass().getName();
                            // A framework fragment counts as the current page only if its class
                            // name contains the fixed substring and its user-visible hint is set.
                            // This check uses a different substring from the androidx fragment and
                            // activity checks.
                            if (!TextUtils.isEmpty(fragment) && (fragment.contains("evrirex")) && f.getUserVisibleHint()) {
                                setCurrentPageName(f.getClass().getSimpleName(), "onFragmentResumed");
                            }
                        }

                        @Override
                        public void onFragmentPaused(FragmentManager fm, Fragment f) {
                            String fragment = f.getClass().getName();
                            if (!TextUtils.isEmpty(fragment) && (fragment.contains("evrirex"))) {

                                if (f.getUserVisibleHint()) {
                                    // A paused visible fragment becomes the last-paused page. The
                                    // current page name stays as it is until the next matching
                                    // resume overwrites it.
                                    setDestroyPageName(f.getClass().getSimpleName(), "onFragmentPaused");
                                }
                            }
                        }

                        @Override
                        public void onFragmentStarted(FragmentManager fm, Fragment f) {
                        }

                        @Override
                        public void onFragmentStopped(FragmentManager fm, Fragment f) {
                        }
                    }, true);
                }

                if (activity instanceof FragmentActivity) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        //androidX的
                        ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
                            @Override
                            public void onFragmentResumed(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f) {
                                String fragment = f.getClass().getName();
                                // The same substring test is applied to resumed and paused
                                // androidx fragments, and both also require the user-visible hint.
                                if (!TextUtils.isEmpty(fragment) && (fragment.contains("ixveza"))) {

                                    if (f.getUserVisibleHint()) {
                                        setCurrentPageName(f.getClass().getSimpleName(), "FragmentActivity-onFragmentResumed-" + f.getUserVisibleHint());
                                    }
                                }

                            }

                            @Override
                            public void onFragmentPaused(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f) {
                                String fragment = f.getClass().getName();
                                if (!TextUtils.isEmpty(fragment) && (fragment.contains("ixveza"))) {

                                    if (f.getUserVisibleHint()) {
                                        setDestroyPageName(f.getClass().getSimpleName(), "FragmentActivity-onFragmentPaused-" + f.isVisible());
                                    }
                                }
                            }

                            @Override
                            public void onFragmentStarted(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f) {
                            }

                            @Override
                            public void onFragmentStopped(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f) {
                            }
                        }, true);
                    }
                }

            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Activities pass the same substring test as androidx fragments. The simple class
                // name, such as MainActivity, becomes the current page.
                String fragment = activity.getClass().getName();
                if (!TextUtils.isEmpty(fragment) && (fragment.contains("ixveza"))) {
                    setCurrentPageName(activity.getClass().getSimpleName(), "onActivityResumed");
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                String fragment = activity.getClass().getName();
                if (!TextUtils.isEmpty(fragment) && (fragment.contains("ixveza"))) {
                    // The paused activity's simple name is recorded as the last-paused page.
                    setDestroyPageName(activity.getClass().getSimpleName(), "onActivityPaused");
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Static and volatile: the value is shared by all callers, and a write on one thread is
     * visible to reads on another.
     */
    private static volatile String mDestroyPageName = "";

    public void setDestroyPageName(String pageName, String from) {
        mDestroyPageName = pageName;
    }

    private static volatile String mCurrentPageName = "";

    /**
     * Returns the empty string until the first matching resume.
     */
    public String getCurrentPageName() {
        return mCurrentPageName;
    }

    public void setCurrentPageName(String pageName, String from) {
        mCurrentPageName = pageName;
    }

    /**
     * Returns the empty string until the first matching pause.
     */
    public String getDestroyPageName() {
        return mDestroyPageName;
    }
}
