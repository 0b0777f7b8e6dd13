/*
 * Wraps the system NotificationManager to post and cancel status-bar notifications for chat
 * messages, app-update and file downloads, room notices, @ mentions, point messages and push
 * texts. Each of the chat, notice and download kinds keeps its own NotificationCompat.Builder,
 * created on first use and reused after that. Each kind posts under a fixed static id, so a new
 * notification of that kind replaces the one already shown. On API 26 and above every display
 * method first registers a low-importance channel, "channel_001", or "channel_002" for file
 * downloads, and assigns it to the builder. The room, @ and point variants share
 * verifyNotificationDisplay for text, emoji rendering, tap intent and sound. The sound preference
 * is read once and cached in the static mIpenChatMessageSound.
 */
package com.evrirex.common.business;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat.Builder;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.common.push.entity.PushEntity;
import com.evrirex.common.push.utils.NotificationEnableUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.parentsmeeting.widget.expressionView.util.EmojiParser;

/**
 * 通知栏辅助类
 *
 */

public class NotificationHelper {

	/**
	 * 聊天消息声音 0未初始化，1关，2开
	 */
	public static int mIpenChatMessageSound = 0;

	/**
	 * 1、Webview下载文件
	 * 2、直播课进度下载文件
	 * 仅用于http管理器下载文件通知栏显示
	 */
	public static int mNotificationDownloadFileMessageType = 6;

	/** 应用升级后台下载的消息 */
	public static int mNotificationAppUpdateType = 2;

	/** 仅用于检测通知栏是否显示 每次显示，回调 */
	public static int mNotificationMessageType = 0;
	/** 仅用于检测通知栏是否显示，每教室只回调显示，展示内容为消息内容 */
	public static int mNotificationRoomNoticeType = 3;
	/** 仅用于检测通知栏是否显示，每次显示，回调，显示内容为点消息 */
	public static int mNotificationPointMessageType = 5;
	/** 仅用于检测通知栏是否显示，每次显示，回调,显示内容为@消息 */
	public static int mNotificationAtType = 4;

	/********** 消息的通知栏 **********/
	public NotificationManager mNotificationManager;
	/**
	 * Builders are created lazily by their display methods and reused, so every setter called on a
	 * later display overwrites what the earlier one set.
	 */
	private Builder mAppUpdateDownloadNotification;
	private Builder mAppDownloadNotification;

	private Builder mRoomNoticeNotification;
	private Builder mPointMessageNotification;
	private Builder mAtNotification;
	private Builder mMessageNotification;

	/**
	 * Ids 7 and 8 lie outside the 0 and 2–6 used by the display methods, so notifications posted
	 * under them are not replaced by those methods.
	 */
	public static int mResidentNotificationId = 7;
	public static int mResidentNotificationAliveId = 8;
	private ShareDataManager mShareDataManager;

	/**
	 * Every notify and cancel call in this class goes through the manager fetched here.
	 */
	public NotificationHelper(Context context, ShareDataManager shareDataManager) {
		mShareDataManager = shareDataManager;
		/********** 消息的通知栏 **********/
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 聊天消息显示通知栏
	 * @param context
	 * @param intent
	 * @param senderName 发送者姓名
	 * @param message  消息内容
	 */
	public void messageNotificationDisplay(Context context, Intent intent, String channelId, String channelName, String senderName, String message) {
		// The builder is reused across messages, and id mNotificationMessageType (0) is fixed, so
		// each new chat message replaces the previous one on screen.
		if (mMessageNotification == null) {
			mMessageNotification = new Builder(context);
		}
		/** 用户点击通知之后启动界面 */
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Registering a channel id that already exists does not create a duplicate, so repeating
		// this on every call is allowed. The channel importance is LOW.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationManager localNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel channel = new NotificationChannel("channel_001", "name", NotificationManager.IMPORTANCE_LOW);
			if (localNotificationManager != null) {
				localNotificationManager.createNotificationChannel(channel);
			}
			mMessageNotification.setChannelId("channel_001");
		}
		// The ticker joins sender and message with a colon. For example, "Teacher" and "hello"
		// give the ticker "Teacher:hello". Auto-cancel removes the notification when it is tapped.
		mMessageNotification.setSmallIcon(R.drawable.ic_launch).setAutoCancel(true).setContentIntent(contentIntent).setTicker(senderName + ":" + message).setContentTitle(senderName)
				.setContentText(message);
		mMessageNotification.setWhen(System.currentTimeMillis()).setShowWhen(true);
		/** 发出通知 */
		mNotificationManager.notify(mNotificationMessageType, mMessageNotification.build());
	}

