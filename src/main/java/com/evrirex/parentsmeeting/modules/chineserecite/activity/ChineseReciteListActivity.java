/*
 * Shows a grade-filtered list of Chinese recitation collections, with the student's avatar, name
 * and two counters above it. onCreate makes the status bar transparent, registers for EventBus,
 * wires the views, then restores the saved grade and selects it. Selecting a grade saves it,
 * redraws the filter panel and calls reqData. reqData is also the path for load-more and commit
 * events. getGrades fills the grade panel once, guarded by hasGetGrade, and is retried from
 * several places until that succeeds. On success the student info and list are filled; on an
 * offline failure before any list exists, an error back view is added to the loading area.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.chineserecite.R;
import com.evrirex.parentsmeeting.modules.chineserecite.business.ChineseReciteBll;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteEvent;
import com.evrirex.parentsmeeting.modules.chineserecite.item.ChineseReciteListItem;
import com.evrirex.parentsmeeting.modules.chineserecite.widget.filter.ChineseFilterItem;
import com.evrirex.parentsmeeting.modules.chineserecite.widget.filter.ChineseFilterRelativeLayout;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.EasyScrollLayout;
import com.evrirex.ui.widget.helper.FlowScrollDispatcher;
import com.evrirex.ui.widget.helper.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语文诵读列表页
 */
