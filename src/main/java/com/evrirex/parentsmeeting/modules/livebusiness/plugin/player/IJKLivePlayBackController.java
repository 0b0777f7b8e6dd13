/*
 * Wraps an IJKPlayer as a replay controller. It adds a loading or error view, a completion overlay
 * and a repeating timer that reports the stream's current SEI timestamp to an IPlayBackProvider.
 * The base controller's play commands are passed on, and each is followed by a matching
 * PlayerActionBridge event. Player callbacks update the loading view and are forwarded to the
 * provider. Shared state (the timer, the completion view and the destroy flag) is changed mostly
 * through posts to LiveMainHandler. setLoadingView must be called before any play command or
 * callback that touches mLoadingView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import android.content.Context;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayerTextureView;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayErrorCode;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver.BaseLivePlayDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.IPlayBackProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.PlayerRetryClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.BaseLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.IJKLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.PlayCompleteView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBackVideoPlayerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ScreenshotUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class IJKLivePlayBackController extends BaseIJKPlayeController {

	private IJKLivePlayView mPlayView;
	private PlayCompleteView mCompleteView;
	/**
	 * 播放地址
	 */
	private String mCurrentStreamId;
	private Context mContext;
	/**
	 * 直播回放播放监听提供者
	 */
	private IPlayBackProvider mProvider;
	/**
	 * This is the period of the SEI timer. java.util.Timer reads it in milliseconds, which gives
	 * about 15 reports per second.
	 */
	private static final long DEFAULT_PLAYING_SECOND = 66;
	private Timer mPositionTimer = null;
	private boolean needShowCompleteView = true;

	private String liveId;
	/**
	 * Atomic because the timer's own thread reads it, while onDestroy sets it elsewhere.
	 */
	private AtomicBoolean isDestroy = new AtomicBoolean(false);

	public IJKLivePlayBackController(Context mContext, IPlayBackProvider mProvider, String key, String keyFrom, String secret, String vendor, int liveTypeId, String liveId){
		this.mContext = mContext;
		this.mLiveTypeId = liveTypeId;
		this.liveId = liveId;
		this.mProvider = mProvider;
		needShowCompleteView = true;  
		// The player is created before initView so that the player exists before the view's
		// surface holder is stored in the inherited mHolder.
		mPlayer = new IJKPlayer(key, keyFrom, secret, vendor);
		initView();
	}

	public void setUserInfo(String cid, String uid){
		mPlayer.setUserInfo(cid, uid);
	}

	public void setLongConnectionInfo(String source, String[] serArr){
		if (mPlayer != null) {
			mPlayer.setLongConnectionInfo(source, serArr);
		}
	}

	public void setShowCompleteView(boolean showCompleteView) {
		this.needShowCompleteView = showCompleteView;
	}

	public void notifyPlayerMessage(String key, String msg){
		if (mPlayer != null) {
			mPlayer.notifyPlayerMessage(key, msg);
		}
	}

	/**
	 * 初始化播放视图
	 */
	private void initView(){
		mPlayView = new IJKLivePlayView(mContext);
		mHolder = mPlayView.getVideoView().getSurfaceHolder();
	}

	public IJKLivePlayView getRootView(){
		return mPlayView;
	}

	public void setLoadingView(BaseLiveLoadingView view){
		mLoadingView = view;
		// The view's retry button runs this class's reTryPlay, so the retry and play bridge events
		// are also emitted.
		mLoadingView.setRetryClickListener(new PlayerRetryClickListener() {
			@Override
			public void onclick() {
				reTryPlay();
			}
		});
	}

	@Override
	public void changeMode(final String streamId, int mode, float speed, int pos){
		// Shows loading before delegating. The stream id is recorded only after the base mode
		// change returns.
		mLoadingView.showLoading(true);
		super.changeMode(streamId, mode, speed, pos);
		mCurrentStreamId = streamId;
	}

	@Override
	public void startPlay(final String streamId, int mode, float speed, ArrayList<PlayOption> options, int pos){
		super.startPlay(streamId, mode, speed, options, pos);
		mCurrentStreamId = streamId;
		PlayerActionBridge.playerOnPlay(getClass());
	}

	@Override
	public void pausePlay() {
		super.pausePlay();
		PlayerActionBridge.playerOnPause(getClass());
	}

	@Override
	public void reStartPlay() {
		super.reStartPlay();
		PlayerActionBridge.playerOnPlay(getClass());
	}
	
	@Override
	public void reTryPlay() {
		super.reTryPlay();
		PlayerActionBridge.playerRetryPlay(getClass());
		PlayerActionBridge.playerOnPlay(getClass());
	}
	
	@Override
	public void stopPlay() {
		super.stopPlay();
		PlayerActionBridge.playerOnStop(getClass());
	}
	
	@Override
	public void setSpeed(final float speed) {
		super.setSpeed(speed);
		PlayerActionBridge.playerOnSpeedChange(getClass(), speed);
	}
	
	/**
	 * The seek is skipped when position is not below the current duration. For example, a duration
	 * of 0 skips every non-negative position, and in that case the provider is not told.
	 */
	public void seekTo(long position) {
		if (mPlayer != null && position < mPlayer.getDuration()) {
			mPlayer.seekTo(position);
			if (mProvider != null) {
				mProvider.doSeek(position, mPlayer.getDuration());
			}
		}
	}

	@Override
	public void onOpenStart() {
		mLoadingView.showLoading(true);
		if (mProvider != null) {
			mProvider.onOpenStart();
		}
	}

	@Override
	public void onOpenSuccess() {
		mLoadingView.showLoading(false);
		mLoadingView.hideAll();
		PlayerActionBridge.playerOnOpenSuccess(getClass(), "rtmp");
		// The SEI timer starts once the stream opens. Before it starts, stopTimer cancels any
		// earlier timer, so only one runs at a time.
		startListenPlaying();
		if (mProvider != null) {
			mProvider.onOpenSuccess();
		}
	}

	@Override
	public void onOpenFailed(MediaErrorInfo errorInfo) {
		String msg;
		// The timer is stopped before any early return, so even error code 7 stops the SEI
		// reports.
		stopListenPlaying();
		int netState = NetWorkHelper.getNetWorkState(mContext);
		// When there is no network, this message wins over any error code, and the reported
		// failure code is the network state 0.
		if (netState == 0) {
			PlayerActionBridge.playerOnFail(getClass(), netState);
			msg = "无网络连接,请检查网络";
		} else {
			switch (errorInfo.mErrorCode) {
			case -100:
				PlayErrorCode.getError(errorInfo.mPlayerErrorCode);
				msg = "视频播放失败[" + errorInfo.mPlayerErrorCode + "]";
				break;
			case -103:
				msg = "鉴权失败-103，正在重试...";
				break;
			case -102:
				msg = "视频播放失败[-102],正在重试...";
				break;
			case 7:
				// Code 7 returns without showing an error, firing a fail event or notifying the
				// provider.
				return;
			default:
				msg = "视频播放失败";
				break;
			}
			PlayerActionBridge.playerOnFail(getClass(), errorInfo.mErrorCode);
		}
		mLoadingView.showError(msg);
		
		if (mProvider != null) {
			mProvider.onOpenFailed(errorInfo);
		}
	}

	@Override
	public void onPlayError() {
		if (mProvider != null) {
			mProvider.onPlayError();
		}
		// The provider is notified before the error text is shown, and the fail event always
		// carries -100.
		mLoadingView.showError("播放器初始化错误");
		stopListenPlaying();
		PlayerActionBridge.playerOnFail(getClass(), -100);
	}
	
	@Override
	public void onVideoSizeChanged(int width, int height) {
		super.onVideoSizeChanged(width, height);
	}
	
	@Override
	public void onBufferStart() {

	}

	@Override
	public void onBufferComplete() {

	}
	
	@Override
	public void onPaused() {
		super.onPaused();
		PlayerActionBridge.playerOnPause(getClass());
		stopListenPlaying();
	}


	@Override
	public void onPlaybackComplete() {
		super.onPlaybackComplete();
		if (mProvider != null) {
			mProvider.onPlaybackComplete();
		}

		String resultStreamId = LiveBackVideoPlayerUtils.handleBackVideoPath(mCurrentStreamId);
		// Writes 0 to the ".last" entry keyed by the normalized stream id and the live id once
		// playback completes, as a long, the type the replay driver reads it as.
		ShareDataManager.getInstance().put(resultStreamId + "_" + liveId + "_LiveBack"
				+ ".last", 0L, 1);

		PlayerActionBridge.playerOnComplete(getClass());
		stopListenPlaying();
		// The overlay is built on the main thread, and only when none exists yet. This stops
		// repeated completions from stacking views over the "all" region.
		if (needShowCompleteView) {
			LiveMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mCompleteView == null) {
						mCompleteView = new PlayCompleteView(mContext, new PlayerRetryClickListener() {
							@Override
							public void onclick() {
								// Resetting mStartPos to 0 makes the retry start from the
								// beginning. The overlay is then removed and cleared so that a
								// later completion can create it again.
								mStartPos = 0;
								reTryPlay();
								mProvider.removeView(mCompleteView);
								mCompleteView = null;
							}
						});
						mProvider.addView(mCompleteView, "complete", new LiveViewRegion("all"));
					}
				}
			});
		}
	}

	/**
	 * Sets the start position before retrying, so the base reTryPlay can read it. It then removes
	 * any completion overlay, as the overlay's own button does.
	 */
	public void reTryPlay(long pos){
		mStartPos = pos;
		reTryPlay();
		if (mCompleteView != null) {
			if (mProvider != null) {
				mProvider.removeView(mCompleteView);
			}
			mCompleteView = null;
		}
	}
	
	public PlayCompleteView getCompleteView(){
		return mCompleteView;
	}

	@Override
	public void onCloseStart() {
		super.onCloseStart();
		stopListenPlaying();
	}

	@Override
	public void onCloseComplete() {
		super.onCloseComplete();
	}

	@Override
	public void onPlaying(long currentTime, long totalTime) {
		super.onPlaying(currentTime, totalTime);
		// Checked both before posting and inside the posted task. Between the two checks, another
		// post may have started a timer or onDestroy may have run, so the second check prevents a
		// duplicate timer or a timer after destroy.
		if (mPositionTimer == null && !isDestroy.get()) {
			LiveMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mPositionTimer == null && !isDestroy.get()) {
						startListenPlaying();
					}
				}
			});
		}
		if (mProvider != null) {
			mProvider.doPlaying(currentTime, totalTime);
		}
	}

	private void startListenPlaying(){
		stopTimer();
		mPositionTimer = new Timer();
		mPositionTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mProvider != null) {
					// Runs on the Timer's background thread. The destroy flag lets an already
					// scheduled run stop reporting after onDestroy.
					if (mPlayer == null || isDestroy.get()) {
						return;
					}
					mProvider.doSeiCurrent(mPlayer.getCurrentSeiTimetamp());
				}
			}
		}, 0, DEFAULT_PLAYING_SECOND);
	}

	private void stopListenPlaying() {
		if (mPositionTimer != null) {
			// Cancellation is posted to the main handler, so the timer may fire a few more times
			// before it stops.
			LiveMainHandler.post(new Runnable() {
				@Override
				public void run() {
					stopTimer();
				}
			});
		}
	}

	private void stopTimer(){
		if (mPositionTimer != null) {
			mPositionTimer.cancel();
			mPositionTimer.purge();
			mPositionTimer = null;
		}
	}

	@Override
	public void onDestroy() {
		// The flag is set before stopTimer, so a queued start from onPlaying or a running task
		// sees the controller as destroyed.
		isDestroy.set(true);
		stopTimer();
		super.onDestroy();
	}

	public void getPlayerScreenshot(final int type, final boolean keepWhole) {
		getBitmap(getPlayerCurrentPosition(), type, keepWhole);
	}
	//获取当前播放时间
	private long getPlayerCurrentPosition() {
		// Uses integer division, so 65400 becomes 65. It returns 0 when there is no player.
		return mPlayer != null ? mPlayer.getCurrentPosition() / 1000 : 0;
	}
	//保存截图
	private void getBitmap(final long currentPosition, final int type, final boolean keepWhole) {
		PlayerTextureView textureView = mPlayView.getTextureView();
		// If the bitmap is null, no file is saved, but the event is still sent with a null path.
		// The same position fills both time arguments, and the event is tagged with
		// BaseLivePlayDriver.class instead of getClass().
		mPlayer.getScreenshotBitmap(textureView, bitmap -> {
			String path = null;
			if (bitmap != null) {
				if (keepWhole) {
					path = ScreenshotUtil.saveBitmap(bitmap);
				} else {
					path = ScreenshotUtil.saveBitmapAndCut(bitmap);
				}
			}
			PlayerActionBridge.playerOnScreenshot(BaseLivePlayDriver.class, path, currentPosition,
					currentPosition, type);
		});
	}

}
