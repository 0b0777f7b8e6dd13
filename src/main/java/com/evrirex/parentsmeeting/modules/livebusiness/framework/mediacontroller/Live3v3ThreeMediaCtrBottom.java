/*
 * Bottom media-controller bar for a live class: it inflates its layout in the constructor, shows a
 * gold count fed by event-bus achievement events, and runs a once-per-second play clock. The clock
 * ticks on a Handler bound to LiveHandlerThread's looper and increments mPlayVideoTime, while text
 * updates are posted to a Handler on the constructing thread and drawn only while the bar is
 * shown. onModeChange stores the room info and starts the clock once, delayed until class start if
 * that is still ahead. The screenshot and my-class buttons hand off to ScreenShotSimple and a
 * ProxUtil-looked-up EntityClassAction; onDestroy cancels pending callbacks and removes the size
 * listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveUIStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveUIStateReg;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveHandlerThread;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Live3v3ThreeMediaCtrBottom extends BaseLiveMediaControllerBottom implements LiveUIStateReg, ILiveControlBottom  {
	private TextView tvPlayTime;
	private TextView tvTotalTime;
	/**
	 * Seconds from the server's current time until class start, set by initPlayTime; zero or
	 * negative once class has begun.
	 */
	private long mDelay;
	/**
	 * Tick count in seconds since the clock started, written on the child handler's thread and
	 * read in runnables posted to mMainHandler.
	 */
	private long mPlayVideoTime;
	private Handler mMainHandler;
	private Handler mChildHandler;
	private FrameLayout flScreenShot;
	private CheckBox cbTeacherMsg;
	private PlayerService mVPlayer;
	/**
	 * When true, onShow and onHide skip the base class show/hide but still update mShow and notify
	 * the listener; initView and onModeChange reset it to false.
	 */
	boolean interceptBtmMediaCtrHide;
	private Runnable mInitDelayRunnable;
	private Activity activity;
	private FrameLayout flEntityClass;
	private RelativeLayout liveBusinessRlGlodContainer;
	/**
	 * Returned by getCurrentLayoutName; stays empty if reading the intent throws before it is
	 * assigned.
	 */
	private String currentlayoutName = "";
	private ScreenShotSimple screenShotSimple;
	private boolean isMediaProjectionType;

	public View getBgView() {
		return findViewById(R.id.live_business_big_mediactr_bottom_rl_bg);
	}

	public String getCurrentLayoutName() {
		return currentlayoutName;
	}

	public void setmVPlayer(PlayerService mVPlayer) {
		this.mVPlayer = mVPlayer;
	}

	/**
	 * Reads the launching intent's pattern extra, defaulting to 0, then inflates the 3v3 bottom
	 * layout and attaches it. Any exception is reported and the view returned may be null or
	 * unattached. Runs from the constructor via initView, so mode is set but mRoomInintData is not
	 * yet.
	 */
	public View initMediaCtr() {
		View view = null;
		try {
			pattern = ((Activity) mContext).getIntent().getIntExtra("pattern", 0);
			currentlayoutName = "live_business_halfboyd_mediactr_bottom";
			view = LayoutInflater.from(mContext).inflate(R.layout.live_business_3v3three_mediactr_bottom, this, false);

			mainClassUI = view.findViewById(R.id.ll_livevideo_bottom_controller);
			liveBusinessRlGlodContainer = (RelativeLayout) view.findViewById(R.id.live_business_rl_glod_container);
			setMainClassUIVisibility();
			addView(view);
		} catch (Exception e) {
			XrsCrashReport.d("LiveHalfBodyMediaCtrBottom", "initMediaCtr error msg=" + e.toString());
		}
		return view;
	}

	/**
	 * The controller row is always shown; the gold container only when mode is "in-class", so a
	 * null or any other mode hides it.
	 */
	private void setMainClassUIVisibility() {
		if (mainClassUI != null) {
			mainClassUI.setVisibility(View.VISIBLE);
		}
		if (liveBusinessRlGlodContainer != null) {
			liveBusinessRlGlodContainer.setVisibility("in-class".equals(mode) ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Makes initPlayTime act only once; onDestroy clears it.
	 */
	boolean playTimeInited = false;

	/** 显示总时长并开始计时（开课前则延迟到开课时刻） */
	private void initPlayTime() {
		// Does nothing until onModeChange has supplied room info.
		LiveGetInfo roomInitInfo = mRoomInintData;
		if (roomInitInfo == null || playTimeInited) {
			return;
		}
		playTimeInited = true;
		// Total length is end minus start in seconds, e.g. 5400 shows 01:30:00.
		mTotlaTimeStr = stringForTime(roomInitInfo.geteTime() - roomInitInfo.getsTime());
		if (tvTotalTime == null) {
			tvTotalTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv_2);
		}
		if (tvTotalTime != null) {
			tvTotalTime.setText(mTotlaTimeStr);
		}
		// Positive means class has not started: start 1000 and now 940 give 60, so the first tick
		// comes after 60000 ms plus one more second.
		mDelay = roomInitInfo.getsTime() - roomInitInfo.getNowTime();
		// Class already running, so the first tick is one second away and mStartTiming lets
		// updateShowPlayTime draw at once.
		if (mDelay <= 0) {
			if (mChildHandler != null) {
				mChildHandler.sendEmptyMessageDelayed(1, 1000);
			}
			mStartTiming = true;
		} else {
			if (mChildHandler != null) {
				mInitDelayRunnable = new Runnable() {
					@Override
					public void run() {
						mStartTiming = true;
						mChildHandler.sendEmptyMessageDelayed(1, 1000);
					}
				};
				mChildHandler.postDelayed(mInitDelayRunnable, mDelay * 1000);
			}
		}
	}

	/**
	 * Treats its argument as seconds and formats HH:MM:SS without wrapping hours, so 90061 gives
	 * 25:01:01.
	 */
	private String stringForTime(long timeMs) {
		long totalSeconds = timeMs;
		long seconds = totalSeconds % 60;
		long minutes = totalSeconds % 3600 / 60;
		long hours = totalSeconds / 3600;
		String timeStr = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		return timeStr;
	}

	/**
	 * Current live mode; "in-class" shows the gold container and hides the my-class button.
	 */
	private String mode;
	private LiveGetInfo mRoomInintData;

	/** 房间总时长 */
	private String mTotlaTimeStr;

	/**
	 * Replaces room info and mode, clears the show/hide intercept, refreshes gold visibility and
	 * starts the clock if not yet started. Later calls neither restart the clock nor change the
	 * total time, and the my-class button's visibility is set only in findViewItems.
	 */
	public void onModeChange(String mode, LiveGetInfo getInfo) {
		this.mRoomInintData = getInfo;
		interceptBtmMediaCtrHide = false;
		Log.e("ckTrac", "======>LiveHalfBodyMediaCtrBottom onModeChange:" + mode + ":" + this.mode);
		this.mode = mode;
		setMainClassUIVisibility();
		initPlayTime();
	}

	/**
	 * mode is stored before initView so inflation and initEntityClass see it; initHandler runs
	 * afterwards, so mChildHandler is null during inflation.
	 */
	public Live3v3ThreeMediaCtrBottom(Context context, final LiveMediaController controller, final LiveMediaController.MediaPlayerControl player, String mode) {
		super(context, controller, player);
		this.mode = mode;
		initView();
		Log.e("ckTrac", "=====>LiveHalfBodyMediaCtrBottom init:" + mode);
		initHandler();
	}

	@Override
	protected void initResources() {
		// The tick loop stops rescheduling once this activity is finishing.
		activity = (Activity) mContext;
	}

	public View mainClassUI;

	private void initView() {
		interceptBtmMediaCtrHide = false;
		inflateLayout();
		findViewItems();
		// Only above API level Q: pads left and right by the video's left margin, less the stroke
		// width on pads, and registers for size changes; onDestroy unregisters it.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

			videoSizeChange = new LiveVideoPoint.VideoSizeChange() {

				@Override
				public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
					int stokeWidth = LiveVideoPoint.getInstance().isPad() ? LiveVideoPoint.getInstance().stokeWidth : 0;
					setPadding(liveVideoPoint.getLeftMargin() - stokeWidth, 0, liveVideoPoint.getLeftMargin() - stokeWidth, 0);
				}
			};
			LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
		}
	}

	@Override
	public View inflateLayout() {
		return initMediaCtr();
	}

	/**
	 * Receivers for noticeUIChange; addLiveUIStateListener skips duplicates.
	 */
	ArrayList<LiveUIStateListener> liveUIStateListeners = new ArrayList<>();

	LiveVideoPoint.VideoSizeChange videoSizeChange;

	/**
	 * Delivered on the posting thread and only while registered, that is, between attach and
	 * detach; writes the gold count if the gold text view exists.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(AchievementEntity achievementEntity) {
		TextView tvGlod = (TextView) findViewById(R.id.live_business_tv_media_glod);
		if (tvGlod != null) {
			tvGlod.setText(achievementEntity.getGold()+ "");
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBusUtil.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBusUtil.unregister(this);
	}

	/**
	 * Looks up views after inflation, then wires the screenshot and my-class clicks; if
	 * tvTotalTime is missing here, initPlayTime looks it up again.
	 */
	@Override
	protected void findViewItems() {
		super.findViewItems();
		tvPlayTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv);
		tvTotalTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv_2);
		flScreenShot = (FrameLayout) findViewById(R.id.live_business_fl_screen_shot_container);
		cbTeacherMsg = (CheckBox) findViewById(R.id.live_business_cb_teachermsg);
		flEntityClass= (FrameLayout)findViewById(R.id.live_business_fl_entity_class);
		doScreenShot();
		initEntityClass();
	}

	public void setScreenShotVisible(int visible) {
		if (flScreenShot != null) {
			flScreenShot.setVisibility(visible);
		}
	}

	/**
	 * mSreenShoting rejects further clicks until the delayed runnable finishes. The bar hides
	 * first and the capture runs 300 ms later on mMainHandler. ScreenShotSimple is built lazily
	 * and keeps the player and room info present at the first click.
	 */
	private void doScreenShot() {
		if (flScreenShot != null) {
			flScreenShot.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if (mSreenShoting) {
						BigLiveToast.showToast("正在截屏中", true);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					} else {
						mSreenShoting = true;
					}
					onHide();
					if (screenShotSimple == null) {
						screenShotSimple = new ScreenShotSimple(mContext, mVPlayer, mRoomInintData);
						screenShotSimple.setMediaProjectionType(isMediaProjectionType);
					}
					if (sreenShotRunnable == null) {
						sreenShotRunnable = new Runnable() {
							@Override
							public void run() {
								screenShotSimple.getScreenShortBitmap();
								mSreenShoting = false;
							}
						};
					}
					if (screenShotSimple != null && sreenShotRunnable != null) {
						mMainHandler.postDelayed(sreenShotRunnable, 300);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}

	/*接入实体班*/
	private void initEntityClass(){
		// Visibility follows mode as it was at inflation time.
		if(flEntityClass != null){
			//课中隐藏我的课程按钮
			if(TextUtils.equals(mode, "in-class")){
				flEntityClass.setVisibility(GONE);
			}else{
				flEntityClass.setVisibility(VISIBLE);
			}
			flEntityClass.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					EntityClassLog.clickMyClass(mContext);
					// Does nothing if no EntityClassAction is found for this context.
					EntityClassAction entityClassAction=ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
					if(entityClassAction != null){
						entityClassAction.showContentView();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}

	/**
	 * Passes this view to each registered listener in the order they were added.
	 */
	protected void noticeUIChange() {
		for (LiveUIStateListener liveUIStateListener : liveUIStateListeners) {
			liveUIStateListener.onViewChange(this);
		}
	}

	@Override
	public void addLiveUIStateListener(LiveUIStateListener uiStateListener) {
		if (!liveUIStateListeners.contains(uiStateListener)) {
			liveUIStateListeners.add(uiStateListener);
		}
	}

	@Override
	public void onShow() {
		if (!interceptBtmMediaCtrHide) {
			super.onShow();
		}
		mShow = true;
		updateShowPlayTime();
		if (mOnControlBottomListener != null) {
			mOnControlBottomListener.onShow(true);
		}
	}

	@Override
	public void onHide() {
		if (!interceptBtmMediaCtrHide) {
			super.onHide();
		}
		mShow = false;
		if (mOnControlBottomListener != null) {
			mOnControlBottomListener.onShow(false);
		}
	}

	/**
	 * 是否拦截底部控制栏的显示和隐藏
	 */
	public void interceptHideBtmMediaCtr(boolean interceptHide) {
		this.interceptBtmMediaCtrHide = interceptHide;
	}

	private boolean mShow;

	private boolean mStartTiming;

	/**
	 * Each message 1 reschedules itself one second later while the activity is alive, so one send
	 * starts a loop; the count still increments on the final tick.
	 */
	private void initHandler() {
		mMainHandler = new Handler();
		mChildHandler = new Handler(LiveHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (activity != null && !activity.isFinishing()) {
					mChildHandler.sendEmptyMessageDelayed(1, 1000);
				}
				mPlayVideoTime++;
				if (mShow) {
					updateShowPlayTime();
				}
			}
		};
	}

	/**
	 * Posts to mMainHandler because ticks arrive on another thread. If class was already running
	 * at start, mDelay is negative and subtracting it adds the time already elapsed, e.g. mDelay
	 * -120 with 30 ticks shows 00:02:30; otherwise the raw tick count is shown.
	 */
	private void updateShowPlayTime() {
		if (mShow && mStartTiming) {
			if (tvPlayTime != null && mMainHandler != null) {
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						long playtime = mPlayVideoTime;
						if(mDelay <= 0){
							playtime = mPlayVideoTime - mDelay;
						}
						tvPlayTime.setText(stringForTime(playtime));
						if (!TextUtils.isEmpty(mTotlaTimeStr))
							tvTotalTime.setText(mTotlaTimeStr);
					}
				});
			}
		}
	}

	private Runnable sreenShotRunnable;

	/**
	 * Cancels the pending start runnable, tick messages and screenshot runnable, quits
	 * LiveHandlerThread, and clears mShow and playTimeInited.
	 */
	@Override
	public void onDestroy() {
		if (mChildHandler != null) {
			if (mInitDelayRunnable != null)
				mChildHandler.removeCallbacks(mInitDelayRunnable);
			mChildHandler.removeMessages(1);
		}
		if (mMainHandler != null) {
			if (sreenShotRunnable != null)
				mMainHandler.removeCallbacks(sreenShotRunnable);
		}
		LiveHandlerThread.quit();
		mShow = false;
		playTimeInited = false;
		if (videoSizeChange != null) {
			LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
		}
	}

	private OnControlBottomListener mOnControlBottomListener;

	private boolean mSreenShoting = false;

	@Override
	public void setOnShowListener(OnControlBottomListener listener) {
		mOnControlBottomListener = listener;
	}

	/**
	 * Stored for a ScreenShotSimple created later and passed on to one that already exists.
	 */
	@Override
	public void setScreenMediaProjectionType(boolean isMediaProjectionType) {
		this.isMediaProjectionType = isMediaProjectionType;
		if (screenShotSimple != null) {
			screenShotSimple.setMediaProjectionType(isMediaProjectionType);
		}
	}
}
