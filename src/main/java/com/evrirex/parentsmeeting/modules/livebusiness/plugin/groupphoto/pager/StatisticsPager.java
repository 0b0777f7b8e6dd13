/*
 * A statistics card that finds its child views in the sub_page_statistics layout and fills them
 * from a ClassStatisticsEntity. setData hides the loading view and passes the entity and a mode
 * flag to bindData. bindData either reveals a placeholder image, shows a tip text, or shows the
 * gold count with a horizontal list of summary items. The list adapter is created on the first
 * content bind and reused afterwards, receiving the entity's summary list each time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.adapter.SummaryItemViewInterface;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.SummaryDatas;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VideoLoadingImgView;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.HashMap;
import java.util.List;

public class StatisticsPager extends BaseLivePluginView {

    private final DLLoggerToDebug mLogtf;

    private RecyclerView rvStatistics;

    private RCommonAdapter<SummaryDatas> adapter;

    private List<SummaryDatas> summaryData;

    private ClassStatisticsEntity classStatisticsEntity;

    private RelativeLayout rlInfoLayout;

    private TextView tvGold;

    private TextView tvTips;

    private VideoLoadingImgView vliLoading;

    private View ivTitle;

    private ImageView ivNoPub;

    public StatisticsPager(Context context, ILiveRoomProvider liveRoomProvider) {
        super(context);
        // liveRoomProvider must not be null, because its logger is read here before any view work.
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "group3v3");
        initView();
        initData();
    }


    @Override
    public int getLayoutId() {
        return R.layout.sub_page_statistics;
    }

    public void initView() {
        rlInfoLayout = (RelativeLayout) findViewById(R.id.rl_group_photo_statistics_info);
        ivTitle = findViewById(R.id.iv_group_photo_statistics_title);
        tvGold = (TextView) findViewById(R.id.tv_group_photo_statistics_gold);
        rvStatistics = (RecyclerView) findViewById(R.id.rv_group_photo_statistics_data);
        vliLoading = (VideoLoadingImgView) findViewById(R.id.vli_group_photo_statistics_loading);
        tvTips = (TextView) findViewById(R.id.tv_group_photo_statistics_tips);
        ivNoPub = (ImageView) findViewById(R.id.iv_group_photo_statistics_no_pub);

        // Horizontal and not reversed, so summary items sit side by side in list order.
        rvStatistics.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        new HashMap<>();
    }

    @Override
    public void initData() {

    }

    /**
     * The loading view is hidden and the entity kept even when it is null; in that case bindData
     * returns without touching the other views.
     */
    public void setData(ClassStatisticsEntity classStatisticsEntity, boolean isClassPlay) {
        this.classStatisticsEntity = classStatisticsEntity;
        vliLoading.setVisibility(View.GONE);
        bindData(classStatisticsEntity, isClassPlay);
    }

    /**
     * 无数据时展示提示
     * 或者展示内容
     *
     * @param classStatisticsEntity
     */
    public void bindData(ClassStatisticsEntity classStatisticsEntity, boolean isClassPlay) {
        if (classStatisticsEntity == null) {
            return;
        }
        // In this branch and in the not-published branch, only ivNoPub is made visible. The info
        // block, title and tips keep whatever visibility the layout or an earlier call left them.
        if (isClassPlay) {
            ivNoPub.setVisibility(View.VISIBLE);
        } else {
            if (!classStatisticsEntity.getIsPublishClassSummary()) {//不需要发布,占位显示
                ivNoPub.setVisibility(View.VISIBLE);
            } else if (classStatisticsEntity.getIsShowTip() == 1) {//无数据，显示提示
                ivNoPub.setVisibility(View.GONE);
                rlInfoLayout.setVisibility(View.GONE);
                ivTitle.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.VISIBLE);
                // An empty or null tip leaves tvTips with its previous text or the text from the
                // layout.
                if (!TextUtils.isEmpty(classStatisticsEntity.getShowTip())) {
                    tvTips.setText(classStatisticsEntity.getShowTip());
                }
            } else {// 展示统计内容
                ivNoPub.setVisibility(View.GONE);
                rlInfoLayout.setVisibility(View.VISIBLE);
                ivTitle.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.GONE);
                // Prefixes the gold number with a plus sign, so 12 shows as +12.
                tvGold.setText("+" + classStatisticsEntity.getGoldNum());
                summaryData = classStatisticsEntity.getSummaryDatas();
                bindRecyclerView(summaryData);
            }
        }
    }

    private void bindRecyclerView(List<SummaryDatas> summaryData) {
        // The adapter is built once with a single SummaryItemViewInterface delegate and attached;
        // later binds hand the new list to updateData instead of replacing the adapter.
        if (adapter == null) {
            adapter = new RCommonAdapter<SummaryDatas>(mContext, summaryData);
            adapter.addItemViewDelegate(new SummaryItemViewInterface(mContext));
            rvStatistics.setAdapter(adapter);
        } else {
            adapter.updateData(summaryData);
        }
    }
}
