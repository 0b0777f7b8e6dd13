/*
 * Shows the honour ranking in a list with loading and error states, through the same
 * IHonourRankView calls and row order as HonourRankPager. It differs in its two layouts and takes
 * label images from getPsRightLabelDrawable. It marks the own row with a drawable background on an
 * inner container instead of a color on the whole item.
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

public class HonourRankPsPager extends BasePager<HonourRankResult> implements IHonourRankView {

    /**
     * Null is allowed; getContinueSupport then answers 1.
     */
    private LiveGetInfo mGetInfo;
    private RecyclerView recyclerView;
    private View errorLayout;
    private TextView retryView;
    private View loadingLayout;
    private View loadingView;
    private View.OnClickListener onRetryClickListener;

    /**
     * The stored listener is applied only when retryView exists, so this must follow initView for
     * the button to respond.
     */
    @Override
    public void setOnRetryClickListener(View.OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
        if (retryView != null) {
            retryView.setOnClickListener(onRetryClickListener);
        }
    }

    public HonourRankPsPager(Context context, LiveGetInfo getInfo) {
        super(context);
        this.mGetInfo = getInfo;
    }

    @Override
    public View initView() {

        // Row and list view ids are the same as in the other pager; only the layout resources
        // differ.
        View view = View.inflate(mContext, R.layout.live_business_ps_rank_layout, null);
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
                // Analytics only. Having a listener makes the root consume taps, which the
                // existing comment relies on.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void showLoading() {
        // The list's visibility is left as the previous update set it.
        errorLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateResult(HonourRankResult result) {
        // Cleared first so a failed load never leaves the spinner running.
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // A null result switches to the error layout and hides the list.
        if (result == null) {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Own entry first, then ranked entries in their given order, built fresh per call; an own
        // entry repeated in rankList appears twice.
        List<RankItemEntity> rankItendList = new ArrayList<>();
        if (result.getMyInfo() != null) {
            rankItendList.add(result.getMyInfo());
            // Mutates the shared entry so the delegate can tell the viewer's row apart.
            result.getMyInfo().isMe = true;
        }
        // With both parts absent, the list becomes visible but empty.
        if (XesEmptyUtils.isNotEmpty(result.getRankList())) {
            rankItendList.addAll(result.getRankList());
        }
        // Reuses the adapter after the first call, so the delegate is added only once.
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
     * Every item passes isShowView, so one layout and one binding serve all rows.
     */
    class RankItemViewInterface implements RItemViewInterface<RankItemEntity> {

        @Override
        public int getItemLayoutId() {
            return R.layout.item_live_business_ps_rank;
        }

        @Override
        public boolean isShowView(RankItemEntity rankItemEntity, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, RankItemEntity itemEntity, int position) {

            int rank = itemEntity.getRank();
            // The top-three image needs rank 3 or less, a rate other than "0%" and a row that is
            // not the viewer's own. Ranks 1 and 2 map to their own images and every other passing
            // rank to the third one. For example, rank 2 with "40%" gets the second image, while
            // the own row at rank 2 shows the text "2".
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

            // Name goes through formatName; the rate is shown verbatim.
            holder.setText(R.id.tv_livevideo_rank_item_mid, formatName(itemEntity.getName()));
            holder.setText(R.id.tv_livevideo_rank_item_right, itemEntity.getRate());

            int rightLabel = itemEntity.getRightLabel();

            // Label threshold depends on continueSupport: with 3, level 1 already shows the icon;
            // otherwise level 2 is the minimum, and a null mGetInfo counts as 1.
            boolean isRankIcon = getContinueSupport() == 3;

            if (isRankIcon) {
                holder.getView(R.id.iv_livevideo_rank_item_mid_left).setVisibility(rightLabel >= 1 ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.getView(R.id.iv_livevideo_rank_item_mid_left).setVisibility(rightLabel > 1 ? View.VISIBLE : View.INVISIBLE);
            }
            /**
             * 设置各等级的奖章
             */
            Drawable rightLabelDrawable = AchieveLabelUtil.getPsRightLabelDrawable(mContext, rightLabel);

            // 修改MidLeft的宽高（ps：控制高度就可以了）
            int rankIconHeightInfo = AchieveLabelUtil.getRankIconHeightInfo(mContext);
            // The cast needs RelativeLayout params or throws; only the height is forced, converted
            // from dp, on each bind.
            ViewGroup.LayoutParams layoutParams = holder.getView(R.id.iv_livevideo_rank_item_mid_left).getLayoutParams();
            ((RelativeLayout.LayoutParams) layoutParams).height = XesDensityUtils.dp2px(rankIconHeightInfo);
            holder.setImageDrawable(R.id.iv_livevideo_rank_item_mid_left, rightLabelDrawable);
            // Every bind sets background, colors and typeface in both branches, or a recycled own
            // row would leak its styling.
            if (itemEntity.isMe) {
                // The highlight sits on the inner rl_livevideo_rank_highlight_bg container, not on
                // itemView, so the else branch clears that same view.
                holder.setBackgroundRes(R.id.rl_livevideo_rank_highlight_bg, R.drawable.live_business_rank_highlight_bg);
                holder.setTextColor(R.id.tv_livevideo_rank_item_mid, mContext.getResources().getColor(R.color.COLOR_FFA61C));
                holder.setTextColor(R.id.tv_livevideo_rank_item_right, mContext.getResources().getColor(R.color.COLOR_FFA61C));
                holder.setTextColor(R.id.tv_livevideo_rank_item_left, mContext.getResources().getColor(R.color.COLOR_FFA61C));
                holder.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), R.id.tv_livevideo_rank_item_mid,
                        R.id.tv_livevideo_rank_item_right, R.id.tv_livevideo_rank_item_left);
            } else {
                // Colors are resolved from resources on each bind.
                holder.getView(R.id.rl_livevideo_rank_highlight_bg).setBackground(null);
                holder.setTextColor(R.id.tv_livevideo_rank_item_mid, mContext.getResources().getColor(R.color.COLOR_5B4837));
                holder.setTextColor(R.id.tv_livevideo_rank_item_right, mContext.getResources().getColor(R.color.COLOR_5B4837));
                holder.setTextColor(R.id.tv_livevideo_rank_item_left, mContext.getResources().getColor(R.color.COLOR_5B4837));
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
        // Names of three chars or fewer are never cut.
        if (length <= 3) {
            return stuName;
        }
        int characterCount = 0;
        int uglyNameLength = 0;
        // Width counts 2 per CJK-block char and 1 otherwise. When it passes 6, the name is cut
        // before the current char and "…" is added. Example: "王小明同学" reaches 8 at i=3, giving
        // "王小明…"; "abcdef" totals 6 and is kept.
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
