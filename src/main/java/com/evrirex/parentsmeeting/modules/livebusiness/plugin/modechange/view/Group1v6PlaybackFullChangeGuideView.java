/*
 * Places a guide tip's triangle pointer and rectangle bubble relative to a screen point passed in
 * as x and y. resetViewLayout reads the fields bound in initViews, so initViews must run first. It
 * sizes both images through measureViewWidth and writes their end and top margins back into their
 * ConstraintLayout params.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class Group1v6PlaybackFullChangeGuideView extends BaseLivePluginView {

    private ImageView ivTriangle;


    private ImageView ivRectangle;


    private TextView tvTip;

    public Group1v6PlaybackFullChangeGuideView(@NonNull Context context) {
        super(context);
    }

    public Group1v6PlaybackFullChangeGuideView(@NonNull Context context, int style) {
        super(context, style);
    }

    public Group1v6PlaybackFullChangeGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_1v6_full_change_guide_tip;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivTriangle = (ImageView) findViewById(R.id.iv_live_business_full_change_guide_tri);
        ivRectangle = (ImageView) findViewById(R.id.iv_live_business_full_change_guide_rect);
        tvTip = (TextView) findViewById(R.id.tv_live_business_full_change_guide_tip);
    }

    /**
     * The triangle is set from the right screen edge. For example, a 1080 px screen, x 900, a 40
     * px triangle and 14dp = 42 px give 180 - 20 - 42 = 118 px of end margin. The triangle's
     * centre is then 138 px from the edge, which is 14dp inboard of x.
     */
    public void resetViewLayout(int x, int y) {
        ConstraintLayout.LayoutParams lpTriangle = (ConstraintLayout.LayoutParams) ivTriangle.getLayoutParams();
        int triangleWidth = measureViewWidth(ivTriangle);

        int dpWidth = XesScreenUtils.getScreenWidth() - x;
        int dx = dpWidth - triangleWidth / 2 - XesDensityUtils.dp2px(14);
        lpTriangle.setMarginEnd(dx);
        // Places the triangle 20dp below y.
        lpTriangle.topMargin = y + XesDensityUtils.dp2px(20);
        ivTriangle.setLayoutParams(lpTriangle);

        ConstraintLayout.LayoutParams lpRect = (ConstraintLayout.LayoutParams) ivRectangle.getLayoutParams();
        int rectWidth = measureViewWidth(ivRectangle);

        // Sets the rectangle's centre 2dp inboard of the triangle's centre. With a 300 px
        // rectangle and 2dp = 6 px, the example gives 118 - 150 + 20 + 6 = -6.
        int rectMarginEnd = lpTriangle.getMarginEnd() - rectWidth / 2 + triangleWidth / 2 + XesDensityUtils.dp2px(2);
        // A rectangle wider than twice the space to its right yields a negative margin. The margin
        // is clamped to 4dp, so the bubble stays on screen; -6 in the example becomes 4dp.
        if (rectMarginEnd < XesDensityUtils.dp2px(4)) {
            rectMarginEnd = XesDensityUtils.dp2px(4);
        }
        lpRect.setMarginEnd(rectMarginEnd);
        ivRectangle.setLayoutParams(lpRect);
    }


    /**
     * Gives the view's width without waiting for a layout pass. A positive layout width is
     * measured exactly, and MATCH_PARENT or WRAP_CONTENT falls back to the content width. The
     * measured size stored on the view is overwritten by this call.
     */
    public int measureViewWidth(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();// 生成下subView的宽（width）和高（height）参数{match_parent,wrap_content}
        if (p == null)
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        // 调用measure来进行测量 参数一：表示父控件在该方向上可以被子控件拥有的最大尺寸，参数二：代表序列化的内边距和外边距，然后在加上自身的margin属性。所以传0
        // 参数三：上面我们也分析过了，match_parent需要用一个固定值的SpecSize才能进行measure而wrap_content需要一个被包含在内的孩子的筛子尺寸SpecSize，所以传入固定值-1=match-parent,-2=wrap_content。
        v.measure(ViewGroup.getChildMeasureSpec(0, 0, p.width),
                p.height > 0 ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return v.getMeasuredWidth();
    }
}
