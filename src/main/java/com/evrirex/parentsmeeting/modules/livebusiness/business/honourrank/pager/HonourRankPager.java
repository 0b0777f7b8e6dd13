/*
 * Shows the honour ranking as a list with separate loading and error states. A caller uses
 * IHonourRankView: it calls showLoading while a request runs, then updateResult with the parsed
 * result, or with null on failure to reveal the error layout and its retry button. updateResult
 * puts the viewer's own entry first, then the ranked entries, and feeds them to one reused
 * adapter. Its single delegate draws each row: a medal or a number, the shortened name, the rate,
 * a label icon and highlight styling for the own row.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.pager;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.HonourRankResult;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.RankItemEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HonourRankPager extends BasePager<HonourRankResult> implements IHonourRankView {

    /**
     * May be null, in which case getContinueSupport falls back to 1.
     */
    private LiveGetInfo mGetInfo;
    private RecyclerView recyclerView;
    private View errorLayout;
    private TextView retryView;
    private View loadingLayout;
    private View loadingView;
    private View.OnClickListener onRetryClickListener;

    /**
     * The listener reaches the button only if initView has already run, because retryView is null
     * before then and initView does not read the stored field.
     */
    @Override
    public void setOnRetryClickListener(View.OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
        if (retryView != null) {
            retryView.setOnClickListener(onRetryClickListener);
        }
    }

    public HonourRankPager(Context context, LiveGetInfo getInfo) {
        super(context);
        this.mGetInfo = getInfo;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.live_business_rank_layout, null);
        recyclerView = view.findViewById(R.id.live_business_honour_rank_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        errorLayout = view.findViewById(R.id.live_business_honour_rank_error_layout);
        retryView = view.findViewById(R.id.live_business_honour_rank_error_retry_btn);
        loadingLayout = view.findViewById(R.id.live_business_honour_rank_loading_layout);
        loadingView = view.findViewById(R.id.live_business_honour_rank_loading_iv);
        // 拦截点击，避免穿透到下层
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only reports the click to analytics. Setting any listener makes the root
                // clickable, so touches stop here.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void showLoading() {
        // Only the error layout is hidden; the list keeps whatever visibility the last
        // updateResult gave it.
        errorLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateResult(HonourRankResult result) {
        // Loading views are hidden before the null check, so every outcome, failure included, ends
        // the loading state.
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // Null means the request or its parsing failed, so the list is hidden in favour of the
        // error layout.
        if (result == null) {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Rows are rebuilt on each call: the own entry at index 0, then the rank list in server
        // order. If the server also puts the viewer in rankList, that person shows twice.
        List<RankItemEntity> rankItendList = new ArrayList<>();
        if (result.getMyInfo() != null) {
            rankItendList.add(result.getMyInfo());
            // The flag is set on the result's own object; the row delegate reads it to skip the
            // medal and apply highlight styling.
            result.getMyInfo().isMe = true;
        }
        // A null or empty rankList leaves only the own row; with neither present, an empty list is
        // shown rather than the error layout.
        if (XesEmptyUtils.isNotEmpty(result.getRankList())) {
            rankItendList.addAll(result.getRankList());
        }
        // The first successful update creates the adapter with its one delegate; later updates
        // swap the data into that same adapter.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof RCommonAdapter) {
            ((RCommonAdapter) adapter).updateData(rankItendList);
        } else {
            RCommonAdapter<RankItemEntity> adapter1 = new RCommonAdapter<>(mContext, rankItendList);
            adapter1.addItemViewDelegate(new RankItemViewInterface());
            recyclerView.setAdapter(adapter1);
        }
    }

    @Override
    public void initData() {
    }

    /**
     * 获取 continueSupport，无直播信息时返回 1
     */
    private int getContinueSupport() {
        return mGetInfo == null ? 1 : mGetInfo.getContinueSupport();
    }

    /**
     * Single row type: isShowView accepts every item, so every row uses this layout and binding.
     */
    class RankItemViewInterface implements RItemViewInterface<RankItemEntity> {

        @Override
        public int getItemLayoutId() {
            return R.layout.item_live_business_rank;
        }

        @Override
        public boolean isShowView(RankItemEntity rankItemEntity, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, RankItemEntity itemEntity, int position) {

            int rank = itemEntity.getRank();
            // A medal needs rank at most 3, a rate other than "0%" and a row other than the
            // viewer's own. Ranks 1 and 2 get their own images; anything else that passes gets the
            // third image, so rank 0 (optInt's default) with rate "" shows it too. The own row at
            // rank 1 prints "1" instead.
            if (rank <= 3 && !"0%".equals(itemEntity.getRate()) && !itemEntity.isMe) {
                holder.getView(R.id.tv_livevideo_rank_item_left).setVisibility(View.INVISIBLE);
                holder.getView(R.id.iv_livevideo_rank_item_left).setVisibility(View.VISIBLE);
                if (rank == 1) {
                    holder.setImageResource(R.id.iv_livevideo_rank_item_left, R.drawable.ic_livevideo_rank_no1);
                } else if (rank == 2) {
                    holder.setImageResource(R.id.iv_livevideo_rank_item_left, R.drawable.ic_livevideo_rank_no2);
                } else {
                    holder.setImageResource(R.id.iv_livevideo_rank_item_left, R.drawable.ic_livevideo_rank_no3);
                }
            } else {
                holder.getView(R.id.tv_livevideo_rank_item_left).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_livevideo_rank_item_left).setVisibility(View.INVISIBLE);
                holder.setText(R.id.tv_livevideo_rank_item_left, String.valueOf(rank));
            }

            // formatName shortens the name; the rate string is shown exactly as received, so it is
            // empty when missing.
            holder.setText(R.id.tv_livevideo_rank_item_mid, formatName(itemEntity.getName()));
            holder.setText(R.id.tv_livevideo_rank_item_right, itemEntity.getRate());

            int rightLabel = itemEntity.getRightLabel();
            // continueSupport 3 shows the label icon from level 1 up; any other value, including
            // the fallback 1, needs level 2 or more. Example: rightLabel 1 shows the icon only
            // when continueSupport is 3.
            boolean isRankIcon = getContinueSupport() == 3;
            if (isRankIcon) {
                holder.getView(R.id.iv_livevideo_rank_item_mid_left).setVisibility(rightLabel >= 1 ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.getView(R.id.iv_livevideo_rank_item_mid_left).setVisibility(rightLabel > 1 ? View.VISIBLE : View.INVISIBLE);
            }
            Drawable rightLabelDrawable = AchieveLabelUtil.getRightLabel(mContext, rightLabel);
            // 修改MidLeft的宽高（ps：控制高度就可以了）
            int rankIconHeightInfo = AchieveLabelUtil.getRankIconHeightInfo(mContext);
            // The drawable is set whatever the visibility. The cast requires RelativeLayout
            // params, or it throws; only the height changes, from dp to px, on every bind.
            ViewGroup.LayoutParams layoutParams = holder.getView(R.id.iv_livevideo_rank_item_mid_left).getLayoutParams();
            ((RelativeLayout.LayoutParams) layoutParams).height = XesDensityUtils.dp2px(rankIconHeightInfo);
            holder.setImageDrawable(R.id.iv_livevideo_rank_item_mid_left, rightLabelDrawable);
            // Both branches set background, colors and typeface because holders are recycled.
            // Without the else branch, a reused row would keep the own-row look.
            if (itemEntity.isMe) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COLOR_0D000000));
                holder.setTextColorRes(R.id.tv_livevideo_rank_item_mid, R.color.COLOR_FFA61C);
                holder.setTextColorRes(R.id.tv_livevideo_rank_item_right, R.color.COLOR_FFA61C);
                holder.setTextColorRes(R.id.tv_livevideo_rank_item_left, R.color.COLOR_FFA61C);
                holder.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), R.id.tv_livevideo_rank_item_mid,
                        R.id.tv_livevideo_rank_item_right, R.id.tv_livevideo_rank_item_left);
            } else {
                holder.itemView.setBackground(null);
                holder.setTextColorRes(R.id.tv_livevideo_rank_item_mid, R.color.COLOR_212831);
                holder.setTextColorRes(R.id.tv_livevideo_rank_item_right, R.color.COLOR_212831);
                holder.setTextColorRes(R.id.tv_livevideo_rank_item_left, R.color.COLOR_212831);
                holder.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), R.id.tv_livevideo_rank_item_mid,
                        R.id.tv_livevideo_rank_item_right, R.id.tv_livevideo_rank_item_left);
            }
        }

        @Override
        public void initView(ViewHolder holder, int position) {
        }
    }

    /**
     * 名字超过 6 个宽度单位（汉字计 2）时截断并加省略号
     */
    private static String formatName(String stuName) {
        if (TextUtils.isEmpty(stuName)) {
            return stuName;
        }
        int length = stuName.length();
        // Three or fewer chars are returned whole whatever their width.
        if (length <= 3) {
            return stuName;
        }
        int characterCount = 0;
        int uglyNameLength = 0;
        // A char in the CJK block adds 2 and any other adds 1, per UTF-16 unit. Once the total
        // passes 6, the chars before the current one are kept (uglyNameLength equals i at that
        // check). Example: "张三李四" reaches 8 at i=3, giving "张三李…"; "abcdefg" reaches 7 at i=6,
        // giving "abcdef…"; "abcdef" stays whole.
        for (int i = 0; i < length; i++) {
            String s = stuName.substring(i, i + 1);
            if (s.matches("[\\u4e00-\\u9fa5]")) {
                characterCount += 2;
            } else {
                characterCount++;
            }
            if (characterCount == 6 && i == length - 1) {
                return stuName;
            }
            if (characterCount > 6) {
                String uglyName = stuName.substring(0, uglyNameLength);
                return uglyName + "…";
            }
            uglyNameLength++;
        }
        return stuName;
    }

}
