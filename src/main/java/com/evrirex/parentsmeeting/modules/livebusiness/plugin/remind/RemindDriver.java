/*
 * Shows remind prompts in a live room and reports their outcome to the counselor. Room messages
 * arrive through onMessage. Command 10131 payloads become text, voice or playback-review bubbles
 * on RemindPager. Command 134 payloads from the "f" role become either an unanswered-question
 * prompt or a sound plus system notification. Both 134 paths run on the main handler and first
 * check InteractionHelper's shared interaction state, replying errCode 0 when shown or 1 when
 * blocked. Event bus "question_control" events keep that state current, and onDestroy releases the
 * sound pool, pager, bus registration and helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.remind;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 暂离提醒模块驱动
 */
public class RemindDriver extends BaseLivePluginDriver implements RemindPager.Callback, Observer<PluginEventData> {
    private static final String LOGTAG = "LiveRemind";
    private RemindPager remindPager;
    /**
     * Created lazily on the first away reminder and released in onDestroy when it exists.
     */
    private SoundPoolHelper soundPoolHelper;
    private ILiveRoomProvider mILiveRoomProvider;
    /**
     * Holds the application context taken in the constructor, so later notification and sound
     * calls do not depend on the room's weak context.
     */
    private Context mContext;
    private static final String roleType = "4";
    private static final String chatBackType = "166";

    /**
     * The weak context is dereferenced without a null check, so the room context must still be
     * alive when the driver is built; the bus registration happens before the pager exists.
     */
    public RemindDriver(ILiveRoomProvider mILiveRoomProvider, Bundle bundle) {
        super(mILiveRoomProvider, bundle);
        this.mILiveRoomProvider = mILiveRoomProvider;
        this.mContext = mILiveRoomProvider.getWeakRefContext().get().getApplicationContext();

        PluginEventBus.register(this, "question_control", this);

        initPager();
        mContext.getPackageManager();
    }

    /**
     * The debug logger is created here before any handler can log, and InteractionHelper is
     * initialised for this room so later state lookups start from a fresh session.
     */
    private void initPager() {
        mDLLoggerToDebug = new DLLoggerToDebug(mILiveRoomProvider.getDLLogger(), LOGTAG);
        remindPager = new RemindPager(this, mILiveRoomProvider);
        remindPager.setCallback(this);

        // 初始化互动管理器
        InteractionHelper.getInstance().onLiveInited();
    }

