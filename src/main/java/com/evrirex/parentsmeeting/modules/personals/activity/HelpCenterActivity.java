/*
 * Shows the customer-service help screen: entry points for live service, feedback and feedback
 * progress, a pager of self-help entries and a tabbed pager of question lists. onCreate registers
 * the activity with EventBus, and initData then posts a loading state and requests both the
 * help-center data and the notice text. The data callback stores the entity, and fillData builds
 * the pagers from it. The feedback-progress handler and the tab tracker read that same stored
 * entity later. Page-view tracking starts in onResume and ends in onPause, and the EventBus
 * registration is released in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.adpter.HelpCenterEntranceGridAdapter;
import com.evrirex.parentsmeeting.modules.personals.activity.adpter.HelpCenterPagerAdapter;
import com.evrirex.parentsmeeting.modules.personals.activity.adpter.HelpCenterSelfHelpAdapter;
import com.evrirex.parentsmeeting.modules.personals.activity.page.HelpCenterPager;
import com.evrirex.parentsmeeting.modules.personals.business.PersonalBll;
import com.evrirex.parentsmeeting.modules.personals.entity.HelpCenterEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.HelpCenterIndexEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.HelpCenterNotificationsEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 帮助中心
 */
@Route(path = "/personal/CustomerServiceCenter/xrsmodule")
public class HelpCenterActivity extends XesActivity {

    /**
     * 自助解决问题
     */
    ViewPager vpSelfHelp;
    /**
     * 自助解决问题阅读
     */
    ViewPager vpHelpPager;
    PagerSlidingTabStrip mPsTab;

