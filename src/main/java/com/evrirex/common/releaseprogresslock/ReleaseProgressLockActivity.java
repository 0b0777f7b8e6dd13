/*
 * Shows a parent whether the logged-in student's progress lock is on or off, and lets them switch
 * it. onCreate loads the layout, creates ProgressLockBll and binds the views. Each onStart sets
 * the click handlers and asks for the lock status while a loading view is shown. The status reply
 * is mapped to refreshUI, which fills the texts and icons and sets operate to the next operation.
 * A tap then either sends an "on" update at once or opens MobileNumberVerificationActivity for
 * "off", and failures swap in an error area whose retry button fetches again.
 */
package com.evrirex.common.releaseprogresslock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.releaseprogresslock.config.ReleaseProgressLockConfig;
import com.evrirex.common.releaseprogresslock.entity.ProgressLockStatusBean;
import com.evrirex.common.releaseprogresslock.entity.ProgressLockUpdateLockStatusBean;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;

/**
 * 解除进度锁页面
 */
@Route(path = "/contentbase/releaseProgressLock/settings/xrsmodule")
public class ReleaseProgressLockActivity extends XesBaseActivity {
    /**
     * Sends the status query and the lock update. It is created in onCreate with this activity,
     * before the views are bound.
     */
    private ProgressLockBll progressLockBll;
    protected AppTitleBar mTitleBar;

