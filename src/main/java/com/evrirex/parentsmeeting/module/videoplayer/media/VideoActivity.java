/*
 * Runs video playback with inline (portrait) and full-screen (landscape) layouts. onSelect loads
 * the views, registers the screen, unlock and headset receivers and creates a PlayerService. The
 * stream opens only when both the player exists and the VideoView surface is created: whichever
 * happens second sends OPEN_FILE, and mOpened keeps a duplicate from opening twice. Player
 * callbacks reach vPlayerServiceListener, which posts codes to vPlayerHandler for the UI work and
 * then forwards each callback to the optional getWrapListener(). A second handler ticks about once
 * per media second to count play time for reporting, and lifecycle methods save the playback
 * position under a key built from mUri and mShareKey.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.FooterIconEntity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.floatwindow.FloatWindowManager;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.ExecutorUtil;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.audio.AudioPlayer;
import com.evrirex.parentsmeeting.module.player.R;
import com.evrirex.parentsmeeting.module.videoplayer.business.VideoBll;
import com.evrirex.parentsmeeting.module.videoplayer.config.AvformatOpenInputError;
import com.evrirex.parentsmeeting.module.videoplayer.config.MediaPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack.VPlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;
import com.evrirex.ui.dataload.DataLoadManager;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频播放界面
 */