    TextView tvEntranceTitle;
    TextView tvQuestionTitle;
    TextView tvCustomCenter;
    TextView tvFeedBack;
    /**
     * Opens the feedback-progress page. The red dot beside it is shown when the loaded data
     * reports new messages and is hidden once the page is opened.
     */
    TextView feedBackProcess;
    /**
     * 小红点
     */
    ImageView redPoint;
    RelativeLayout rlTopTitle;
    /**
     * 页面公告
     */
    private TextView tvNotifications;
    HelpCenterEntranceGridAdapter entranceAdapter;
    HelpCenterPagerAdapter pagerAdapter;
    /**
     * Set by the data callback and null until then, so every click-time use checks it first.
     */
    HelpCenterEntity mHelpCenterEntity;
    PersonalBll mPersonalBll;
    private String helpType;
    /**
     * Holds one HelpCenterPager per index entry, added in list order so that pager position i
     * matches getIndexList().get(i).
     */
    protected List<BasePager> mLstPager = new ArrayList<>();
    /**
     * Describes the loading, error and empty states for the content container. It is created once
     * and passed along with the data request.
     */
    private DataLoadEntity mDataLoadEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesBusinessUtils.setSteep(this, true);
        setContentView(R.layout.activity_help_center);
        // Registered here and unregistered in onDestroy, so the bus does not keep holding the
        // activity after it is destroyed.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        vpSelfHelp = findViewById(R.id.vp_activity_help_center_self);
        mPsTab = findViewById(R.id.pstab_help_center_question_list_title);
        vpHelpPager = findViewById(R.id.vp_help_center_question_list_pager);
        tvEntranceTitle = findViewById(R.id.tv_help_center_entrance_title);
        tvQuestionTitle = findViewById(R.id.tv_help_center_question_title);
        tvCustomCenter = findViewById(R.id.tv_help_center_consultation);
        tvFeedBack = findViewById(R.id.tv_help_center_feedback);
        feedBackProcess = findViewById(R.id.tv_help_center_feedback_process);
        redPoint = findViewById(R.id.iv_chat_message_voice_unread_point);
        rlTopTitle = findViewById(R.id.rl_help_center_top_title);
        /*页面公告*/
        tvNotifications = findViewById(R.id.tv_help_center_notifications);
        // Stays hidden until the notice callback confirms there is text to show.
        tvNotifications.setVisibility(View.GONE);
    }

    private void initData() {
        mTitleBar = new AppTitleBar(this, "客户服务");
        mTitleBar.setHideBottomLine();
        mPersonalBll = new PersonalBll(mContext);
        if (mDataLoadEntity == null) {
            mDataLoadEntity = new DataLoadEntity(R.id.rl_help_center_content, 1)
                    .setWebErrorTip(R.string.web_error_tip_study_center)
                    .setDataIsEmptyTip(R.string.data_is_empty_tip_study_center).setOverrideBackgroundColor();
        }
        // Posts the loading state before the data request starts, then asks for the page notice
        // through a separate call.
        PersonalBll.postDataLoadEvent(mDataLoadEntity.beginLoading());
        mPersonalBll.getHelpCenterData(helpCenterBusinessCallBack, mDataLoadEntity);
        mPersonalBll.getHelpCenterNotifications(helpNotifications);
    }

    private void initListener() {
        tvCustomCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(HelpCenterActivity.this.mContext.getResources().getString(R.string.me_click_05_29_001));
                CustomServiceProvider.openCustomService(HelpCenterActivity.this.mContext, "10");
            }
        });
        tvFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(HelpCenterActivity.this.mContext.getResources().getString(R.string.me_click_05_29_002));
                FeedBackActivity.openFeedBack(mContext);
            }
        });
        feedBackProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(HelpCenterActivity.this.mContext.getResources().getString(R.string.me_click_05_29_017));
                // Logged-out users are sent to login first. The same open-progress step is queued
                // on LoginEnter's task list, the login screen slides in from the bottom, and the
                // click returns without opening anything yet.
                if (!AppBll.getInstance().isAlreadyLogin()) {
                    LoginEnter.getTaskList().add(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the task because the entity or its URL may
                            // still be missing when the task runs.
                            if (mHelpCenterEntity != null && !TextUtils.isEmpty(mHelpCenterEntity.getFeedbackUrl())) {
                                redPoint.setVisibility(View.GONE);
                                StartPath.start(HelpCenterActivity.this, mHelpCenterEntity.getFeedbackUrl());
                            }
                        }
                    });
                    LoginEnter.openLogin(mContext, false, null);
                    overridePendingTransition(R.anim.anim_slide_from_bottom_login, android.R.anim.fade_out);
                    return;
                }
                // Nothing happens if the data has not loaded or carries no feedback URL.
                if (mHelpCenterEntity != null && !TextUtils.isEmpty(mHelpCenterEntity.getFeedbackUrl())) {
                    redPoint.setVisibility(View.GONE);
                    StartPath.start(HelpCenterActivity.this, mHelpCenterEntity.getFeedbackUrl());
                }
            }
        });
    }

    AbstractBusinessDataCallBack helpCenterBusinessCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // Only the first argument is read. It is stored before fillData is called, because
            // fillData reads the field rather than taking a parameter.
            mHelpCenterEntity = (HelpCenterEntity) objData[0];
            fillData();
        }
    };

    AbstractBusinessDataCallBack helpNotifications = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            HelpCenterNotificationsEntity mData = (HelpCenterNotificationsEntity) objData[0];
            if (mData != null) {
                // The notice appears only when display equals 1 and the text is non-empty; any
                // other case hides it. A null entity leaves the current visibility untouched.
                if (mData.getDisplay() == 1 && !TextUtils.isEmpty(mData.getNotification())) {
                    tvNotifications.setVisibility(View.VISIBLE);
                    tvNotifications.setText(mData.getNotification());
                } else {
                    tvNotifications.setVisibility(View.GONE);
                }
            }
        }
    };

    private void fillData() {
        // Reveals the parts that depend on the loaded data. Each builder below does nothing when
        // its list is null or empty, leaving that section as it was.
        redPoint.setVisibility(mHelpCenterEntity.hasNewMsg() ? View.VISIBLE : View.GONE);
        rlTopTitle.setVisibility(View.VISIBLE);
        setEntrance();
        setHelpPager();
    }

    private void setEntrance() {
        if (mHelpCenterEntity.getEntranceList() != null && mHelpCenterEntity.getEntranceList().size() > 0) {
            tvEntranceTitle.setVisibility(View.VISIBLE);
            vpSelfHelp.setVisibility(View.VISIBLE);
            vpSelfHelp.setAdapter(new HelpCenterSelfHelpAdapter(mContext, mHelpCenterEntity.getEntranceList()));
        }
    }

    private void setHelpPager() {
        if (mHelpCenterEntity.getIndexList() != null && mHelpCenterEntity.getIndexList().size() > 0) {
            mPsTab.setVisibility(View.VISIBLE);
            String pageTag[] = {"common", "aftersale", "material", "video", "account", "course", "payment"};
            for (int i = 0; i < mHelpCenterEntity.getIndexList().size(); i++) {
                // Each pager receives its index entry and that entry's typeId converted to a
                // string.
                HelpCenterPager questionListPager = new HelpCenterPager(mContext, mHelpCenterEntity.getIndexList().get(i), mHelpCenterEntity.getIndexList().get(i).getTypeId() + "");
                mLstPager.add(questionListPager);
            }
            vpHelpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Tracks tab changes with the selected category's typeId, which relies on page
                    // order matching the index list.
                    XrsBury.clickBury(HelpCenterActivity.this.mContext.getResources().getString(R.string.me_click_05_29_004),
                            mHelpCenterEntity.getIndexList().get(position).getTypeId());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The adapter is created only on the first call. A later call adds more pages to the
            // same list and just notifies the existing adapter.
            if (pagerAdapter == null) {
                pagerAdapter = new HelpCenterPagerAdapter(mLstPager, mHelpCenterEntity.getIndexList());
                vpHelpPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            setPagerSlidingTabStrip();
        }
    }

    /**
     * Called only after the pager adapter is set, and it binds the tab strip to vpHelpPager.
     * Widths go through dp2px to become pixels, while setTextSize receives a plain 14.
     */
    private void setPagerSlidingTabStrip() {
        mPsTab.setTabTextAugmenter(XesDensityUtils.dp2px(14));
        mPsTab.setViewPager(vpHelpPager);
        mPsTab.setTextSize(14);
        mPsTab.setIndicatorWidth(XesDensityUtils.dp2px(32));
        mPsTab.setIndicatorHeight(0);
        mPsTab.setUnderlineHeight(0);
        mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 启动帮助页面
     */
    public static void openActivity(Context context) {
        // Plain launcher that adds no extras and expects no result.
        Intent intent = new Intent();
        intent.setClass(context, HelpCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-view timing uses the same string key here and in onPause, so each visible period is
        // reported as a start and end pair.
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.pv_05_29));
    }

    @Override
    protected void onPause() {
        super.onPause();
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.pv_05_29));
    }

}
