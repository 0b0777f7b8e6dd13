/*
 * Loading, error and no-teacher overlay for audit mode. It builds audit versions of the teacher
 * and courseware covers, which the status-text calls depend on. showLoading(true) shows the
 * teacher cover with "连接中" (connecting), hides the courseware cover, and shows the spinner with
 * "加载中..." (loading) and no retry button. showError hides both covers and the spinner and shows
 * the retry button. showNoTeacher adds "不在直播间" (not in the live room) to the teacher cover.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VideoLoadingImgView;

public class AuditLiveLoadingView extends BaseLiveLoadingView {

    private VideoLoadingImgView vLiveLoading;
    private TextView tvState;

    public AuditLiveLoadingView(@NonNull Context context, int skinType) {
        super(context, skinType);
        // The covers are created after the base constructor, and they must be the audit subclasses
        // because showLoading and showNoTeacher cast the teacher area to AuditTeacherHeadAreaView.
        initSkin();
    }

    @Override
    public void initViews() {
        super.initViews();
        // These lookups fill the base fields llLoading and mBtnRetry, which showNoTeacher and
        // setRetryClickListener use.
        llLoading = findViewById(R.id.ll_live_business_loading);
        vLiveLoading = findViewById(R.id.iv_live_business_play_loading);
        tvState = findViewById(R.id.tv_live_business_play_state);
        mBtnRetry = findViewById(R.id.btn_live_business_play_retry);
        setVisibility(VISIBLE);
    }

    private void initSkin() {
        mIvTeacherArea = new AuditTeacherHeadAreaView(getContext());
        mIvCoursewareArea = new AuditCourseWareAreaView(getContext());
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            setVisibility(VISIBLE);
            showTeacherAreaCover(true);
            ((AuditTeacherHeadAreaView) mIvTeacherArea).setStatusText("连接中");
            showCoursewareAreaCover(false);
            llLoading.setVisibility(VISIBLE);
            vLiveLoading.setVisibility(VISIBLE);
            tvState.setVisibility(VISIBLE);
            tvState.setText("加载中...");
            mBtnRetry.setVisibility(GONE);
        } else {
            // Hiding only removes the loading container, so both covers and this view keep
            // whatever visibility they had.
            llLoading.setVisibility(GONE);
        }
    }

    @Override
    public void showError(String state) {
        setVisibility(VISIBLE);
        llLoading.setVisibility(VISIBLE);
        vLiveLoading.setVisibility(GONE);
        tvState.setVisibility(VISIBLE);
        // The state string and the text view are passed to HelpCenterUtils instead of calling
        // setText directly.
        HelpCenterUtils.addHelpCenter(state, tvState, mContext);
        mBtnRetry.setVisibility(VISIBLE);
        // On error both covers are hidden, so only the error text and the retry button stay on
        // screen.
        mIvCoursewareArea.setVisibility(GONE);
        mIvTeacherArea.setVisibility(GONE);
    }

    @Override
    public void showNoTeacher(String method) {
        super.showNoTeacher(method);
        ((AuditTeacherHeadAreaView) mIvTeacherArea).setStatusText("不在直播间");
    }

    @Override
    public int getLayoutId() {
        return R.layout.audit_live_business_play_loading_view;
    }


}