    private ImageView ivGuardianIcon;
    private TextView tvDescribeTitle;
    private ImageView ivDescribeContentOne;
    private TextView tvDescribeContentOne;
    private ImageView ivDescribeContentTwo;
    private TextView tvDescribeContentTwo;
    private TextView tvReleaseProgressLock;
    private ImageView ivProgressLockExample;
    private Button btnRetry;
    private ConstraintLayout clErrorState;
    private ConstraintLayout clNormalState;
    private TextView tvOffNetContent;
    /**
     * Operation the action button asks for next: "off" while the lock is on, "on" otherwise. Only
     * refreshUI sets it, and the button stays hidden until a status reply has been shown.
     */
    private String operate;
    private DataLoadView mDataLoadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because every findViewById lookup depends
        // on it.
        setContentView(R.layout.activity_release_progress_lock);
        progressLockBll = new ProgressLockBll(this);
        initView();
    }

    /**
     * 设置状态栏配置
     *
     * @param statusBarConfig 状态栏配置
     */
    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
        statusBarConfig.setEnableStatusBar(true);
    }

    @SuppressLint("CutPasteId")
    private void initView() {
        // The title bar has an empty title, and its back button only finishes this activity.
        mTitleBar = new AppTitleBar(this, "");
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                ReleaseProgressLockActivity.this.finish();
            }
        });
        ivGuardianIcon = findViewById(R.id.iv_guardian_icon);
        tvDescribeTitle = findViewById(R.id.tv_describe_title);
        ivDescribeContentOne = findViewById(R.id.iv_describe_content_one);
        tvDescribeContentOne = findViewById(R.id.tv_describe_content_one);
        ivDescribeContentTwo = findViewById(R.id.iv_describe_content_two);
        tvDescribeContentTwo = findViewById(R.id.tv_describe_content_two);
        tvReleaseProgressLock = findViewById(R.id.tv_release_progress_lock);
        ivProgressLockExample = findViewById(R.id.iv_progress_lock_example);
        btnRetry = findViewById(R.id.btn_retry);
        clErrorState = findViewById(R.id.cl_error_state);// 页面加载错误区域
        tvOffNetContent = findViewById(R.id.ct_ctcommon_tv_error_msg);
        clNormalState = findViewById(R.id.cl_normal_state);
        mDataLoadView = findViewById(R.id.dlv_subject_home);
        mDataLoadView.setShowLoadingBackground(false);

        // 打开页面埋点
        MyUserInfoEntity infoEntity = UserBll.getInstance().getMyUserInfoEntity();
        String mStudentId = infoEntity.getStuId();// 获取学生ID
        String mGradeCode = infoEntity.getGradeCode();// 获取年级ID
        BuryUtil.show(R.string.pv_05_160, mStudentId, mGradeCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running initData in onStart fetches the status each time the page comes back into view,
        // so a change made in the verification screen shows on return.
        initData();
    }

    private void initData() {
        // This replaces the previous listener on each onStart, so handlers do not pile up.
        tvReleaseProgressLock.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                try {
                    // "on" means the lock is off now, so it is switched on at once without phone
                    // verification, after recording a click event.
                    if (operate.equals("on")) {// 开启进度保护锁
                        // 点击埋点
                        MyUserInfoEntity infoEntity = UserBll.getInstance().getMyUserInfoEntity();
                        String mStudentId = infoEntity.getStuId();// 获取学生ID
                        String mGradeCode = infoEntity.getGradeCode();// 获取年级ID
                        HashMap<String,String> map = new HashMap<>();
                        map.put("student_id",mStudentId);
                        map.put("grade_id",mGradeCode);
                        BuryUtil.click4("click_05_160_01",map);

                        // The student ID is parsed to an int; a non-numeric ID throws, and the
                        // catch below prints the stack trace, so no request is sent.
                        int studentId = Integer.parseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId());
                        // The reply goes to updateLockStatusCallBack, which redraws the page from
                        // the returned status.
                        progressLockBll.apiProgressLockUpdateLockStatusNoCode(ReleaseProgressLockConfig.BIZ_ID,  studentId, operate, updateLockStatusCallBack);
                    } else if (operate.equals("off")) {// 关闭进度保护锁
                        // 点击埋点
                        MyUserInfoEntity infoEntity = UserBll.getInstance().getMyUserInfoEntity();
                        // The "off" branch needs phone verification, so it records its own click
                        // event and hands operate to MobileNumberVerificationActivity instead of
                        // calling the update itself.
                        String mStudentId = infoEntity.getStuId();// 获取学生ID
                        String mGradeCode = infoEntity.getGradeCode();// 获取年级ID
                        HashMap<String,String> map = new HashMap<>();
                        map.put("student_id",mStudentId);
                        map.put("grade_id",mGradeCode);
                        BuryUtil.click4("click_05_160_02",map);

                        Intent mIntent = new Intent(ReleaseProgressLockActivity.this, MobileNumberVerificationActivity.class);
                        mIntent.putExtra("operate", operate);
                        // The activity is started through the base class's mContext.
                        ReleaseProgressLockActivity.this.mContext.startActivity(mIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The retry listener is bound before the first fetch, so the error area already has a
        // working button if that fetch fails.
        retryGetProgressLockInfo();// 重试
        getProgressLockInfo();// 获取进度锁状态
    }

    private void getProgressLockInfo() {
        try {
            // All three areas are hidden and only the loading view shows until callBack answers.
            tvReleaseProgressLock.setVisibility(View.GONE);
            clNormalState.setVisibility(View.GONE);
            clErrorState.setVisibility(View.GONE);
            mDataLoadView.setLoadingTextTips("");
            mDataLoadView.showLoadingView();

            // A parse failure here is caught below after the loading view is shown, so the loading
            // view stays up.
            int studentId = Integer.parseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId());
            progressLockBll.apiProgressLockGetLockStatus(ReleaseProgressLockConfig.BIZ_ID,  studentId, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新UI
     *
     * @param lockStatus 判断进度锁状态, 根据状态刷新UI
     */
    public void refreshUI(int lockStatus) {
        // operate is cleared first and then set again by whichever branch runs.
        operate = "";
        // For example, 1 equals RELEASE_PROGRESS_LOCK_STATUE, so the lock is on, the button offers
        // "off" and the example image is hidden. A 0, or any other value, gives "on" and shows the
        // example image.
        if (lockStatus == ReleaseProgressLockConfig.RELEASE_PROGRESS_LOCK_STATUE) {
            operate = "off";
            ivGuardianIcon.setImageDrawable(getDrawable(R.drawable.ic_progress_lock_open));
            tvDescribeTitle.setText("家长已开启进度锁");
            tvDescribeContentOne.setText(R.string.release_progress_lock_one_open);
            tvDescribeContentTwo.setText(R.string.release_progress_lock_two_open);
            tvReleaseProgressLock.setText("家长关闭进度锁");
            ivDescribeContentOne.setImageDrawable(this.getDrawable(R.drawable.ic_progress_lock_common_one));
            ivDescribeContentTwo.setImageDrawable(this.getDrawable(R.drawable.icon_common_monitor_one));
            ivProgressLockExample.setVisibility(View.GONE);
        } else {
            operate = "on";
            ivGuardianIcon.setImageDrawable(getDrawable(R.drawable.ic_progress_lock_close));
            tvDescribeTitle.setText("家长已关闭进度锁");
            tvDescribeContentOne.setText(R.string.release_progress_lock_one_close);
            tvDescribeContentTwo.setText(R.string.release_progress_lock_two_close);
            tvReleaseProgressLock.setText("家长开启进度锁");
            ivDescribeContentOne.setImageDrawable(this.getDrawable(R.drawable.ic_progress_lock_common_two));
            ivDescribeContentTwo.setImageDrawable(this.getDrawable(R.drawable.ic_progress_lock_common_one));
            ivProgressLockExample.setVisibility(View.VISIBLE);
        }
    }

    private AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {

        @Override
        public void onDataSucess(Object... objData) {
            // The loading view is hidden before the reply is checked, so a null bean leaves the
            // page with no area visible.
            mDataLoadView.hideLoadingView();
            // Only the first result is used, and it is cast to the status bean.
            ProgressLockStatusBean progressLockStatusBean = (ProgressLockStatusBean) objData[0];// 获取进度锁状态实体类数据
            if (progressLockStatusBean != null) {
                String lockStatus = progressLockStatusBean.getLock_status();// 接口返回的进度锁状态
                tvReleaseProgressLock.setVisibility(View.VISIBLE);
                clNormalState.setVisibility(View.VISIBLE);
                clErrorState.setVisibility(View.GONE);
                // The string status is mapped to refreshUI's int. Any value other than "0" or "1"
                // makes the areas visible but leaves the earlier texts and operate as they were.
                if (lockStatus.equals("0")) {
                    refreshUI(0);
                } else if (lockStatus.equals("1")) {
                    refreshUI(1);
                }
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            // On failure the normal area and button are hidden, and the error area shows the
            // message from the request.
            super.onDataFail(errStatus, failMsg);
            mDataLoadView.hideLoadingView();
            tvReleaseProgressLock.setVisibility(View.GONE);
            clNormalState.setVisibility(View.GONE);
            clErrorState.setVisibility(View.VISIBLE);
            tvOffNetContent.setText(failMsg);
        }
    };

    /**
     * Handles the reply to the direct "on" update and redraws the page from the status it returns,
     * the same way callBack does.
     */
    private AbstractBusinessDataCallBack updateLockStatusCallBack = new AbstractBusinessDataCallBack() {

        @Override
        public void onDataSucess(Object... objData) {
            ProgressLockUpdateLockStatusBean updateProgressLockStatusBean = (ProgressLockUpdateLockStatusBean) objData[0];// 获取进度锁状态实体类数据
            if (updateProgressLockStatusBean != null) {
                String lockStatus = updateProgressLockStatusBean.getLock_status();// 接口返回的进度锁状态
                tvReleaseProgressLock.setVisibility(View.VISIBLE);
                clNormalState.setVisibility(View.VISIBLE);
                clErrorState.setVisibility(View.GONE);
                if (lockStatus.equals("0")) {
                    refreshUI(0);
                } else if (lockStatus.equals("1")) {
                    refreshUI(1);
                }
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // Unlike callBack, this handler leaves the loading view alone, because the update path
            // never shows it.
            tvReleaseProgressLock.setVisibility(View.GONE);
            clNormalState.setVisibility(View.GONE);
            clErrorState.setVisibility(View.VISIBLE);
            tvOffNetContent.setText(failMsg);
        }
    };

    /**
     * This only binds the retry button; the fetch runs when the button is tapped.
     */
    private void retryGetProgressLockInfo() {
        btnRetry.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                getProgressLockInfo();
            }
        });
    }
}
