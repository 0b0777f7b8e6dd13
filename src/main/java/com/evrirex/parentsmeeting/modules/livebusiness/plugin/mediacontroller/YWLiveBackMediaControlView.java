/*
 * Playback control bar that draws teacher mark points on the progress track, restyles points as
 * playback passes them, and shows a tip card when a mark is tapped. setMarkList stores the marks,
 * and updateMarkPoint draws them only once both a list and a nonzero duration from initPointView
 * are known; initMarkSuccess stops initPointView from drawing them twice until clearPointView
 * resets it. The driver feeds player positions into onPositionChange, which swaps each point's
 * drawables on the main thread. Tapping a mark inflates a tip into rlKeytip and places it after
 * layout; tapping the tip reports the mark index and hides the bar.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.event.LiveMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseLiveBackMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBackMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;
import com.evrirex.ui.widget.RatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.xutils.xutils.common.util.DensityUtil;

public class YWLiveBackMediaControlView extends LiveBackMediaControlView {
    /**
     * Holds the very list passed to setMarkList, not a copy, so later changes by the caller show
     * up on the next draw.
     */
    private ArrayList<MarkItemEntityV2> mLists;
    private boolean mShowLabel;
    /**
     * Total playback length in milliseconds from initPointView; 0 means it is not known yet, and
     * drawing waits for it.
     */
    private long mInitDuration = 0;
    /**
     * True once updateMarkPoint has passed its null and zero checks; cleared by clearPointView.
     */
    private boolean initMarkSuccess = false;

    public YWLiveBackMediaControlView(@NonNull Context context, BaseLivePluginDriver livePluginDriver, DataStorage dataStorage) {
        super(context, livePluginDriver, dataStorage);
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void setMarkVisible(boolean enable) {
        if (ivMark != null) {
            ivMark.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置标记列表按钮是否可见
     */
    @Override
    public void setMarkListVisible(boolean enable) {
        if (ivMarkList != null) {
            ivMarkList.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initPointView(long duration) {
        super.initPointView(duration);
        this.mInitDuration = duration;
        // Guards against adding a second set of mark views when initPointView runs again for the
        // same track.
        if (!initMarkSuccess) {
            updateMarkPoint();
        }
    }

    @Override
    public void clearPointView() {
        super.clearPointView();
        // Lets the next initPointView draw the marks again.
        initMarkSuccess = false;
    }

    /**
     * 设置标记点数据及是否显示标签
     */
    public void setMarkList(ArrayList<MarkItemEntityV2> mLists, boolean showLabel) {
        this.mLists = mLists;
        this.mShowLabel = showLabel;
    }

    /**
     * Adds one tappable view per mark to rlKeyPoints. If the duration is still 0 or no list is
     * set, it returns without setting initMarkSuccess, so whichever of initPointView or
     * setMarkList plus this call comes second does the drawing.
     */
    public void updateMarkPoint() {
        if (mInitDuration == 0) {
            return;
        }
        if (mLists == null) {
            return;
        }
        initMarkSuccess = true;
        // The bitmap is decoded only to read the icon width, and it is recycled right after.
        Bitmap bitmapMark = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_scrubber_control_selector_holo_spjd);
        int mProgressBarWidth = rlKeyPoints.getWidth();
        int mIconWidth = bitmapMark.getWidth();

        if (!bitmapMark.isRecycled()) {
            bitmapMark.recycle();
        }
        float density = XesScreenUtils.getScreenDensity();
        for (int j = 0; j < mLists.size(); j++) {
            final MarkItemEntityV2 markEntity = mLists.get(j);
            // Type 112 is the value updatePointIconByProgress checks to restyle these as marks,
            // apart from type-111 points.
            final PointTypeBean pointTypeBean = new PointTypeBean(112);
            pointTypeBean.beginTime = markEntity.getStartOffset();
            pointTypeBean.extra = markEntity;
            RelativeLayout mKeyLayout = (RelativeLayout) ((Activity) mContext).getLayoutInflater().inflate(getMarkLayoutId(), rlKeyPoints, false);
            ImageView mivPoint = (ImageView) mKeyLayout.findViewById(R.id.iv_video_ques_point);
            mivPoint.setBackgroundResource(getMarkDrawableRes());
            mivPoint.setImageResource(R.drawable.ic_live_business_mark);
            // Start offsets are in seconds and the duration in milliseconds, so this gives the
            // position in thousandths of the track. For example, 60 s into a 600000 ms video gives
            // 60 * 1000000 / 600000 = 100.
            long mPointsX = pointTypeBean.beginTime * 1000000L / (mInitDuration);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mIconWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Continuing the example with a 1000 px track, a 20 px icon and density 3: 1000 * 100
            // / 1000 - 10 + 9 = 99 px, which centres the icon on the mark with a 3 dp shift.
            int margin = (int) (mProgressBarWidth * mPointsX / 1000L - mIconWidth / 2 + density * 3);
            lp.leftMargin = margin;
            final int index = j;
            //绑定view
            mKeyLayout.setTag(pointTypeBean);
            mKeyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The control bar is shown before the tip so the tip appears together with it.
                    show();
                    showMarkTip((MarkItemEntityV2) pointTypeBean.extra, mInitDuration, index);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            rlKeyPoints.addView(mKeyLayout, lp);
        }
    }

    /**
     * Ignores positions while the bar is hidden. Any exception while restyling is reported as an
     * UmsAgent debug event with its message, so it does not reach the player callback.
     */
    public void onPositionChange(long position) {
        if (!isShown()) {
            return;
        }
        try {
            updatePointIconByProgress(position);
        } catch (Exception e) {
            HashMap<String, String> map = new HashMap<>();
            map.put("logtype", "ywMediaControl");
            map.put("ex", e.getMessage());
            UmsAgentManager.umsAgentDebug(getContext(), "ywMediaControl", map);
        }
    }

    /**
     * 根据播放进度改变当前点图标
     *
     * @param currentPosition 单位毫秒
     */
    private void updatePointIconByProgress(long currentPosition) {
        // Converts milliseconds to seconds to match beginTime. For example, 61500 ms becomes 61.
        currentPosition = currentPosition / 1000;

        int childCount = rlKeyPoints.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = rlKeyPoints.getChildAt(i);
            if (view == null) {
                continue;
            }
            Object tag = view.getTag();
            if (!(tag instanceof PointTypeBean)) {
                continue;
            }

            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_video_ques_point);
            final PointTypeBean typeBean = (PointTypeBean) tag;
            // The comparison is strict, so a point whose start equals the current second still
            // counts as not yet reached.
            if (typeBean.beginTime < currentPosition) {
                if (typeBean.getType() == 111) {
                    // Type-111 points get the passed style only when the YW point style is on. It
                    // always is here, but a subclass can turn it off.
                    if (!useYwMetaDataPointStyle()) {
                        continue;
                    }
                    // curIcon records the style already posted, so a drawable change is posted
                    // only when the state flips and not on every tick. The 1111–1114 values are
                    // only compared within this method.
                    if (typeBean.curIcon != 1111) {
                        LiveMainHandler.post(() -> {
                            if (imageView != null && typeBean != null) {
                                imageView.setBackgroundResource(R.drawable.shape_liveplayback_red_oval_point);
                                typeBean.curIcon = 1111;
                            }
                        });
                    }
                } else if (typeBean.getType() == 112) {
                    if (typeBean.curIcon != 1113) {
                        LiveMainHandler.post(() -> {
                            if (imageView != null && typeBean != null) {
                                imageView.setBackgroundResource(R.drawable.shape_liveplayback_red_oval_point);
                                imageView.setImageResource(R.drawable.ic_live_business_mark_complete);
                                typeBean.curIcon = 1113;
                            }
                        });
                    }
                }
            } else {
                // Points ahead of the position go back to their unplayed drawables, so seeking
                // backwards restores them.
                if (typeBean.getType() == 111) {
                    if (typeBean.curIcon != 1112) {
                        LiveMainHandler.post(() -> {
                            if (imageView != null && typeBean != null) {
                                imageView.setBackgroundResource(getPointDrawableRes());
                                typeBean.curIcon = 1112;
                            }
                        });
                    }
                } else if (typeBean.getType() == 112) {
                    if (typeBean.curIcon != 1114) {
                        LiveMainHandler.post(() -> {
                            if (imageView != null && typeBean != null) {
                                imageView.setBackgroundResource(getMarkDrawableRes());
                                imageView.setImageResource(R.drawable.ic_live_business_mark);
                                typeBean.curIcon = 1114;
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Swaps any earlier tip in rlKeytip for the new one. Because the card's width is known only
     * after layout, positioning waits for the first pre-draw pass.
     */
    private void showMarkTip(MarkItemEntityV2 markEntity, long mInitDuration, final int index) {
        final View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_live_business_yw_tip_mark_list, rlKeyPoints, false);
        final LinearLayout topContainer = view.findViewById(R.id.ll_liveplayback_point_top);
        bindMarkTipView(view, markEntity, index);
        rlKeytip.removeAllViews();
        rlKeytip.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        //标记点
        final long insertTime = markEntity.getStartOffset();
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so positioning runs once per tip.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] point;
                // point[0] is the track's x offset inside the seek-bar layout, or inside the
                // track's grandparent when that layout is absent.
                if (rlSeekBarLayout != null) {
                    point = ViewUtil.getLoc(rlKeyPoints, rlSeekBarLayout);
                } else {
                    point = ViewUtil.getLoc(rlKeyPoints, (ViewGroup) rlKeyPoints.getParent().getParent());
                }

                int width = rlKeyPoints.getWidth();
                final float density = XesScreenUtils.getScreenDensity();
                // Uses the same thousandths ratio as updateMarkPoint. divideWidth is the mark's x
                // within the track, and margin is that x in the container's coordinates.
                long divide = insertTime * 1000000 / mInitDuration;
                long divideWidth = width * divide / 1000L;
                final int margin = (int) (divideWidth + point[0]);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
                int visibility = 1;
                // Centres the card over the mark. For example, divideWidth 100, card width 200,
                // density 3 and point[0] 40 give 100 - 100 + 9 + 40 = 49.
                int leftMargin = (int) (divideWidth - topContainer.getWidth() / 2 + density * 3 + point[0]);
                // 超出屏幕左右边界时贴边显示，并重新对齐箭头
                if (leftMargin <= 0) {
                    // A 0 flag means the card was pushed in from an edge and no longer centred, so
                    // its arrow must be moved to point at the mark.
                    visibility = 0;
                    leftMargin = 12;
                } else {
                    int rightX = XesScreenUtils.getScreenWidth() - leftMargin - topContainer.getWidth();
                    if (rightX <= 0) {
                        visibility = 0;
                        // Pulls the card back inside the right edge with a 12 px gap. For example,
                        // screen 1080, leftMargin 950 and width 200 give rightX -70 and a new
                        // leftMargin of 868.
                        leftMargin = leftMargin + rightX - 12;
                    }
                }
                lp.leftMargin = leftMargin;
                topContainer.setLayoutParams(lp);
                if (visibility == 0) {
                    // When the card is not clamped, the arrow keeps its layout gravity.
                    updateArrowLeft(view, margin, leftMargin);
                }
                return false;
            }
        });
    }

    /**
     * 更新标记点tip箭头
     */
    private void updateArrowLeft(View view, int margin, int left) {
        ImageView arrow = view.findViewById(R.id.live_business_yw_mark_list_item_arrow);
        // An arrow that has not been measured yet reports width 0; measuring it here gives the
        // half-width the margin below needs.
        if (arrow.getMeasuredWidth() == 0) {
            arrow.measure(0, 0);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        layoutParams.gravity = Gravity.NO_GRAVITY;
        // Places the arrow's centre under the mark: the mark's x minus the card's left, minus half
        // the arrow, plus 3 dp. For example, 140 - 12 - 10 = 118 px before the 3 dp.
        layoutParams.leftMargin = margin - left - arrow.getMeasuredWidth() / 2 + DensityUtil.dip2px(3);
        arrow.setLayoutParams(layoutParams);
    }


    /**
     * Fills the tip card from one mark. The stars and the recommend text are shown only when the
     * score is above 0 and otherwise become INVISIBLE, which keeps their space. The length comes
     * from the end offset minus the start offset. Tapping the card sends the mark's index through
     * LiveMarkEventBridge and hides the bar.
     */
    private void bindMarkTipView(View view, MarkItemEntityV2 markEntity, int index) {
        TextView tvTitle = view.findViewById(R.id.live_business_yw_mark_list_item_title);
        TextView tvRecommand = view.findViewById(R.id.live_business_yw_mark_list_item_recommend);
        TextView tvDuration = view.findViewById(R.id.live_business_yw_mark_list_item_duration);
        TextView tvStudyCount = view.findViewById(R.id.live_business_yw_mark_list_item_study_count);
        RatingBar ratingBar = view.findViewById(R.id.live_business_yw_mark_list_item_star);

        String title = YwMarkUtils.getTitle(markEntity.getLabel(), markEntity.getTitle(), mShowLabel);
        tvTitle.setText(title);
        if (markEntity.getScore() > 0) {
            tvRecommand.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setStar(markEntity.getScore());
        } else {
            tvRecommand.setVisibility(View.INVISIBLE);
            ratingBar.setVisibility(View.INVISIBLE);
        }

        tvDuration.setText(YwMarkUtils.getTimeText(markEntity.getEndOffset() - markEntity.getStartOffset()));
        int watchTimes = markEntity.getWatchTimes();
        // A watch count of 0 or below shows the not-yet-studied text instead of a count.
        tvStudyCount.setText(watchTimes > 0 ? String.format(Locale.getDefault(), "学习%d次", watchTimes) : "未学习");
        ConstraintLayout clContainer = view.findViewById(R.id.cl_liveplayback_point_top_container);
        clContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                LiveMarkEventBridge.clickToMarkPos(YWLiveBackMediaControlView.class, index);
                hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected int getPointLayoutId() {
        // The YW layout and drawable replace the parent's only while useYwMetaDataPointStyle
        // returns true.
        if (useYwMetaDataPointStyle()) {
            return R.layout.item_video_ques_point_yw;
        }
        return super.getPointLayoutId();
    }

    @Override
    protected int getPointDrawableRes() {
        if (useYwMetaDataPointStyle()) {
            return R.drawable.shape_liveplayback_yw_white_oval_point;
        }
        return super.getPointDrawableRes();
    }

    /**
     * Layout and drawable for mark points, kept separate from getPointLayoutId and
     * getPointDrawableRes so subclasses can style marks on their own.
     */
    protected int getMarkLayoutId() {
        return R.layout.item_video_ques_point_yw;
    }

    protected int getMarkDrawableRes() {
        return R.drawable.shape_liveplayback_yw_white_oval_point;
    }

    @Override
    protected int getShowTipLayoutId() {
        return R.layout.live_business_playback_eventpt_yw;
    }

    /**
     * Returns true here; a subclass returning false falls back to the parent's point layout and
     * drawable and leaves type-111 points unrestyled.
     */
    protected boolean useYwMetaDataPointStyle() {
        return true;
    }

    /**
     * Appends a sample mark at 10 s to the shared list itself.
     */
    @VisibleForTesting
    private void buildFirstTestMarkData() {
        if (mLists == null) {
            return;
        }
        MarkItemEntityV2 entityV2 = new MarkItemEntityV2();
        entityV2.setStartOffset(10);
        entityV2.setLabel("超级重点片段");
        entityV2.setTitle("闭合电路欧姆好几块是否上课回放数据红富士康");
        mLists.add(entityV2);
    }

    @VisibleForTesting
    private void buildEndTestMarkData() {
        if (mLists == null) {
            return;
        }
        MarkItemEntityV2 entityV2 = new MarkItemEntityV2();
        // mInitDuration is in milliseconds, so dividing by 1000 and subtracting 10 puts this
        // sample mark 10 s before the end.
        entityV2.setStartOffset(mInitDuration / 1000 - 10);
        entityV2.setLabel("超级超级重点片段");
        entityV2.setTitle("闭合电路欧姆好几块是否上课回放数据红富士康");
        mLists.add(entityV2);
    }

}
