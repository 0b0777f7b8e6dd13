/*
 * A RelativeLayout that paints a drop shadow behind its children. It draws a rounded rectangle
 * with a Paint shadow layer into a bitmap the size of the view and installs that bitmap as the
 * background. The constructor reads the shadow attributes and reserves padding on each enabled
 * side so children stay clear of the shadow. The bitmap is rebuilt in onSizeChanged, or in the
 * next onLayout after invalidateShadow sets the force flag.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.listenread.R;

public class LrShadowLayout extends RelativeLayout {

	private boolean mInvalidateShadowOnSizeChanged = true;
	private boolean mForceInvalidateShadow = false;

	private boolean leftShow, rightShow, bottomShow, topShow;
	private int mShadowColor;
	private float mCornerRadius;
	private float mDx;
	private float mDy;
	private float mShadowLimit;

	public LrShadowLayout(Context context) {
		super(context);
		initView(context, null);
	}

	public LrShadowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public LrShadowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	/**
	 * Returning 0 stops the bitmap background, which is sized to the previous layout, from
	 * imposing a minimum size through View's default. That minimum would keep the layout from
	 * shrinking.
	 */
	@Override
	protected int getSuggestedMinimumHeight() {
		return 0;
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		return 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Bitmap.createBitmap rejects zero sizes, so a collapsed layout keeps its old background.
		if (w > 0 && h > 0) {
			// With mInvalidateShadowOnSizeChanged off, a resize keeps the old bitmap unless there
			// is none yet or a rebuild was forced.
			if (getBackground() == null || mInvalidateShadowOnSizeChanged || mForceInvalidateShadow) {
				mForceInvalidateShadow = false;
				setBackgroundCompat(w, h);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Handles invalidateShadow when the size did not change, since onSizeChanged does not run
		// in that case.
		if (mForceInvalidateShadow && right - left > 0 && bottom - top > 0) {
			mForceInvalidateShadow = false;
			setBackgroundCompat(right - left, bottom - top);
		}
	}

	public void setInvalidateShadowOnSizeChanged(boolean invalidateShadowOnSizeChanged) {
		mInvalidateShadowOnSizeChanged = invalidateShadowOnSizeChanged;
	}

	public void invalidateShadow() {
		mForceInvalidateShadow = true;
		requestLayout();
		invalidate();
	}

	private void initView(Context context, AttributeSet attrs) {
		initAttributes(context, attrs);
		// Each shown side gets the blur limit plus the offset: shadowLimit 5 and dx 3 give 8 px of
		// left and right padding.
		int xPadding = (int) (mShadowLimit + Math.abs(mDx));
		int yPadding = (int) (mShadowLimit + Math.abs(mDy));
		setPadding(leftShow ? xPadding : 0, topShow ? yPadding : 0, rightShow ? xPadding : 0, bottomShow ? yPadding : 0);
	}

	@SuppressWarnings("deprecation")
	private void setBackgroundCompat(int w, int h) {
		Bitmap bitmap = createShadowBitmap(w, h, mCornerRadius, mShadowLimit, mDx, mDy, mShadowColor, Color.TRANSPARENT);
		Drawable drawable = new BitmapDrawable(getResources(), bitmap);
		if (Build.VERSION.SDK_INT <= 16) {
			setBackgroundDrawable(drawable);
		} else {
			setBackground(drawable);
		}
	}

	/**
	 * 初始化view的属性
	 */
	private void initAttributes(Context context, AttributeSet attrs) {

		TypedArray attr = getTypedArray(context, attrs, R.styleable.LrShadowLayout);
		if (attr == null) {
			return;
		}

		try {

			leftShow = attr.getBoolean(R.styleable.LrShadowLayout_hl_leftShow, true);
			rightShow = attr.getBoolean(R.styleable.LrShadowLayout_hl_rightShow, true);
			bottomShow = attr.getBoolean(R.styleable.LrShadowLayout_hl_bottomShow, true);
			topShow = attr.getBoolean(R.styleable.LrShadowLayout_hl_topShow, true);
			mCornerRadius = attr.getDimension(R.styleable.LrShadowLayout_hl_cornerRadius, 5);
			mShadowLimit = attr.getDimension(R.styleable.LrShadowLayout_hl_shadowLimit, 5);
			mDx = attr.getDimension(R.styleable.LrShadowLayout_hl_dx, 0);
			mDy = attr.getDimension(R.styleable.LrShadowLayout_hl_dy, 0);
			// getDimension defaults are raw pixels, so an unset radius or limit is 5 px at any
			// density.
			mShadowColor = attr.getColor(R.styleable.LrShadowLayout_hl_shadowColor, getResources().getColor(R.color.default_shadow_color));
		} finally {
			attr.recycle();
		}

	}

	private TypedArray getTypedArray(Context context, AttributeSet attributeSet, int[] attr) {
		return context.obtainStyledAttributes(attributeSet, attr, 0, 0);
	}

	/**
	 * 根据属性创建对应的阴影效果 创建形状 和 渐变背景
	 */
	private Bitmap createShadowBitmap(int width, int height, float r, float shadowLimit, float dx, float dy, int shadowColor, int fillColor) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// 为了不让阴影显示不完全 所以重新绘制的中心矩形进行对应的缩小
		RectF shadowRect = new RectF(shadowLimit, shadowLimit, width - shadowLimit, height - shadowLimit);
		// The rect is inset by |dy| at both top and bottom whatever the sign, and likewise by |dx|
		// at left and right. For 200x100 with limit 5 and dy 3, the rect runs from top 8 to bottom
		// 92.
		if (dy > 0) {
			shadowRect.top += dy;
			shadowRect.bottom -= dy;
		} else if (dy < 0) {
			shadowRect.top += Math.abs(dy);
			shadowRect.bottom -= Math.abs(dy);
		}

		if (dx > 0) {
			shadowRect.left += dx;
			shadowRect.right -= dx;
		} else if (dx < 0) {
			shadowRect.left += Math.abs(dx);
			shadowRect.right -= Math.abs(dx);
		}

		// 绘制阴影效果
		Paint shadowPaint = new Paint();
		shadowPaint.setAntiAlias(true);
		shadowPaint.setColor(fillColor);
		shadowPaint.setStyle(Paint.Style.FILL);
		// The shadow layer is skipped in the layout editor preview. The rect itself is filled with
		// fillColor, which setBackgroundCompat passes as transparent.
		if (!isInEditMode()) {
			shadowPaint.setShadowLayer(shadowLimit, dx, dy, shadowColor);
		}
		canvas.drawRoundRect(shadowRect, r, r, shadowPaint);
		return output;
	}
}
