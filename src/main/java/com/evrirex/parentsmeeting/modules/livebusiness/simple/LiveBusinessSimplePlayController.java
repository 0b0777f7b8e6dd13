/*
 * Extends the live video loading controller so the teacher header area can switch between the
 * normal skin and a generated placeholder: a drawable with a caption under it. It also just hides
 * the loading state, instead of running failure handling, in in-class RTC sessions. The
 * placeholder is built on a worker thread and held only through a weak reference. Once ready, it
 * is applied on the main thread by calling setTeachAreaFullScreen again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.simple;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideoLoadingCtr;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.lang.ref.WeakReference;

public class LiveBusinessSimplePlayController extends LiveVideoLoadingCtr {
    private static final String TEXT = "视频推流未收到";
    private static final int TEXT_SIZE_SP = 12;
    /**
     * Held weakly so the placeholder can be reclaimed. getBitmap treats a cleared or recycled
     * entry as missing, and a missing entry triggers a rebuild.
     */
    private WeakReference<Bitmap> mHeaderAreaBitmap;

    public LiveBusinessSimplePlayController(Activity activity, LiveBll2 liveBll, RelativeLayout rlVideoLayout, int
            pagerHeight) {
        super(activity, liveBll, rlVideoLayout, pagerHeight, liveBll.getMode());
    }


    @Override
    protected void setHeadCoverLayoutParams(LiveVideoPoint mLiveVideoPoint) {
        //不需要执行任何代码 大背景保持原来

    }

    /**
     * 演播室是否开启 (老师画面区域是否显示)
     */

    public void showTeacherHeaderFound(boolean show) {
        setHeadCoverVisiblity(show ? View.VISIBLE : View.GONE);
    }


    /**
     * 三分屏切换到演播室的时候 需要显示loading
     */
    public void showLoading(boolean isShowLoading) {
        stateLayout.showVideoLoading();
    }


    /**
     * 三分屏切换到演播室的时候 更换上课背景 为图片加文字
     */
    public void updateTeacherHeaderArea(boolean isVideoRoomOpen) {
        // An open studio shows the placeholder. A closed one restores CENTER_CROP and reapplies
        // the skin through initSkin, and does nothing when the header view is absent.
        if (isVideoRoomOpen) {
            setTeachAreaFullScreen();
        } else {
            if (ivTeacherheadArea != null) {
                ivTeacherheadArea.setScaleType(ImageView.ScaleType.CENTER_CROP);
                initSkin();
            }
        }
    }

    private void setTeachAreaFullScreen() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            setFullImageRes(bitmap);
        } else {
            createBitmapInThread();
        }
    }

    /**
     * Runs createBitmap on the pool, then posts back to LiveMainHandler so that setImageBitmap
     * runs on the main thread. The second setTeachAreaFullScreen call normally finds the fresh
     * bitmap; if it was already collected, another build is scheduled.
     */
    private void createBitmapInThread() {
        ThreadPoolExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (ivTeacherheadArea == null) {
                    return;
                }
                mHeaderAreaBitmap = new WeakReference<>(createBitmap(ivTeacherheadArea.getContext(),
                        TEXT, TEXT_SIZE_SP));
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTeachAreaFullScreen();
                    }
                });
            }
        });
    }

    private Bitmap getBitmap() {
        if (mHeaderAreaBitmap != null) {
            Bitmap bitmap = mHeaderAreaBitmap.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * A white background with the CENTER scale type leaves the placeholder at its natural size,
     * centred in the header area.
     */
    private void setFullImageRes(Bitmap bitmap) {
        if (ivTeacherheadArea != null) {
            ivTeacherheadArea.setImageBitmap(bitmap);
            ivTeacherheadArea.setBackgroundColor(Color.WHITE);
            ivTeacherheadArea.setScaleType(ImageView.ScaleType.CENTER);
        }
    }


    /**
     * 将图片和文字合成一张图
     *
     * @param text         需要绘制的文字
     * @param textSize     绘制文字sp
     * @return bitmap
     */
    private Bitmap createBitmap(Context context, String text, int textSize) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(XesDensityUtils.sp2px(textSize));
        textPaint.setColor(Color.parseColor("#5B6169"));

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);//得到text绘制范围
        int textGap = XesDensityUtils.dp2px(3);
        int bottomGap = XesDensityUtils.dp2px(5);
        // Extra rows below the drawable: the text bounds height plus 3dp above and 5dp below it.
        // At density 3 with text 30px tall, that is 30 + 9 + 15 = 54px, so a 300x300 drawable
        // yields a 300x354 bitmap.
        int height = bounds.height() + textGap + bottomGap;

        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable
                .live_iv_3v3_load_monkey);
        //宽度取图片的宽度
        int width = bitmap1.getWidth();
        int height1 = bitmap1.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height1 + height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap1, 0, 0, null);//bitmap1推顶部绘制
        // Centres the text horizontally. The y value is a baseline, so in the example above y =
        // 300 + 30 + 9 = 339.
        canvas.drawText(text, (width - bounds.width()) / 2, height1 + bounds.height() + textGap, textPaint);
        canvas.save();
        canvas.restore();
        // The source's pixels have been copied onto the canvas, so it is freed right away.
        if (!bitmap1.isRecycled()) {
            bitmap1.recycle();
        }
        return bitmap;
    }


    @Override
    public void onPlayError() {
        super.onPlayError();
    }


    private boolean isRtcClass() {
        if (mGetInfo != null) {
            // Only patterns 13 and 25 count. Without mGetInfo the session is never treated as RTC.
            return mGetInfo.getPattern() == 13 || mGetInfo.getPattern() == 25;
        }
        return false;
    }

    @Override
    public void onFail(MediaErrorInfo mediaErrorInfo) {
        // In an in-class RTC session a failure only hides the loading view and skips the
        // superclass handling. The int overload below follows the same rule.
        if (TextUtils.equals(mode, "in-class") && isRtcClass()) {
            if (stateLayout != null) {
                stateLayout.hideLoading();
            }
            return;
        }
        super.onFail(mediaErrorInfo);
    }

    @Override
    public void onFail(int what, int extra) {
        if (TextUtils.equals(mode, "in-class") && isRtcClass()) {
            if (stateLayout != null) {
                stateLayout.hideLoading();
            }
            return;
        }
        super.onFail(what, extra);

    }


}
