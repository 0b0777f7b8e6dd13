/*
 * Tracks daily usage in minutes for a guardian mode and tells listeners when limits are reached.
 * init copies a GuardianConfigBean into ConfigParams and sets the support flag. countUpOneSecond
 * and countUpOneMinute feed countUp. countUp keeps the running total, the lock total, a day key
 * and a level-1 flag in ShareDataManager, so they survive restarts. On a new day the totals reset.
 * Reaching the level-2 time, or the lock time while locking is on, notifies STATUS_LEVEL2 on every
 * later count. Reaching exactly the level-1 time notifies STATUS_LEVEL1 once per day.
 */
package com.evrirex.common.manager;

import com.evrirex.common.antiaddiction.entity.GuardianConfigBean;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class AntiAddictionManager {
    /**
     * 日志Tag
     */
    private static final String TAG = "AntiAddictionManager";
    /**
     * sp key ,存贮使用时长的key
     */
    public static final String SP_KEY_TIME = "SP_KEY_ANTI_ADDICTION_TIME";
    /**
     * Key for minutes counted toward the lock limit. It is reset to 0 when locking is off or a new
     * day starts.
     */
    public static final String SP_LOCK_TIME = "SP_KEY_ANTI_ADDICTION_LOCK_TIME";
    /**
     * sp key ,存贮已经提示过的一级防沉迷状态
     */
    public static final String SP_KEY_SAVED_LEVEL1 = "SP_KEY_SAVED_LEVEL1";
    /**
     * sp key ,存贮天数边界，用于判断是否在重新计时，如果不是同一天，则重新计时。
     */
    public static final String SP_KEY_DAY_OF_MONTH = "SP_KEY_DAY_OF_MONTH";

    protected static Logger logger = LoggerFactory.getLogger(TAG);

    /**
     * Status codes sent to listeners. The code here only produces NONE, LEVEL1 and LEVEL2.
     */
    public static final int STATUS_LEVEL_NONE = 0x00;

    public static final int STATUS_LEVEL1 = 0x01;
    public static final int STATUS_LEVEL2 = 0x02;
    public static final int STATUS_LEVEL3 = 0x03;
    public static final int STATUS_LOCK = 0x04;

    /**
     * Default limits in minutes, used until init copies configured values.
     */
    public static final int STATUS_LEVEL1_THRESHOLD_VALUE = 60;
    public static final int STATUS_LEVEL2_THRESHOLD_VALUE = 120;

    private Set<OnStatusChangeListener> mLiseners;
    /**
     * Seconds counted since the last whole minute passed to countUp. This is held only in memory,
     * so a partial minute is lost on restart.
     */
    private int mSecond = 0;

    private static final int SECOND_PER_MINUTE = 60;

    ConfigParams params = new ConfigParams();
    private boolean isSupportAntiAddi = false;
    private boolean isNoticeLevel1 = false;

    protected AntiAddictionManager() {
    }

    public ConfigParams getConfig() {
        return params;
    }

    private static final class InstanceHolder {
        private static final AntiAddictionManager INSTANCE = new AntiAddictionManager();
    }

    public static AntiAddictionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null bean, or one whose remind minutes exceed its forbid minutes, is rejected and the
     * current config is left as it was. A closed config turns support off and zeroes both stored
     * totals. An open config copies the limits and titles, and zeroes the stored lock total when
     * locking is off.
     */
    public boolean init(GuardianConfigBean bean) {
        if (bean == null) {
            logger.e("守护模式初始化失败");
            return false;
        }
        if (bean.getRemindMins() > bean.getForbidMins()) {
            logger.e("守护模式初始化失败" + bean.toString());
            return false;
        }
        logger.i("守护模式初始化成功" + bean);
        if (!bean.isIsOpen()) {
            isSupportAntiAddi = false;
            getConfig().isSupportAntiAddi = false;
            getConfig().isLock = false;
            ShareDataManager.getInstance().put(SP_KEY_TIME, 0, 2);
            ShareDataManager.getInstance().put(SP_LOCK_TIME, 0, 2);
            return true;
        }
        isSupportAntiAddi = true;
        getConfig().isSupportAntiAddi = true;
        getConfig().level1Time = bean.getRemindMins();
        getConfig().level2Time = bean.getForbidMins();
        getConfig().level1Desc = bean.getRemindTitle();
        getConfig().level2Desc = bean.getForbinTitle();
        if(!bean.isLock()){
            ShareDataManager.getInstance().put(SP_LOCK_TIME, 0, 2);
            getConfig().lockTime = bean.getLockTime();
            getConfig().isLock = bean.isLock();
            return true;
        }
        getConfig().lockTime = bean.getLockTime();
        getConfig().isLock = bean.isLock();
        logger.d("time config " + getConfig());
        return true;
    }

    public int getLevel() {
        // Despite the local name, this holds stored minutes. For example, with limits 60 and 120,
        // a total of 90 gives STATUS_LEVEL1 and 120 gives STATUS_LEVEL2.
        int second = ShareDataManager.getInstance().getInt(SP_KEY_TIME, 0, 2);
        if (second >= getConfig().level2Time) {
            return STATUS_LEVEL2;
        }
        if (second >= getConfig().level1Time) {
            return STATUS_LEVEL1;
        }
        return STATUS_LEVEL_NONE;
    }

    public void countUp(int minute) {
        if (!isSupportAntiAddi) {
            logger.i("unsupport anti addiction.");
            return;
        }
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        // A missing day key (-1) means first use. Either that or a changed day resets the total,
        // the lock total and the level-1 flag before the new minutes are added.
        int day = shareDataManager.getInt(SP_KEY_DAY_OF_MONTH, -1, 2);
        int savedTime = shareDataManager.getInt(SP_KEY_TIME, 0, 2);
        int saveLockTime  = shareDataManager.getInt(SP_LOCK_TIME, -1, 2);
        isNoticeLevel1 = shareDataManager.getBoolean(SP_KEY_SAVED_LEVEL1, false, 2);
        Calendar rightNow = Calendar.getInstance();
        int realTime = -1;
        // 初始状态
        if (day < 0) {
            realTime = 0;
            saveLockTime = 0;
            shareDataManager.put(SP_KEY_DAY_OF_MONTH, dayKey(rightNow), 2);
            isNoticeLevel1 = false;
            shareDataManager.put(SP_KEY_SAVED_LEVEL1, isNoticeLevel1, 2);
        } else if (day != dayKey(rightNow)) {
            // 如果不是同一天重新计时
            realTime = 0;
            saveLockTime = 0;
            shareDataManager.put(SP_KEY_DAY_OF_MONTH, dayKey(rightNow), 2);
            isNoticeLevel1 = false;
            shareDataManager.put(SP_KEY_SAVED_LEVEL1, isNoticeLevel1, 2);
        } else {
            realTime = savedTime;
        }

        realTime += minute;
        //锁屏时长
        saveLockTime = getConfig().isLock?saveLockTime+minute:0;
        shareDataManager.put(SP_LOCK_TIME, saveLockTime, 2);



        logger.d(minute + " " + realTime + " " + day + " " + isNoticeLevel1+" "+saveLockTime +" ");
        shareDataManager.put(SP_KEY_TIME, realTime, 2);
        // 将要发送锁屏通知


        if (realTime >= getConfig().level2Time || (getConfig().isLock &&saveLockTime>=getConfig().lockTime)) {
            notice(STATUS_LEVEL2);
        } else if (realTime == getConfig().level1Time && !isNoticeLevel1 && minute > 0) {
            isNoticeLevel1 = true;
            shareDataManager.put(SP_KEY_SAVED_LEVEL1, isNoticeLevel1, 2);
            notice(STATUS_LEVEL1);
        }
    }

    /**
     * Combines year and day of year, e.g. day 45 of year Y gives Y*1000+45. Each calendar day gets
     * its own key because day of year is at most 366.
     */
    private static int dayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    private void notice(int status) {
        for (OnStatusChangeListener listener : mLiseners) {
            listener.onStatusChanged(status);
        }
    }


    public void countUpOneMinute() {
        countUp(1);
    }


    /**
     * When level2Time is 0 or locking is on, countUp(0) runs every second, so the new-day reset
     * and the level-2 and lock checks happen without waiting a minute. Every 60 seconds the whole
     * minutes are passed on and the rest kept: mSecond 60 gives countUp(1) and leaves 0.
     */
    public void countUpOneSecond() {
        if (!getConfig().isSupportAntiAddi) {
            logger.i("unsupport anti addiction, unuseful count.");
            return;
        }
        if (getConfig().level2Time == 0 || getConfig().isLock){
            countUp(0);
        }
        ++mSecond;
        logger.d("countUpOneSecond："+mSecond);
        if (mSecond >= SECOND_PER_MINUTE) {
            countUp(mSecond / SECOND_PER_MINUTE);
            mSecond %= SECOND_PER_MINUTE;
        }
    }

    /**
     * Listeners live in a HashSet created on the first add. Adding the same listener twice has no
     * effect and returns false.
     */
    public boolean addListener(AntiAddictionManager.OnStatusChangeListener listener) {
        if (mLiseners == null) {
            mLiseners = new HashSet<>();
        }
        return mLiseners.add(listener);
    }

    public boolean removeListener(AntiAddictionManager.OnStatusChangeListener listener) {
        if (mLiseners == null) {
            return false;
        }
        return mLiseners.remove(listener);
    }

    public void clearAllListener() {
        if (mLiseners == null) {
            return;
        }
        mLiseners.clear();
    }

    public void pause(){}

    public interface OnStatusChangeListener {
        void onStatusChanged(int status);
    }

    /**
     * Current limits in minutes, titles and lock settings. init writes the package-private fields,
     * and getters expose some of them to other packages.
     */
    public static class ConfigParams {
        boolean isSupportAntiAddi = false;
        boolean isLock = false;
        int level1Time = STATUS_LEVEL1_THRESHOLD_VALUE;
        int level2Time = STATUS_LEVEL2_THRESHOLD_VALUE;
        /**
         * Lock limit in minutes, checked only while isLock is true.
         */
        int lockTime = 0;
        String level1Desc;
        String level2Desc;

        public boolean isSupportAntiAddi() {
            return isSupportAntiAddi;
        }

        public int getLevel1Time() {
            return level1Time;
        }

        public int getLevel2Time() {
            return level2Time;
        }

        public String getLevel1Desc() {
            return level1Desc;
        }

        public String getLevel2Desc() {
            return level2Desc;
        }

        @Override
        public String toString() {
            return "ConfigParams{" +
                    "isSupportAntiAddi=" + isSupportAntiAddi +
                    ", level1Time=" + level1Time +
                    ", level2Time=" + level2Time +
                    ", level1Desc='" + level1Desc + '\'' +
                    ", level2Desc='" + level2Desc + '\'' +
                    '}';
        }
    }

}