	/**
	 * 文件下载显示通知栏
	 *
	 * @param context            上下文
	 * @param intent             意图
	 * @param fileName           文件显示名称
	 * @param title              标题
	 * @param stickNotificationY
	 */
	public void appUpdateDownloadNotificationDisplay(Context context, Intent intent, String title, String fileName, boolean stickNotificationY) {
		// If creating the channel throws, the exception is reported and the method returns without
		// posting anything. A true stickNotificationY makes the entry auto-cancel on tap, and
		// false keeps it after a tap. The entry always posts under id mNotificationAppUpdateType
		// (2), so repeated calls update the same entry.
		if (mAppUpdateDownloadNotification == null) {
			mAppUpdateDownloadNotification = new Builder(context);
		}
		/** 用户点击通知之后启动界面 */
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager localNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel channel = new NotificationChannel("channel_001", "name", NotificationManager.IMPORTANCE_LOW);
			if (localNotificationManager != null) {
				try {
					localNotificationManager.createNotificationChannel(channel);
				} catch (Exception e) {
					XrsCrashReport.postCatchedException(e);
					return;
				}
			}
			mAppUpdateDownloadNotification.setChannelId("channel_001");
		}
		// The ticker text is fixed here, and only title and fileName change from call to call.
		mAppUpdateDownloadNotification.setSmallIcon(R.drawable.ic_launch).setContentIntent(contentIntent).setTicker("应用后台更新中").setContentTitle(title).setContentText(fileName);
		if (stickNotificationY) {
			mAppUpdateDownloadNotification.setAutoCancel(true);
		} else {
			mAppUpdateDownloadNotification.setAutoCancel(false);
		}
		/** 发出通知 */
		mNotificationManager.notify(mNotificationAppUpdateType, mAppUpdateDownloadNotification.build());
	}

	/**
	 * 文件下载显示通知栏
	 *
	 * @param context            上下文
	 * @param intent             意图
	 * @param fileName           文件显示名称
	 * @param title              标题
	 * @param stickNotificationY
	 */
	public void appDownloadNotificationDisplay(Context context, Intent intent, String title, String fileName, boolean stickNotificationY) {
		// This works like the app-update variant but uses its own builder, its own id
		// mNotificationDownloadFileMessageType (6) and its own channel, so a file download and an
		// app update can be shown side by side.
		if (mAppDownloadNotification == null) {
			mAppDownloadNotification = new Builder(context);
		}
		/** 用户点击通知之后启动界面 */
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager localNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// "channel_002" keeps file-download notifications in a channel apart from the chat and
			// update ones.
			NotificationChannel channel = new NotificationChannel("channel_002", "file", NotificationManager.IMPORTANCE_LOW);
			if (localNotificationManager != null) {
				try {
					localNotificationManager.createNotificationChannel(channel);
				} catch (Exception e) {
					XrsCrashReport.postCatchedException(e);
					return;
				}
			}
			mAppDownloadNotification.setChannelId("channel_002");
		}
		mAppDownloadNotification.setSmallIcon(R.drawable.ic_launch).setContentIntent(contentIntent).setTicker("文件下载中").setContentTitle(title).setContentText(fileName);
		if (stickNotificationY) {
			mAppDownloadNotification.setAutoCancel(true);
		} else {
			mAppDownloadNotification.setAutoCancel(false);
		}
		/** 发出通知 */
		mNotificationManager.notify(mNotificationDownloadFileMessageType, mAppDownloadNotification.build());
	}

	/**
	 * 显示通知栏 全体通知显示通知栏
	 *
	 * @param context       上下文
	 * @param fileName      标题
	 * @param senderMessage 消息内容
	 */
	public void roomNoticeNotificationDisplay(Context context, Intent intent, String fileName, String senderMessage) {
		// Room notices post under id 3 through their own builder, so each new notice replaces the
		// last.
		if (mRoomNoticeNotification == null) {
			mRoomNoticeNotification = new Builder(context);
		}
		mRoomNoticeNotification = verifyNotificationDisplay(mRoomNoticeNotification, context, intent, fileName, senderMessage);
		mNotificationManager.notify(mNotificationRoomNoticeType, mRoomNoticeNotification.build());
	}

	/**
	 * @提示通知栏 @消息显示通知栏
	 *
	 * @param context       上下文
	 * @param fileName      标题
	 * @param senderMessage 消息显示内容
	 *
	 */
	public void atNotificationDisplay(Context context, Intent intent, String fileName, String senderMessage) {
		if (mAtNotification == null) {
			mAtNotification = new Builder(context);
		}
		// The @ mention text and sound come from verifyNotificationDisplay, and the entry posts
		// under id 4.
		mAtNotification = verifyNotificationDisplay(mAtNotification, context, intent, fileName, senderMessage);
		mNotificationManager.notify(mNotificationAtType, mAtNotification.build());
	}

	/**
	 * 显示通知栏
	 *
	 * @param context       上下文
	 * @param fileName      标题
	 * @param senderMessage 消息内容
	 */
	public void noticeByRoomId(Context context, Intent intent, String fileName, String senderMessage, int notificationRoomId) {
		// This method shares mAtNotification with atNotificationDisplay but posts under
		// notificationRoomId, so each room keeps its own entry.
		if (mAtNotification == null) {
			mAtNotification = new Builder(context);
		}
		mAtNotification = verifyNotificationDisplay(mAtNotification, context, intent, fileName, senderMessage);
		// This replaces the request-code-0 PendingIntent set by verifyNotificationDisplay with one
		// keyed by the room id. With FLAG_UPDATE_CURRENT, intents that share a request code and an
		// equal Intent replace each other's extras, so keying by room id keeps each room's tap
		// target distinct.
		mAtNotification.setContentIntent(PendingIntent.getActivity(context, notificationRoomId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		mNotificationManager.notify(notificationRoomId, mAtNotification.build());
	}

	/**
	 * @param context       上下文
	 * @param intent        意图
	 * @param fileName      标题
	 * @param senderMessage 消息显示内容
	 */
	public void pointMessageNotificationDisplay(Context context, Intent intent, String fileName, String senderMessage) {
		// Point messages post under id 5 through their own builder.
		if (mPointMessageNotification == null) {
			mPointMessageNotification = new Builder(context);
		}
		mPointMessageNotification = verifyNotificationDisplay(mPointMessageNotification, context, intent, fileName, senderMessage);
		mNotificationManager.notify(mNotificationPointMessageType, mPointMessageNotification.build());
	}

	/**
	 * 抽出的通知栏校验
	 *
	 * @param notification
	 * @param context
	 * @param intent
	 * @param fileName
	 * @param senderMessage
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private Builder verifyNotificationDisplay(Builder notification, Context context, Intent intent, String fileName, String senderMessage) {
		// The emoji size handed to EmojiParser is the screen width divided by 16. For example, a
		// width of 1080 px gives 67 px emoji.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		//屏幕宽度
		int width = wm.getDefaultDisplay().getWidth();

		/** 用户点击通知之后启动界面 */
		SpannableStringBuilder spannableStringBuilder = EmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(senderMessage), context, width / 16);

		// Request code 0 is shared by every caller of this method, so FLAG_UPDATE_CURRENT
		// overwrites the extras of an earlier PendingIntent whose Intent is equal.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationManager localNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel channel = new NotificationChannel("channel_001", "name", NotificationManager.IMPORTANCE_LOW);
			if (localNotificationManager != null) {
				localNotificationManager.createNotificationChannel(channel);
			}
			notification.setChannelId("channel_001");
		}
		// The ticker uses the raw senderMessage, while the content text uses the emoji-rendered
		// span.
		notification.setSmallIcon(R.drawable.ic_launch).setAutoCancel(true).setContentIntent(contentIntent).setTicker(fileName + ":" + senderMessage).setContentTitle(fileName)
				.setContentText(spannableStringBuilder);
		notification.setWhen(System.currentTimeMillis()).setShowWhen(true);
		// The sound is the app's raw resource, addressed through an android.resource URI, and null
		// makes the notification silent. On API 26 and above the channel's settings decide the
		// sound, so this builder setting only takes effect on older versions.
		if (isOpenChatMessageSound()) {
			notification.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ls));
		} else {
			notification.setSound(null);
		}
		return notification;
	}

	/**
	 * 构建本地通知栏
	 *
	 * @param context     上下文
	 * @param pushEntity 推送消息实体bean
	 * @param title       通知栏标题
	 * @param content     通知栏内容
	 * @param id          推送id
	 */
	public void pushTextNotificationDisplay(Context context, PushEntity pushEntity, String title, String content, int id) {
		// A fresh builder is created for each call, so pushes posted with different ids stay on
		// screen side by side.
		Builder notification = new Builder(context);
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel("channel_001", "name", NotificationManager.IMPORTANCE_LOW);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(channel);
			}
			notification.setChannelId("channel_001");
		}

		// The tap fires a broadcast limited to this app's package, carrying the push content, or
		// null when pushEntity is null, as the payload extra. Using id as the request code keeps
		// the PendingIntent of each push separate.
		Intent intent = new Intent("com.evrirex.push.NOTIFY_CLICKED");
		intent.setPackage(context.getPackageName());
		Bundle bundle = new Bundle();
		bundle.putString( "com.ixlatra.push.MESSAGE_PAYLOAD", pushEntity != null ? pushEntity.getPushContent() : null);
		intent.putExtras(bundle);
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setSmallIcon(R.drawable.ic_launch)
				.setAutoCancel(true)
				.setContentIntent(contentIntent)
				.setTicker(SDKInfo.appName)
				.setContentTitle(title)
				.setContentText(content);
		if (isOpenChatMessageSound()) {
			notification.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ls));
		} else {
			notification.setSound(null);
		}
		mNotificationManager.notify(id, notification.build());

		// The "showSystem" statistic is sent only after notify has returned and only when
		// pushEntity is present.
		if (pushEntity != null) {
			XesPushManager.getInstance(context).pushStatistics(pushEntity.getTaskId(), pushEntity.getPushId(), "showSystem");
		}
	}

	/**
	 * 取消下载通知
	 */
	public void appDownloadNotificationCancel() {
		// The download is cancelled by its fixed id 6, and the app-update id 2 is cancelled by the
		// method below.
		mNotificationManager.cancel(mNotificationDownloadFileMessageType);
	}


	/**
	 * 取消升级下载通知
	 */
	void appUpdateDownloadNotificationCancel() {
		mNotificationManager.cancel(mNotificationAppUpdateType);
	}

	/**
	 * 取消消息通知
	 */
	public void cancleNotification(int notifyId) {
		// Any exception thrown by cancel is printed and swallowed.
		try {
			mNotificationManager.cancel(notifyId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否打开聊天消息声音
	 *
	 * @return true表示打开
	 */
	private static boolean isOpenChatMessageSound() {
		// The preference "sp_chat_message_open" (default true) is read only while the cache is
		// still 0. It maps to 2 when on and 1 when off, so later changes to the preference are not
		// seen until the field is set back to 0.
		if (mIpenChatMessageSound == 0) {
			mIpenChatMessageSound = ShareDataManager.getInstance().getBoolean("sp_chat_message_open", true, 1)
					? 2 : 1;
		}
		return mIpenChatMessageSound == 2;
	}

	/**
	 * 判断通知栏是否开启
	 *
	 * @param context 上下文
	 * @return true表示开启
	 */
	public static boolean isEnableNotification(Context context) {
		return NotificationEnableUtil.isEnableNotification(context);
	}
}
