/*
 * Shows a bottom area that starts in a loading state and can be switched to an error state with a
 * reload button. Construction inflates the layout into this view and starts the loading animation
 * at once. showError stops and hides the loading view and shows the reload button; tapping it
 * restores the loading state and then hands the tap to the caller's listener so the caller can
 * retry.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.ui.dataload.XesCommonLoadingView;

public class CtCourseBottomView extends RelativeLayout {
    private TextView bt_detail_cour_recom_reload;
    private XesCommonLoadingView xesCommonLoadingView;

    public CtCourseBottomView(Context context, PlayerControlHelper playerControlHelper) {
        this(context, null, playerControlHelper);
    }

    public CtCourseBottomView(Context context, AttributeSet attrs, PlayerControlHelper playerControlHelper) {
        this(context, attrs, 0, playerControlHelper);
    }

    public CtCourseBottomView(Context context, AttributeSet attrs, int defStyleAttr, PlayerControlHelper playerControlHelper) {
        super(context, attrs, defStyleAttr);

        // Inflated with this view as the root, so the children are attached directly and the
        // findViewById calls in initView resolve against them.
        LayoutInflater.from(context).inflate(R.layout.ct_video_course_bottom, this);
        initView();
    }

    private void initView() {

        bt_detail_cour_recom_reload = (TextView) findViewById(R.id.bt_detail_cour_recom_reload);

        xesCommonLoadingView = (XesCommonLoadingView) findViewById(R.id.lott_common_load_view);
        // Loading begins as soon as the view is built; no separate start call is needed.
        startAnim();
    }

    private void startAnim() {
        // Any exception from starting the animation is swallowed, so construction and the reload
        // tap both go on even if the loading view fails.
        try {
            if (xesCommonLoadingView != null) {
                xesCommonLoadingView.startLoadingView();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Each call installs a new listener on the reload button, replacing the one from any earlier
     * call.
     */
    public void showError(View.OnClickListener onClickListener) {
        if (xesCommonLoadingView != null) {
            xesCommonLoadingView.stopLoadingView();
            xesCommonLoadingView.setVisibility(View.GONE);
        }
        bt_detail_cour_recom_reload.setVisibility(VISIBLE);
        bt_detail_cour_recom_reload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading state is restored before the caller's listener runs, so if that
                // listener calls showError again synchronously, the error state is what stays on
                // screen.
                bt_detail_cour_recom_reload.setVisibility(View.GONE);
                if (xesCommonLoadingView != null) {
                    xesCommonLoadingView.setVisibility(View.VISIBLE);
                }
                startAnim();
                onClickListener.onClick(v);
            }
        });
    }
}