    /**
     * Debug-only harness that returns unless AppConfig.DEBUG is set; otherwise it overlays buttons
     * in the live_video region that fire the text, playback, voice and reason-1 134 paths with
     * sample data.
     */
    private void test() {
        if (!AppConfig.DEBUG) {
            return;
        }
        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mContext);
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        String viewLevel = getPluginConfData().getViewLevel("remind");
        mLiveRoomProvider.addView(this, emptyRelePlugView, viewLevel, liveViewRegion);
        LinearLayout ll = new LinearLayout(mContext);
        Button btRemind = new Button(mContext);
        btRemind.setText("文字提示");
        btRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remindPager.showRemindMsg("", "你没有好好学习哦你没有好好学习哦是吧是吧");
            }
        });
        ll.addView(btRemind);
        Button btPlaybackRemind = new Button(mContext);
        btPlaybackRemind.setText("回放文字提示");
        btPlaybackRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remindPager.showPlaybackRemindMsg("", "你没有好好学习哦你没有好好学习哦是吧是吧");
            }
        });
        ll.addView(btPlaybackRemind);
        Button btRemindVoice = new Button(mContext);
        btRemindVoice.setText("语音提示");
        btRemindVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remindPager.showRemindVoice("",
                        "http://files.example/tutorAudio/test1228.mp3", 6);
            }
        });
        ll.addView(btRemindVoice);

        Button btust = new Button(mContext);
        btust.setText("提示");
        btust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("from", "f");
                    jsonObject.put("remindType", "1");
                    jsonObject.put("reason", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onNotice(jsonObject, 134);
            }
        });
        ll.addView(btust);
        emptyRelePlugView.addView(ll);
    }

    /**
     * Cached emoji/text size in pixels; 0 means it has not been computed yet.
     */
    int messageSize;

    /**
     * Takes a quarter of the screen width divided by 13, floored at 12sp in pixels; e.g. width
     * 1920 gives 480 then 36, density 2 gives a floor of 24, so 36 is cached for later calls.
     */
    protected int getMsgSize() {
        if (messageSize == 0) {
            messageSize = (int) (XesScreenUtils.getScreenWidth() * 320F / 1280);
            messageSize = messageSize / 13;
            int fontSize = (int) (12 * XesScreenUtils.getScreenDensity());
            messageSize = Math.max(fontSize, messageSize);
        }
        return messageSize;
    }

    public void onNotice(JSONObject jsonObject, int cmd) {
        // contentType 1 is text, 2 is voice and 3 is a playback review; any other type, or an
        // empty text payload, shows nothing.
        if (cmd == 10131) {
            String content = jsonObject.optString("content");
            int contentType = jsonObject.optInt("contentType");
            String avatarPath = jsonObject.optString("avatar");
            // 互动id
            String interactId = jsonObject.optString("interactId");
            // 题板id
            String panelId = jsonObject.optString("panelId");

            // Text is run through the chat filter and emoji parser, and the interact and panel ids
            // are stored on the pager before the bubble shows so they belong to this message.
            if (contentType == 1 && !TextUtils.isEmpty(content)) {
                content = XesRegexUtils.chatSendContentDeal(content);
                SpannableStringBuilder contentSpan = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                if (remindPager != null) {
                    remindPager.setInteractId(interactId);
                    remindPager.setPanelId(panelId);
                    remindPager.showRemindMsg(avatarPath, contentSpan);
                }
            }
            // 语音
            else if (contentType == 2) {
                String voiceUrl = jsonObject.optString("voiceUrl");
                // An empty voiceUrl drops the message; a missing voiceLength becomes 0 through
                // optInt.
                if (!TextUtils.isEmpty(voiceUrl)) {
                    int voiceLength = jsonObject.optInt("voiceLength");
                    if (remindPager != null) {
                        remindPager.setInteractId(interactId);
                        remindPager.setPanelId(panelId);
                        remindPager.showRemindVoice(avatarPath, voiceUrl, voiceLength);
                    }
                }
            }
            // 回放老师评价
            else if (contentType == 3 && !TextUtils.isEmpty(content)) {
                // 老师名称
                String name = jsonObject.optString("name");
                // A trailing "老师" is stripped, then a name over 5 characters keeps its first 4
                // plus "..."; e.g. "ABCDEFG老师" becomes "ABCD...老师：", while an empty name gives
                // just "老师：".
                String tName = "";
                if (!TextUtils.isEmpty(name)) {
                    if (name.length() >= 2 && name.endsWith("老师")) {
                        name = name.substring(0, name.length() - 2);
                        if (name.length() == 0) {
                            name = "";
                        }
                    }
                    if (name.length() > 5) {
                        name = name.substring(0, 4) + "...";
                    }
                    tName = name + "老师：";
                } else {
                    tName = "老师：";
                }
                // Only the content is capped at 22 characters plus "...", so the name prefix added
                // afterwards can make the line longer.
                if (content.length() > 22) {
                    content = content.substring(0, 22) + "...";
                }
                String chatContent = tName + content;
                chatContent = XesRegexUtils.chatSendContentDeal(chatContent);
                SpannableStringBuilder contentSpan = LiveMessageEmojiParser.convertToHtml(chatContent, mContext, getMsgSize());

                if (remindPager != null) {
                    // Unlike the live bubbles, the playback bubble sets no interact or panel id.
                    remindPager.showPlaybackRemindMsg(avatarPath, contentSpan);
                }
            }
        }
        // Reached after the 10131 branch too; any command other than 134 stops here.
        if (cmd != 134) {
            return;
        }
        String from = jsonObject.optString("from");
        // The role is the first character of from, so an empty or missing from yields "" and is
        // rejected below.
        String role = TextUtils.isEmpty(from) ? "" : from.substring(0, 1);// 学生标识
        // Missing fields default to -1, which never matches an accepted value.
        int remindType = jsonObject.optInt("remindType", -1);// 提示类型
        int reason = jsonObject.optInt("reason", -1);

        // 只处理 from 以 f 开头且 remindType 为 1 的提醒，其他类型忽略
        if (!"f".equals(role) || remindType != 1) {
            return;
        }

        // Only reasons 1 and 3 act; any other reason is ignored without any reply to the teacher.
        if (reason == 1) {// 互动题未作答提醒
            showRemindPager(remindType, reason);
        } else if (reason == 3) {// 暂离提醒
            systemNotice(remindType, reason);
        }
    }

    /**
     * Merges the helper's notice codes with 134 and 10131, skipping codes already present, and
     * copies them into a primitive array.
     */
    public int[] getNoticeFilter() {
        List<Integer> cmds = InteractionHelper.getInstance().getNoticeCodeList();
        if (!cmds.contains(134)) {
            cmds.add(134);
        }
        if (!cmds.contains(10131)) {
            cmds.add(10131);
        }
        int[] cmdAry = new int[cmds.size()];
        for (int i = 0; i < cmds.size(); i++) {
            cmdAry[i] = cmds.get(i);
        }
        return cmdAry;
    }

    /**
     * 显示互动题未作答提醒
     */
    private void showRemindPager(int remindType, int remindReason) {
        // Posted to the main handler because it touches UI; any exception is logged and reported
        // so it does not escape the posted task.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (remindPager != null) {
                        InteractionHelper.InteractionState currentInteractionState =
                                InteractionHelper.getInstance().getCurrentInteractionState();

                        // 是否处于互动中
                        if (currentInteractionState == null) {
                            remindPager.showRemind();// 显示提示
                            sendToTeacher(0, remindReason, remindType);
                            mDLLoggerToDebug.d("互动题未作答提醒成功");
                        } else {
                            mDLLoggerToDebug.d("互动题未作答提醒失败: 处于互动中=" + currentInteractionState);
                            sendToTeacher(1, remindReason, remindType);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mDLLoggerToDebug.e("互动题未作答提醒错误", e);
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
    }

    /**
     * 暂离提醒：播放提示音并弹出通知
     */
    private void systemNotice(int remindType, int remindReason) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    InteractionHelper.InteractionState currentInteractionState =
                            InteractionHelper.getInstance().getCurrentInteractionState();
                    // 是否处于互动中
                    if (currentInteractionState == null) {
                        // 播放提示音
                        if (soundPoolHelper == null) {
                            initSoundPoolHelper();
                        }
                        soundPoolHelper.playMusic(R.raw.livebusiness_remind_sound, 1F, false);
                        //  弹出Notification提示
                        notification(mContext, "课堂提醒", "上课时要认真听讲哦！");
                        sendToTeacher(0, remindReason, remindType);
                    } else {
                        mDLLoggerToDebug.d("暂离提醒失败：处于互动中=" + currentInteractionState);
                        sendToTeacher(1, remindReason, remindType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mDLLoggerToDebug.e("暂离提醒错误", e);
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
    }

    /**
     * 提示处理结果发送给老师
     */
    public void sendToTeacher(int remindErrCode, int reason, int remindType) {
        // Reports a 134 result with errCode 0 for shown or 1 for blocked, plus the student's id
        // and name; a failure reading user info is caught and reported instead of thrown.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "134");
            jsonObject.put("errCode", remindErrCode);
            jsonObject.put("reason", reason);
            jsonObject.put("remindType", remindType);
            jsonObject.put("stuId", mILiveRoomProvider.getDataStorage().getUserInfo().getId());
            jsonObject.put("stuName", mILiveRoomProvider.getDataStorage().getUserInfo().getName());

            sendNoticeToCoun(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            mDLLoggerToDebug.e("sendICR2Teacher error", e);
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * 发送给老师
     */
    private void sendNoticeToCoun(JSONObject jsonObject) {
        // Sends nothing when the provider, data storage or IRC controller is missing; otherwise
        // the playback flag picks the playback counselor channel over the live one.
        if (mILiveRoomProvider != null && mILiveRoomProvider.getDataStorage() != null && mILiveRoomProvider.getIrcControllerProvider() != null) {
            if (!mILiveRoomProvider.getDataStorage().isPlayback()) {
                mILiveRoomProvider.getIrcControllerProvider().sendNoticeToCounselor(jsonObject.toString());
            } else {
                mILiveRoomProvider.getIrcControllerProvider().sendNoticeToPlaybackCounselor(jsonObject.toString());
            }
        }
    }

    /**
     * 初始化音频播放
     */
    private void initSoundPoolHelper() {
        soundPoolHelper = new SoundPoolHelper(mContext, AudioManager.STREAM_SYSTEM, 3);
    }

    /**
     * 弹出Notification提示
     *
     * @param context 上下文
     * @param title   通知标题
     * @param info    提示内容
     */
    @SuppressWarnings("deprecation")
    private void notification(Context context, String title, String info) {
        // The channel id is derived from the package name and used on every API level; tapping the
        // notification opens the launch activity in a new task or brings the existing one forward.
        try {
            String channelId = context.getPackageName() + ".liveremind";
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
            mBuilder.setSmallIcon(com.evrirex.parentsmeeting.base.R.drawable.ic_launch).setContentTitle(title).setContentText(info)
                    .setPriority(NotificationCompat.PRIORITY_LOW)// 设置此通知的优先级
                    .setAutoCancel(true);

            Intent i = new Intent("android.intent.action.MAIN");
            i.addCategory("android.intent.category.LAUNCHER");
            i.setClassName(mContext.getPackageName(), "com.evrirex.parentsmeeting.module.home.LaunchActivity");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Request code 0 with FLAG_UPDATE_CURRENT makes repeated reminders reuse and update
            // the same PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contentIntent);

            // Android API26及以上需要新建NotificationChannel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "课堂提醒", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setVibrationPattern(new long[]{1000, 500, 2000});
                notificationManager.createNotificationChannel(notificationChannel);
                notificationManager.notify(1, mBuilder.build());
            } else {
                NotificationManagerCompat managerCompat = NotificationManagerCompat.from(mContext.getApplicationContext());
                managerCompat.notify(1, mBuilder.build());
            }
            mDLLoggerToDebug.d("暂离提醒成功");
        } catch (Exception e) {
            e.printStackTrace();
            mDLLoggerToDebug.e("暂离提醒notification error", e);
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void onMessage(String type, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            switch (type) {
                case "mode":
                    if (remindPager != null) {
                        remindPager.closeRemind();
                    }
                    break;
                case "10131":
                    onNotice(jsonObject, 10131);
                    break;
                case "134":
                    onNotice(jsonObject, 134);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendToTeacher(String interactId, String panelId) {
        if (TextUtils.isEmpty(interactId)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("stuId", mILiveRoomProvider.getDataStorage().getUserInfo().getId());
            jsonObject.put("type", chatBackType);
            jsonObject.put("panelId", panelId);
            sendNoticeToCoun(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        switch (operation) {
            case "question_public":
                InteractionHelper.getInstance().updateState(pluginEventData.getString("ircTypeKey"), 1);
                break;
            case "question_close":
                InteractionHelper.getInstance().updateState(pluginEventData.getString("ircTypeKey"), 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }

        if (remindPager != null) {
            remindPager.onDestroy();
        }
        PluginEventBus.unregister("question_control", this);
        // 释放互动管理器
        InteractionHelper.getInstance().release();
    }
}
