/*
 * Draws video playback controls as a popup overlay above an activity and turns touches and
 * hardware keys into player actions. CommonGestures callbacks become seek previews,
 * window-brightness and music-volume changes, play/pause toggles and showing or hiding of the
 * controls. The seek-bar listener reads progress as thousandths of the duration. A weakly
 * referenced Handler runs the timed work: hiding after a timeout, refreshing progress once per
 * second while shown, and hiding the volume/brightness and info overlays. Bottom-bar work is
 * delegated to a ControllerBottomInter, which is either a CtMediaControllerBottom or an empty
 * implementation. The popup must exist before initResources inflates the layout into this view,
 * looks up child views and attaches the bottom bar.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.CommonGestures;
import com.evrirex.parentsmeeting.module.videoplayer.media.ControllerBottomInter;
import com.evrirex.parentsmeeting.module.videoplayer.media.EmptyControllerBottomInter;
import com.evrirex.parentsmeeting.module.videoplayer.media.FractionalTouchDelegate;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoActivity;
import com.evrirex.parentsmeeting.modules.creative.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class CtMediaController extends FrameLayout {

	/**
	 * Progress refresh period in milliseconds; each MSG_SHOW_PROGRESS refresh is timed to land on
	 * the next whole multiple of it.
	 */
	private static final int TIME_TICK_INTERVAL = 1000;

	/**
	 * What-codes for messages sent to mHandler; they only need to differ from one another.
	 */
	private static final int MSG_HIDE_OPERATION_INFO = 5;
	private static final int MSG_TIME_TICK = 4;
	private static final int MSG_HIDE_SYSTEM_UI = 3;
	private static final int MSG_SHOW_PROGRESS = 2;
	private static final int MSG_HIDE_OPERATION_VOLLUM = 6;

	/**
	 * Auto-hide delays in milliseconds: 120 s is used by showLong and when pausing a playing
	 * video, 3 s for an ordinary show.
	 */
	private static final int DEFAULT_LONG_TIME_SHOW = 120000;
	private static final int DEFAULT_TIME_OUT = 3000;
	/**
	 * Seek-bar scale: progress is read as thousandths of the duration, so progress 500 means the
	 * midpoint.
	 */
	static final int DEFAULT_SEEKBAR_VALUE = 1000;
	protected static final int MSG_FADE_OUT = 1;

	String TAG = "MediaController";
	protected BackMediaPlayerControl mPlayer;
	private Activity mContext;
	private PopupWindow mWindow;
	private View mAnchor;

	private Animation mAnimSlideInBottom;
	private Animation mAnimSlideInTop;
	private Animation mAnimSlideOutBottom;
	private Animation mAnimSlideOutTop;

	private View mMediaController;
	protected View mSystemInfoLayout;
	protected TextView mFileName;
	protected ViewGroup mControlsLayout;
	private View mMessageLayout;
	protected TextView mTvMessage;
	private TextView mOperationInfo;
	private View mOperationVolLum;
	private ImageView mVolLumBg;
	private ImageView mVolLumNum;
	public ImageButton imgBtnVideoShare;
	private View mOperationSeekQuick;
	private TextView mTvSeekIncrement;
	private TextView mTvSeekCurrentTime;
	private ImageView mBack;
	private SpannableStringBuilder mBuilderMessage;
	/**
	 * Working playback position in ms, shared by progress refreshes, gesture seeks and seek-bar
	 * drags; onSeekTo commits it to the player.
	 */
	protected long mCurrentPosition;
	protected long mDuration;
	protected long mSeekPosition;
	/**
	 * Position when the current gesture began, used as the baseline for the signed increment in
	 * the seek overlay.
	 */
	private long mSeekBeginPosition = 0;

	private int mVideoMode;
	private boolean mIsShowMessage = false;

	/**
	 * While true, MHandler stops rescheduling progress refreshes so they don't overwrite a
	 * position being dragged.
	 */
	private boolean mDragging;
	/**
	 * True from show() until hide(); hide clears it at once, even while the slide-out animation is
	 * still running.
	 */
	private boolean mShowing;
	private AudioManager mAM;
	private int mMaxVolume;
	protected Handler mHandler;
	/**
	 * When true, seek-bar drags seek the player live with sound muted; when false, the seek
	 * happens once on release.
	 */
	private boolean mInstantSeeking = false;
	/**
	 * Brightness and volume captured at gesture start; slides add their percent to these snapshots
	 * rather than to the live values, so each slide is relative to where it began.
	 */
	private float mBrightness = 0.01f;
	private int mVolume = 0;
	/**
	 * When true, the portrait popup fills its parent instead of matching the video height; it must
	 * be set before initResources runs.
	 */
	private boolean isDrawHeight = false;
	protected ControllerBottomInter controllerBottom;

	/**
	 * Handed to CommonGestures through canSeek(); setCanSeek changes it.
	 */
	private boolean canSeek = true;

	/**
	 * The context must be an Activity, because it is cast and then used for its window, system
	 * services and the popup. The popup must exist before initResources sets its content, and
	 * updatePausePlay needs the controllerBottom that initResources creates.
	 */
	public CtMediaController(Context context, BackMediaPlayerControl playerControl) {
		super(context);
		mContext = (Activity) context;
		mPlayer = playerControl;
		initFloatingWindow();
		initResources();
		updatePausePlay();
	}

	/**
	 * Same steps as the other constructor, but the height flag is stored first so initResources
	 * can choose the popup height from it.
	 */
	public CtMediaController(Context context, BackMediaPlayerControl playerControl, boolean isDrawHeight) {
		super(context);
		this.isDrawHeight = isDrawHeight;
		mContext = (Activity) context;
		mPlayer = playerControl;
		initFloatingWindow();
		initResources();
		updatePausePlay();
	}

	private void initFloatingWindow() {
		mWindow = new PopupWindow(mContext);
		mWindow.setBackgroundDrawable(null);
		mWindow.setOutsideTouchable(false);
		// Dismissing the popup forwards a back press to a VideoActivity host unless release
		// cleared isBackDismiss first, so any dismissal not started by release acts as a back
		// press.
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (isBackDismiss) {
					if (mContext instanceof VideoActivity) {
						((VideoActivity) mContext).onBackPressed();
					}
				}
			}
		});
		mWindow.setIgnoreCheekPress();
	}

	private int mAnchorLocation = Gravity.TOP;

	@SuppressLint("NewApi")
	protected void initResources() {
		// Handler, audio service, gestures and animations are created before inflation because the
		// listeners installed below and in findViewItems use them.
		mHandler = new MHandler(this);
		mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mGestures = new CommonGestures(mContext);
		mGestures.setTouchListener(mTouchListener, true);
		mAnimSlideOutBottom = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_bottom);
		mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_top);
		mAnimSlideInBottom = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_bottom);
		mAnimSlideInTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_top);
		showSystemUi(false);
		// When the info panel finishes sliding out, the whole controller is set GONE, button
		// lights turn off and the system-UI hide runs at once.
		mAnimSlideOutBottom.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mMediaController.setVisibility(View.GONE);
				showButtons(false);
				mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
				mHandler.sendEmptyMessage(MSG_HIDE_SYSTEM_UI);
			}
		});
		// Clears earlier children so a repeated call does not stack a second copy of the layout.
		removeAllViews();
		inflateLayout();
		mWindow.setContentView(this);
		mWindow.setWidth(LayoutParams.MATCH_PARENT);
		// Landscape uses a focusable full-screen popup so it receives key events; portrait takes
		// the video height unless isDrawHeight asks for the full parent.
		if (mPlayer.isLandSpace()) {
			mWindow.setFocusable(true);
			mWindow.setHeight(LayoutParams.MATCH_PARENT);
		} else {
			showSystemUi(true);
			if (isDrawHeight) {
				mWindow.setHeight(LayoutParams.MATCH_PARENT);
			} else {
				mWindow.setHeight(mPlayer.getVideoHeight());
			}
		}
		findViewItems();
		// Must come after findViewItems, because the bottom bar is added into mControlsLayout.
		setHaveBottom(true);
		setFocusableInTouchMode(true);
		if (Build.VERSION.SDK_INT >= 11) {
			this
					.setOnSystemUiVisibilityChangeListener(new android.view.View.OnSystemUiVisibilityChangeListener() {

						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							// When the navigation bar becomes visible again, a hide is queued for
							// 3 s later; MSG_HIDE_SYSTEM_UI still does nothing while the controls
							// are showing.
							if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
								mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, 3000);
							}
						}
					});
		}
	}

	protected View inflateLayout() {
		// Chooses the land layout when the screen is landscape or, on supported pads, when the
		// activity reports full screen. In the pad case the activity must implement
		// PadAdaptionPage, or the cast throws.
		boolean isLandSpace = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		boolean fullScreen;
		if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mContext)) {
			PadAdaptionPage padAdaptionPage = (PadAdaptionPage) mContext;
			fullScreen = padAdaptionPage.isPadFullScreen();
		} else {
			fullScreen = isLandSpace;
		}
		int resCtPopMediacontroller = R.layout.ct_pop_mediacontroller;
		if (fullScreen) {
			resCtPopMediacontroller = R.layout.ct_pop_mediacontroller_land;
		}

		// Inflating with this as root attaches the layout to the controller, so the view returned
		// is this controller rather than the layout's root.
		View v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(resCtPopMediacontroller, this);

		return v;
	}

	protected void findViewItems() {
		mMediaController = findViewById(R.id.rl_video_mediacontroller);
		mSystemInfoLayout = findViewById(R.id.rl_video_mediacontroller_info_panel);
		mFileName = (TextView) findViewById(R.id.tv_video_mediacontroller_filename);
		mControlsLayout = (ViewGroup) findViewById(R.id.ll_video_mediacontroller_controls);
		mMessageLayout = findViewById(R.id.ll_video_mediacontroller_message);
		mTvMessage = (TextView) findViewById(R.id.tv_video_mediacontroller_message);
		mOperationInfo = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_info);
		mOperationVolLum = findViewById(R.id.icde_video_mediacontroller_operation_volume_brightness);
		mVolLumBg = (ImageView) findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_bg);
		mVolLumNum = (ImageView) findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_percent);
		imgBtnVideoShare = (ImageButton) findViewById(R.id.imgbtn_course_video_share);
		mOperationSeekQuick = findViewById(R.id.icde_video_mediacontroller_operation_seek_quick);
		mTvSeekIncrement = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_seek_quick_increment);
		mTvSeekCurrentTime = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_seek_quick_current_time);
		mBack = (ImageView) findViewById(R.id.iv_video_mediacontroller_back);
		mBack.setOnClickListener(mBackClickListener);
		FractionalTouchDelegate.setupDelegate(mSystemInfoLayout, mBack, new RectF(1, 1, 1.2f, 1.2f));
	}

	/**
	 * True builds a fresh CtMediaControllerBottom filling mControlsLayout; false clears that
	 * layout and installs EmptyControllerBottomInter, so every controllerBottom call elsewhere
	 * still has a target.
	 */
	public void setHaveBottom(boolean haveBottom) {
		if (haveBottom) {
			controllerBottom = new CtMediaControllerBottom(mContext, this, mPlayer);
			android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mControlsLayout.addView((View) controllerBottom, params);
		} else {
			mControlsLayout.removeAllViews();
			controllerBottom = new EmptyControllerBottomInter();
		}
	}

	public View getTitleRightBtn() {
		return imgBtnVideoShare;
	}

	public void setCanSeek(boolean canSeek) {
		this.canSeek = canSeek;
	}

	/**
	 * isBackDismiss is cleared first so the dismiss listener sends no back press. Errors from
	 * dismiss are swallowed and the popup reference is dropped, so a second call does nothing.
	 */
	public void release() {
		if (mWindow != null) {
			isBackDismiss = false;
			try {
				mWindow.dismiss();
			} catch (Exception e) {
			}
			mWindow = null;
		}
	}

	private CommonGestures mGestures;
	private CommonGestures.GestureTouchListener mTouchListener = new CommonGestures.GestureTouchListener() {

		@Override
		public void onGestureBegin() {
			// Snapshots the state each slide measures from. A window with no brightness override
			// reports a negative value, so brightness then starts at 0.5; anything below MIN_LUM
			// is raised to it.
			final Window localWindow = mContext.getWindow();
			WindowManager.LayoutParams winLP = localWindow.getAttributes();
			mBrightness = winLP.screenBrightness;
			mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
			mCurrentPosition = mPlayer.getCurrentPosition();
			mDuration = mPlayer.getDuration();
			mSeekBeginPosition = mPlayer.getCurrentPosition();

			if (mBrightness <= 0.00f) {
				mBrightness = 0.5f;
			}
			if (mBrightness < MIN_LUM) {
				mBrightness = MIN_LUM;
			}
			if (mVolume < 0) {
				mVolume = 0;
			}
		}

		@Override
		public void onGestureEnd() {
			mOperationVolLum.setVisibility(View.GONE);
			mOperationSeekQuick.setVisibility(View.GONE);
			mDragging = false;
		}

		@Override
		public void onSeekControl(float seek) {
			// The offset is seek × duration / 5, added to the live position: seek 0.1 on a 600000
			// ms video moves 12000 ms forward. Only the preview and progress bar change here;
			// onSeekTo performs the actual seek.
			if (mPlayer.isPlayInitialized()) {
				mDragging = true;
				float f = 5;
				float seekTime = seek * mDuration / f;
				mCurrentPosition = mPlayer.getCurrentPosition();
				mCurrentPosition += seekTime;
				setProgress(mDuration, mCurrentPosition);
				seekControlByPosition();
			}
		}

		@Override
		public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		}

		@Override
		public void onLeftSlide(float percent) {
			// Brightness is applied first, then the overlay bar is sized from the value the window
			// holds after clamping.
			setBrightness(mBrightness + percent);
			setBrightnessScale(mContext.getWindow().getAttributes().screenBrightness);
		}

		@Override
		public void onRightSlide(float percent) {
			// The slide percent scales the maximum volume and is added to the starting volume,
			// truncated: percent 0.2, maximum 15 and start 5 give 3 + 5 = 8.
			int volume = (int) (percent * mMaxVolume) + mVolume;
			setVolume(volume);
		}

		@Override
		public void onScale(float mode, int direction) {

		}

		@Override
		public void onSingleTap() {
			// Toggles the controls; the loading view is removed once buffering reports 100 percent
			// or more.
			if (mShowing) {
				hide();
			} else {
				show();
			}

			// 如果Buffer进度完成就取消Loading UI
			if (mPlayer.getBufferPercentage() >= 100) {
				mPlayer.removeLoadingView();
			}

		}

		@Override
		public void onDoubleTap() {
			doPauseResume();
		}

		@Override
		public void onSeekTo() {
			// Commits the position accumulated by onSeekControl.
			mPlayer.seekTo(mCurrentPosition);
		}

		@Override
		public boolean canSeek() {
			return canSeek;
		}
	};

	/**
	 * Holds the controller weakly so queued messages don't keep it reachable; messages that arrive
	 * after it is collected are dropped.
	 */
	private static class MHandler extends Handler {

		private WeakReference<CtMediaController> controllerRef;

		public MHandler(CtMediaController mediaController) {
			controllerRef = new WeakReference<CtMediaController>(mediaController);
		}

		@Override
		public void handleMessage(Message msg) {
			CtMediaController controller = controllerRef.get();
			if (controller == null) {
				return;
			}
			long pos;
			switch (msg.what) {
				case MSG_HIDE_SYSTEM_UI:
					// System UI is hidden only while the controls are hidden.
					if (!controller.mShowing) {
						controller.showSystemUi(false);
					}
					break;
				case MSG_FADE_OUT:
					controller.hide();
					break;
				case MSG_SHOW_PROGRESS:
					// Reschedules itself to land on the next whole second of playback: at position
					// 12345 ms the next refresh comes in 1000 - 345 = 655 ms. The chain stops
					// while dragging or hidden; show and seek-bar release restart it.
					pos = controller.setProgress();
					if (!controller.mDragging && controller.mShowing) {
						msg = obtainMessage(MSG_SHOW_PROGRESS);
						sendMessageDelayed(msg, TIME_TICK_INTERVAL - (pos % TIME_TICK_INTERVAL));
						controller.updatePausePlay();
					}
					break;
				case MSG_HIDE_OPERATION_VOLLUM:
					controller.mOperationVolLum.setVisibility(View.GONE);
					break;
				case MSG_HIDE_OPERATION_INFO:
					controller.mOperationInfo.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	}

	private View.OnClickListener mBackClickListener = new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// The back button stops playback rather than dismissing the popup; the tracking call
			// records the click for analytics.
			mPlayer.stop();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	private void setBrightnessScale(float brightness) {
		setGraphicOperationProgress(R.drawable.ic_video_brightness_bg, brightness);
	}

	private void setVolumeScale(float percent) {
		setGraphicOperationProgress(R.drawable.ic_video_volumn_bg, percent);
	}

	/**
	 * The filled bar's width is the full bar's layout width times percent: 200 px at 0.4 gives 80
	 * px. The info text is hidden so the two overlays don't show together.
	 */
	private void setGraphicOperationProgress(int imageViewBg, float percent) {
		mVolLumBg.setImageResource(imageViewBg);
		mOperationInfo.setVisibility(View.GONE);
		mOperationVolLum.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = mVolLumNum.getLayoutParams();
		int mOperationBg_w = findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_full)
				.getLayoutParams().width;
		lp.width = (int) (mOperationBg_w * percent);
		mVolLumNum.setLayoutParams(lp);
	}

	private void setSeekQuickOperationProgress(String increment, String currentTime) {
		mOperationInfo.setVisibility(View.GONE);
		mOperationSeekQuick.setVisibility(View.VISIBLE);
		mTvSeekIncrement.setText(increment);
		mTvSeekCurrentTime.setText(currentTime);
	}

	public void setFileName(String name) {
		mFileName.setText(name);
	}

	public void show() {
		show(DEFAULT_TIME_OUT);
	}

	public void showLong() {
		show(DEFAULT_LONG_TIME_SHOW);
	}

	/**
	 * A nonzero timeout replaces any pending fade-out; 0 schedules none and leaves one already
	 * queued in place. On first show, the info panel slides in only if playback is initialised,
	 * the message panel only if showMessage set one, and progress refreshes start. If already
	 * showing, only the message is refreshed.
	 */
	public void show(int timeout) {

		if (timeout != 0) {
			mHandler.removeMessages(MSG_FADE_OUT);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_FADE_OUT), timeout);
		}
		if (!mShowing) {
			showButtons(true);
			mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
			controllerBottom.onShow();
			if (mPlayer.isPlayInitialized()) {
				mSystemInfoLayout.setVisibility(View.VISIBLE);
				mSystemInfoLayout.startAnimation(mAnimSlideInBottom);
			} else {
				mSystemInfoLayout.setVisibility(View.GONE);
			}

			if (mIsShowMessage) {
				mMessageLayout.setVisibility(View.VISIBLE);
				mMessageLayout.startAnimation(mAnimSlideInTop);
				mTvMessage.setText(mBuilderMessage);
			} else {
				mMessageLayout.setVisibility(View.GONE);
			}

			mMediaController.setVisibility(View.VISIBLE);
			updatePausePlay();
			mHandler.sendEmptyMessage(MSG_TIME_TICK);
			mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
			mShowing = true;
		} else {
			if (mIsShowMessage) {
				if (mMessageLayout.getVisibility() == View.GONE) {
					mMessageLayout.setVisibility(View.VISIBLE);
					mMessageLayout.startAnimation(mAnimSlideInTop);
				}
				mTvMessage.setText(mBuilderMessage);
			}
		}
	}

	/**
	 * The message flag stays set until hide, so the message reappears on every show until then.
	 */
	public void showMessage(SpannableStringBuilder sbMessage) {
		mIsShowMessage = true;
		mBuilderMessage = sbMessage;
		show(DEFAULT_TIME_OUT);
	}

	/**
	 * Read by the popup's dismiss listener; release clears it.
	 */
	boolean isBackDismiss = true;

	/**
	 * When playback is initialised, the slide-out animation's end listener finishes the hide;
	 * otherwise it is done here at once. Progress refreshes stop first, and an
	 * IllegalArgumentException is swallowed so the flags below are still reset.
	 */
	public void hide() {
		if (mShowing) {
			try {
				mHandler.removeMessages(MSG_TIME_TICK);
				mHandler.removeMessages(MSG_SHOW_PROGRESS);
				controllerBottom.onHide();
				if (mPlayer.isPlayInitialized())
					mSystemInfoLayout.startAnimation(mAnimSlideOutBottom);
				else {
					mMediaController.setVisibility(View.GONE);
					showButtons(false);
					mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
					mHandler.sendEmptyMessage(MSG_HIDE_SYSTEM_UI);
				}
				if (mMessageLayout.getVisibility() == View.VISIBLE) {
					mMessageLayout.startAnimation(mAnimSlideOutTop);
					mMessageLayout.setVisibility(View.GONE);
				}
			} catch (IllegalArgumentException ex) {
			}
			mShowing = false;
			mIsShowMessage = false;
		}
	}

	/**
	 * Reads position and duration from the player into the shared fields and returns the clamped
	 * position the bar shows, which MHandler uses to time the next refresh.
	 */
	private long setProgress() {
		mCurrentPosition = mPlayer.getCurrentPosition();
		mDuration = mPlayer.getDuration();
		return setProgress(mDuration, mCurrentPosition);
	}

	/**
	 * Negative positions show as 0, and any position within 800 ms of the end shows as the end:
	 * duration 60000 with position 59500 displays 60000. Only the displayed value is clamped;
	 * mCurrentPosition is left unchanged.
	 */
	private long setProgress(long duration, long currentPosition) {
		if (currentPosition < 0) {
			currentPosition = 0;
		}
		if (currentPosition + 800 > duration) {
			currentPosition = duration;
		}
		mDuration = duration;
		controllerBottom.setProgress(mDuration, currentPosition);
		return currentPosition;
	}

	/**
	 * Clamps the working position to the duration, then shows the signed change since gesture
	 * start and "current/total": a start of 30000 and a position of 42000 give "+" with 12000 ms
	 * formatted, and dragging back gives "-".
	 */
	private void seekControlByPosition() {
		// 限制在 [0, mDuration] 范围内
		if (mCurrentPosition < 0) {
			mCurrentPosition = 0;
		}
		if (mCurrentPosition > mDuration) {
			mCurrentPosition = mDuration;
		}
		float differTime = mCurrentPosition - mSeekBeginPosition;
		String increment = "";
		if (differTime >= 0) {
			increment = "+";
		} else {
			increment = "-";
		}
		increment += XesTimerUtils.generateTime((long) Math.abs(differTime));
		String currentTime = XesTimerUtils.generateTime(mCurrentPosition);
		currentTime += "/";
		currentTime += XesTimerUtils.generateTime(mDuration);
		setSeekQuickOperationProgress(increment, currentTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch pushes the system-UI hide back to 3 s away; gestures get the event first,
		// and the view's own handling runs only if they don't consume it.
		mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, 3000);
		return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		show(3000);
		return false;
	}

	/**
	 * Clamps to 0..mMaxVolume, sets the music volume with no flags, then sizes the overlay bar: 16
	 * with a maximum of 15 is set to 15 and shown full.
	 */
	private void setVolume(int volume) {
		if (volume > mMaxVolume) {
			volume = mMaxVolume;
		} else if (volume < 0) {
			volume = 0;
		}
		mAM.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		setVolumeScale((float) volume / mMaxVolume);
	}

	/**
	 * Clamps the activity window's brightness to MIN_LUM..1.0, so a slide never goes fully dark:
	 * 1.3 becomes 1.0 and -0.2 becomes 0.01.
	 */
	private void setBrightness(float brightness) {
		Window localWindow = mContext.getWindow();
		WindowManager.LayoutParams winParams = localWindow.getAttributes();
		winParams.screenBrightness = brightness;

		if (winParams.screenBrightness > 1.0f) {
			winParams.screenBrightness = 1.0f;
		} else if (winParams.screenBrightness < MIN_LUM) {
			winParams.screenBrightness = MIN_LUM;
		}
		mContext.getWindow().setAttributes(winParams);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private static final float MIN_LUM = 0.01f;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Volume keys change the volume by one step on key-down only and are consumed on key-up
		// too; the overlay hides 500 ms after the last press. Play/pause keys toggle on the first
		// key-down only. Back and stop are consumed without reshowing the controls, while other
		// keys reshow them before normal dispatch.
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
				int offSetVolume = 1;
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					offSetVolume = -1;
				}
				setVolume(mVolume + offSetVolume);
				mHandler.removeMessages(MSG_HIDE_OPERATION_VOLLUM);
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_VOLLUM, 500);
				return true;
			case KeyEvent.KEYCODE_VOLUME_MUTE:
				return super.dispatchKeyEvent(event);
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_SPACE:
				if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
					doPauseResume();
					show(DEFAULT_TIME_OUT);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					updatePausePlay();
				}
				return true;
			case KeyEvent.KEYCODE_BACK:
				// Back stops playback instead of passing the key to the activity.
				mPlayer.stop();
				return true;
			default:
				break;
		}
		show(DEFAULT_TIME_OUT);

		return super.dispatchKeyEvent(event);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showSystemUi(boolean visible) {
		// Only logs the requested state; no system UI flags are changed here.
		Loger.d("----->", "MediaController showSystemUi " + visible);
	}

