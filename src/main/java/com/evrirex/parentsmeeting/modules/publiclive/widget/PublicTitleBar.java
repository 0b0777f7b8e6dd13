/*
 * A RelativeLayout title bar that inflates a back button, a share button, a title text and a
 * background view into a bar 44dp tall plus the status bar height. Setup in the constructors
 * pushes the three controls below the status bar and hides the title. Later onScroll calls fade
 * the title and background in as scroll distance grows. Clicks on the two buttons go to one
 * optional PublicTitleClickListener, which is read at click time, so it may be set before or after
 * setup.
 */
package com.evrirex.parentsmeeting.modules.publiclive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.publiclive.R;

/**
 * @Describe 公开直播广场课标准标题栏
 */

public class PublicTitleBar extends RelativeLayout {

    private boolean isNetError;
    private ImageView mBackBtn;
    private ImageView mShareBtn;
    private TextView mTitleTv;
    private Context mContext;
    private View viewBg;

    /**
     * Stays null until setChildClickListener is called; both click handlers check it for null, so
     * taps before then do nothing.
     */
    private PublicTitleClickListener mChildClickListener;

    public PublicTitleBar(Context context) {
        super(context);
        init(context);
    }

    public PublicTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublicTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so the child views always exist once construction returns and
     * the other public methods can use them.
     */
    private void init(Context context) {
        this.mContext = context;
        // The layout is inflated with no parent, so its root's own layout params are not used; the
        // params built on the next lines decide its size instead.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_public_title_view, null);
        int statusBarHeight = XesBarUtils.getStatusBarHeight(mContext);
        // Height is the 44dp bar plus the status bar, so the bar's content starts below the status
        // bar while its background can reach the top of the screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(44) + statusBarHeight);
        addView(rootView, params);

        mBackBtn = findViewById(R.id.iv_public_detail_title_back);
        mShareBtn = findViewById(R.id.iv_public_detail_title_share);
        mTitleTv = findViewById(R.id.tv_public_detail_title);
        // The title starts hidden and only appears once onScroll reports a non-zero offset.
        mTitleTv.setVisibility(GONE);

        viewBg = findViewById(R.id.view_public_title_bg);

        // Must run after the three findViewById calls above, because it reads their layout params.
        updateStatusHeight(statusBarHeight);

        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mChildClickListener) {
                    mChildClickListener.onLeftClickListener(mBackBtn);
                }
            }
        });

        mShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mChildClickListener) {
                    mChildClickListener.onRightClickListener(mShareBtn);
                }
            }
        });
    }

    /**
     * 更新状态栏高度
     * @param statusBarHeight
     */
    public void updateStatusHeight(int statusBarHeight) {
        // Each control's top margin becomes the status bar height plus 11dp. For example, a 60px
        // status bar and 11dp = 33px give a 93px margin. The casts need the inflated layout to
        // give these three views RelativeLayout params.
        int padding11dp = XesDensityUtils.dp2px(11);
        RelativeLayout.LayoutParams bakLayoutParams = (RelativeLayout.LayoutParams) mBackBtn.getLayoutParams();
        bakLayoutParams.topMargin = statusBarHeight + padding11dp;
        RelativeLayout.LayoutParams titletlayoutParams = (RelativeLayout.LayoutParams)
                mTitleTv.getLayoutParams();
        titletlayoutParams.topMargin = statusBarHeight + padding11dp;
        RelativeLayout.LayoutParams sharetlayoutParams = (RelativeLayout.LayoutParams)
                mShareBtn.getLayoutParams();
        sharetlayoutParams.topMargin = statusBarHeight + padding11dp;
    }

    public void setTitleText(@NonNull String titleText) {
        mTitleTv.setText(titleText);
    }

    private int scrollY;
    private static final float SCROLL_TOP_THRESHOLD = 500f;

    /**
     * The fade fraction is |scrollY| / 500, capped at 1. For example, scrollY 250 gives alpha 0.5,
     * while -600 gives 1.2, which is capped to 1. The same alpha goes to both the background and
     * the title.
     */
    public void onScroll(int scrollY) {
        this.scrollY = scrollY;
        float multiple = Math.abs(scrollY) / SCROLL_TOP_THRESHOLD;
        if (multiple > 1f) {
            multiple = 1f;
        }
        viewBg.setAlpha(multiple);
        mTitleTv.setAlpha(multiple);

        // The fraction is 0 only when scrollY is 0, so the title and background are hidden only at
        // the very top and are visible at any other offset.
        if (multiple > 0) {
            mTitleTv.setVisibility(VISIBLE);
            viewBg.setVisibility(VISIBLE);
        } else {
            mTitleTv.setVisibility(GONE);
            viewBg.setVisibility(GONE);
        }
    }

    public interface PublicTitleClickListener {
        /**
         * 返回按钮监听
         *
         * @param v
         */
        void onLeftClickListener(View v);

        /**
         * 分享按钮监听
         *
         * @param v
         */
        void onRightClickListener(View v);
    }

    public void setChildClickListener(PublicTitleClickListener mChildClickListener) {
        this.mChildClickListener = mChildClickListener;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setRightButtonVisibility(int visibility) {
        if (mShareBtn != null)
            mShareBtn.setVisibility(visibility);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Whenever the bar's size changes, its Y position is reset to 0, so it sits at the top of
        // its parent even if it was translated before.
        setY(0);
    }
}
