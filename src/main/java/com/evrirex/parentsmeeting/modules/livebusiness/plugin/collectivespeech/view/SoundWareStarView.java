/*
 * Animates a pulsing badge: a filled core circle with an optional centered image, surrounded by
 * concentric filled rings that grow outward and fade in steps, plus two decoration bitmaps that
 * appear as rings pass width thresholds. Each ring is one index across three parallel lists
 * (alpha, width, decoration width), which are always added to and removed from together. onDraw
 * both paints and advances the animation, then reposts itself every 100 ms while start has set the
 * running flag; stop clears every ring so nothing is drawn. Redraw requests go through only while
 * the window has focus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view;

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

public class SoundWareStarView extends View {
    /**
     * 扩散圆颜色
     */
    private int mColor = getResources().getColor(R.color.COLOR_FFFFBD45);
    /**
     * 图片
     */
    private Bitmap mBitmap;
    /**
     * 中心圆颜色
     */
    private int mCoreColor = getResources().getColor(R.color.COLOR_FFFFBD45);
    /**
     * 中心圆半径
     */
    private float mCoreRadius = XesDensityUtils.dp2px( 44);
    /**
     * 宽度
     */
    private int mCircleWidth = 3;
    /**
     * 最大宽度
     */
    private Integer mMaxWidth;


    /**
     * 扩散圆的半径
     */
    private int diffuseCircleRadius;
    /**
     * 控制扩散的速度
     */
    private int mDiffuseSpeed;
    /**
     * 画笔
     */
    private Paint mPaint;
    /**
     * 开关
     */
    private boolean mIsDiffuse;

    /**
     * Alpha透明度集合
     */
    private List<Integer> mAlphas;
    /**
     * 圆的宽度集合
     */
    private List<Integer> mWidths;
    /**
     * Mirrors mWidths value for value; only the decoration pass in onDraw reads it.
     */
    private List<Integer> mOldWidths;

    /**
     * Decoration drawn while a ring is in the middle third of its growth.
     */
    private Bitmap mBitmap1 = BitmapFactory.decodeResource(getResources(),
            R.drawable.livebusiness_foruminteraction_ps_multiply);
    /**
     * Decoration drawn once a ring has grown to two thirds of mMaxWidth or more.
     */
    private Bitmap mBitmap2 = BitmapFactory.decodeResource(getResources(),
            R.drawable.livebusiness_foruminteraction_ps_multiply);


    public SoundWareStarView(Context context) {
        this(context, null);
    }

    public SoundWareStarView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Defaults are set before init so its first ring exists before attributes load; attributes
     * then override colors and sizes. Core radius and max width attributes are given in dp and
     * converted here, while the setters below take pixels.
     */
    public SoundWareStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAlphas = new ArrayList<>();
        mWidths = new ArrayList<>();
        mOldWidths = new ArrayList<>();
        mMaxWidth = XesDensityUtils.dp2px( 16);
        diffuseCircleRadius =  XesDensityUtils.dp2px(5);
        mDiffuseSpeed = 5;
        mIsDiffuse = false;

        init();

        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclrWareStarView,
                defStyleAttr, 0);
        mColor = typedArray.getColor(R.styleable.CirclrWareStarView_diffuse_color, mColor);
        mCoreColor = typedArray.getColor(R.styleable.CirclrWareStarView_circle_coreColor, mCoreColor);
        if (typedArray.hasValue(R.styleable.CirclrWareStarView_circle_coreRadius)) {
            mCoreRadius = XesDensityUtils.dp2px( typedArray.getFloat(R.styleable.CirclrWareStarView_circle_coreRadius, 0));
        }
        // Used as a divisor in onDraw, not as a stroke width, so it must stay nonzero.
        mCircleWidth = typedArray.getInt(R.styleable.CirclrWareStarView_diffuse_width, mCircleWidth);
        if (typedArray.hasValue(R.styleable.CirclrWareStarView_diffuse_maxWidth)) {
            mMaxWidth =  XesDensityUtils.dp2px( typedArray.getInt(R.styleable.CirclrWareStarView_diffuse_maxWidth, 0));
        }
        mDiffuseSpeed = typedArray.getInt(R.styleable.CirclrWareStarView_diffuse_speed, mDiffuseSpeed);

        // -1 marks an absent image; mBitmap then stays null and no image is drawn.
        int resourceId = typedArray.getResourceId(R.styleable.CirclrWareStarView_circle_coreImage, -1);
        if (resourceId != -1) {
            mBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        }

        typedArray.recycle();
    }

    /**
     * 初始化Paint
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // Seeds one ring at full opacity and zero width so the first draw has a ring to grow.
        mAlphas.add(255);
        mWidths.add(0);
        mOldWidths.add(0);
    }


    /**
     * Skips redraw requests while the window lacks focus; onWindowFocusChanged requests one again
     * when focus returns, so the animation resumes.
     */
    @Override
    public void invalidate() {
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
        /*先绘制扩散圆，最后一圈时绘制中心圆和图片，再根据扩散宽度绘制装饰图标。*/
        for (int i = 0; i < mAlphas.size(); i++) {
            //设置画笔颜色
            mPaint.setColor(mColor);
            //圆的宽度
            Integer width = mWidths.get(i);
            //圆的透明度
            Integer alpha = mAlphas.get(i);

            //扩散圆环宽度
            if (width<mMaxWidth){
                // While a ring is still growing its alpha is chosen by band, not by the stored
                // value: with mMaxWidth 48 px, widths up to 16 get 255, 17 to 32 get 100, and 33
                // to 47 get 45. Once width reaches 48 the stored alpha is used instead.
                if (width<=mMaxWidth/3) {
                    alpha = 255;
                }else if (width>mMaxWidth/3 && width<=mMaxWidth*2/3){
                    alpha = 100;
                }else {
                    alpha = 45;
                }
            }

            // 设置透明度
            mPaint.setAlpha(alpha);

            //绘制扩散圆
            canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                    mCoreRadius + width, mPaint);

            //绘制中心圆和图片
            if (i == mAlphas.size() - 1) {
                // The core circle and image are drawn after the last ring so they cover every ring
                // beneath them.
                mPaint.setAlpha(255);
                // 中心圆
                mPaint.setColor(mCoreColor);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, mCoreRadius, mPaint);
                // 中心圆图片
                if (mBitmap != null) {
                    //居中显示图片
                    canvas.drawBitmap(mBitmap, getWidth() / 2 - mBitmap.getWidth() / 2,
                            getHeight() / 2 - mBitmap.getHeight() / 2, mPaint);
                }
            }

            //如果透明度小于等于0 或者圆宽度大于等于 最大宽度 就不再去变化透明度、圆宽度
            if (alpha > 0 && width < mMaxWidth) {
                //改变透明度 减去系数 越接近边缘 透明度越小
                mAlphas.set(i, alpha - mDiffuseSpeed > 0 ? alpha - mDiffuseSpeed : 1);
                //修改宽度 加上系数 宽度越来越宽
                mWidths.set(i, width + mDiffuseSpeed);
                // Growth stops on the first frame width reaches mMaxWidth; with speed 5 and max
                // 48, widths go 0, 5, up to 45, then 50 and hold. Stored alpha is the band alpha
                // minus the speed, floored at 1.
                mOldWidths.set(i, width + mDiffuseSpeed);
            }

        }

        //根据扩散宽度绘制装饰图标
        for (int i = 0; i < mOldWidths.size(); i++) {
            //设置画笔颜色
            mPaint.setColor(mColor);
            //圆的宽度
            Integer width = mOldWidths.get(i);

            //透明度
            mPaint.setAlpha(255);

            // Thresholds match the alpha bands: with max 48, widths 16 to 31 show the first
            // decoration and 32 or more the second; each ring draws its own copy at the same
            // position.
            if (width>=mMaxWidth/(3) && width<mMaxWidth*2/(3)){
                canvas.drawBitmap(mBitmap1, getWidth() / 2+XesDensityUtils.dp2px(25), getHeight() / 2 -XesDensityUtils.dp2px( 15), mPaint);
            }else if(width>=mMaxWidth*2/(3)) {
                canvas.drawBitmap(mBitmap2, getWidth() / 2+XesDensityUtils.dp2px( 15), getHeight() / 2+ XesDensityUtils.dp2px( 30), mPaint);
            }

        }

        //最后一圈扩散到一定宽度时添加新的一圈
        if (mWidths.size() >= 1 && mWidths.get(mWidths.size() - 1) >= mMaxWidth / (mCircleWidth)) {
            // Checked after this frame's growth: with max 48 and mCircleWidth 3 the threshold is
            // 16, so a new ring starts once the newest one reaches 20, after four frames at speed
            // 5.
            mAlphas.add(255);
            mWidths.add(0);
            mOldWidths.add(0);
        }

        //如果该集合的大小 大于等于4 就清除第一圈 避免扩散圆太多 铺满所有区域
        if (mWidths.size() >= 4) {
            // Only one ring is dropped per frame, so at most three remain after a draw unless
            // addCircle pushed more in between.
            mWidths.remove(0);
            mAlphas.remove(0);
            mOldWidths.remove(0);
        }


        // Keeps the loop going; after stop the flag is false and no further frame is posted.
        if (mIsDiffuse) {
            // 延迟100ms重复绘制
            postInvalidateDelayed(100);
        }

    }

    /**
     * 开始播放
     */
    public void start() {
        mIsDiffuse = true;

        // Re-seeds a ring after stop emptied the lists; if rings remain they continue from their
        // current widths.
        if (mAlphas.size() <= 0) {
            mAlphas.add(255);
            mWidths.add(0);
            mOldWidths.add(0);
        }

        invalidate();
    }


    /**
     * 停止播放
     */
    public void stop() {
        // Clearing all three lists makes the next onDraw draw nothing, not even the core circle.
        mIsDiffuse = false;
        mWidths.clear();
        mAlphas.clear();
        mOldWidths.clear();
        invalidate();
    }

    /**
     * @return 是否正在播放
     */
    public boolean isDiffuse() {
        return mIsDiffuse;
    }

    /**
     * 设置颜色
     *
     * @param color color
     */
    public void setColor(int color) {
        // Setters do not invalidate; the change shows on the next frame.
        this.mColor = color;
    }

    /**
     * 设置中心圆颜色
     *
     * @param coreColor coreColor
     */
    public void setCoreColor(int coreColor) {
        this.mCoreColor = coreColor;
    }

    /**
     * 设置图片
     *
     * @param resId resId
     */
    public void setCoreImage(int resId) {
        this.mBitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * 设置中心圆半径
     *
     * @param coreRadius coreRadius
     */
    public void setCoreRadius(int coreRadius) {
        // Pixels, unlike the dp value read from attributes.
        this.mCoreRadius = coreRadius;
    }

    /**
     * 设置扩散环的宽度
     *
     * @param circleWidth circleWidth
     */
    public void setDiffuseWidth(int circleWidth) {
        this.mCircleWidth = circleWidth;
    }

    /**
     * 设置扩散的最大宽度
     *
     * @param maxWidth maxWidth
     */
    public void setMaxWidth(int maxWidth) {
        this.mMaxWidth = maxWidth;
    }

    /**
     * 设置扩散速度
     *
     * @param diffuseSpeed diffuseSpeed
     */
    public void setDiffuseSpeed(int diffuseSpeed) {
        this.mDiffuseSpeed = diffuseSpeed;
    }

    /**
     * Appends a ring outside the automatic spacing; the cap in onDraw removes only the oldest one
     * per frame.
     */
    public void addCircle() {
        mAlphas.add(255);
        mWidths.add(0);
        mOldWidths.add(0);
    }

}