public class ChineseReciteListActivity extends XesActivity implements OnLoadMoreListener {
    private RecyclerView mRecyclerView;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvDays;
    private LinearLayout llGradeSelect;
    private LinearLayout llGradeContent;
    private LinearLayout llGrade;
    private EasyScrollLayout uiScrollLayout;
    private TextView tvPapers;
    private ChineseReciteBll mChineseReciteBll;
    /**
     * Set true only by the first successful grade response, so llGradeContent is never filled
     * twice even though getGrades is called from initData, showSelectGrade and every successful
     * reqData.
     */
    private boolean hasGetGrade;
    /**
     * The selected grade. It is replaced by onSelectGrade, and it also replaces the matching entry
     * in the grade panel, so its select flag is the one the panel draws.
     */
    private ChineseFilterItem mChineseFilterItem;
    private TextView tvGrade;
    private ImageView ivGradeArrow;
    private ImageView ivBack;
    private ImageView ivHeader;
    private View vGradeMask;
    private View vLoading;
    private DataLoadEntity mDataLoadEntity;
    /**
     * Pixels; 20 until the system status_bar_height dimension is found, which only happens on
     * KitKat and later. Used later as the top margin of the offline back view.
     */
    int barHeight = 20;
    /**
     * Stays null until the first successful load; reqData checks this both to build the adapter
     * and to decide whether to show the offline back view.
     */
    private RCommonAdapter mAdapter;
    private String referPage;
    /**
     * The offline back view currently attached to vLoading, removed before any new one is added or
     * when a load succeeds.
     */
    private View mErrorBackView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so commit events stop reaching a destroyed
        // page.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_recite_list);
        // 透明状态栏，并按状态栏高度设置遮罩高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // getIdentifier returns 0 when the dimension does not exist; barHeight then keeps 20
            // and the mask keeps its layout height.
            int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                barHeight = getResources().getDimensionPixelSize(identifier);
                FrameLayout.LayoutParams vLayoutParamsTransTop = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, barHeight);
                findViewById(R.id.v_activity_chinese_recite_list_mask).setLayoutParams(vLayoutParamsTransTop);
            }
        } else {
            // KitKat uses the translucent-status flag instead; below KitKat the window is
            // untouched and barHeight stays 20.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (identifier > 0) {
                    barHeight = getResources().getDimensionPixelSize(identifier);
                    FrameLayout.LayoutParams vLayoutParamsTransTop = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, barHeight);
                    findViewById(R.id.v_activity_chinese_recite_list_mask).setLayoutParams(vLayoutParamsTransTop);
                }
            }
        }
        // From here until onDestroy each ChineseReciteEvent.OnCommitEvent triggers a reload.
        EventBus.getDefault().register(this);
        initView();
        // Must follow initView: onSelectGrade, called from initData, uses tvGrade, vGradeMask,
        // llGradeSelect and llGradeContent.
        initData();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.rv_chinese_recite_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        uiScrollLayout = findViewById(R.id.uiScrollLayout);
        uiScrollLayout.setScrollDispatcher(new FlowScrollDispatcher(mRecyclerView));
        tvDays = findViewById(R.id.tv_chinese_recite_list_days);
        tvName = findViewById(R.id.tv_chinese_recite_list_name);
        tvPapers = findViewById(R.id.tv_chinese_recite_list_papers);
        ivAvatar = findViewById(R.id.iv_chinese_recite_list_avatar);
        ivBack = findViewById(R.id.iv_chinese_recite_list_back);
        vGradeMask = findViewById(R.id.v_activity_chinese_recite_list_mask);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
        llGrade = findViewById(R.id.ll_chinese_recite_list_grade_select);
        llGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel: opens it when hidden, otherwise closes it.
                showSelectGrade(llGradeSelect.getVisibility() == View.GONE);
            }
        });
        tvGrade = findViewById(R.id.tv_chinese_recite_list_grade);
        ivGradeArrow = findViewById(R.id.iv_chinese_recite_list_grade_arrow);
        llGradeSelect = findViewById(R.id.ll_activity_chinese_recite_list_grade_filter);
        // A tap that reaches the panel container itself closes it.
        llGradeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectGrade(false);
            }
        });
        llGradeContent = findViewById(R.id.ll_activity_chinese_recite_list_grade_content);
        ivHeader = findViewById(R.id.iv_chinese_recite_list_header);
        vLoading = findViewById(R.id.rl_activity_chinese_recite_list_loading);
        SimpleTarget target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // Scales the header to the screen width while keeping the image's aspect ratio,
                // e.g. screen 1080 px, drawable 750×600 gives 1080 / 750 × 600 = 864 px high.
                int height = (int) (((float) XesScreenUtils.getScreenWidth() / (float) resource.getIntrinsicWidth()) * resource.getIntrinsicHeight());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
                ivHeader.setLayoutParams(layoutParams);
            }
        };
        Glide.with(mContext).load(R.drawable.poemcollection_bg).into(target);
        findViewById(R.id.rl_chinese_recite_list_stu_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_17_002));
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1224006));
                // Opens the growth page for the grade currently selected.
                ChineseReciteGrowRoadActivity.open(mContext, mChineseFilterItem.getId());
            }
        });
    }

    private void initData() {
// 数据初始化
        mChineseReciteBll = new ChineseReciteBll(this);
        referPage = getIntent().getStringExtra("referPage");
        mDataLoadEntity = new DataLoadEntity(R.id.rl_activity_chinese_recite_list_loading, 1).setOverrideBackgroundColor();
        mChineseFilterItem = new ChineseFilterItem();
        // "2" and "一年级" are the defaults when nothing has been saved yet.
        String _id = mShareDataManager.getString("sp_selected_grade_id", "2", XesBusinessUtils.getShareDataFlag());
        String name = mShareDataManager.getString("sp_selected_grade_name", "一年级", XesBusinessUtils.getShareDataFlag());
        try {
            // A non-numeric stored id makes Integer.valueOf throw; the catch leaves the stored id
            // and name unchanged. A stored "24" is reset to "2".
            int temp = Integer.valueOf(_id);
            // 年级id小于2或为24、25时，重置为一年级
            if (temp < 2 || temp == 24 || temp == 25) {
                _id = "2";
                name = "一年级";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChineseFilterItem.setId(_id);
        mChineseFilterItem.setName(name);
        // Goes through the normal selection path, which saves the grade again, sets the label and
        // issues the first reqData; getGrades then starts building the panel.
        onSelectGrade(mChineseFilterItem);
        getGrades();
    }

    /**
     * 获取选择年级列表
     */
    private void getGrades() {
        // Skips the request once the panel is built.
        if (hasGetGrade) {
            return;
        }
        mChineseReciteBll.getGrades(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // 防止多次调用接口再次填充数据
                if (hasGetGrade) {
                    return;
                }
                hasGetGrade = true;
                llGrade.setVisibility(View.VISIBLE);
                // Each inner list is one group of grades; a leading title item becomes the group
                // heading and is removed so it is not shown as a grade.
                ArrayList<ArrayList<ChineseFilterItem>> arrayList = (ArrayList<ArrayList<ChineseFilterItem>>) objects[0];
                for (int i = 0; i < arrayList.size(); i++) {
                    ChineseFilterRelativeLayout arLayout = new ChineseFilterRelativeLayout(mContext);
                    // 添加标题
                    if (arrayList.get(i).get(0).isTitle()) {
                        arLayout.setTitle(arrayList.get(i).get(0).getName());
                        arrayList.get(i).remove(0);
                    }
                    // 设置默认选中年级
                    for (int j = 0; j < arrayList.get(i).size(); j++) {
                        // Swapping in the selected instance means the panel and mChineseFilterItem
                        // share one object, so later setSelect calls on it change what the panel
                        // shows.
                        if (mChineseFilterItem.getId().equals(arrayList.get(i).get(j).getId())) {
                            arrayList.get(i).set(j, mChineseFilterItem);
                        }
                    }
                    arLayout.fillData(arrayList.get(i));
                    arLayout.setOnGradeClick(new ChineseFilterRelativeLayout.OnGradeClick() {
                        @Override
                        public void onGradeClick(ChineseFilterItem gradeItem) {
                            onSelectGrade(gradeItem);
                        }
                    });
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 33 dp gap above each group.
                    params.topMargin = XesDensityUtils.dp2px(33);
                    llGradeContent.addView(arLayout, params);
                }
            }
        });
    }

    private void showSelectGrade(boolean show) {
        if (show) {
            // Opening the panel also retries the grade list in case earlier requests failed.
            getGrades();
            vGradeMask.setVisibility(View.VISIBLE);
            llGradeSelect.setVisibility(View.VISIBLE);
            ivGradeArrow.setImageResource(R.drawable.gradeclose_btn_nor);
            UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1224003));
        } else {
            vGradeMask.setVisibility(View.GONE);
            llGradeSelect.setVisibility(View.GONE);
            ivGradeArrow.setImageResource(R.drawable.gradeopen_btn_nor);
        }
    }

    private void onSelectGrade(ChineseFilterItem item) {
        // 选中年级埋点
        XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_17_001), item.getId());
        // 点击并设置选中年级
        mChineseFilterItem.setSelect(false);
        // Stored under the keys initData reads, so the next launch restores this grade.
        mShareDataManager.put("sp_selected_grade_id", item.getId(), XesBusinessUtils.getShareDataFlag());
        mShareDataManager.put("sp_selected_grade_name", item.getName(), XesBusinessUtils.getShareDataFlag());
        mChineseFilterItem = item;
        mChineseFilterItem.setSelect(true);
        tvGrade.setText(item.getName());
        // Closes the panel after a choice; refreshGrade then redraws every group with the new
        // flags.
        showSelectGrade(false);
        refreshGrade();
        reqData();
    }

    @Override
    public void onLoadMore() {
        // Reissues the same request for the current grade; no page value is passed from here.
        reqData();
    }

    public void reqData() {
        // A fresh back view is inflated on every call but only attached when an offline failure
        // occurs.
        View backView = LayoutInflater.from(this).inflate(R.layout.chinese_default_page_state_error_net, null);
        // While the request runs, the loading view takes taps so they do not reach views beneath;
        // success sets it back to false.
        vLoading.setClickable(true);
        mChineseReciteBll.getCollections(mChineseFilterItem.getId(), mDataLoadEntity, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // Removes the back view left by an earlier offline failure.
                if (vLoading instanceof RelativeLayout) {
                    ((RelativeLayout) vLoading).removeView(mErrorBackView);
                }
                // Each successful load retries the grade list until it has been built once.
                getGrades();
                llGrade.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vLoading.getLayoutParams();
                // 加载成功 -- 调整loading页面位置
                layoutParams.topMargin = XesDensityUtils.dp2px(135);
                vLoading.setLayoutParams(layoutParams);
                // 加载成功 -- 更换背景色
                mDataLoadEntity.setOverrideBackgroundColor(R.color.chinese_recite_home_color);

                ivHeader.setBackgroundResource(R.drawable.poemcollection_bg);
                vLoading.setClickable(false);
                ChineseReciteEntity entity = (ChineseReciteEntity) objects[0];
                ImageLoader.with(ChineseReciteListActivity.this).load(entity.getStuinfo().getImg()).into(ivAvatar);
                tvName.setText(entity.getStuinfo().getNickname());
                // String concatenation turns the numeric counters into text.
                tvDays.setText("" + entity.getSign().getSign());
                tvPapers.setText("" + entity.getSign().getRead());
                XesBusinessUtils.setSteep(ChineseReciteListActivity.this, false);
                // The first success creates the adapter with a list-item delegate built for the
                // grade id of that moment; later successes reuse it, drop the footer, swap in the
                // new data and scroll both the list and the outer layout back to the top.
                if (mAdapter == null) {
                    mAdapter = new RCommonAdapter(ChineseReciteListActivity.this, entity.getSetinfo());
                    mAdapter.addItemViewDelegate(new ChineseReciteListItem(mContext, mChineseFilterItem.getId()));
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.setFooterView(null);
                    mAdapter.updateData(entity.getSetinfo());
                    mRecyclerView.scrollToPosition(0);
                    uiScrollLayout.scrollTo(0, 0);
                }
                // Posted 300 ms later on the RecyclerView, so the footer check runs after this
                // callback has returned and the new data has been handed to the list.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setFooterViewOnNoMore(mRecyclerView);
                    }
                }, 300);

            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                // Only failures with no network are handled here; other failures change nothing in
                // this callback.
                if (!NetWorkHelper.isNetworkAvailable(BaseApplication.getContext())) {
                    if (vLoading instanceof RelativeLayout) {
                        backView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        ((RelativeLayout) vLoading).removeView(mErrorBackView);
                        // The back view is shown only when no list has loaded yet; it is offset by
                        // barHeight so it sits below the status bar, and it is remembered so the
                        // next attempt can remove it.
                        if (mAdapter == null) {
                            XesBusinessUtils.setSteep(ChineseReciteListActivity.this, true);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backView.getLayoutParams();
                            if (params == null) {
                                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            params.topMargin = barHeight;
                            ((RelativeLayout) vLoading).addView(backView, params);
                            mErrorBackView = backView;
                        }
                    }
                }
            }
        });
    }

    private void quit() {
        // Events are logged before finish, both for the back button and for the back key.
        XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_17_004));
        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1224002));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the on-screen back button.
        quit();
    }

    @Override
    protected Object getPvBuryParams() {
        // Page-view parameters: the referPage intent extra, which can be null, and the current
        // grade id.
        Map<String, Object> params = new HashMap<>();
        params.put("refer_page", referPage);
        params.put("grade_type", mChineseFilterItem.getId());
        return params;
    }

    // 刷新所有年级筛选布局的选中状态
    private void refreshGrade() {
        // Only ChineseFilterRelativeLayout children are refreshed; any other child is skipped.
        for (int i = 0; i < llGradeContent.getChildCount(); i++) {
            if (llGradeContent.getChildAt(i) instanceof ChineseFilterRelativeLayout) {
                ((ChineseFilterRelativeLayout) llGradeContent.getChildAt(i)).refresh();
            }
        }
    }


    /**
     * POSTING runs reqData on whichever thread posted the commit event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ChineseReciteEvent.OnCommitEvent event) {
        reqData();
    }
}
