/*
 * Class-statistics panel that shows either a not-published image, a tip message, or the earned
 * gold with a horizontal list of summary items. The constructor inflates the layout and sets up
 * the list's layout manager. Each setData call hides the loading indicator and rebinds the panel
 * from the given ClassStatisticsEntity. The list adapter is created on the first bind that reaches
 * the list and is only updated on later binds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.adapter.SummaryItemViewInterface;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.SummaryDatas;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VideoLoadingImgView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：课堂统计
 */

public class StatisticsPager extends LiveBasePager {

    protected final LiveGetInfo mGetInfo;
    protected final LiveViewAction mViewManager;
    private RelativeLayout rlInfoLayout;
    private View ivTitle;
    private TextView tvGold;
    private RecyclerView rvStatistics;
    private VideoLoadingImgView vliLoading;
    private ImageView ivNoPub;
    private RCommonAdapter<SummaryDatas> adapter;
    private List<SummaryDatas> summaryData;
    private TextView tvTips;
    private ClassStatisticsEntity classStatisticsEntity;

    public StatisticsPager(Context mContext, LiveGetInfo mGetInfo, LiveViewAction mViewManager) {
        super(mContext, false);
        this.mGetInfo = mGetInfo;
        this.mViewManager = mViewManager;
        mLogtf = new LogToFile(mContext, "group3v3");
        // mView is assigned from initView here and is what getRootView returns; initData runs only
        // after the view exists.
        mView = initView();
        initData();
    }

    @Override
    public View initView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.sub_page_statistics, null);
        rlInfoLayout = view.findViewById(R.id.rl_group_photo_statistics_info);
        ivTitle = view.findViewById(R.id.iv_group_photo_statistics_title);
        tvGold = view.findViewById(R.id.tv_group_photo_statistics_gold);
        rvStatistics = view.findViewById(R.id.rv_group_photo_statistics_data);
        vliLoading = view.findViewById(R.id.vli_group_photo_statistics_loading);
        tvTips = view.findViewById(R.id.tv_group_photo_statistics_tips);
        ivNoPub = view.findViewById(R.id.iv_group_photo_statistics_no_pub);
        // Items run horizontally from left to right, since reverseLayout is false.
        rvStatistics.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        Map<String, String> data = new HashMap<>();

        return view;
    }


    public void setData(ClassStatisticsEntity classStatisticsEntity) {
        this.classStatisticsEntity = classStatisticsEntity;
        // Loading is hidden on every call, even with a null entity; in that case bindData leaves
        // the rest of the panel as it was.
        vliLoading.setVisibility(View.GONE);
        bindData(classStatisticsEntity);
    }


    public void bindData(ClassStatisticsEntity classStatisticsEntity) {
        if (classStatisticsEntity == null) {
            return;
        }
        // There are three outcomes. Not published shows the no-publish image and leaves the other
        // views' visibility unchanged. Published with isShowTip equal to 1 shows the title and the
        // tip text. Any other tip value shows the title, the gold and the list.
        if (!classStatisticsEntity.getIsPublishClassSummary()) {
            ivNoPub.setVisibility(View.VISIBLE);
        } else {
            if (classStatisticsEntity.getIsShowTip() == 1) {
                ivNoPub.setVisibility(View.GONE);
                rlInfoLayout.setVisibility(View.GONE);
                ivTitle.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.VISIBLE);
                // An empty tip keeps whatever text tvTips already holds.
                if (!TextUtils.isEmpty(classStatisticsEntity.getShowTip())) {
                    tvTips.setText(classStatisticsEntity.getShowTip());
                }
            } else {
                ivNoPub.setVisibility(View.GONE);
                rlInfoLayout.setVisibility(View.VISIBLE);
                ivTitle.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.GONE);
                // Gold is shown with a leading plus sign, so 12 becomes "+12".
                tvGold.setText("+" + classStatisticsEntity.getGoldNum());
                summaryData = classStatisticsEntity.getSummaryDatas();
                bindRecyclerView(summaryData);
            }
        }
    }

    /**
     * The first call creates the adapter with a single SummaryItemViewInterface delegate and
     * attaches it. Later calls hand the new list to updateData, so the RecyclerView keeps the same
     * adapter.
     */
    private void bindRecyclerView(List<SummaryDatas> summaryData) {
        if (adapter == null) {
            adapter = new RCommonAdapter<SummaryDatas>(mContext, summaryData);
            SummaryItemViewInterface summaryItemViewInterface = new SummaryItemViewInterface(mContext);
            adapter.addItemViewDelegate(summaryItemViewInterface);
            rvStatistics.setAdapter(adapter);
        } else {
            adapter.updateData(summaryData);
        }
    }

    @Override
    public View getRootView() {
        return mView;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
