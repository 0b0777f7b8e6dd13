/*
 * Draws a filled core circle, with an optional centered image, surrounded by rings that grow
 * outward and fade, plus two decorative images that appear as rings pass fractions of the maximum
 * spread. Ring state lives in three parallel lists, and onDraw both paints from them and advances
 * them each frame. start sets the animating flag and triggers a draw, after which onDraw
 * reschedules itself until stop clears the flag and the lists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.ArrayList;
import java.util.List;

public class SoundWareStarView extends View{

	//扩散颜色
	private int mColor = getResources().getColor(R.color.COLOR_FFFFBD45);
	//内核颜色
	private int mCoreColor = getResources().getColor(R.color.COLOR_FFFFBD45);
	//内核半径
	private float mCoreRadius = XesDensityUtils.dp2px(44);
	//扩散宽度
	private int  mCircleWidth = 3;
	//扩散最大宽度
	private Integer mMaxWidth = XesDensityUtils.dp2px(16);
	
	//第几次扩散圈宽度
	private int  diffuseCircleRadius = XesDensityUtils.dp2px(5);
	//扩散的速度
	private int  mDiffuseSpeed = 5;
	//是否正在扩散中
	private boolean mIsDiffuse = false;
	
	private Paint mPaint;
	/**
	 * Parallel per-ring lists: index i holds the stored alpha, the current spread and a mirror of
	 * that spread; every add, set and remove touches all three together.
	 */
	private List<Integer> mAlphas = new ArrayList<>();
	private List<Integer> mWidths = new ArrayList<>();
	private List<Integer> mOldWidths = new ArrayList<>();
	
	private Bitmap mBitmap;

	private Bitmap mBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.livebusiness_foruminteraction_ps_multiply);

	private Bitmap mBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.livebusiness_foruminteraction_ps_multiply);

	/**
	 * Runs init first so one starting ring exists, then overrides defaults from XML; core radius
	 * and max width are read in dp and converted to pixels, while diffuse width and speed are used
	 * as raw numbers.
	 */
	public SoundWareStarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		init();
		
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CirclrWareStarView, defStyleAttr, 0);
		mColor = obtainStyledAttributes.getColor(R.styleable.CirclrWareStarView_diffuse_color, mColor);
		mCoreColor = obtainStyledAttributes.getColor(R.styleable.CirclrWareStarView_circle_coreColor, mCoreColor);
		if (obtainStyledAttributes.hasValue(R.styleable.CirclrWareStarView_circle_coreRadius)) {
			mCoreRadius = XesDensityUtils.dp2px(obtainStyledAttributes.getFloat(R.styleable.CirclrWareStarView_circle_coreRadius, 0));
		}
		mCircleWidth = obtainStyledAttributes.getInt(R.styleable.CirclrWareStarView_diffuse_width, mCircleWidth);	
		if (obtainStyledAttributes.hasValue(R.styleable.CirclrWareStarView_diffuse_maxWidth)) {
			mMaxWidth = XesDensityUtils.dp2px(obtainStyledAttributes.getInt(R.styleable.CirclrWareStarView_diffuse_maxWidth, 0));
		}
		mDiffuseSpeed = obtainStyledAttributes.getInt(R.styleable.CirclrWareStarView_diffuse_speed, mDiffuseSpeed);	
		
		int resourceId = obtainStyledAttributes.getResourceId(R.styleable.CirclrWareStarView_circle_coreImage, -1);
		if (resourceId != -1) {
			mBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		}
		
		obtainStyledAttributes.recycle();
	}
	
	public SoundWareStarView(Context context) {
		this(context,null);
	}

	public SoundWareStarView(Context context, AttributeSet attrs) {
		this(context,attrs,-1);
	}
	
	private void init() {
		mPaint = new Paint();
		 mPaint.setAntiAlias(true);
		mAlphas.add(255);
		mWidths.add(0);
		mOldWidths.add(0);
	}
	
	@Override
    public void invalidate() {
		// Skips direct redraw requests while the window lacks focus; onWindowFocusChanged requests
		// one again once focus returns.
		if (hasWindowFocus()) {
			super.invalidate();
		}
    }
	 
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			invalidate();
		}
	}
	 
	@Override
	public void onDraw(Canvas canvas) {
		for (int i = 0; i < mAlphas.size(); i++) {
			mPaint.setColor(mColor);
			Integer width = mWidths.get(i);
			Integer alpha = mAlphas.get(i);
			// Alpha comes from the spread band: up to a third of mMaxWidth is opaque, up to two
			// thirds is 100, beyond that 45; once a ring reaches mMaxWidth it keeps its stored
			// alpha, which has dropped by mDiffuseSpeed per frame.
			if (width < mMaxWidth) {//-----设置透明度
				if (width <= mMaxWidth / 3) {
					alpha = 255;
				}else {
					if (width <= mMaxWidth * 2/ 3) {
						alpha = 100;
					}else {
						alpha = 45;
					}
				}
			}
			mPaint.setAlpha(alpha);
			canvas.drawCircle(getWidth()/2, getHeight()/2, mCoreRadius + width, mPaint);
			// The core is painted after the last ring so it covers the inner part of every ring;
			// with no rings, nothing is drawn, not even the core.
			if (i == mAlphas.size() - 1) {//--内核
				mPaint.setAlpha(255);
				mPaint.setColor(mCoreColor);
				canvas.drawCircle(getWidth()/2, getHeight()/2, mCoreRadius, mPaint);
				if (mBitmap != null) {
					canvas.drawBitmap(mBitmap, getWidth()/2-mBitmap.getWidth()/2, getHeight()/2-mBitmap.getHeight()/2, mPaint);
				}
			}
			if (alpha > 0 && width < mMaxWidth) {
				int newAlpha = 1;
				// Stored alpha never goes below 1, and the ring grows by mDiffuseSpeed pixels per
				// frame until it reaches mMaxWidth, then stays fixed.
				mAlphas.set(i, (alpha-mDiffuseSpeed)> 0? (alpha-mDiffuseSpeed) :newAlpha);
				mWidths.set(i, width + mDiffuseSpeed);
				mOldWidths.set(i, width + mDiffuseSpeed);
			}
		}

		for (int i = 0; i < mOldWidths.size(); i++) {
			mPaint.setColor(mColor);
			Integer width = mOldWidths.get(i);
			int alpha = 255;
			mPaint.setAlpha(alpha);
			// Decorative images appear per ring: mBitmap1 while its spread is between one and two
			// thirds of mMaxWidth, mBitmap2 from two thirds on, each at a fixed dp offset from the
			// center.
			if (width >= mMaxWidth / 3 && width < mMaxWidth * 2/ 3) {
				canvas.drawBitmap(mBitmap1, getWidth()/2 + XesDensityUtils.dp2px(25),getHeight()/2 - XesDensityUtils.dp2px(15),mPaint);

			} else if (width >= mMaxWidth * 2/ 3) {
				canvas.drawBitmap(mBitmap2, getWidth() / 2 + XesDensityUtils.dp2px(15),getHeight()/2 + XesDensityUtils.dp2px(30),mPaint);
			}
		}

		if (mWidths.size() >= 1) {
			// A new ring starts when the newest reaches mMaxWidth divided by mCircleWidth; for
			// example 48 px over 3 gives 16, reached after four frames at speed 5. mCircleWidth
			// must be nonzero or this integer division throws.
			if (mWidths.get(mWidths.size()-1) >= mMaxWidth/mCircleWidth) {
				mAlphas.add(255);
				mWidths.add(0);
				mOldWidths.add(0);
			}
		}
		
		// Drops the oldest ring once four exist, so a steady animation keeps three.
		if (mWidths.size() >= 4) {
			mWidths.remove(0);
			mAlphas.remove(0);
			mOldWidths.remove(0);
		}
		if (mIsDiffuse) {
			// Schedules the next frame about 100 ms later, so the speed is in pixels per tenth of
			// a second.
			postInvalidateDelayed(100);
		}
	}
	
	public void start() {
		mIsDiffuse = true;
		// After stop the lists are empty, and onDraw can neither draw nor spawn a ring from an
		// empty list, so one is re-added here.
		if (mAlphas.size() <= 0) {
			addCircle();
		}
		invalidate();
	}
	
	public void stop() {
		mIsDiffuse = false;
		// Clearing the lists makes the next draw blank; start restores a single ring.
		mWidths.clear();
		mAlphas.clear();
		mOldWidths.clear();
		invalidate();
	}

	
	public boolean isDiffuse() {
		return mIsDiffuse;
	}
	
	/**
	 * 扩散圈颜色
	 * @param color
	 */
	public void setColor(int color) {
		mColor = color;
	}
	/**
	 * 内核颜色
	 * @param coreColor
	 */
	public void setCoreColor(int coreColor) {
		mCoreColor = coreColor;
	}
	
	/**
	 * 内核图片
	 * @param resId
	 */
	public void setCoreImage(int resId) {
		mBitmap = BitmapFactory.decodeResource(getResources(), resId);
	}
	
	/**
	 * Takes pixels directly, unlike the dp XML attribute; none of the setters trigger a redraw
	 * themselves.
	 */
	public void setCoreRadius(int coreRadius) {
		mCoreRadius = coreRadius;
	}
	
	/**
	 * 扩散圈的宽度  默认3
	 * @param width
	 */
	public void setDiffuseWidth(int width) {
		mCircleWidth = width;
	}

	/**
	 * Also in pixels, unlike the dp XML attribute.
	 */
	public void setMaxWidth(int maxWidth){
		this.mMaxWidth = maxWidth;
	}
	
	/**
	 * 扩散圈的速度
	 * @param diffuseSpeed
	 */
	public void setDiffuseSpeed(int diffuseSpeed) {
		mDiffuseSpeed = diffuseSpeed;
	}
	
	/**
	 * Adds a ring at zero spread and full alpha; the trim in onDraw removes only one ring per
	 * frame.
	 */
	public void addCircle(){
		mAlphas.add(255);
		mWidths.add(0);
		mOldWidths.add(0);
	}
}
