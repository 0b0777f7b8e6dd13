/*
 * Top bar for a creator's work detail page, inflated from title_future_detail, with a back button,
 * a share button, a title and a background view. Taps on the two buttons go to a single
 * FutureDetailTitleClickListenre and are then reported to SensorsDataAutoTrackHelper. The host
 * passes in the status bar height to push the controls below it, and base info to set the title.
 * It also passes scroll offsets through onScroll, which fades the title and background in over the
 * first 500 units of scroll.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailInfoEntity;

/**
 * 功能说明:创作人作品详情顶部标题栏
 */
public class CreatorDetailTitleBar extends RelativeLayout {



    //背景的动画从透明到不透明的滑动距离
    private static final float SCROLL_TOP_THRESHOLD = 500f;

    //左边按钮
    private ImageView mBackBtn;
    //右边按钮
    private ImageView mShareBtn;
    /**
     * Public and also faded by onScroll, so outside code that changes its alpha or visibility is
     * overridden on the next scroll.
     */
    public TextView mTitleTv;
    public View viewBg;

    //标题的数据
    private CreatorDetailInfoEntity.BaseInfo mBaseInfo;
    //子view的点击事件
    private FutureDetailTitleClickListenre mChildClickListener;
    //记录滑动距离
    private int scrollY;
    //是否没有网络
    private boolean isNetError;

    public CreatorDetailTitleBar(Context context) {
        super(context);
        init();
    }

    public CreatorDetailTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreatorDetailTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the child views are found and both click handlers are set
     * before any setter runs.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_future_detail, this, true);
        mBackBtn = findViewById(R.id.mall_teacher_detail_title_back_bt);
        mShareBtn = findViewById(R.id.mall_teacher_detail_title_share_bt);
        mTitleTv = findViewById(R.id.mall_teacher_detail_title_tv);
        viewBg = findViewById(R.id.view_content_creator_bg);
        //左边点击事件
        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The listener is optional; without one, a tap only reaches the tracking call
                // below.
                if (mChildClickListener != null) {
                    mChildClickListener.onLeftClickListener(mBackBtn);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //右边分享按钮点击事件
        mShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (mChildClickListener != null) {
                    mChildClickListener.onRightClickListener(mShareBtn);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    /**
     * 根据statusBar设置marginTop
     *
     * @param statusBarHeight 状态栏高度
     */
    public void setStatusBarHeight(int statusBarHeight) {
        // All three controls get the same top margin, status bar height plus 11 dp; for example, a
        // 72 px status bar plus 11 dp = 33 px at density 3 gives 105 px. The casts require the
        // three views to carry RelativeLayout params.
        int margin = XesDensityUtils.dp2px(11);
        RelativeLayout.LayoutParams backBtnLayoutParams = (LayoutParams) mBackBtn.getLayoutParams();
        backBtnLayoutParams.topMargin = statusBarHeight + margin;
        RelativeLayout.LayoutParams titleTvLayoutParams = (LayoutParams) mTitleTv.getLayoutParams();
        titleTvLayoutParams.topMargin = statusBarHeight + margin;
        RelativeLayout.LayoutParams shareBtnLayoutParams = (LayoutParams) mShareBtn.getLayoutParams();
        shareBtnLayoutParams.topMargin = statusBarHeight + margin;
    }


    /**
     * 设置数据
     *
     * @param baseInfo
     */
    public void setTitleData(CreatorDetailInfoEntity.BaseInfo baseInfo) {
        // A null argument is stored too, but fillUi then returns early, so the title keeps its
        // previous text.
        this.mBaseInfo = baseInfo;
        fillUi();
    }


    /**
     * 填充ui
     */
    private void fillUi() {
        if (mBaseInfo == null) {
            return;
        }
        mTitleTv.setText(mBaseInfo.creatorName);
    }


    /**
     * 设置滚动距离,改变控件透明度
     *
     * @param scrollY
     */
    public void onScroll(int scrollY) {
        // Opacity grows linearly with the absolute offset and is capped at 1: 250 gives 0.5, -250
        // also gives 0.5, and 800 gives 1.6, which is cut to 1.
        this.scrollY = scrollY;
        float threshold = Math.abs(scrollY) / SCROLL_TOP_THRESHOLD;
        float alpha = threshold > 1 ? 1f : threshold;
        viewBg.setAlpha(alpha);
        mTitleTv.setAlpha(alpha);
        // Only offset 0 gives alpha 0, so the title and background are removed from layout at the
        // very top and shown again on any nonzero offset.
        if(alpha <= 0f){
            mTitleTv.setVisibility(View.GONE);
            viewBg.setVisibility(View.GONE);
        }else{
            mTitleTv.setVisibility(View.VISIBLE);
            viewBg.setVisibility(View.VISIBLE);
        }
    }


    //子view的点击接口
    public interface FutureDetailTitleClickListenre {
        void onLeftClickListener(View view);

        void onRightClickListener(View view);
    }

    /**
     * Replaces any earlier listener; null stops forwarding taps but tracking still runs.
     */
    public void setChildClickListener(FutureDetailTitleClickListenre listener) {
        this.mChildClickListener = listener;
    }



    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and is ignored before init has found the button.
     */
    public void setRightButtonVisibility(int visibility) {
        if (mShareBtn != null) {
            mShareBtn.setVisibility(visibility);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //尺寸变化后保持标题栏在顶部
        setY(0);

    }



    /**
     * The argument is a drawable resource id, resolved through ContextCompat against this view's
     * context.
     */
    public void setRightButtonDrawable(int drawable) {
        if (mShareBtn != null) {
            mShareBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), drawable));
        }
    }

    public void setLeftButtonDrawable(int drawable) {
        if (mBackBtn != null) {
            mBackBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), drawable));
        }
    }
}