public class VideoActivity extends XesBaseActivity implements BackMediaPlayerControl, VideoView.SurfaceCallback,
		VideoOnAudioGain {
	private String TAG = "VideoActivityLog";
	/** 视频播放Activity的Layout **/
	protected int mLayoutVideo = R.layout.activity_video;
	/** 数据刷新提示的Layout **/
	protected int mLayoutBackgroundRefresh = R.layout.layout_video_resfresh;

	/**
	 * Message codes handled by vPlayerHandler. Player callbacks are turned into these codes so
	 * their view work runs on that handler's looper.
	 */
	private static final int OPEN_FILE = 0;
	private static final int OPEN_START = 1;
	private static final int OPEN_SUCCESS = 2;
	private static final int OPEN_FAILED = 3;
	private static final int HW_FAILED = 4;
	private static final int LOAD_PREFS = 5;
	private static final int BUFFER_START = 11;
	private static final int BUFFER_PROGRESS = 12;
	private static final int BUFFER_COMPLETE = 13;
	private static final int ON_PLAYING_POSITION = 14;
	private static final int STOP_PLAYER = 15;
	private static final int SEEK_COMPLETE = 16;
	private static final int CLOSE_START = 21;
	private static final int CLOSE_COMPLETE = 22;

	/**
	 * VIDEO_CANCLE is the result passed to finish(int) when the user leaves through
	 * onUserBackPressed.
	 */
	public final static int VIDEO_REQUEST = 210;
	public final static int VIDEO_CANCLE = 211;
	public final static int VIDEO_CRASH = 1200;
	public final static int RESULT_FAILED = -7;

	/** 是否创建，onCreave没执行，vPlayer不会创建 **/
	private boolean mCreated = false;
	/**
	 * Set by playComplete when playback ends within 5 seconds of the duration, so savePosition
	 * stores 0 and the next open starts from the beginning.
	 */
	protected boolean mIsEnd = false;
	/**
	 * When true, getStartPosition returns 0. Every playPSVideo and playNewVideo call sets it back
	 * to false, so the saved position is used.
	 */
	private boolean mFromStart = true;//是否从头播放
	private boolean mIsHWCodec = false;//硬解暂时默认不开启
	/**
	 * Volatile because destoryPlayer clears it on a pool thread while main-thread code reads it.
	 */
	volatile private boolean mServiceConnected = false;
	/**
	 * Together with mServiceConnected, decides which of createPlayer or onSurfaceCreated sends
	 * OPEN_FILE.
	 */
	private boolean mSurfaceCreated = false;//surfaceview创建标志位

	protected boolean mIsLand = false;// 横屏或竖屏标识位
	protected int mDirection = DIRECTION_UP;// 屏幕方向
	protected boolean mIsShowMediaController = true;// 是否设置mediacontroller
	/**
	 * mClick is set by changeLOrP, and mClickLand/mClickPort are cleared for the side it switches
	 * to. The orientation listener then ignores sensor angles for the other side until the device
	 * is physically turned to the requested side. At that point the manual mode ends.
	 */
	private boolean mClick = false;// 用于点击全屏或退出全屏
	private boolean mClickLand = true;
	private boolean mClickPort = true;
	protected static final int DIRECTION_UP = 0;
	protected static final int DIRECTION_LEFT = 1;
	protected static final int DIRECTION_RIGHT = 2;
	protected static final int DIRECTION_DOWN = 3;

	/**
	 * Filled lazily by getVideoHeight in portrait, from the top of the window's visible frame.
	 */
	private int mStatusBarHeight = 0;

	/**
	 * Loaded from VideoBll in onCreate. loadLandOrPortView applies it as the height of the content
	 * and root views in portrait.
	 */
	protected int mPortVideoHeight = 0;// 视频竖向播放(默认高度)
	/**
	 * Updated from ON_PLAYING_POSITION messages. playComplete and savePosition() read these
	 * values.
	 */
	protected long mCurrentPosition;
	protected long mDuration;
	/**
	 * mUri feeds the older initialize path and the saved-position key. videoPath is what the "ps"
	 * path passes to playFile.
	 */
	protected Uri mUri;//播放地址
	private String videoPath;//播放地址
	/** 播放器控制服务的实例 **/
	protected PlayerService vPlayer;
	protected MediaController mMediaController;// 视频控制器
	/** 视频播放的容器 **/
	protected VideoView videoView;
	private View viewRoot;
	protected RelativeLayout rlContent;
	protected View videoBackgroundRefresh;
	protected String mVisitTimeKey;// 播放记录
	/** 观看视频的类型 **/
	protected String mVideoType = "video_recorded";
	protected String stuCourId;
	/** 播放器是否允许播放；防止在播放器界面快速退出再进播放不完全释放 **/
	protected boolean mIsPlayerEnable = true;
	/** 视频播放界面加载的Loading **/
	private TextView tvVideoLoadingText;
	private View videoLoadingLayout;
	/** 刷新页面 **/
	private Button btnVideoRefresh;
	private ImageView ivBack;
	/** 视频显示的名字 **/
	private String mDisplayName;
	/**
	 * Appended to mUri in the saved-position key, so one URI can keep separate positions per key.
	 */
	protected String mShareKey = "";
	/** 视频播放的默认模式 **/
	private int mVideoMode = 1;

	private OrientationEventListener mOrientationEventListener;
	/** 横竖屏自动是否自动变换 **/
	private boolean mIsAutoOrientation = true;
	protected String uuid = "";
	/**
	 * mOpened is tested and set under mOpenLock, so each play request opens the player at most
	 * once even if OPEN_FILE arrives twice. playPSVideo and playNewVideo reset it to false.
	 */
	private AtomicBoolean mOpened = new AtomicBoolean(false);
	private Object mOpenLock = new Object();
	/** 该标记是用来发送播放时间请求时使用 **/
	protected long mPlayVideoTime = 0;
	/**
	 * Separate counter for the bucketed duration event. It is reset on each open success and by
	 * umPlayVideoTime.
	 */
	private double mUMPlayVideoTime;
	/** 每多少秒播放时间上报一次 **/
	protected int mSendPlayVideoTime = 60 * 3;// 定义3分钟上报一次播放时间
	/**
	 * Remembered even before the player exists, so OPEN_SUCCESS can apply it to a newly opened
	 * video. The tick interval also divides by it.
	 */
	protected float mySpeed = 1;

	/**
	 * Main-thread dispatcher for player events. The default Handler constructor binds it to the
	 * looper of the thread that builds the activity.
	 */
	private Handler vPlayerHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case OPEN_FILE:
					mPlayVideoTime = 0;
					// OPEN_FILE can come from createPlayer, onSurfaceCreated and the play methods.
					// The lock plus the atomic flag let only the first message after a reset open
					// the player.
					synchronized (mOpenLock) {
						if (!mOpened.get() && vPlayer != null) {
							mOpened.set(true);
							vPlayer.setVPlayerListener(vPlayerServiceListener);
							// Older path: reuse the URI of a player that is already initialized,
							// bind the surface, then initialize at getStartPosition() when a URI
							// is known.
							if (!MediaPlayer.getIsNewIJK()) {
								if (vPlayer.isInitialized()) {
									mUri = vPlayer.getUri();
								}
								if (videoView != null) {
									vPlayer.setDisplay(videoView.getHolder());
								}
								if (mUri != null) {
									vPlayer.initialize(mUri, video, getStartPosition(), vPlayerServiceListener, mIsHWCodec);
								}
							} else {
								// "ps" path: bind the surface, init the player, then
								// playFile(videoPath, 0). It always starts at 0, so the saved
								// position is not read here.
								if (vPlayer.isInitialized()) {
									mUri = vPlayer.getUri();
								}
								if (videoView != null) {
									vPlayer.setDisplay(videoView.getHolder());
								}
								vPlayer.psInit("ps", 0, vPlayerServiceListener, mIsHWCodec);
								try {

									if (vPlayer.getPlayer() instanceof PSIJK) {

										vPlayer.getPlayer().setUserInfo(AppBll.getInstance().getAppInfoEntity().getChildName(), UserBll.getInstance().getMyUserInfoEntity().getStuId());

									}
									if (videoPath != null) {
										vPlayer.playFile(videoPath, 0);
									}
								} catch (IOException e) {
									// Any exception from user-info setup or playFile becomes
									// OPEN_FAILED with arg1 and arg2 both 0. It reaches
									// resultFailed(0, 0).
									vPlayerHandler.sendEmptyMessage(OPEN_FAILED);
									e.printStackTrace();
								} catch (Exception e) {
									vPlayerHandler.sendEmptyMessage(OPEN_FAILED);
									e.printStackTrace();
								}
							}
						}
					}
					break;
				// Opening: show the loading layout with its text and drop the controller until the
				// stream is ready.
				case OPEN_START:
					XesMobAgent.userMarkVideoInit();
					tvVideoLoadingText.setText(R.string.video_layout_loading);
					onPlayOpenStart();
					setVideoLoadingLayoutVisibility(View.VISIBLE);
					hideMediaController();
					break;
				// Ready: build a fresh controller, apply player prefs and layout, hide loading,
				// then start playback.
				case OPEN_SUCCESS:
					XesMobAgent.userMarkVideoPlay();
					attachMediaController();
					loadVPlayerPrefs();
					onPlayOpenSuccess();
					setVideoLoadingLayoutVisibility(View.GONE);
					setVideoLayout();
					if (!mIsLand) {
						mMediaController.showLong();
					}
					vPlayer.start();
					// Re-applies a speed chosen earlier through setSpeed to the newly opened
					// player.
					if (mySpeed != 1) {
						vPlayer.setSpeed(mySpeed);
					}
					showLongMediaController();
					break;
				case OPEN_FAILED:
					int type = msg.arg1;
					int errorCode = msg.arg2;
					resultFailed(type, errorCode);
					break;
				// Shows loading and starts a one-second poll of buffer progress.
				case BUFFER_START:
					setVideoLoadingLayoutVisibility(View.VISIBLE);
					vPlayerHandler.sendEmptyMessageDelayed(BUFFER_PROGRESS, 1000);
					break;
				case BUFFER_PROGRESS:
					// The poll hides loading once progress reaches 100 or buffering has stopped.
					// Otherwise it reschedules itself one second later.
					if (vPlayer.isBuffering()) {
						if (vPlayer.getBufferProgress() >= 100) {
							setVideoLoadingLayoutVisibility(View.GONE);
						} else {
							vPlayerHandler.sendEmptyMessageDelayed(BUFFER_PROGRESS, 1000);
						}
					} else {
						setVideoLoadingLayoutVisibility(View.GONE);
					}
					break;
				case BUFFER_COMPLETE:
					setVideoLoadingLayoutVisibility(View.GONE);
					// Cancels any pending poll so it cannot show or hide loading after buffering
					// ends.
					vPlayerHandler.removeMessages(BUFFER_PROGRESS);
					break;
				case ON_PLAYING_POSITION:
					// obj is the {position, duration} pair built in onPlaying. Anything else is
					// ignored.
					long[] playingPositionDulation = (long[]) msg.obj;
					if (playingPositionDulation != null && playingPositionDulation.length == 2) {
						playingPosition(playingPositionDulation[0], playingPositionDulation[1]);
					}
					break;
				// Hiding and showing the view, then re-initializing it with hardware decoding off,
				// rebuilds the surface for software rendering.
				case HW_FAILED:
					if (videoView != null) {
						videoView.setVisibility(View.GONE);
						videoView.setVisibility(View.VISIBLE);
						videoView.initialize(VideoActivity.this, VideoActivity.this, false);
					}
					break;
				case LOAD_PREFS:
					loadVPlayerPrefs();
					break;
				case STOP_PLAYER:
					stopPlayer();
					break;
				case SEEK_COMPLETE:
					onSeekComplete();
					break;
				// A close in progress reuses the loading layout with the closing text.
				case CLOSE_START:
					tvVideoLoadingText.setText(R.string.closing_file);
					setVideoLoadingLayoutVisibility(View.VISIBLE);
					break;
				case CLOSE_COMPLETE:
					// onResume checks this flag to replay videoPath once the player is no longer
					// initialized.
					mCloseComplete = true;
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Refresh reloads the whole layout through onRefresh.
	 */
	View.OnClickListener btnRefreshListener = new View.OnClickListener() {

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			onRefresh();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	View.OnClickListener ivRefreshBackListener = new View.OnClickListener() {

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			onBackPressed();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	/**
	 * Each callback does its own work first, mostly by posting to vPlayerHandler, then passes the
	 * same arguments to getWrapListener() when it returns non-null.
	 */
	protected VPlayerListener vPlayerServiceListener = new VPlayerListener() {

		@Override
		public void onOpenStart() {
			vPlayerHandler.sendEmptyMessage(OPEN_START);
			VPlayerListener wrapListener = getWrapListener();
			if (wrapListener != null) {
				wrapListener.onOpenStart();
			}
		}

		@Override
		public void onOpenSuccess() {
			// After onPause, mIsPlayerEnable is false, so a stream that finishes opening is
			// released instead of started.
			if (mIsPlayerEnable) {
				mUMPlayVideoTime = 0;
				vPlayerHandler.sendEmptyMessage(OPEN_SUCCESS);
			} else {
				release();
			}
			VPlayerListener wrapListener = getWrapListener();
			if (wrapListener != null) {
				wrapListener.onOpenSuccess();
			}
		}

		@Override
		public void onOpenFailed(int type, int errorCode) {
			vPlayerHandler.sendMessage(vPlayerHandler.obtainMessage(OPEN_FAILED, type, errorCode));
			VPlayerListener wrapListener = getWrapListener();
			if (wrapListener != null) {
				wrapListener.onOpenFailed(type, errorCode);
			}
		}

		@Override
		public void onBufferStart() {
			vPlayerHandler.sendEmptyMessage(BUFFER_START);
			// Position updates stop during buffering and resume in onBufferComplete.
			if(vPlayer != null){
				vPlayer.stopListenPlaying();
			}
			VPlayerListener wrapListener = getWrapListener();
			if (wrapListener != null) {
				wrapListener.onBufferStart();
			}
		}

		@Override
		public void onBufferComplete() {
			if (mIsPlayerEnable && vPlayer != null) {
				vPlayerHandler.sendEmptyMessage(BUFFER_COMPLETE);
			}
			if (vPlayer != null) {
				Loger.i(TAG, "onBufferComplete:needResume=" + vPlayer.needResume());
				// Unless the player reports needResume, finishing a buffer restarts position
				// listening and resumes playback if it is paused.
				if (!vPlayer.needResume()) {
					vPlayer.startListenPlaying();
					if (!vPlayer.isPlaying()) {
						vPlayer.start();
					}
				}
			}
			VPlayerListener wrapListener = getWrapListener();
			if (wrapListener != null) {
				wrapListener.onBufferComplete();
			}
		}

		@Override
		public void onDownloadRateChanged(int kbPerSec) {
			VPlayerListener wrapListener = getWrapListener();
			if (wrapListener != null) {
				wrapListener.onDownloadRateChanged(kbPerSec);
			}
		}

		@Override
		public void onPlaybackComplete() {
			// Runs playComplete directly on the calling thread, not through vPlayerHandler.
			playComplete();
			VPlayerListener wrapListener = getWrapListener();
			if (wrapListener != null) {
				wrapListener.onPlaybackComplete();
			}
		}

		@Override
		public void onPlaying(long curPosition, long duration) {
			Message msg = Message.obtain();
			msg.obj = new long[]{curPosition, duration};
			msg.what = ON_PLAYING_POSITION;
			vPlayerHandler.sendMessage(msg);
			VPlayerListener wrapListener = getWrapListener();
			if (wrapListener != null) {
				wrapListener.onPlaying(curPosition, duration);
			}
		}

		@Override
		public void onPlayError() {
			VideoActivity.this.onPlayError();
			VPlayerListener wrapListener = getWrapListener();
			if (wrapListener != null) {
				wrapListener.onPlayError();
			}
		}

		@Override
		public void onSeekComplete() {
			vPlayerHandler.sendEmptyMessage(SEEK_COMPLETE);
			VPlayerListener wrapListener = getWrapListener();
			if (wrapListener != null) {
				wrapListener.onSeekComplete();
			}
		}

		@Override
		public void onVideoSizeChanged(int width, int height) {
			if (videoView != null) {
				setVideoLayout();
			}
			VPlayerListener wrapListener = getWrapListener();
			if (wrapListener != null) {
				wrapListener.onVideoSizeChanged(width, height);
			}
		}

		@Override
		public void onHWRenderFailed() {
			// Acts only below API 11 with hardware decoding on. HW_FAILED is queued twice: now and
			// 200 ms later.
			if (Build.VERSION.SDK_INT < 11) {
				if (mIsHWCodec) {
					vPlayerHandler.sendEmptyMessage(HW_FAILED);
					vPlayerHandler.sendEmptyMessageDelayed(HW_FAILED, 200);
				}
			}
			VPlayerListener wrapListener = getWrapListener();
			if (wrapListener != null) {
				wrapListener.onHWRenderFailed();
			}
		}

		@Override
		public void onCloseStart() {
			vPlayerHandler.sendEmptyMessage(CLOSE_START);
			VPlayerListener wrapListener = getWrapListener();
			if (wrapListener != null) {
				wrapListener.onCloseStart();
			}
		}

		@Override
		public void onCloseComplete() {
			vPlayerHandler.sendEmptyMessage(CLOSE_COMPLETE);
			VPlayerListener wrapListener = getWrapListener();
			if (wrapListener != null) {
				wrapListener.onCloseComplete();
			}
		}

		// Empty, and not forwarded to the wrap listener.
		@Override
		public void getPSServerList(int age, int limit, boolean openall) {
		}
	};

	/**
	 * Subclasses override this to receive every player callback after this activity has handled
	 * it. The default null means no forwarding.
	 */
	protected VPlayerCallBack.VPlayerListener getWrapListener() {
		return null;
	}

	/**
	 * Decoder name passed to onSelect. onCreate sets "ps" because it turns the new IJK flag on
	 * just before choosing.
	 */
	String video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The new IJK flag is set before anything reads it. The EventBus registration made here is
		// undone in onDestroy.
		super.onCreate(savedInstanceState);
		//声明使用新IJK类
		MediaPlayer.setIsNewIJK(true);
		XesMobAgent.userMarkVideoClick();
		EventBus.getDefault().register(this);
		bllVideo = new VideoBll(VideoActivity.this);
		// Starts the play-time ticker one second after creation. It keeps rescheduling itself
		// until the activity is finishing.
		sendPlayVideoHandler.sendEmptyMessageDelayed(1, 1 * 1000);

		// Landscape comes from the configuration, except on supported pads, where the page's
		// full-screen state decides.
		mIsLand = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		//适配compat
		if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) mContext)) {
			mIsLand = ((PadAdaptionPage) mContext).isPadFullScreen();
		}
		if (mIsLand) {
			mDirection = DIRECTION_RIGHT;
		}
		mClick = false;
		mPortVideoHeight = VideoBll.getVideoDefaultHeight(this);

		if(!MediaPlayer.getIsNewIJK()) {
			video = "ijk";
		}else {
			video = "ps";
		}
		onSelect(savedInstanceState,video);
	}

	protected VideoBll bllVideo;

	/**
	 * Alternative start that shows a chooser layout. Tapping the ijk or android item runs onSelect
	 * with that name; clicks on other ids are only tracked.
	 */
	private void showDialog(final Bundle savedInstanceState) {
		setContentView(R.layout.layout_select_video);
		View.OnClickListener onClick=new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(v.getId()==R.id.ll_layout_select_video_ijk){
					video ="ijk";
				}else if(v.getId()==R.id.ll_layout_select_video_android){
					video ="android";
				}else{
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				};
				onSelect(savedInstanceState, video);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
		findViewById(R.id.ll_layout_select_video_ijk).setOnClickListener(onClick);
		findViewById(R.id.ll_layout_select_video_android).setOnClickListener(onClick);
	}

	/**
	 * The order matters. Views and receivers must exist and mCreated must be true before
	 * createPlayer, because isInitialized() and startPlayer depend on them.
	 */
	private void onSelect(Bundle savedInstanceState, String video) {
		mOrientationEventListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {
				// Angles in degrees: 0–30 or 330–360 count as portrait, 230–310 as landscape,
				// 50–130 as reverse landscape. Values in the gaps, and -1 when the device lies
				// flat, change nothing. For example, 270 requests SCREEN_ORIENTATION_LANDSCAPE
				// once the player is initialized.
				if ((orientation >= 0 && orientation <= 30) || (orientation <= 360 && orientation >= 330)) {
					//portrait
					if (!mIsAutoOrientation) {
						return;
					}
					if (mClick) {//屏蔽其它方向
						if (mIsLand) {
							if (!mClickLand) {
								return;
							}
						}
						mClickPort = true;
						mClick = false;
						mIsLand = false;
						return;
					}
					// Returning to portrait by sensor happens only from landscape and only once
					// the player is initialized.
					if (mIsLand && isInitialized()) {//恢复竖屏方向
						mDirection = DIRECTION_UP;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						mIsLand = false;
						mClick = false;
					}
				} else if (orientation >= 230 && orientation <= 310) {
					//landscape rotate right
					if (!mIsAutoOrientation) {
						// With auto-orientation off, a portrait screen never turns landscape by
						// sensor. A screen already in landscape still follows the sensor between
						// the two landscape sides.
						if (mDirection == DIRECTION_UP) {
							return;
						}
					}
					if (mClick) {//屏蔽其它方向
						if (!mIsLand) {
							if (!mClickPort) {
								return;
							}
						}
						mClickLand = true;
						mClick = false;
						mIsLand = true;
						return;
					}
					// The direction check keeps the listener from re-requesting the side it is
					// already on.
					if (isInitialized() && mDirection != DIRECTION_RIGHT) {
						mDirection = DIRECTION_RIGHT;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						mIsLand = true;
						mClick = false;
					}
				} else if (orientation >= 50 && orientation <= 130) {
					//landscape rotate left
					if (!mIsAutoOrientation) {
						if (mDirection == DIRECTION_UP) {
							return;
						}
					}
					if (mClick) {//屏蔽其它方向
						if (!mIsLand) {
							if (!mClickPort) {
								return;
							}
						}
						mClickLand = true;
						mClick = false;
						mIsLand = true;
						return;
					}
					if (isInitialized() && mDirection != DIRECTION_LEFT) {
						mDirection = DIRECTION_LEFT;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						mIsLand = true;
						mClick = false;
					}
				}
			}
		};
		// Enabled only when the device can report orientation. onDestroy disables it.
		if (mOrientationEventListener.canDetectOrientation()) {
			mOrientationEventListener.enable();
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		loadView(mLayoutVideo);
		manageReceivers();
		mCreated = true;
		// 初始化播放器控制Service
		createPlayer();
		onVideoCreate(savedInstanceState);
	}

	/**
	 * Creates the player synchronously and marks it connected. OPEN_FILE is sent here only if the
	 * surface already exists; otherwise onSurfaceCreated sends it.
	 */
	protected void createPlayer() {
		vPlayer = new PlayerService(this, true);
		vPlayer.onCreate();
		mServiceConnected = true;
		if (mSurfaceCreated) {
			vPlayerHandler.sendEmptyMessage(OPEN_FILE);
		}
		setFileName();
		showLongMediaController();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!mCreated) {
			return;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AudioPlayer.requestAudioFocus(this);
		mIsPlayerEnable = true;
		if (!mCreated) {
			return;
		}
		if (isInitialized()) {
			// Playback resumes only when the lock screen is not restricting input and the
			// controller is enabled. After unlock, UserPresentReceiver calls startPlayer.
			KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();// 锁屏
			if (!flag) {
				if (mIsShowMediaController) {
					startPlayer();
				}
			}
		} else {
			// If the player was closed while away, the stored "ps" path and name are played again.
			if (mCloseComplete) {
				playPSVideo(videoPath, mDisplayName);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AudioPlayer.abandAudioFocus(this);
		XesMobAgent.userMarkVideoDestory("mark_video_onpause");
		mIsPlayerEnable = false;
		if (!mCreated) {
			return;
		}
		if (isInitialized()) {
			// A finished video saves 0 so it restarts next time. Otherwise the last reported
			// position is saved.
			if (mIsEnd) {
				savePosition(0);
			} else {
				savePosition();
			}
			if (vPlayer != null) {
				// Pausing here depends on the LECTURELIVEBACK flag. Without it, playback keeps
				// running while paused.
				if (vPlayer.isPlaying() && AppConfig.LECTURELIVEBACK) {
					stopPlayer();
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (!mCreated) {
			return;
		}
		XesMobAgent.userMarkVideoDestory("mark_video_onstop");
		umPlayVideoTime();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!mCreated) {
			return;
		}
		XesMobAgent.userMarkVideoDestory("mark_video_ondestroy");
		// A second manageReceivers call unregisters what onSelect registered.
		manageReceivers();
		if (isInitialized()) {
			vPlayer.releaseSurface();
		}
		// Player teardown runs on a pool thread after the surface has been released on the main
		// thread.
		ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {

			@Override
			public void run() {
				destoryPlayer();
			}
		});
		if (mMediaController != null) {
			mMediaController.release();
		}
		EventBus.getDefault().unregister(this);
		if (mOrientationEventListener != null) {
			mOrientationEventListener.disable();
		}
	}

	/**
	 * Runs off the main thread. The service is destroyed once, and the player is released only if
	 * it is initialized and no longer playing.
	 */
	private void destoryPlayer() {
		if (mServiceConnected) {
			vPlayer.onDestroy();
			mServiceConnected = false;
		}
		if (isInitialized()) {
			if (!vPlayer.isPlaying()) {
				release();
			}
		}
	}

	/**
	 * Recomputes mIsLand, resizes the containers, and toggles the full-screen window flag with the
	 * orientation, hiding the system UI in landscape.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mIsLand = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		//适配compat
		if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) mContext)) {
			mIsLand = ((PadAdaptionPage) mContext).isPadFullScreen();
		}

		loadLandOrPortView();
		if (isInitialized()) {
			setVideoLayout();
			if (mIsShowMediaController) {
				attachMediaController();
			}
			if (mIsLand) {// 横屏
				if (mMediaController != null) {
					mMediaController.showSystemUi(false);
				}
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Every request, whether from the listener, changeLOrP or changeLandOrPort, keeps mDirection
	 * in step. Orientation values other than the four fixed ones leave it unchanged.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		super.setRequestedOrientation(requestedOrientation);
		if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			mDirection = DIRECTION_UP;
		} else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			mDirection = DIRECTION_RIGHT;
		} else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
			mDirection = DIRECTION_LEFT;
		} else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			mDirection = DIRECTION_DOWN;
		}
	}

	/**
	 * In landscape with auto-orientation on, back rotates to portrait instead of leaving.
	 * Otherwise the user leaves through onUserBackPressed.
	 */
	@Override
	public final void onBackPressed() {
		if (mIsLand) {
			if (mIsAutoOrientation) {//竖屏
				changeLOrP();
			} else {//完全退出
				onUserBackPressed();
			}
		} else {
			onUserBackPressed();
		}
	}

	/**
	 * Exits the "ps" player before finishing, passing VIDEO_CANCLE to the base finish(int).
	 */
	protected void onUserBackPressed() {
		if (MediaPlayer.getIsNewIJK()) {
			if (vPlayer != null) {
				vPlayer.psExit();
			}
		}

		finish(VIDEO_CANCLE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The superclass is called only for a non-null bundle, after a fixed string entry is
		// added.
		if (outState != null) {
			outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
			super.onSaveInstanceState(outState);
		}
	}

	/**
	 * Also used by onRefresh. The refresh overlay is inflated hidden into rlContent, the screen is
	 * kept on, and the new VideoView creates a surface that triggers onSurfaceCreated.
	 */
	protected void loadView(int res_view) {
		setContentView(res_view);
		if (isRemoveWindowBackgroundDrawable()) {
			getWindow().setBackgroundDrawable(null);// 清空背景
		}
		viewRoot = findViewById(R.id.cl_course_video_root);
		videoView = (VideoView) findViewById(R.id.vv_course_video_video);
		videoView.initialize(this, this, mIsHWCodec);
		rlContent = (RelativeLayout) findViewById(R.id.rl_course_video_content);
		videoBackgroundRefresh = getLayoutInflater().inflate(mLayoutBackgroundRefresh, rlContent, false);
		videoBackgroundRefresh.setVisibility(View.GONE);
		rlContent.addView(videoBackgroundRefresh);
		tvVideoLoadingText = (TextView) findViewById(R.id.tv_course_video_loading_tip);
		videoLoadingLayout = findViewById(R.id.rl_course_video_loading);
		btnVideoRefresh = (Button) videoBackgroundRefresh.findViewById(R.id.btn_layout_video_resfresh);
		btnVideoRefresh.setOnClickListener(btnRefreshListener);
		ivBack = (ImageView) videoBackgroundRefresh.findViewById(R.id.iv_layout_video_resfresh_back);
		ivBack.setOnClickListener(ivRefreshBackListener);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		loadLandOrPortView();
	}

	/**
	 * Landscape gives the content and root views MATCH_PARENT height; portrait gives them
	 * mPortVideoHeight.
	 */
	protected void loadLandOrPortView() {
		LayoutParams layoutParams = null;
		layoutParams = (LayoutParams) rlContent
				.getLayoutParams();
		if (mIsLand) {
			layoutParams.height = LayoutParams.MATCH_PARENT;
		} else {
			layoutParams.height = mPortVideoHeight;
		}

		if (viewRoot != null) {
			ViewGroup.LayoutParams layoutParams1 = viewRoot.getLayoutParams();
			if (mIsLand) {
				layoutParams1.height = LayoutParams.MATCH_PARENT;
			} else {
				layoutParams1.height = mPortVideoHeight;
			}
			viewRoot.setLayoutParams(layoutParams1);
		}

	}

	/**
	 * Needs vPlayer to exist. It uses the player's reported size and aspect ratio with the current
	 * mode.
	 */
	protected void setVideoLayout() {
		videoView.setVideoLayout(mVideoMode, 0, vPlayer.getVideoWidth(), vPlayer.getVideoHeight(),
				vPlayer.getVideoAspectRatio());
	}

	private void setVideoLoadingLayoutVisibility(int visibility) {
		if (videoLoadingLayout != null) {
			videoLoadingLayout.setVisibility(visibility);
		}
	}

	// 显示刷新界面及错误信息
	protected void showRefresyLayout(int errorType, final int err) {
		// The controller is released so it cannot sit over the refresh overlay.
		if (mMediaController != null) {
			mMediaController.release();
		}
		videoBackgroundRefresh.setVisibility(View.VISIBLE);
		updateRefreshImage();
		TextView view = (TextView) videoBackgroundRefresh.findViewById(R.id.tv_course_video_errorinfo);
		// A code with a known error shows "num (tag)", prefixed with "(key)" when getVideoKey() is
		// not blank. An unknown code hides the text.
		AvformatOpenInputError error = AvformatOpenInputError.getError(err);
		if (error != null) {
			view.setVisibility(View.VISIBLE);


			String videoKey = getVideoKey();
			if (XesStringUtils.isSpace(videoKey)) {
				view.setText(error.getNum() + " (" + error.getTag() + ")");
			} else {
				view.setText("(" + videoKey + ")" + error.getNum() + " (" + error.getTag() + ")");
			}


		} else {
			view.setVisibility(View.GONE);
		}
		videoBackgroundRefresh.getLayoutParams().height = LayoutParams.MATCH_PARENT;
	}

	private void hideMediaController() {
		if (mMediaController != null) {
			mMediaController.release();
		}
	}

	/**
	 * 停止播放，显示刷新界面
	 */
	protected void stopShowRefresyLayout() {
		if (isInitialized()) {
			vPlayer.stop();
		}
		showRefresyLayout(0, 0);
	}

	/**
	 * 开启VPlayer的配置
	 */
	private void loadVPlayerPrefs() {
		// Applies buffer, quality, deinterlace and volume settings only to an initialized player.
		if (!isInitialized()) {
			return;
		}
		vPlayer.setBuffer(0x080000);
		// Threshold is 500 × 1024 × 1024 = 524,288,000 bytes of available memory. Above it quality
		// 0 is used, otherwise -16.
		if (AppUtils.getAvailMemory(this) > 500 * 1024 * 1024) {
			vPlayer.setVideoQuality(0);
		} else {
			vPlayer.setVideoQuality(-16);
		}
		vPlayer.setDeinterlace(false);
		vPlayer.setVolume(1, 1);
		
		if (videoView == null||!isInitialized()) {
			return;
		}
		setVideoLayout();
	}

	/**
	 * Tells FloatWindowManager about this playback, tagged with the class name plus
	 * "_playPSVideo", then plays with an empty share key.
	 */
	protected void playPSVideo(String videoStr, String videoName) {
		FloatWindowManager.onOtherWind(this, getClass().getSimpleName() + "_playPSVideo");
		playPSVideo(videoStr, videoName, "");
	}

	/**
	 * The current video's position is saved before the old player is released and stopped. The
	 * state is then reset, mOpened is cleared and OPEN_FILE is queued to open videoPath.
	 */
	protected void playPSVideo(String videoStr, String videoName, String key) {
		videoPath = videoStr;
		if (mCreated && vPlayer != null) {
			if (mIsEnd) {
				savePosition(0);
			} else {
				savePosition();
			}
			vPlayer.release();
			vPlayer.psStop();
		}
		mDisplayName = videoName;
		mIsHWCodec = false;
		mFromStart = false;
		mStartPos = 0;
		mIsEnd = false;
		mShareKey = key;
		if (viewRoot != null) {
			viewRoot.postInvalidate();
		}
		if (mOpened != null) {
			mOpened.set(false);
		}
		vPlayerHandler.sendEmptyMessage(OPEN_FILE);
	}

	private long mStartPos;

	/**
	 * 播放新的视频 在已经播放的基础上
	 *
	 * @param uri
	 * @param displayName
	 */
	@Deprecated
	protected void playNewVideo(Uri uri, String displayName) {
		// The old video's position is saved under the current key before mUri changes.
		if (isInitialized()) {
			if (mIsEnd) {
				savePosition(0);
			} else {
				savePosition();
			}
			vPlayer.release();

			if (!MediaPlayer.getIsNewIJK()) {
				vPlayer.releaseContext();
			} else {
				vPlayer.psStop();
			}
		}
		mDisplayName = "";
		mIsHWCodec = false;
		mFromStart = false;
		mStartPos = 0;
		mIsEnd = false;
		mUri = uri;
		mDisplayName = displayName;
		if (viewRoot != null) {
			viewRoot.postInvalidate();
		}
		if (mOpened != null) {
			mOpened.set(false);
		}
		vPlayerHandler.sendEmptyMessage(OPEN_FILE);
	}

	protected void playNewVideo(Uri uri, String displayName, String key) {
		if (isInitialized()) {
			if (mIsEnd) {
				savePosition(0);
			} else {
				savePosition();
			}
			vPlayer.release();
			if (!MediaPlayer.getIsNewIJK()) {
				vPlayer.releaseContext();
			} else {
				vPlayer.psStop();
			}
		}
		// The share key is changed only after the previous video's position is saved, so that
		// position keeps its old key.
		mShareKey = key;
		mDisplayName = "";
		mIsHWCodec = false;
		mFromStart = false;
		mStartPos = 0;
		mIsEnd = false;
		mUri = uri;
		mDisplayName = displayName;
		if (viewRoot != null) {
			viewRoot.postInvalidate();
		}
		if (mOpened != null) {
			mOpened.set(false);
		}
		vPlayerHandler.sendEmptyMessage(OPEN_FILE);
	}

	/**
	 * Replays mUri only when both the URI and the name are known.
	 */
	protected void playNewVideo() {
		if (mUri != null && mDisplayName != null) {
			playNewVideo(mUri, mDisplayName);
		}
	}

	/** 开始播放 **/
	protected void startPlayer() {
		// isInitialized() is tested before mScreenReceiver is read, so the receiver is used only
		// after onSelect has registered it. No start happens while buffering or with the screen
		// off.
		if (mIsPlayerEnable && isInitialized() && mScreenReceiver.screenOn && !vPlayer.isBuffering()) {
			if (!vPlayer.isPlaying()) {
				vPlayer.start();
			}
			vPlayer.startListenPlaying();
		}
	}

	/**
	 * 暂停播放
	 */
	protected void stopPlayer() {
		if (isInitialized()) {
			vPlayer.pause();
		}
	}

	/** 视频播放播放完毕 **/
	protected void playComplete() {
		// Example: with duration 600000 ms, position 596000 is at least 595000, so it counts as
		// the end. Position 500000, or duration 0, goes to resultFailed(0, 0) and the refresh
		// layout.
		if (mDuration != 0 && mCurrentPosition >= mDuration - 5000) {
			mIsEnd = true;
			resultComplete();
		} else {
			resultFailed(0, 0);
		}
	}

	protected void playingPosition(long curPosition, long duration) {
		mCurrentPosition = curPosition;
		mDuration = duration;
	}

	/** 重新加载布局 **/
	protected void onRefresh() {
		// Rebuilds the views and the VideoView. The new surface reaches onSurfaceCreated, which
		// queues OPEN_FILE.
		loadView(mLayoutVideo);
	}

	/**
	 * 横竖屏切换
	 */
	public void changeLandOrPort() {
		// Unlike changeLOrP, it does not set mClick, so the orientation listener keeps acting on
		// sensor angles.
		if (!mIsLand) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/** 设置自动横竖屏切换 **/
	protected void setAutoOrientation(boolean isAutoOrientation) {
		mIsAutoOrientation = isAutoOrientation;
	}

	/** 视频播放结束方法 **/
	protected void resultComplete() {
		startPlayNextVideo();
	}

	/** 视频播放失败方法 **/
	protected void resultFailed(int errorType, final int err) {
		// Stops position updates before the refresh layout replaces the controller.
		if (vPlayer != null) {
			vPlayer.stopListenPlaying();
		}
		showRefresyLayout(errorType, err);
	}

	private void savePosition() {
		savePosition(mCurrentPosition);
	}

	protected void savePosition(long currentPosition) {
		if (vPlayer != null && mUri != null) {
			// The key is mUri + mShareKey + ".last". Nothing is stored while mUri or vPlayer is
			// null.
			mShareDataManager.put(mUri + this.mShareKey + ".last", currentPosition, 1);
		}
	}

	/**
	 * Returns 0 when mFromStart is set, when no value is stored, or when the lookup throws.
	 */
	protected long getStartPosition() {
		if (mFromStart) {
			return 0;
		}
		try {
			return mShareDataManager.getLong(mUri + this.mShareKey + ".last", 0L, 1);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public void release() {
		if (vPlayer != null) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				vPlayer.release();
				vPlayer.releaseContext();
			} else {
				vPlayer.release();
				vPlayer.releaseContext();
			}
		}
	}

	/**
	 * Any previous controller is released first, so only one is attached to the root view.
	 */
	protected void attachMediaController() {
		if (mMediaController != null) {
			mMediaController.release();
		}
		mMediaController = new MediaController(this, this);
		mMediaController.setAnchorView(videoView.getRootView());
		setFileName();
		showLongMediaController();
	}

	protected void resetMediaController() {
		setFileName();
		showLongMediaController();
	}

	/**
	 * Requires vPlayer, and mMediaController whenever playing. Portrait uses showLong and
	 * landscape uses show; nothing happens when not playing.
	 */
	protected void showLongMediaController() {
		if (!mIsLand && vPlayer.isPlaying()) {
			mMediaController.showLong();
		} else if (mIsLand && vPlayer.isPlaying()) {
			mMediaController.show();
		}
	}

	protected void setFileName() {
		if(mUri!=null){
			String s;
			// File URIs and URIs without a scheme use XesFileUtils. Others use the last path
			// segment, falling back to the text "null".
			if (mUri.getScheme() == null || mUri.getScheme().equals("file")) {
				s = XesFileUtils.getFileName(mUri);
			} else {
				s = mUri.getLastPathSegment();
			}
			s = s != null ? s : "null"; // set to a default name if not found
			// A name given by a play method is kept. The derived file name fills in only when the
			// name is null.
			if (mDisplayName == null) {
				mDisplayName = s;
			}
			mMediaController.setFileName(mDisplayName);
		}else if(videoPath!=null){
			mMediaController.setFileName(mDisplayName);
		}

	}

	protected boolean isInitialized() {
		// Every player action in this class is gated on this: the views are built and the service
		// reports itself initialized.
		return mCreated && vPlayer != null && vPlayer.isInitialized();
	}

	protected boolean isRemoveWindowBackgroundDrawable() {
		return true;
	}

	/**
	 * Asks ActivityUtils whether this activity's class is the one forced to show.
	 */
	private boolean isRootActivity() {
		return ActivityUtils.isForceShowActivity(getApplicationContext(), getClass().getName());
	}

	/**
	 * On unlock, resumes playback only when isRootActivity() is true.
	 */
	private class UserPresentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isRootActivity()) {
				startPlayer();
			}
		}
	}

	/**
	 * screenOn is read by startPlayer, so playback cannot restart while the screen is off.
	 */
	private class ScreenReceiver extends BroadcastReceiver {
		private boolean screenOn = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				screenOn = false;
				stopPlayer();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				screenOn = true;
			}
		}
	}

	private ScreenReceiver mScreenReceiver;
	private UserPresentReceiver mUserPresentReceiver;

	public class HeadsetPlugReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// State 0 (unplugged) records whether playback was running and pauses it. State 1
			// resumes only if it was running at unplug. Other or missing states are ignored.
			if (intent != null && intent.hasExtra("state")) {
				int state = intent.getIntExtra("state", -1);
				switch (state) {
					case 0:
						mHeadsetPlaying = isPlaying();
						stopPlayer();
						break;
					case 1:
						if (mHeadsetPlaying) {
							startPlayer();
						}
						break;
				}
			}
		}
	}

	private HeadsetPlugReceiver mHeadsetPlugReceiver;
	private boolean mReceiverRegistered = false;
	private boolean mHeadsetPlaying = false;

	private static final IntentFilter USER_PRESENT_FILTER = new IntentFilter(Intent.ACTION_USER_PRESENT);
	private static final IntentFilter SCREEN_FILTER = new IntentFilter(Intent.ACTION_SCREEN_ON);
	private static final IntentFilter HEADSET_FILTER = new IntentFilter("android.intent.action.HEADSET_PLUG");

	static {
		// Adds SCREEN_OFF so one ScreenReceiver gets both screen events.
		SCREEN_FILTER.addAction(Intent.ACTION_SCREEN_OFF);
	}

	/**
	 * Toggles registration: the first call in onSelect registers all three receivers, and the next
	 * call in onDestroy unregisters them.
	 */
	private void manageReceivers() {
		if (!mReceiverRegistered) {
			mScreenReceiver = new ScreenReceiver();
			registerReceiver(mScreenReceiver, SCREEN_FILTER);
			mUserPresentReceiver = new UserPresentReceiver();
			registerReceiver(mUserPresentReceiver, USER_PRESENT_FILTER);
			mHeadsetPlugReceiver = new HeadsetPlugReceiver();
			registerReceiver(mHeadsetPlugReceiver, HEADSET_FILTER);
			mReceiverRegistered = true;
		} else {
			// IllegalArgumentException from a receiver that is not registered is ignored, and the
			// flag is still cleared.
			try {
				if (mScreenReceiver != null) {
					unregisterReceiver(mScreenReceiver);
				}
				if (mUserPresentReceiver != null) {
					unregisterReceiver(mUserPresentReceiver);
				}
				if (mHeadsetPlugReceiver != null) {
					unregisterReceiver(mHeadsetPlugReceiver);
				}
			} catch (IllegalArgumentException e) {
				// ignore
			}
			mReceiverRegistered = false;
		}
	}

	@Override
	public void onShare() {

	}

	@Override
	public void startPlayVideo() {

	}

	@Override
	public int onVideoStatusChange(int status, int arg) {
		return 0;
	}

	@Override
	public void setVideoStatus(int play, int pause, String stop) {

	}

	@Override
	public void start() {
		if (isInitialized()) {
			vPlayer.start();
		}
	}

	@Override
	public void pause() {
		if (isInitialized()) {
			vPlayer.pause();
		}
	}

	@Override
	public void stop() {
		// Routed through onBackPressed, so in landscape with auto-orientation it rotates rather
		// than leaves.
		onBackPressed();
	}

	@Override
	public void seekTo(long i) {
		if (isInitialized()) {
			vPlayer.seekTo(i);
		}
		// Also writes 0 under mUri + ".last", a key without mShareKey.
		mShareDataManager.put(mUri + ".last", (long) 0, 1);
	}

	@Override
	public void setSpeed(float myspeed) {
		// Stored even before the player is initialized so OPEN_SUCCESS can apply it. It also
		// changes the ticker interval.
		mySpeed = myspeed;
		if (isInitialized()) {
			vPlayer.setSpeed(myspeed);
		}
	}

	@Override
	public float getSpeed() {
		if (isInitialized()) {
			return vPlayer.getSpeed();
		}
		return 1;
	}

	@Override
	public boolean isPlaying() {
		if (isInitialized()) {
			return vPlayer.isPlaying();
		}
		return false;
	}

	@Override
	public boolean isPlayInitialized() {
		return isInitialized();
	}

	@Override
	public long getDuration() {
		if (isInitialized()) {
			return vPlayer.getDuration();
		}
		return 0;
	}

	@Override
	public void changeLOrP() {
		// Marks a manual switch. The cleared mClickLand or mClickPort makes the listener ignore
		// the opposite side until the device reaches the new one.
		mClick = true;
		if (!mIsLand) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mIsLand = true;
			mClickLand = false;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mIsLand = false;
			mClickPort = false;
		}
	}

	@Override
	public void onAudioGain(boolean isGain) {

	}

	@Override
	public boolean isLandSpace() {
		return mIsLand;
	}

	@Override
	public long getCurrentPosition() {
		// Before initialization, reports the saved start position instead of the player's.
		if (isInitialized()) {
			return vPlayer.getCurrentPosition();
		}
		return getStartPosition();
	}

	@Override
	public int getBufferPercentage() {
		if (isInitialized()) {
			// The player's buffer progress is multiplied by 100 here.
			return (int) (vPlayer.getBufferProgress() * 100);
		}
		return 0;
	}

	@Override
	public void next() {
		startPlayNextVideo();
	}

	@Override
	public float scale(float delta) {
		int mVideoWidth = vPlayer.getVideoWidth();
		int mVideoHeight = vPlayer.getVideoHeight();
		float mVideoAspectRatio = vPlayer.getVideoAspectRatio();
		// The new factor is the current displayed height over the source height plus (delta - 1).
		// Example: source 1280×720 shown at 720 with delta 2.0 gives 2.0; width 2560 ≥ 2048 cuts
		// it to 1.6, and height 720 × 1.6 = 1152 passes.
		delta = videoView.mVideoHeight / (float) mVideoHeight + (delta - 1);
		if (mVideoWidth * delta >= VIDEO_MAXIMUM_WIDTH) {
			delta = VIDEO_MAXIMUM_WIDTH / (float) mVideoWidth;
		}
		if (mVideoHeight * delta >= VIDEO_MAXIMUM_HEIGHT) {
			delta = VIDEO_MAXIMUM_HEIGHT / (float) mVideoHeight;
		}
		// The 0.5 floor is applied after both 2048 caps, so it wins if they push the factor lower.
		if (delta < 0.5f) {
			delta = 0.5f;
		}
		videoView.mVideoHeight = (int) (mVideoHeight * delta);
		videoView.setVideoLayout(mVideoMode, 0, mVideoWidth, mVideoHeight, mVideoAspectRatio);
		return delta;
	}

	@Override
	public void toggleVideoMode(int mode) {
		mVideoMode = mode;
		setVideoLayout();
	}

	@Override
	public void removeLoadingView() {
		videoLoadingLayout.setVisibility(View.GONE);
	}

	private static final int VIDEO_MAXIMUM_WIDTH = 2048;
	private static final int VIDEO_MAXIMUM_HEIGHT = 2048;

	protected void onPlayOpenStart() {
	}

	protected void onPlayOpenSuccess() {
	}

	protected void onSeekComplete() {
	}

	protected void onPlayError() {
		// Posting through vPlayerHandler shows the toast on that handler's thread whatever thread
		// reports the error.
		vPlayerHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(VideoActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 启动下一个视频
	 */
	protected void startPlayNextVideo() {

	}

	/**
	 * 视频播放创建
	 */
	protected void onVideoCreate(Bundle saveInstanceState) {
	}

	@Override
	public int getVideoHeight() {
		// Landscape returns the VideoView's current video height. Portrait returns the default
		// height and, once, caches the status bar height from the visible frame's top.
		if (mIsLand) {
			return videoView.mVideoHeight;
		}
		if (mStatusBarHeight == 0) {
			Rect frame = new Rect();

			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

			mStatusBarHeight = frame.top;
		}
		return mPortVideoHeight;
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
		// Binds the new surface. OPEN_FILE is queued only once the player is also created.
		mSurfaceCreated = true;
		if (mServiceConnected) {
			vPlayerHandler.sendEmptyMessage(OPEN_FILE);
		}
		if (vPlayer != null) {
			vPlayer.setDisplay(surfaceHolder);
		}
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
		if (vPlayer != null && vPlayer.isInitialized()) {
			if (vPlayer.isPlaying()) {
				vPlayer.pause();
				// The paused player is marked with state 1 before the surface is released. It is
				// restarted only if the screen is enabled and the player reports needResume.
				vPlayer.setState(1);
			}
			vPlayer.releaseSurface();
			if (mIsPlayerEnable && vPlayer.needResume()) {
				vPlayer.start();
			}
		}

	}

	/**
	 * 纪录上次播放位置的key
	 */
	private String mLastVideoPositionKey;

	protected void setmLastVideoPositionKey(String mLastVideoPositionKey) {
		this.mLastVideoPositionKey = mLastVideoPositionKey;
	}

	/**
	 * 单位：秒
	 */
	protected void setmSendPlayVideoTime(int mSendPlayVideoTime) {
		// Counts ticks of the play-time handler, which are seconds at speed 1. sendPlayVideo
		// reports once the count reaches this value.
		this.mSendPlayVideoTime = mSendPlayVideoTime;
	}

	/**
	 * Self-rescheduling ticker. While shouldSendPlayVideo() holds, it adds one to both counters
	 * and calls sendPlayVideo. It stops rescheduling once the activity is finishing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler sendPlayVideoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isInitialized() && vPlayer != null) {
				if (shouldSendPlayVideo()) {
					// 这个时间用于UM打点
					mPlayVideoTime++;
					mUMPlayVideoTime++;
					sendPlayVideo();
				}
			}
			if (!isFinishing()) {
				// The interval shrinks with speed so each tick is about one media second. At
				// mySpeed 2.0 it is 500 ms, at 1.5 it is 666 ms after truncation.
				long delayTime = (long) (1000.0f / mySpeed);
				sendPlayVideoHandler.sendEmptyMessageDelayed(1, delayTime);
			}
		}
	};

	protected boolean shouldSendPlayVideo() {
		// Default: count only while the player is playing. Subclasses can narrow this.
		return vPlayer.isPlaying();
	}

	/**
	 * 播放视频时1秒钟调用一次 子类可根据需要进行重写
	 */
	protected void sendPlayVideo() {
		// Without a visit key nothing is reported and the counter keeps growing.
		if (TextUtils.isEmpty(mVisitTimeKey)) {
			return;
		}
		// With the default 180, the 180th counted tick sends "key-180" through VideoBll and
		// restarts the count at 0.
		if (mPlayVideoTime == mSendPlayVideoTime || mPlayVideoTime > mSendPlayVideoTime) {
			String msg = mVisitTimeKey + "-" + mPlayVideoTime;
			// 上报播放时间
			bllVideo.sendVisitTime(stuCourId, msg, sendPlayVideoHandler, 1000);
			mPlayVideoTime = 0;
		}
	}

	/**
	 * UM上报播放时长区间
	 */
	private void umPlayVideoTime() {
		// At most 10 ticks fall into bucket 1. Example: 125 ticks of a recorded video give
		// floor(12.5) = 12, so "12～13(10秒)". For another type, floor(125 / 60) = 2 gives "2～3(分)".
		int played = 1;
		if (mUMPlayVideoTime > 10) {
			if ("video_recorded".equals(mVideoType)) {
				played = (int) Math.floor(mUMPlayVideoTime / 10);
			} else {
				played = (int) Math.floor(mUMPlayVideoTime / 60);
			}
		}
		mUMPlayVideoTime = 0;
		String str = played + "～" + (played + 1);
		if ("video_recorded".equals(mVideoType)) {
			str += "(10秒)";
		} else {
			str += "(分)";
		}
		XesMobAgent.userPlayVideoTime(mVideoType, str);
	}

	private boolean mCloseComplete = false;

	/**
	 * 显示loading界面
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	@Override
	public void onDataLoadEvent(AppEvent.OnDataLoadingEvent event) {
		// Runs on the main thread through EventBus and shows the loading style only when the event
		// carries an entity.
		if (event.dataLoadEntity != null) {
			DataLoadManager.newInstance().loadDataStyle(
					this, event.dataLoadEntity);
		}
	}

	/**
	 * 更新刷新界面的图标
	 */
	protected void updateRefreshImage() {
		// Reads cached footer icons and loads icon "6" into the refresh background with a fallback
		// drawable. With no cache or an empty URL, the image is left unchanged.
		FooterIconEntity icons = (FooterIconEntity) mShareDataManager.getCacheEntity(FooterIconEntity.class,
				false, "sp_efficient_footer_icon", 2);
		ImageView imageView = (ImageView) videoBackgroundRefresh.findViewById(R.id.iv_course_video_refresh_bg);
		if (icons != null) {
			String icon = icons.getNoClickUrlById("6");
			if (icon == null || "".equals(icon)) {
				return;
			}
			ImageLoader.with(this).load(icon).placeHolder(R.drawable.bg_full_screen_video_loading_logo)
					.error(R.drawable.bg_full_screen_video_loading_logo)
					.into(imageView);
		}
	}


	/**
	 * Default empty key, so the error text gets no "(key)" prefix.
	 */
	protected String getVideoKey() {
		return "";
	}

}
