/*
 * Drives in-class reminders for a live lesson: it subscribes to notice codes 134 and 10131
 * alongside those InteractionHelper wants, and passes each incoming notice to InteractionHelper
 * before handling it itself. Code 10131 shows a teacher's text or voice message in RemindPager.
 * Code 134 either shows a floating reminder or plays a sound and posts a system notification, but
 * only when InteractionHelper reports no interaction in progress; in both cases the outcome is
 * reported back through sendNoticeToCoun. onLiveInited must run first, since it creates the pager
 * and the file logger that the other methods test for null, and onDestroy releases the sound pool
 * and InteractionHelper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.remind;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

import java.util.List;

import org.json.JSONObject;

public class RemindDriver extends LiveBaseBll implements NoticeAction, TopicAction, RemindPager.Callback {
    private static final String LOGTAG = "LiveRemind";
    /**
     * Notice type sent back when the pager reports a message panel through the Callback method
     * sendToTeacher(String).
     */
    private static final String chatBackType = "166";
    private RemindPager remindPager;
    /**
     * Cached chat text size in pixels; 0 means not yet computed (see getMsgSize).
     */
    int messageSize;
    /**
     * Created lazily on the first away reminder and released in onDestroy.
     */
    private SoundPoolHelper soundPoolHelper;

    public RemindDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }
    /**
     * Reports false while mGetInfo is still null.
     */
    private boolean isHalfBodyState() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mLogtf = new LogToFile(mContext, LOGTAG);
        // The pager only exists from here on, so notices arriving before onLiveInited find
        // remindPager null and are dropped by the null checks.
        remindPager = new RemindPager(mContext, liveViewAction,mGetInfo);
        remindPager.setCallback(this);
        remindPager.setHalfBodyState(isHalfBodyState());

        InteractionHelper.getInstance().onLiveInited();
    }

    private void test() {
        LinearLayout lp = new LinearLayout(mContext);
        Button button = new Button(mContext);
        button.setText("文字提示");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                remindPager.showRemindMsg("", "你没有好好学习哦你没有好好学习哦是吧是吧");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        lp.addView(button);
        Button button1 = new Button(mContext);
        button1.setText("语音提示");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                remindPager.showRemindVoice("", "http://audio.example/tutorAudio/test1228.mp3", 6);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        lp.addView(button1);
        liveViewAction.addView(lp);
    }

    /**
     * Computes the text size once as the larger of 12 dp in pixels and a width-scaled size
     * (320/1280 of the screen width, divided by 13). Example: density 2 and width 1920 give 24 and
     * 480 / 13 = 36, so 36 is cached. If both come out as 0 the cache stays empty and the value is
     * recomputed on every call.
     */
    protected int getMsgSize() {
        if (messageSize == 0) {
            messageSize = (int) (12 * XesScreenUtils.getScreenDensity());
            int messageSize1 = (int) (320 * XesScreenUtils.getScreenWidth() / 1280f) / 13;
            messageSize = Math.max(messageSize, messageSize1);
        }
        return messageSize;
    }

    @Override
    public void onModeChange(String mode_old, String mode, boolean visitor) {
        // Any mode change closes a visible reminder; before onLiveInited there is no pager to
        // close.
        if (remindPager != null) {
            remindPager.closeRemind();
        }
    }

    @Override
    public void onNotice(String id, String nonce, JSONObject jsonObject, int count) {
        // Every filtered notice, including 134 and 10131, goes to InteractionHelper before this
        // class handles it.
        InteractionHelper.getInstance().handleNotice(jsonObject, count);
        switch (count) {
            case 10131:
                String src = jsonObject.optString("content");
                int contentType = jsonObject.optInt("contentType");
                String avatarPath = jsonObject.optString("avatar");
                String panelId = jsonObject.optString("panelId");
                // Text messages need contentType 1 and non-empty content; the content is cleaned
                // by chatSendContentDeal and emoji are rendered at getMsgSize.
                if (contentType == 1 && !TextUtils.isEmpty(src)) {
                    SpannableStringBuilder text = LiveMessageEmojiParser.convertToHtml(
                            XesRegexUtils.chatSendContentDeal(src), mContext, getMsgSize());
                    if (remindPager != null) {
                        remindPager.setInteractId(panelId);
                        remindPager.showRemindMsg(avatarPath, text);
                    }
                    // Returns early; a voice or unmatched 10131 notice breaks out instead and
                    // passes through the second switch without action.
                    return;
                } else if (contentType == 2) {
                    // Voice messages need a non-empty voiceUrl; voiceLength defaults to 0 when
                    // missing.
                    String voiceUrl = jsonObject.optString("voiceUrl");
                    if (!TextUtils.isEmpty(voiceUrl)) {
                        int time = jsonObject.optInt("voiceLength");
                        if (remindPager != null) {
                            remindPager.setInteractId(panelId);
                            remindPager.showRemindVoice(avatarPath, voiceUrl, time);
                        }
                    }
                }
                break;
        }
        switch (count) {
            case 134:
                String from = jsonObject.optString("from");
                // Only the first character of from is kept, so "f123" becomes "f"; an empty string
                // stays empty and fails the check below.
                from = from.length() > 0 ? from.substring(0, 1) : from;
                // Missing remindType or reason default to -1, which matches no branch.
                int remindType = jsonObject.optInt("remindType", -1);
                int reason = jsonObject.optInt("reason", -1);
                // Only remindType 1 from a sender starting with f is handled: reason 1 is shown in
                // the pager, reason 3 as a system notification, and any other reason is ignored.
                if ("f".equals(from) && remindType == 1) {
                    if (reason == 1) {
                        showRemindPager(remindType,reason);
                    } else if (reason == 3) {
                        systemNotice(remindType, reason);
                    }
                }

                return;
            default:
                break;
        }
    }

    @Override
    public int[] getNoticeFilter() {
        List<Integer> noticeCodeList = InteractionHelper.getInstance().getNoticeCodeList();
        if (!noticeCodeList.contains(134)) {
            noticeCodeList.add(134);
        }
        if (!noticeCodeList.contains(10131)) {
            noticeCodeList.add(10131);
        }
        int[] ff = new int[noticeCodeList.size()];
        for (int i = 0; i < noticeCodeList.size(); i++) {
            ff[i] = noticeCodeList.get(i);
        }
        return ff;
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isVideo) {
        // Topics are only forwarded to InteractionHelper, together with the current training-mode
        // flag.
        InteractionHelper.getInstance().handleTopic(jsonObject, isInTraningMode());
    }

    /**
     * 无互动进行时显示浮窗提醒，并把结果回报给老师
     */
    private void showRemindPager(int remindType, int reason) {
        // The check runs inside a posted Runnable; exceptions there are logged and sent to the
        // crash report instead of propagating.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (remindPager != null) {
                        InteractionHelper.InteractionState currentInteractionState = InteractionHelper.getInstance().getCurrentInteractionState();
                        // A null state means no interaction is under way: the reminder shows and
                        // errCode 0 is reported; otherwise nothing is shown and errCode 1 is
                        // reported.
                        if (currentInteractionState == null) {
                            remindPager.showRemind();
                            sendToTeacher(0, reason, remindType);
                            log("互动题未作答提醒成功");
                        } else {
                            log("互动题未作答提醒失败: 处于互动中=" + currentInteractionState);
                            sendToTeacher(1, reason, remindType);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loge("互动题未作答提醒错误", e);
                    LiveCrashReport.postCatchedException(TAG,e);
                }
            }
        });
    }

    private void systemNotice(int remindType, int reason) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    InteractionHelper.InteractionState currentInteractionState = InteractionHelper.getInstance().getCurrentInteractionState();
                    if (currentInteractionState == null) {
                        // The sound pool is built on first use and reused by later away reminders.
                        if (soundPoolHelper == null) {
                            initSoundPoolHelper();
                        }
                        soundPoolHelper.playMusic(R.raw.livebusiness_remind_sound, 1.0F, false);
                        notification(mContext, "课堂提醒", "上课时要认真听讲哦！");

                        sendToTeacher(0, reason, remindType);
                    } else {
                        log("暂离提醒失败：处于互动中=" + currentInteractionState);
                        sendToTeacher(1, reason, remindType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loge("暂离提醒错误", e);
                    LiveCrashReport.postCatchedException(TAG,e);
                }
            }
        });
    }

    /**
     * 发送互动提醒警告消息
     */
    public void sendToTeacher(int errCode, int reason, int remindType) {
        // Called with errCode 0 when the reminder was shown and 1 when an interaction blocked it.
        // If mGetInfo is still null, the NullPointerException is caught here and nothing is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "134");
            jsonObject.put("errCode", errCode);//互动题消息发送 成功 0，失败 1
            jsonObject.put("reason", reason);//1:互动题 3：暂离
            jsonObject.put("remindType", remindType);

            jsonObject.put("stuId", mGetInfo.getStuId());
            jsonObject.put("stuName", mGetInfo.getStuName());
            sendNoticeToCoun(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            loge("sendICR2Teacher error", e);
            LiveCrashReport.postCatchedException(TAG,e);
        }
    }

    private void initSoundPoolHelper() {
        soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
    }

    private void notification(Context context, String title, String content) {
        try {
            // One channel ID per package, shared by every away reminder.
            String channelId = "" + context.getPackageName() + ".liveremind";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder
                    .setSmallIcon(com.evrirex.parentsmeeting.base.R.drawable.ic_launch)
                    .setContentTitle(title)
                    .setContentText(content)
                    // 设置通知优先级
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setAutoCancel(true);
            {
                // Tapping the notification starts the launcher activity by class name in a new
                // task, or brings the existing task forward through RESET_TASK_IF_NEEDED.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClassName(mContext.getPackageName(), "com.evrirex.parentsmeeting.module.home.LaunchActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent, updating
                // it on each call.
                PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
            }
            // From Android O a notification needs a channel, so the channel is registered before
            // posting; registering an existing channel again leaves its user settings unchanged.
            // Earlier versions rely on the builder priority instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "课堂提醒", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setVibrationPattern(new long[]{1000, 500, 2000});
                notificationManager.createNotificationChannel(notificationChannel);
                // The fixed ID 1 makes a new away reminder replace the previous one rather than
                // stack.
                notificationManager.notify(1, builder.build());
            } else {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext.getApplicationContext());
                notificationManager.notify(1, builder.build());
            }
            log("暂离提醒成功");
        } catch (Exception e) {
            e.printStackTrace();
            loge("暂离提醒notification error", e);
            LiveCrashReport.postCatchedException(TAG,e);
        }
    }

    @Override
    public void onDestroy() {
        // Released only if an away reminder ever created it.
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
        InteractionHelper.getInstance().release();
        super.onDestroy();
    }

    private void log(String msg) {
        // Logging is skipped before onLiveInited creates mLogtf and for empty messages.
        if (mLogtf != null && !TextUtils.isEmpty(msg)) {
            mLogtf.d(msg);
        }
    }

    private void loge(String msg, Throwable e) {
        if (mLogtf != null && !TextUtils.isEmpty(msg)) {
            mLogtf.e(msg, e);
        }
    }

    /**
     * Callback from RemindPager: reports the given panelId back as type 166 with the student ID;
     * failures, including a null mGetInfo, are caught and only reported.
     */
    @Override
    public void sendToTeacher(String panelId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("stuId", mGetInfo.getStuId());
            jsonObject.put("type", chatBackType);
            jsonObject.put("panelId", panelId);
            sendNoticeToCoun(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }
}
