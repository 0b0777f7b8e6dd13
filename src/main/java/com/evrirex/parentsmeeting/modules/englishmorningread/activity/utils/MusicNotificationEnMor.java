/*
 * Builds and posts an ongoing media-control notification from a custom RemoteViews layout. One
 * shared instance from getMusicNotification holds the RemoteViews, builder and broadcast Intents
 * made in the constructor. onCreateMusicNotifi wires the play and previous buttons to broadcasts,
 * makes a tap open EnMorListenActivity and posts the notification under id 100.
 * onUpdataMusicNotifi changes the title and play icon on the same RemoteViews and then reposts,
 * and onCancelMusicNotifi removes id 100. setManager has to be called before posting, because
 * posting and cancelling both go through the stored manager.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.EnMorListenActivity;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EngMorReadHearEntity;

public class MusicNotificationEnMor extends Notification {
    //上下文对像
    private Context context;
    //组件对像
    private RemoteViews remoteViews;
    /**
     * Used by both the play and previous PendingIntents; they stay distinct because their Intents
     * carry different actions.
     */
    private final int REQUEST_CODE = 30000;
    //通知管理器
    private NotificationManager manager = null;
    //通知建立器
    private NotificationCompat.Builder builder = null;
    //音乐服务通知
    private Notification musicNotifi = null;
    //自动义广播action
    private final String MUSIC_NOTIFICATION_ACTION_NEXT = "musicnotificaion.To.NEXT";
    private final String MUSIC_NOTIFICATION_ACTION_PRE = "musicnotificaion.To.Pre";

    private final String MUSIC_NOTIFICATION_ACTION_NPLAY = "musicnotificaion.To.NPLAY";
    private final String MUSIC_NOTIFICATION_ACTION_NNEXT = "musicnotificaion.To.NNEXT";
    private final String MUSIC_NOTIFICATION_ACTION_NPRE = "musicnotificaion.To.NPre";

    //自动义广播Intent
    private Intent play = null;
    private Intent next = null;
    private Intent close = null;

    private Intent nplay = null;
    private Intent nnext = null;
    private Intent nclose = null;

    private static MusicNotificationEnMor notifyInstance;


    public void setContext(Context context) {
        this.context = context;
    }

    public void setManager(NotificationManager manager) {
        this.manager = manager;
    }

    /**
     * Creates the instance on the first call only; later calls return it unchanged and ignore
     * their context argument unless setContext replaces it.
     */
    public static MusicNotificationEnMor getMusicNotification(Context context) {
        if (notifyInstance == null) {
            notifyInstance = new MusicNotificationEnMor(context);
        }
        return notifyInstance;
    }

    //构造器
    private MusicNotificationEnMor(Context context) {
        // Everything built here lives as long as the shared instance, so later updates change this
        // same RemoteViews and builder rather than new ones.
        this.context = context;

        //获取远程组件
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notice_en_mor);
        //创建通知建立器
        builder = new NotificationCompat.Builder(context);

        play = new Intent();
        play.setAction("musicnotificaion.To.PLAY");

        next = new Intent();
        next.setAction(MUSIC_NOTIFICATION_ACTION_NEXT);

        close = new Intent();
        close.setAction(MUSIC_NOTIFICATION_ACTION_PRE);

        nplay = new Intent();
        nplay.setAction(MUSIC_NOTIFICATION_ACTION_NPLAY);

        nnext = new Intent();
        nnext.setAction(MUSIC_NOTIFICATION_ACTION_NNEXT);

        nclose = new Intent();
        nclose.setAction(MUSIC_NOTIFICATION_ACTION_NPRE);
    }

    /**
     * Each call rebuilds the PendingIntents and the Notification from the current RemoteViews and
     * reposts under id 100, replacing any earlier notification with that id.
     */
    public void onCreateMusicNotifi() {
        /*****************触发定义的广播******************/
        PendingIntent pendingIntent_play = PendingIntent.getBroadcast(
                context, REQUEST_CODE, play, 0);

        Intent intentper = new Intent("musicnotificaion.To.PLAY");
        intentper.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent p = PendingIntent.getBroadcast(context, 0, intentper, 0);

        //控件绑定事件
        remoteViews.setOnClickPendingIntent(R.id.iv_notigication__stopOrStart,
                pendingIntent_play);

        PendingIntent pendingIntent_close = PendingIntent.getBroadcast(
                context, REQUEST_CODE, close, 0);

        remoteViews.setOnClickPendingIntent(R.id.iv_notigication__pre,
                pendingIntent_close);

        /*****************点击通知栏所启动的界面【启动某个activity】******************/
        Intent itNoticen = new Intent(context, EnMorListenActivity.class);
        itNoticen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在新任务中启动
        // FLAG_UPDATE_CURRENT makes a repeated call reuse the existing activity PendingIntent and
        // refresh its extras.
        PendingIntent pni = PendingIntent.getActivity(context, 0, itNoticen, PendingIntent.FLAG_UPDATE_CURRENT);//触发意图


        // From Android O on, a notification has to name a channel; manager is used here before the
        // null check below, so it must already be set on these versions. IMPORTANCE_LOW posts the
        // notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_01", "我是渠道名字", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);

            //通知构建者
            builder.setContent(remoteViews).setWhen(System.currentTimeMillis())
                    .setAutoCancel(false).setContentIntent(pni).setOngoing(true)
                    .setTicker("磨耳朵").setSmallIcon(R.drawable.ic_launch).setChannelId("my_channel_01");
        } else {
            //通知构建者
            builder.setContent(remoteViews).setWhen(System.currentTimeMillis())
                    .setAutoCancel(false).setContentIntent(pni).setOngoing(true)
                    .setTicker("磨耳朵").setSmallIcon(R.drawable.ic_launch);
        }


        // Below API level 16, build() is not available, so the older getNotification() is used.
        if (Build.VERSION.SDK_INT < 16) {
            musicNotifi = builder.getNotification();

        } else {
            musicNotifi = builder.build();
        }

        // This assignment replaces every flag the builder set with FLAG_ONGOING_EVENT alone, so
        // the user cannot swipe the notification away and it stays until onCancelMusicNotifi runs.
        musicNotifi.flags = FLAG_ONGOING_EVENT;

        if (manager != null) {
            manager.notify(100, musicNotifi);
        }

    }

    /**
     * 更新通知栏的单元名和播放状态
     */
    public void onUpdataMusicNotifi(EngMorReadHearEntity curReadHearEntity, boolean isPlaying) {
        remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.notice_app_icon_enmor);
        String unitName = "磨耳朵";
        // With no entity, only the default title is set and the play/pause icon keeps whatever it
        // showed before; an entity with an empty unit name also gets the default title.
        if (curReadHearEntity == null) {
            remoteViews.setTextViewText(R.id.tv_notigication_singer, unitName);
        } else {
            if (!TextUtils.isEmpty(curReadHearEntity.getUnitName())) {
                unitName = curReadHearEntity.getUnitName();
            }
            remoteViews.setTextViewText(R.id.tv_notigication_singer, unitName + "");
            EngMorReadConstant.logger.i("MusicNotificationEnMor onUpdataMusicNotifi: ]" + isPlaying);
            //判断播放图片
            if (isPlaying) {
                remoteViews.setImageViewResource(R.id.iv_notigication__stopOrStart, R.drawable.notice_bt_pause_icon);
            } else {
                remoteViews.setImageViewResource(R.id.iv_notigication__stopOrStart, R.drawable.notice_bt_play_icon);
            }
        }
        // Changes to the RemoteViews reach the screen only when the notification is posted again.
        this.onCreateMusicNotifi();
    }

    /**
     * 取消通知
     */
    public void onCancelMusicNotifi() {
        // Uses the same id 100 that onCreateMusicNotifi posts under; nothing happens if no manager
        // was set.
        if (manager != null) {
            manager.cancel(100);
        }
    }


}
