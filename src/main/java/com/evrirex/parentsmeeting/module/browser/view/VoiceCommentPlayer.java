/*
 * Plays one audio file through MediaPlayer and shows its playback progress by splitting a bitmap
 * icon: the played share is drawn tinted and the rest plain. startPlayFile builds a new player and
 * prepares it asynchronously, and onPrepared starts it. onCompletion or stopPlayFile releases the
 * player and clears the isPlaying and prepared flags. While isPlaying is true, onDraw reschedules
 * itself every 30 ms. Each draw calls getProgress, which also reports the position to the
 * OnPlayListener, so progress callbacks are paced by redraws.
 */
package com.evrirex.parentsmeeting.module.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.module.browser.R;

import java.io.File;

public class VoiceCommentPlayer extends View implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	
	
	/**
	 * Optional receiver of progress, completion and stop events; every call site checks it for
	 * null.
	 */
	private OnPlayListener onPlayListener;
	
	
	public boolean isPlaying() {
		return isPlaying;
	}
	
	private MediaPlayer mediaPlayer;
	/**
	 * isPlaying turns true as soon as preparation is requested, before audio starts. prepared
	 * turns true only once onPrepared has started the player, and getProgress needs both.
	 */
	private boolean isPlaying;
	private boolean prepared;
	
	public void setOnPlayListener(OnPlayListener onPlayListener) {
		this.onPlayListener = onPlayListener;
	}
	
	public interface OnPlayListener {
		
		
		/**
		 * Position and total length as reported by MediaPlayer, in milliseconds, sent from
		 * getProgress on each redraw.
		 */
		void onProgress(int current, int duration);
		
		void onComplete();
		
		void onPlayStop();
	}
	
	/**
	 * Must be a BitmapDrawable, since onDraw casts it to get the bitmap; its intrinsic size is
	 * also the wrap-content size used in onMeasure.
	 */
	private Drawable mDrawable;
	
	public VoiceCommentPlayer(Context context) {
		this(context, null);
	}
	
	public VoiceCommentPlayer(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public VoiceCommentPlayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mDrawable = context.getDrawable(R.drawable.icon_voice_volume_progress);
		// SRC_ATOP keeps the bitmap's own alpha and replaces its colour with the fixed one, so
		// only the part drawn through mPaint appears tinted.
		PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(0xffeb002a, PorterDuff.Mode.SRC_ATOP);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColorFilter(porterDuffColorFilter);
		srcRect = new Rect();
		dstRect = new Rect();
	}
	
	/**
	 * 播放音频
	 */
	public void startPlayFile(File file) {
		// Any earlier player is stopped and released first, so only one file plays at a time.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.prepareAsync();
			// Marked as playing right after prepareAsync so the redraw loop starts now; onPrepared
			// checks this flag before starting playback.
			isPlaying = true;
		} catch (Exception e) {
			// If setDataSource or prepareAsync throws, the half-built player is released and
			// onPlayStop is reported. isPlaying stays false, so no redraw loop runs.
			Log.e("TestComment", "startPlayFile failed", e);
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			isPlaying = false;
			if (onPlayListener != null) {
				onPlayListener.onPlayStop();
			}
		}
		// Triggers the first onDraw, which keeps invalidating while isPlaying holds.
		postInvalidate();
	}
	
	/**
	 * 停止播放音频
	 */
	public void stopPlayFile() {
		// Clearing the flags first makes the next onDraw draw zero progress and stop rescheduling.
		isPlaying = false;
		prepared = false;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (onPlayListener != null) {
			onPlayListener.onPlayStop();
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i("TestComment", "onPrepared");
		// If playback was stopped before preparation finished, the player is not started.
		if (isPlaying) {
			prepared = true;
			Log.i("TestComment", "mp.start");
			mp.start();
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i("TestComment", "onCompletion");
		// Releases the player and fires onPlayStop before onComplete, so a listener sees both, in
		// that order.
		stopPlayFile();
		if (onPlayListener != null) {
			onPlayListener.onComplete();
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int width;
		int height;
		
		// EXACTLY takes the given size and AT_MOST caps the drawable's intrinsic size by the
		// limit. UNSPECIFIED uses the intrinsic size as is; the height follows the same rule.
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(widthSize, mDrawable.getIntrinsicWidth());
			} else {
				width = mDrawable.getIntrinsicWidth();
			}
		}
		
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(heightSize, mDrawable.getIntrinsicHeight());
			} else {
				height = mDrawable.getIntrinsicHeight();
			}
		}
		
		setMeasuredDimension(width, height);
	}
	
	
	public float getProgress() {
		// Before onPrepared or after a stop this returns 0 without calling the listener.
		if (!isPlaying || !prepared) {
			return 0;
		}
		if (mediaPlayer == null) {
			return 0f;
		}
		int duration = mediaPlayer.getDuration();
		// A duration of zero or less yields 0, which also avoids dividing by zero.
		if (duration <= 0) {
			return 0f;
		}
		int current = mediaPlayer.getCurrentPosition();
		Log.i("TestComment", " duration=" + duration + " current=" + current);
		// Side effect: each call, and so each draw, notifies the listener.
		if (onPlayListener != null) {
			onPlayListener.onProgress(current, duration);
		}
		
		return (float) current / (float) duration;
	}
	
	private Paint mPaint;
	private Rect srcRect;
	private Rect dstRect;
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap src = ((BitmapDrawable) mDrawable).getBitmap();
		
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		int bitmapHeight = 0;
		int bitmapWidth = 0;
		// The bitmap is fitted inside the view keeping its aspect ratio: height fills if the view
		// is relatively wider, otherwise width fills. E.g. a 200x50 view and a 100x50 bitmap give
		// ratios 4 ≥ 2, so the box is 100x50.
		float modelRatio = (float) measuredWidth / (float) measuredHeight;
		float bitmapRatio = (float) src.getWidth() / (float) src.getHeight();
		
		if (modelRatio >= bitmapRatio) {
			//高适配 高标准图片
			bitmapHeight = measuredHeight;
			bitmapWidth = (int) (bitmapHeight * bitmapRatio);
		} else {
			//宽适配
			bitmapWidth = measuredWidth;
			bitmapHeight = (int) (bitmapWidth / bitmapRatio);
		}
		
		float progress = getProgress();
		
		// The box is centred horizontally and anchored at the top; in the example it spans x 50 to
		// 150.
		int leftOffset = (measuredWidth - bitmapWidth) / 2;
		int rightOffset = (measuredWidth + bitmapWidth) / 2;
		//左边进度,小分段b=（right-left）*Process+left
		int process = (int) ((rightOffset) * progress - progress * leftOffset + leftOffset);
		
		//left
		int flag = (int) (progress * src.getWidth());
		// process is the split point in view pixels, left + (right − left) × progress, and flag is
		// the same split in bitmap pixels. At progress 0.25 in the example, process = 75 and flag
		// = 25 for the 100 px wide bitmap.
		srcRect.left = 0;
		srcRect.top = 0;
		srcRect.right = flag;
		srcRect.bottom = src.getHeight();
		
		dstRect.top = 0;
		dstRect.bottom = bitmapHeight;
		dstRect.left = leftOffset;
		dstRect.right = process;
		// Played part: bitmap columns 0 to flag are stretched into leftOffset..process with the
		// tinting paint.
		canvas.drawBitmap(src, srcRect, dstRect, mPaint);
		
		//right
		srcRect.left = flag;
		// Remaining part: bitmap columns flag to the full width go into process..rightOffset.
		srcRect.top = 0;
		srcRect.right = src.getWidth();
		srcRect.bottom = src.getHeight();
		
		dstRect.top = 0;
		dstRect.bottom = bitmapHeight;
		dstRect.left = process;
		dstRect.right = rightOffset;
		
		// A null paint draws this part in the bitmap's own colours.
		canvas.drawBitmap(src, srcRect, dstRect, null);
		if (isPlaying) {
			// About every 30 ms a redraw is queued while playing, which moves the split and fires
			// onProgress.
			postInvalidateDelayed(30);
		}
	}
}
