/*
 * Binds recommended content cards and reports an exposure event each time a card's view is
 * attached to the window. Binding fills title, cover, duration with play overlay, and author name
 * with avatar from the item's nested message objects, skipping each group whose parent object is
 * null. The exposure map joins context set through setItemId and setVideoRecommend with the card's
 * own id and business type, so those setters must run before cards appear for their keys to be
 * sent.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.ViewUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.bean.MomentDetailBean;

import java.util.HashMap;
import java.util.Map;

public class RecommendAdapter extends BaseQuickAdapter<MomentDetailBean.StrategyRecommendBean.SectionBean, BaseViewHolder> {

    private final Logger logger = LoggerFactory.getLogger("ContentCenter RecommendAdapter");

    /**
     * Only its trace id is read, when building exposure events.
     */
    private MomentDetailBean.StrategyRecommendBean videoRecommendListEntity;
    /**
     * Sent as item_id in every exposure event while non-empty.
     */
    private String mItemId;

    public RecommendAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setItemId(String itemId) {
        mItemId = itemId;
    }

    public void setVideoRecommend(MomentDetailBean.StrategyRecommendBean videoRecommendListEntity) {
        this.videoRecommendListEntity = videoRecommendListEntity;
    }

    /**
     * RecyclerView attaches a view again whenever a card scrolls back on screen, so one card can
     * report several exposures.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int adapterPosition = holder.getAdapterPosition();
        // The holder's adapter position indexes getData() directly, so this relies on the holder
        // still mapping to a data row when it is attached.
        MomentDetailBean.StrategyRecommendBean.SectionBean item = getData().get(adapterPosition);
        Map<String, String> map = new HashMap<>();
        // Keys are added only when their source exists; with no item id and no recommend group the
        // map holds con_type, recommend_item_id and, if present, recommend_content_type.
        if (!TextUtils.isEmpty(mItemId)) {
            map.put("item_id", mItemId);
        }
        // The "5" is sent unchanged with every exposure.
        map.put("con_type", "5");
        if (videoRecommendListEntity != null) {
            map.put("trace_id", videoRecommendListEntity.getTraceId());
        }
        if (item != null) {
            map.put("recommend_item_id", item.getItemId());
            if (item.getItemMsg() != null) {
                // The numeric business type is sent as text, for example 2 becomes "2".
                map.put("recommend_content_type", String.valueOf(item.getItemMsg().getBusinessType()));
            }
        }
        // Sent under a fixed event id; event ids and keys are taken as they are.
        XrsBury.showBury4id("show_12_05_027", map);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MomentDetailBean.StrategyRecommendBean.SectionBean item) {

        ImageView ivAuthorHeaderIcon = holder.getView(R.id.ivAuthorHeaderIcon);
        ImageView ivCTVideoPreviewIcon = holder.getView(R.id.ivCTVideoPreviewIcon);
        TextView ivAuthorName = holder.getView(R.id.ivAuthorName);
        TextView tvVideoRecommendTitle = holder.getView(R.id.tvVideoRecommendTitle);
        TextView tvVerticalRecommendVideoTime = holder.getView(R.id.tvVerticalRecommendVideoTime);
        ImageView iv_video_play_icon = holder.getView(R.id.iv_video_play_icon);
        View view_recommend_video_shadow = holder.getView(R.id.view_recommend_video_shadow);
        // The title, duration and cover need both itemMsg and contentMsg; when either is null the
        // block is skipped and no cover load starts.
        if (item.getItemMsg() != null && item.getItemMsg().getContentMsg() != null) {
            tvVideoRecommendTitle.setText(item.getItemMsg().getContentMsg().getTitle());
            String duration = item.getItemMsg().getContentMsg().getDuration();
            // Items that are not friends-circle show the duration, play icon and shadow;
            // friends-circle items hide all three and clear the duration text.
            if (!item.getItemMsg().isFriendsCircle()) {
                tvVerticalRecommendVideoTime.setText(duration);
                ViewUtils.visibility(tvVerticalRecommendVideoTime, View.VISIBLE);
                ViewUtils.visibility(iv_video_play_icon, View.VISIBLE);
                ViewUtils.visibility(view_recommend_video_shadow, View.VISIBLE);

            } else {
                ViewUtils.visibility(tvVerticalRecommendVideoTime, View.GONE);
                ViewUtils.visibility(iv_video_play_icon, View.GONE);
                ViewUtils.visibility(view_recommend_video_shadow, View.GONE);
                tvVerticalRecommendVideoTime.setText("");
            }
            ImageLoader.with(mContext)
                    .load(item.getItemMsg().getContentMsg().getCoverUrl())
                    .rectRoundCorner(4)
                    .placeHolder(R.drawable.ct_videodetail_common_place_holder_icon)
                    .error(R.drawable.ct_videodetail_common_place_holder_icon)
                    .into(ivCTVideoPreviewIcon);
        }
        // An empty creator name hides both name and avatar views, but the avatar is still loaded
        // into the hidden view.
        if (item.getItemMsg() != null && item.getItemMsg().getAuthorMsg() != null) {

            String creatorName = item.getItemMsg().getAuthorMsg().getCreatorName();
            if (XesStringUtils.isEmpty(creatorName)) {

                ViewUtils.visibility(ivAuthorName, View.GONE);
                ViewUtils.visibility(ivAuthorHeaderIcon, View.GONE);
            } else {
                ViewUtils.visibility(ivAuthorName, View.VISIBLE);
                ViewUtils.visibility(ivAuthorHeaderIcon, View.VISIBLE);
                ivAuthorName.setText(creatorName);
            }
            //加载作者头像
            ImageLoader.with(mContext)
                    .load(item.getItemMsg().getAuthorMsg().getCreatorAvatar())
                    .asCircle()
                    .placeHolder(R.drawable.ct_creator_defaultheader_icon)
                    .error(R.drawable.ct_creator_defaultheader_icon)
                    .into(ivAuthorHeaderIcon);
        }
    }
}
