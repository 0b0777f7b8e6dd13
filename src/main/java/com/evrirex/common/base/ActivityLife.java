/*
 * Tracks the app's open activities in the order they were added and handles login and logout for
 * the process. BaseApplication forwards its add, remove and lookup calls here, so the list holds
 * whatever activities that class registers. On logout it clears a cache by reflection, logs an
 * analytics debug event and finishes tracked activities through refreshActivty. In look-around
 * mode, refreshActivty spares the home and tab screens named in the constructor. A process whose
 * name contains "live" then exits. On login it records the student id with crash reporting and the
 * unified log.
 */
package com.evrirex.common.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.lib.xesrouter.route.ReflexCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityLife {

    /**
     * Declared before logger, so it is already set when the logger field initializer reads it;
     * also used as the message of wrapped exceptions.
     */
    String TAG = "ActivityLife";

    /**
     * Logger 对象
     */
    protected Logger logger = LoggerFactory.getLogger(TAG);


    /**
     * Kept in insertion order; duplicates are allowed because addActivty does not check for them.
     */
    protected List<Activity> mListActivity = new ArrayList<Activity>();

    /**
     * Field initializers, including shoLookActivity below, run before this body, so the list
     * exists here; entries are full class names, matched against getClass().getName().
     */
    ActivityLife() {
        shoLookActivity.add("com.evrirex.parentsmeeting.module.home.HomeV2Activity");
        shoLookActivity.add("com.evrirex.parentsmeeting.module.home.HomeActivity");
        shoLookActivity.add("com.evrirex.parentsmeeting.modules.creative.newdiscover.ui.activity.CtDiscoverMainActivity");
        shoLookActivity.add("com.evrirex.parentsmeeting.modules.xesmall.home.activity.MallHomeActivity");
        shoLookActivity.add("com.evrirex.parentsmeeting.modules.personals.activity.mine2.Mine2Activity");
        shoLookActivity.add("com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.StudyCenterActivity");
    }


    /**
     * Compares simple names, so "HomeActivity" matches a class of that name in any package; stops
     * at the first hit.
     */
    public boolean isOpenedActivity(String className) {
        for (Activity activity : mListActivity) {
            if (activity.getClass().getSimpleName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the earliest-added matching activity, or null when none matches.
     */
    public Activity getOpenedActivity(String className) {
        for (Activity activity : mListActivity) {
            if (activity.getClass().getSimpleName().equals(className)) {
                return activity;
            }
        }
        return null;
    }

    public void addActivty(Activity activity) {
        mListActivity.add(activity);
        logger.d("addActivty:activity=" + activity);
    }

    public void removeActivty(Activity activity) {
        // Removes only the first occurrence; remove is false when the activity was not tracked.
        boolean remove = mListActivity.remove(activity);
        logger.d("removeActivty:activity=" + activity + ",remove=" + remove + ",size=" + mListActivity.size());
    }

    public List<Activity> getListActivity() {
        // Returns the live list itself, so changes by callers change what is tracked.
        return mListActivity;
    }

    private String logEventid = "debug_login_out";

    /**
     * isLogin false means logout; type only matters on logout, where 0 together with look-around
     * mode skips finishing activities.
     */
    public void onEventMainThread(boolean isLogin, int type, String processName) {
        if (!isLogin) {
            logger.i("=========logout:processName=" + processName);
            ReflexCenter.invokeMethod("com.evrirex.parentsmeeting.modules.personals.PersonalsEnter", "clearMyGoldCache");
            try {
                Map<String, String> map = new HashMap<>();
                map.put("logtype", "logout");
                map.put("processName", "" + processName);
                map.put("size", "" + getListActivity().size());
                UmsAgentManager.umsAgentDebug(ContextManager.getContext(), logEventid, map);
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
            // Example: with look-around on and type 0 nothing is finished; with type 1
            // refreshActivty still runs but keeps the listed home screens.
            if (!(AppBll.getInstance().isShowLookAroud() && type == 0)) {
                refreshActivty();
            }
            // Appending "" turns a null name into "null", so contains never throws here.
            if ((processName + "").contains("live")) {
                logger.i("=========logout:exit");
                // The 800 ms delay on the main looper lets the logging and cleanup above finish
                // before the process ends.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, 800);
            }
            UnifyLog.getSyslog().user_id = "";
        } else {
            try {
                // Kept in its own try so a failure reading the user does not stop the login
                // analytics event below.
                MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                if (myUserInfoEntity != null) {
                    String userIdStr = myUserInfoEntity.getStuId();
                    String buglyUserId = XrsCrashReport.getUserId();
                    logger.d("onEventMainThread:stuId=" + userIdStr + ",buglyUserId=" + buglyUserId);
                    XrsCrashReport.setUserId(userIdStr);
                    UnifyLog.getSyslog().user_id = userIdStr;
                }
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(new Exception(TAG, e));
            }

            try {
                Map<String, String> map = new HashMap<>();
                map.put("logtype", "login");
                map.put("processName", "" + processName);
                map.put("size", "" + getListActivity().size());
                UmsAgentManager.umsAgentDebug(ContextManager.getContext(), logEventid, map);
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(new Exception(TAG, e));
            }
            logger.i("=========login:processName=" + processName);
        }
    }

    private ArrayList<String> shoLookActivity = new ArrayList<>();

    public void refreshActivty() {
        int oldSize = mListActivity.size();
        // Index loop with i-- after each removal so the next element is not skipped: for [A,B,C],
        // removing A at i=0 sets i to -1, and the loop then checks B at 0.
        for (int i = 0; i < mListActivity.size(); i++) {
            Activity activity = mListActivity.get(i);
            // Look-around mode is read for each activity; a listed screen stays both open and
            // tracked.
            if (AppBll.getInstance().isShowLookAroud() && shoLookActivity.contains(activity.getClass().getName())) {
                logger.i("======isShowLookAroud activity=" + activity.getClass().getName());
                continue;
            }
            if (null != activity) {
                logger.i("======finish activity=" + activity.getClass().getName());
                if (activity instanceof XesBaseActivity) {
                    ((XesBaseActivity) activity).finish(8500);
                } else {
                    activity.finish();
                }
                mListActivity.remove(i);
                i--;
            }
        }
        logger.i("refreshActivty:oldSize=" + oldSize + ",mListActivity=" + mListActivity.size());
    }
}
