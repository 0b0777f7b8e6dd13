/*
 * A RelativeLayout that shows a row of treasure boxes above a ScaleView progress bar with tick
 * marks. setTreasureInfo hands one OrationTreasureInfo to setScales, which sets the bar's max,
 * progress and tick labels, and to setScaleBox, which builds the boxes; both skip entries whose
 * plan number exceeds the planned video count, so ticks and boxes match. Each box is added in a
 * posted runnable and is centred on its tick using ScaleView's measured width. A generation
 * counter drops runnables left over from an earlier call. Box status 0, 1 or 2 shows a closed
 * image, a looping animation or an open image. Clicking a claimable box plays the open animation,
 * and BoxOpenAnimationListener then marks the box claimed and notifies OnBoxOpenCallback.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.treasureview;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTreasure;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTreasureInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback.ClickCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class TreasureView extends RelativeLayout {
    /**
     * Indexed by boxLevel - 1, so only levels 1 to 4 are valid; any other level throws
     * ArrayIndexOutOfBoundsException here and in boxOpenDrawables.
     */
    private static final int[] boxCloseDrawables = new int[]{R.drawable.xxyjj_baoxiang1, R.drawable.xxyjj_baoxiang2, R.drawable.xxyjj_baoxiang3, R.drawable.xxyjj_baoxiang4};
    private static final int[] boxOpenDrawables = new int[]{R.drawable.xxyjj_baoxiang1_open, R.drawable.xxyjj_baoxiang2_open, R.drawable.xxyjj_baoxiang3_open
            , R.drawable.xxyjj_baoxiang4_open};

    //region attrs
    private int scaleBoxWidth = 0;
    /**
     * Read from the TreasureView styleable in initAttr and 0 when absent; scaleBoxHeight sets the
     * container height and is also added into the height computed in onMeasure.
     */
    private int scaleBoxHeight = 0;
    private int scaleBoxMarginLeft = 0;
    private int scaleBoxMarginTop = 0;
    private int scaleBoxMarginRight = 0;
    private int scaleBoxMarginBottom = 0;
    private int imageMarginLeft = 0;
    private int imageMarginTop = 0;
    private int imageMarginRight = 0;
    private int imageMarginBottom = 0;
    /**
     * The image size and four image margins are passed unchanged to every ScaleBox in addScaleBox.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    //endregion


    private FrameLayout scaleBoxLayout;
    private ScaleView scaleView;
    private LayoutParams scaleBoxContainerLayoutParams;
    /**
     * Replaced by a new instance for each box in addScaleBox, so after a refresh it holds only the
     * last box's parameters.
     */
    private FrameLayout.LayoutParams scaleBoxLayoutParams;
    private LayoutParams scaleViewLayoutParams;

    /**
     * Kept so a click on an unreached box can compute how many recordings remain.
     */
    private OrationTreasureInfo treasureInfo;

    /**
     * Incremented by each setScaleBox call; posted box runnables compare against it and do nothing
     * once a newer call has run.
     */
    private int boxGeneration;

    /**
     * Called after the open animation ends, when the box already shows its open image and the
     * treasure's status is 2.
     */
    public interface OnBoxOpenCallback {
        void onOpen(ScaleBox box, OrationTreasure orationTreasure);
    }

    private OnBoxOpenCallback onBoxOpenCallback;

    public OnBoxOpenCallback getOnBoxOpenCallback() {
        return onBoxOpenCallback;
    }

    public void setOnBoxOpenCallback(OnBoxOpenCallback onBoxOpenCallback) {
        this.onBoxOpenCallback = onBoxOpenCallback;
    }

    public TreasureView(Context context) {
        this(context, null);
    }

    public TreasureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before createView, because createView sizes the box container with
     * scaleBoxHeight.
     */
    public TreasureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context.obtainStyledAttributes(attrs, R.styleable.TreasureView, defStyleAttr, 0));
        createView();
    }

    /**
     * Every dimension keeps 0 when its attribute is missing; the TypedArray is recycled once all
     * values are read.
     */
    private void initAttr(TypedArray a) {
        if (a == null) return;
        scaleBoxWidth = a.getDimensionPixelSize(R.styleable.TreasureView_subScaleViewWidth, 0);
        scaleBoxHeight = a.getDimensionPixelSize(R.styleable.TreasureView_subScaleViewHeight, 0);
        scaleBoxMarginLeft = a.getDimensionPixelSize(R.styleable.TreasureView_subScaleViewMarginLeft, 0);
        scaleBoxMarginTop = a.getDimensionPixelSize(R.styleable.TreasureView_subScaleViewMarginTop, 0);
        scaleBoxMarginRight = a.getDimensionPixelSize(R.styleable.TreasureView_subScaleViewMarginRight, 0);
        scaleBoxMarginBottom = a.getDimensionPixelSize(R.styleable.TreasureView_subScaleViewMarginBottom, 0);
        imageMarginLeft = a.getDimensionPixelSize(R.styleable.TreasureView_subScaleViewImageMarginLeft, 0);
        imageMarginTop = a.getDimensionPixelSize(R.styleable.TreasureView_subScaleViewImageMarginTop, 0);
        imageMarginRight = a.getDimensionPixelSize(R.styleable.TreasureView_subScaleViewImageMarginRight, 0);
        imageMarginBottom = a.getDimensionPixelSize(R.styleable.TreasureView_subScaleViewImageMarginBottom, 0);
        imageWidth = a.getDimensionPixelSize(R.styleable.TreasureView_subScaleViewImageWidth, 0);
        imageHeight = a.getDimensionPixelSize(R.styleable.TreasureView_subScaleViewImageHeight, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Height is box container + ScaleView height + box top and bottom margins + own padding;
        // e.g. 40 + 20 + 5 + 5 + 0 = 70, which resolveSize keeps under AT_MOST 100, cuts to 60
        // under AT_MOST 60, and replaces with 100 under EXACTLY 100. Width stays whatever super
        // measured.
        int heightSize = scaleBoxHeight + scaleView.getMeasuredHeight() + scaleBoxMarginBottom + scaleBoxMarginTop + getPaddingTop() + getPaddingBottom();
        heightSize = resolveSize(heightSize, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), heightSize);
    }


    /**
     * Builds the full-width box container, then the ScaleView. Clipping is turned off so boxes and
     * their animations can draw outside the container. Both views get generated ids because the
     * RelativeLayout BELOW rule needs the container's id.
     */
    private void createView() {
        //region 创建刻度盒容器
        scaleBoxLayout = new FrameLayout(getContext());
        scaleBoxLayout.setId(generateViewId());
        scaleBoxContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, scaleBoxHeight);
        scaleBoxLayout.setLayoutParams(scaleBoxContainerLayoutParams);
        scaleBoxLayout.setClipToPadding(false);
        scaleBoxLayout.setClipChildren(false);
        addView(scaleBoxLayout);
        //endregion

        //region 创建ScaleView控件
        scaleView = new ScaleView(getContext());
        scaleView.setId(generateViewId());
        scaleView.setLineHeight(XesDensityUtils.dp2px(5));
        scaleView.setScaleWidth(XesDensityUtils.dp2px(4));
        scaleView.setScaleHeight(XesDensityUtils.dp2px(7));
        scaleView.setLineEndCornerRadius(XesDensityUtils.dp2px(3));
        scaleView.setScaleEndCornerRadius(XesDensityUtils.dp2px(2));
        scaleView.setLineColor(getResources().getColor(R.color.ORATOR_COLOR_FFFFD787));
        scaleView.setProgressColor(getResources().getColor(R.color.ORATOR_COLOR_FFFFA54D));
        scaleView.setScaleColor(getResources().getColor(R.color.ORATOR_COLOR_FFFFD787));
        scaleView.setScaleColorReach(getResources().getColor(R.color.ORATOR_COLOR_FFFFA54D));
        scaleView.setTextColorReach(getResources().getColor(R.color.ORATOR_COLOR_FFFF8B4C));
        scaleView.setTextColor(getResources().getColor(R.color.ORATOR_COLOR_FFBD9366));
        scaleViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scaleViewLayoutParams.addRule(RelativeLayout.BELOW, scaleBoxLayout.getId());
        addView(scaleView, scaleViewLayoutParams);
        //endregion
    }

    /**
     * 设置ScaleBoxView
     *
     * @param treasureInfo ScaleBoxInfo
     */
    private void setScaleBox(OrationTreasureInfo treasureInfo) {
        this.treasureInfo = treasureInfo;
        scaleBoxLayout.removeAllViews();
        // Captured per call so every runnable posted below belongs to this refresh only.
        final int generation = ++boxGeneration;
        // Entries past the planned video count get no box, the same filter setScales applies to
        // ticks.
        for (OrationTreasure orationTreasure : treasureInfo.getBoxDetails()) {
            if (orationTreasure.getPlanNum() > treasureInfo.getPlanVideoNum()) {
                continue;
            }
            // Adding is deferred to the message queue so getScalePosition reads ScaleView's
            // measured width later instead of during this call.
            post(new Runnable() {
                @Override
                public void run() {
                    if (generation == boxGeneration) {
                        addScaleBox(orationTreasure);
                    }
                }
            });
        }
    }

    private void addScaleBox(OrationTreasure orationTreasure) {
        final ScaleBox box = new ScaleBox(getContext());
        box.setClipToPadding(false);

        // The box is centred on its tick: with a usable width of 300, padding 0, max 6 and planNum
        // 3, the tick is at 150; a 40-wide box then gets left margin 130 plus scaleBoxMarginLeft.
        int right = getScalePosition(orationTreasure.getPlanNum());
        int leftMargin = right - scaleBoxWidth / 2;

        scaleBoxLayoutParams = new FrameLayout.LayoutParams(scaleBoxWidth, scaleBoxHeight);


        setScaleBoxStatus(orationTreasure, box);

        scaleBoxLayoutParams.setMargins(leftMargin + scaleBoxMarginLeft, scaleBoxMarginTop
                , scaleBoxMarginRight, scaleBoxMarginBottom);
        box.setImageSize(imageWidth, imageHeight);
        box.setImageMargin(imageMarginLeft, imageMarginTop, imageMarginRight, imageMarginBottom);
        box.setLayoutParams(scaleBoxLayoutParams);

        box.setClipToPadding(false);
        box.setClipChildren(false);

        //region 设置宝箱位置
        scaleBoxLayout.addView(box, scaleBoxLayoutParams);
        //endregion

        if (orationTreasure.getBoxStatus() == 1) {
            // A claimable box starts its looping animation as soon as it is added.
            box.playAnimation();
        }
    }

    /**
     * Sets the look from the status at build time. Any other status leaves the image and animation
     * unchanged but still gets the click listener.
     */
    private void setScaleBoxStatus(final OrationTreasure orationTreasure, final ScaleBox scaleBox) {
        switch (orationTreasure.getBoxStatus()) {
            case 0://未达成
                scaleBox.setImageVisible(true);
                scaleBox.setAnimationVisible(false);
                scaleBox.setImageResource(boxCloseDrawables[orationTreasure.getBoxLevel() - 1]);
                break;
            case 1://可领取
                scaleBox.setImageVisible(false);
                scaleBox.setAnimationVisible(true);
                scaleBox.setAnimation(Constants.TreasureItemOpenAnim[orationTreasure.getBoxLevel() - 1]);
                scaleBox.setAnimation(Constants.TreasureItemShakyAnim[orationTreasure.getBoxLevel() - 1]);
                scaleBox.repeat(true);
                break;
            case 2://已领取
                scaleBox.setImageVisible(true);
                scaleBox.setAnimationVisible(false);
                scaleBox.setImageResource(boxOpenDrawables[orationTreasure.getBoxLevel() - 1]);
                break;
        }
        // The status is read again at each click, so once the open animation has set it to 2,
        // later clicks show the claimed toast instead.
        scaleBox.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick(v, orationTreasure);
                }

                switch (orationTreasure.getBoxStatus()) {
                    case 0:
                        // Remaining count is planNum minus recordVideoNum; e.g. planNum 5 with 3
                        // recorded shows 2, and it stays planNum when no treasureInfo is stored.
                        int recordVideoNum = 0;
                        if (treasureInfo != null) {
                            recordVideoNum = treasureInfo.getRecordVideoNum();
                        }
                        XesToastUtils.showToast("再录制"
                                + (orationTreasure.getPlanNum() - recordVideoNum) + "讲即可开启此宝箱");
                        break; //未达成
                    case 1://可领取
                        // Stops the looping animation and switches to the open animation, played
                        // once, whose end is handled by BoxOpenAnimationListener.
                        scaleBox.cancelAnimation();
                        scaleBox.setAnimation(Constants.TreasureItemOpenAnim[orationTreasure.getBoxLevel() - 1]);
                        scaleBox.setAnimationListener(new BoxOpenAnimationListener(orationTreasure, scaleBox));
                        scaleBox.repeat(false);
                        scaleBox.playAnimation();
                        break;
                    case 2:
                        XesToastUtils.showToast("奖励已领取");
                        break;//已领取
                }
            }
        });
    }

    /**
     * Finishes opening one box after its open animation; only onAnimationEnd has any effect.
     */
    public class BoxOpenAnimationListener implements Animator.AnimatorListener {
        private OrationTreasure orationTreasure;
        private ScaleBox box;

        public BoxOpenAnimationListener(OrationTreasure orationTreasure, ScaleBox box) {
            this.orationTreasure = orationTreasure;
            this.box = box;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Mutates the shared OrationTreasure, so the click handler and any later
            // setTreasureInfo with the same object see the box as claimed.
            orationTreasure.setBoxStatus(2);
            box.setImageResource(boxOpenDrawables[orationTreasure.getBoxLevel() - 1]);
            box.setAnimationVisible(false);
            box.setImageVisible(true);
            box.setClickable(true);
            if (onBoxOpenCallback != null) {
                onBoxOpenCallback.onOpen(box, orationTreasure);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * 获取刻度的中心点
     *
     * @param num 路标对应的值
     */
    private int getScalePosition(int num) {
        // Maps a tick value to an x offset: usable width (measured width minus horizontal padding)
        // times num / max, plus left padding; e.g. (320 - 10 - 10) * 2 / 6 + 10 = 110.
        int position = (int) ((scaleView.getMeasuredWidth()
                - scaleView.getPaddingLeft() - scaleView.getPaddingRight())
                * (num) / scaleView
                .getMax() + scaleView.getPaddingLeft());
        return position;
    }

    /**
     * When set, notified first on every debounced box click, before status handling.
     */
    private ClickCallback clickCallback;

    public void setLineColor(@ColorInt int color) {
        scaleView.setLineColor(color);
    }

    public void setProgressColor(@ColorInt int color) {
        scaleView.setProgressColor(color);
    }

    public void setScaleTextColor(@ColorInt int color) {
        scaleView.setTextColor(color);
    }

    public void setScaleColor(@ColorInt int color) {
        scaleView.setScaleColor(color);
    }

    public void setScaleReachColor(@ColorInt int color) {
        scaleView.setScaleColorReach(color);
    }

    public void setScaleTextSize(int value) {
        scaleView.setTextSize(value);
    }

    public void setScaleHeight(int value) {
        scaleView.setScaleHeight(value);
    }

    public void setScaleWidth(int value) {
        scaleView.setScaleWidth(value);
    }

    public void setLineHeight(int value) {
        scaleView.setLineHeight(value);
    }

    public void setLineEndCornerRadius(int value) {
        scaleView.setLineEndCornerRadius(value);
    }

    public void setScaleEndCornerRadius(int value) {
        scaleView.setScaleEndCornerRadius(value);
    }

    /**
     * Both setProgress and setMax are overwritten by the next setTreasureInfo, which sets them
     * through setScales.
     */
    public void setProgress(float progress) {
        scaleView.setProgress(progress);
    }

    public void setMax(float max) {
        scaleView.setMax(max);
    }

    private void setScales(OrationTreasureInfo treasureInfo) {
        // One extra unit past the planned count leaves room after the last tick.
        float max = treasureInfo.getPlanVideoNum() + 1;
        float value = (treasureInfo.getRecordVideoNum() * 1f / treasureInfo.getPlanVideoNum());
        // Progress is the recorded count plus the recorded/planned ratio; e.g. 2 of 5 recorded
        // gives max 6 and progress 2 + 0.4 = 2.4.
        float progress = treasureInfo.getRecordVideoNum() + value;

        setMax(max);
        setProgress(progress);
        List<ScaleView.Scale> values = new ArrayList<>();
        for (OrationTreasure orationTreasure : treasureInfo.getBoxDetails()) {
            if (orationTreasure.getPlanNum() > treasureInfo.getPlanVideoNum()) {
                continue;
            }
            // Each tick sits at its plan number and is labelled with that number plus "讲".
            ScaleView.Scale scale = new ScaleView.Scale(orationTreasure.getPlanNum(), orationTreasure.getPlanNum() + "讲");
            values.add(scale);
        }
        scaleView.setScales(values);
    }

    public void setTreasureInfo(OrationTreasureInfo treasureInfo) {
        if (treasureInfo == null) {
            return;
        }
        if (treasureInfo.getBoxDetails() == null) {
            return;
        }
        // A null info or a null box list is ignored, leaving the previous scales and boxes in
        // place; scales are set before boxes are rebuilt.
        setScales(treasureInfo);
        setScaleBox(treasureInfo);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }
}
