/*
 * Shows the detail screen for one recitation task. It reads the task id, score and grade from the
 * launching Intent, then fetches the detail entity asynchronously. On success it builds one to
 * three tab pages: the original text every time, and translation and appreciation only when the
 * entity carries that content. Page objects in lstPager and their titles in lstName are appended
 * in step, so the same index names the same tab in the adapter, the tab strip and the
 * page-selection analytics. The record button works only after a successful load; it opens the
 * recording screen for a result, and one result code sends the pager back to the first tab.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.chineserecite.R;
import com.evrirex.parentsmeeting.modules.chineserecite.business.ChineseReciteBll;
import com.evrirex.parentsmeeting.modules.chineserecite.config.ChineseReciteConfig;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteDetailEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.pager.ChineseReciteDetailPager;
import com.evrirex.parentsmeeting.modules.chineserecite.utils.ChineseReciteUtil;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dataload.XesCommonLoadingView;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChineseReciteDetailActivity extends XesActivity {

    private XesCommonLoadingView ivLoading;
    private RelativeLayout rlLoading;
    private DataLoadEntity mLoadModelEntity;
    private ViewPager mViewPager;
    private ImageView ivBack;
    /**
     * Tab titles, kept index-aligned with lstPager; getPageTitle and onPageSelected both look
     * titles up by page position.
     */
    private List<String> lstName;
    private PagerAdapter mAdapter;
    private PagerSlidingTabStrip mTabStrip;
    private List<ChineseReciteDetailPager> lstPager;
    /**
     * Gets its click listener only inside the success callback, so tapping it before the detail
     * has loaded does nothing.
     */
    private View vStartRecord;
    private SpeechManagerDelegate speechManagerDelegate;
    private DataLoadView mDataLoadView;
    private ChineseReciteBll mChineseReciteBll;
    private String taskId;
    private String mGrade;

    /**
     * @param taskId 任务taskId
     * @param score  分数
     * @param grade  年级
     */
    public static void open(Context mContext, String taskId, String score, String grade) {
        // initData reads these extras back under the same three keys; the score is not sent to the
        // server but attached to the loaded entity.
        Intent intent = new Intent(mContext, ChineseReciteDetailActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("score", score);
        intent.putExtra("grade", grade);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_recite_detail);
        ChineseReciteUtil.setSteep(this, true);
        // Registered here and unregistered in onDestroy, so the subscription lasts exactly as long
        // as the activity.
        EventBus.getDefault().register(this);
        initView();
        // Must follow initView, because the load callbacks use mDataLoadView and vStartRecord,
        // which initView looks up.
        initData();
    }


    /**
     * 初始化View
     */
    private void initView() {
        findViewById(R.id.iv_chinese_recite_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
        mViewPager = findViewById(R.id.vp_chinese_recite_detail);
        mTabStrip = findViewById(R.id.pstsab_chinese_recite_detail);
        vStartRecord = findViewById(R.id.iv_pager_chinese_recite_start_record);
        rlLoading = findViewById(R.id.rl_activity_chinese_recite_detail_loading);
        ivLoading = findViewById(R.id.iv_activity_chinese_recite_detail_loading);
        mDataLoadView = findViewById(R.id.dlv_activity_chinese_recite_detail);

    }

    /**
     * 初始化Data
     */
    private void initData() {
        mChineseReciteBll = new ChineseReciteBll(mContext);
        // Both lists are created before the request starts, so onResume and onDestroy can iterate
        // them even when loading fails or has not finished.
        lstName = new ArrayList<>();
        lstPager = new ArrayList<>();
        taskId = getIntent().getStringExtra("taskId");
        String strScore = getIntent().getStringExtra("score");
        mGrade = getIntent().getStringExtra("grade");

        mLoadModelEntity = new DataLoadEntity(mContext);
        mLoadModelEntity.setLoadingTip(R.string.chinese_recite_loading);
        // The loading view stays up until the success callback hides it; on failure, the error
        // view replaces it.
        mDataLoadView.showLoadingView();
        mChineseReciteBll.getDetail(taskId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // Expects the loaded entity as the first callback argument.
                ChineseReciteDetailEntity entity = (ChineseReciteDetailEntity) objects[0];
                // The score comes from the launching Intent, not from the detail response.
                entity.setScore(strScore);
                vStartRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startRecord(entity);
                    }
                });

                // Each page gets the same entity and grade; the numbers 1, 2 and 3 match the
                // titles added beside them.
                ChineseReciteDetailPager pagerOne = new ChineseReciteDetailPager(mContext, entity, 1, mGrade);
                lstName.add("原文");
                lstPager.add(pagerOne);
                // The optional pages decide the tab count; for example, an entity with an
                // explanation but no appreciation gives two tabs, 原文 and 译文.
                if (XesEmptyUtils.isNotEmpty(entity.getExplain())) {
                    ChineseReciteDetailPager pagerTwo = new ChineseReciteDetailPager(mContext, entity, 2, mGrade);
                    lstName.add("译文");
                    lstPager.add(pagerTwo);
                }
                if (!TextUtils.isEmpty(entity.getAppreciation())) {
                    ChineseReciteDetailPager pagerThree = new ChineseReciteDetailPager(mContext, entity, 3, mGrade);
                    lstName.add("赏析");
                    lstPager.add(pagerThree);
                }
                // Called only after both lists are complete, so the adapter's count and titles are
                // final when the ViewPager is bound.
                fillData(entity);
                mDataLoadView.hideLoadingView();
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                mDataLoadView.setErrorBackgroundColor(R.color.chinese_recite_main_color);
                // Keeps a reference to this callback so a retry reports back through the same
                // success and failure handling.
                final AbstractBusinessDataCallBack callBack = this;
                mDataLoadView.setErrorRefreshListener(new DataLoadView.OnClickLoadListener() {
                    @Override
                    public void onClick(View v) {
                        mChineseReciteBll.getDetail(taskId, callBack);
                    }
                });
                mDataLoadView.setWebErrorTipResource(failMsg)
                        .showErrorView();
            }
        });
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // lstPager is never null here because initData creates it in onCreate.
        for (BasePager basePager : lstPager) {
            basePager.onDestroy();
        }
    }

    /**
     * The back arrow and the system back key both end here, so every exit reports the same click
     * and business events before finishing.
     */
    private void quit() {
        XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_20_006), mGrade);
        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1225001));
        finish();
    }

    @Override
    public void onBackPressed() {
        quit();
    }


    /**
     * 填充数据
     */
    private void fillData(final ChineseReciteDetailEntity entity) {

        // The adapter is created once; any later call only notifies it that the page list changed.
        if (mAdapter == null) {
            mAdapter = new PagerAdapter() {

                @Override
                public int getCount() {
                    // The page count comes straight from lstPager, so pages must be added to the
                    // list before the adapter is notified.
                    return lstPager.size();
                }

                @Override
                @NonNull
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    // The page loads its content each time the ViewPager instantiates it, and its
                    // root view is added to the container.
                    ChineseReciteDetailPager pager = lstPager.get(position);
                    pager.initData();
                    container.addView(pager.getRootView());
                    // The root view itself is the page key, which is why isViewFromObject compares
                    // by identity.
                    return pager.getRootView();
                }

                @Override
                @Nullable
                public CharSequence getPageTitle(int position) {
                    return lstName.get(position);
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    return view == object;
                }
            };
            // With at most three pages, a limit of two keeps every page alive from any selected
            // tab.
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The listener holds the entity so the analytics events can carry its id.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Events are chosen by which page sits at the selected index.
                if (position == 0) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_20_001), mGrade);
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1226002), entity.getId());
                } else if ("译文".equals(lstName.get(position))) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_20_002), mGrade);
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_04_004));
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1226003), entity.getId());
                } else if ("赏析".equals(lstName.get(position))) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_20_003), mGrade);
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_04_005));
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1226004), entity.getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tab strip is styled before setViewPager binds it to the pager and its titles.
        mTabStrip.setTextSize(16);
        mTabStrip.setIndicatorTextSize(16);
        mTabStrip.setTextColor(Color.parseColor("#DCBFAE"));
        mTabStrip.setIndicatorWidth(XesDensityUtils.dp2px(15.0F));
        mTabStrip.setViewPager(mViewPager);
    }

    /**
     * 开始录音
     */

    private void startRecord(final ChineseReciteDetailEntity entity) {
        // This click event is reported before the permission check, so it is sent even when
        // recording cannot start.
        XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_20_005), mGrade);
        // 202: 麦克风权限
        boolean canUseMicrophone = XesPermission.checkPermissionNoAlert(ContextManager.getApplication(), new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1227017));
            }

            @Override
            public void onGuarantee(String permission, int position) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1227018));
            }
        }, new int[]{202});
        if (canUseMicrophone) {
            // A zero delay posts the work to the main thread's queue, so it runs after the current
            // click handling finishes.
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //停止播放音频
                    if (lstPager != null && lstPager.size() > 0) {
                        for (ChineseReciteDetailPager detailPager : lstPager) {
                            detailPager.pauseAudio();
                        }
                    }
                    XrsBury.clickBury(getString(R.string.find_click_04_04_001));
                    // The request code is what lets onActivityResult recognise the reply coming
                    // back from the recording screen.
                    ChineseReciteRecordActivity.open(ChineseReciteDetailActivity.this,
                            entity.getId(), entity.getName(), entity.getDynasty(), entity.getAuthor(),
                            entity.getContent(), entity.getCenter(), ChineseReciteConfig.CHINESE_DETAIL_REQUEST_CODE, mGrade);
                }
            }, 0);
        }
    }


    /**
     * 显示Loading
     */
    private void showLoading(boolean isShow) {
        // Showing makes the overlay visible before starting its animation; hiding stops the
        // animation before removing the overlay.
        if (isShow) {
            rlLoading.setVisibility(View.VISIBLE);
            ivLoading.startLoadingView();
        } else {
            ivLoading.stopLoadingView();
            rlLoading.setVisibility(View.GONE);
        }
    }

    /**
     * 重新获取焦点
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The list stays empty until a detail load succeeds, so resumes before that forward
        // nothing to the pages.
        if (XesEmptyUtils.isNotEmpty(lstPager)) {
            for (BasePager basePager : lstPager) {
                basePager.onResume();
            }
        }
    }

    @Override
    protected Object getPvBuryParams() {
        // Page-view analytics are tagged with the grade from the Intent, which is null if the
        // launcher left it out.
        Map<String, String> buryCustomInfo = new HashMap<>();
        buryCustomInfo.put("grade_type", mGrade);
        return buryCustomInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pager returns to the first tab only when the reply comes from the recording screen
        // with CHINESE_DETAIL_RESULT_TO_ORIGIN; any other result leaves the current tab selected.
        if (requestCode == ChineseReciteConfig.CHINESE_DETAIL_REQUEST_CODE &&
                resultCode == ChineseReciteConfig.CHINESE_DETAIL_RESULT_TO_ORIGIN) {
            if (mViewPager != null){
                mViewPager.setCurrentItem(0);
            }

        }
    }
}
