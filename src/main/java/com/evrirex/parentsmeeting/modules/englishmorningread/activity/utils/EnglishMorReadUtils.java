/*
 * Shared helpers for the English morning-reading screens. Two formatters turn a duration into a
 * minutes-and-seconds label. One method checks storage permission and shows a toast when it is
 * missing, and another reads the media stream volume and shows a hint when it is muted or low. All
 * methods are static, keep no state and do not call each other.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.utils;

import android.content.Context;
import android.media.AudioManager;

import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;

/**
 * Describe: 英语晨读一些公共方法
 */
public class EnglishMorReadUtils {

    /**
     * Takes milliseconds, drops the part below a whole second, and pads minutes and seconds to two
     * digits; e.g. 125000 becomes 125 s, then 2 min 5 s, then "02:05". Minutes of 100 or more
     * print in full, so 6000000 gives "100:00".
     */
    public static String getFormatTime(long duration){
        long musics = duration / 1000;
        int minutes = (int) (musics / 60);
        String current_minute = minutes + "";
        int second = (int) (musics % 60);
        String current_second = second + "";
        String m_str = ((minutes < 10) ? ("0" + current_minute) : (current_minute));
        String s_str = ((second < 10) ? ("0" + current_second) : (current_second));
        return m_str + ":" + s_str;
    }

    /**
     * Unlike the overload above, duration is already in seconds and only the seconds are
     * zero-padded, while the minutes print as they are; leftStr follows the minutes and rightStr
     * follows the seconds, e.g. 65 with ":" and "" gives "1:05".
     */
    public static String getFormatTime(long duration,String leftStr,String rightStr){
        int minutes = (int) (duration / 60);
        String current_minute = minutes + "";

        int second = (int) (duration % 60);
        String current_second = second + "";

        String s_str = ((second < 10) ? ("0" + current_second) : (current_second));
        return current_minute + leftStr + s_str + rightStr;
    }




    /**
     * 文件读写权限判断
     */
    public static boolean checkStoragePermission(Context activity) {
        boolean have = XesPermission.checkPermission(activity, new PermissionCallback() {
            @Override
            public void onFinish() {
                EngMorReadConstant.logger.i("onFinish ");
            }

            @Override
            public void onDeny(String permission, int position) {
                EngMorReadConstant.logger.i("onDeny = " + permission);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                EngMorReadConstant.logger.i("onGuarantee = " + permission);
            }
        }, new int[]{205});
        // The callback only logs, so the returned flag alone decides whether the toast appears,
        // and the same flag is returned on both branches.
        if (!have) {
            XesToastUtils.showToast(activity.getString(R.string.please_start_storage_permission));
            EngMorReadConstant.logger.i("have = " + have);
            return have;
        } else {
            EngMorReadConstant.logger.i("have = " + have);
        }
        return have;
    }

    public static void getVolume(String tag, Context activity) {
        AudioManager mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        Loger.d(tag, "mAudioManager.getRingerMode() = " + mAudioManager.getRingerMode());
        final int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//获取媒体音量
        Loger.d(tag, "max : " + max + "current: " + current);
        if (current == 0) {
            XesToastUtils.showToast(activity.getString(R.string.silence_tips));
        } else if (current < max / 3) {
            XesToastUtils.showToast(activity.getString(R.string.vol_max_tips));
        }

    }

}