/**
 * Sets the window's buttonBrightness field by reflection: off while the controls are hidden,
 * default while shown. A missing field is ignored and the attributes are still reapplied.
 */
private void showButtons(boolean showButtons) {
        final Window localWindow = mContext.getWindow();
        WindowManager.LayoutParams winParams = localWindow.getAttributes();
        float buttonBrightness = showButtons ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
        try {
            Field field = winParams.getClass().getField(BUTTON_BRIGHTNESS);
            field.set(winParams, buttonBrightness);
        } catch (Exception ignored) {

        }
        localWindow.setAttributes(winParams);
    }

	private void updatePausePlay() {
		controllerBottom.updatePausePlay(mPlayer.isPlaying());
	}

	/**
	 * Decides from the player's current state: a playing video pauses, a stopped one starts.
	 */
	private void doPauseResume() {
		doPauseResume(!mPlayer.isPlaying());
	}

	/**
	 * true 播放 false 暂停
	 */
	public void doPauseResume(boolean isStart) {
		if (isStart) {
			mPlayer.start();
		} else {
			mPlayer.pause();
		}
		updatePausePlay();
	}

	protected static final String BUTTON_BRIGHTNESS = "buttonBrightness";

	public void setAutoOrientation(boolean autoOrientation) {
		controllerBottom.setAutoOrientation(autoOrientation);
	}

	/**
	 * A playing video shows the controls for 120 s because it is about to pause; a paused one
	 * shows them for 3 s before resuming.
	 */
	void pause() {
		if (mPlayer.isPlaying()) {
			show(DEFAULT_LONG_TIME_SHOW);
		} else {
			show();
		}
		doPauseResume();
	}

	public boolean isShow() {
		return mShowing;
	}

	public void setPlayNextVisable(boolean iSvisable) {
		controllerBottom.setPlayNextVisable(iSvisable);
	}

	public void setSetSpeedVisable(boolean iSvisable) {
		controllerBottom.setSetSpeedVisable(iSvisable);
	}

	/**
	 * Public entry points that forward seek-bar callbacks to mSeekListener.
	 */
	public void onStartTrackingTouch(SeekBar bar) {
		mSeekListener.onStartTrackingTouch(bar);
	}

	public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
		mSeekListener.onProgressChanged(bar, progress, fromuser);
	}

	public void onStopTrackingTouch(SeekBar bar) {
		mSeekListener.onStopTrackingTouch(bar);
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

		private boolean wasStopped = false;

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// Keeps the controls up for an hour during the drag and stops progress refreshes so
			// they don't move the thumb. With instant seeking, sound is muted and a paused player
			// is started; wasStopped remembers this for release.
			mDragging = true;
			show(3600000);
			mHandler.removeMessages(MSG_SHOW_PROGRESS);
			wasStopped = !mPlayer.isPlaying();
			if (mInstantSeeking) {
				mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
				if (wasStopped) {
					mPlayer.start();
				}
			}
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (!fromuser) {
				return;
			}

			// Progress is a share of 1000: progress 250 on a 600000 ms video gives 150000 ms. User
			// changes always update the preview, and the player seeks here only when instant
			// seeking is on.
			long newposition = (mDuration * progress) / DEFAULT_SEEKBAR_VALUE;
			if (mInstantSeeking) {
				mPlayer.seekTo(newposition);
			}
			mCurrentPosition = newposition;
			seekControlByPosition();
		}

		@Override
		@SensorsDataInstrumented
		public void onStopTrackingTouch(SeekBar bar) {
			// The duration is divided before multiplying, so 600500 ms at progress 250 gives 600 ×
			// 250 = 150000. Progress 1000 seeks to 1000 ms before the end, which is 599500 for
			// that duration.
			if (!mInstantSeeking) {
				int po = bar.getProgress();
				int ms = 0;
				if (po != DEFAULT_SEEKBAR_VALUE) {
					ms = (int) ((mDuration / DEFAULT_SEEKBAR_VALUE) * po);
				} else {
					ms = (int) (mDuration - DEFAULT_SEEKBAR_VALUE);
				}
				mPlayer.seekTo(ms);
			} else {
				if (wasStopped) {
					mPlayer.pause();
				}
			}
			// Reuses the gesture-end handler to hide the overlays and clear mDragging, then
			// restarts the refresh chain one second later and unmutes.
			mTouchListener.onGestureEnd();
			show(DEFAULT_TIME_OUT);
			mHandler.removeMessages(MSG_SHOW_PROGRESS);
			mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
			mDragging = false;
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, TIME_TICK_INTERVAL);
			SensorsDataAutoTrackHelper.trackViewOnClick(bar);
		}
	};
}
