/*
 * Binds one recommended-creators row: a title, a subtitle that opens the "check all" link, and a
 * horizontal list of creator cards. Each bind builds a new layout manager and a new
 * TeachersAdapter over the entity's item list. One ItemDecoration per provider instance is shared
 * by every row it binds and adds an outer inset before the first card and after the last. Each
 * card loads a circular avatar, shows the follow state and an optional tag, opens its jump target
 * on click, and sends click and exposure events through BuryUtil.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.recommendcreator.RecommendCreatorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.FollowProvider;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.ui.widget.button.follow.FollowButton;
import com.evrirex.ui.widget.button.follow.FollowClickListener;

import java.util.List;

public class RecommendCreatorProvider extends BaseItemProvider<RecommendCreatorEntity, BaseViewHolder> {


    /**
     * Pixel inset for the outer sides of the first and last cards. It stays 0 until
     * createDecoration first runs and is never read again after that.
     */
    private int mHeaderPadding = 0;
    /**
     * Created once, then attached to every row's RecyclerView this provider binds, so all rows
     * share the same instance and inset.
     */
    private RecyclerView.ItemDecoration decoration = null;

    @Override
    public int viewType() {
        return 302;
    }

    @Override
    public int layout() {
        return R.layout.follow_template_recommend_creator;
    }

    /**
     * Does nothing once a decoration exists. The last position is read from the bound list's
     * item count on each layout.
     */
    private void createDecoration() {
        if (decoration == null) {
            // getDimension returns pixels as a float, and the cast truncates it, for example 24.75
            // becomes 24.
            mHeaderPadding = (int) mContext.getResources().getDimension(R.dimen.home_content_8);
            decoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // This can be RecyclerView.NO_POSITION (-1) for a view being removed. Convert
                    // only binds a non-empty list, so the last position is at least 0 and -1
                    // matches neither branch.
                    int childAdapterPosition = parent.getChildAdapterPosition(view);
                    // With 3 items, position 0 gets the left inset, position 2 gets the right
                    // inset, and position 1 gets neither.
                    if (childAdapterPosition == 0) {
                        outRect.left = mHeaderPadding;
                    }
                    // Only the right side is set here, so a single item keeps both insets.
                    if (childAdapterPosition == state.getItemCount() - 1) {
                        outRect.right = mHeaderPadding;
                    }

                }
            };
        }
    }

    /**
     * Binds the header texts first, then the card list, then the decoration, then the subtitle
     * click. Each step overwrites whatever a recycled row held before.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, RecommendCreatorEntity data, int i) {
        // On a null or empty list the recycled row is cleared and nothing else is bound.
        if (data == null) {
            clearRow(helper);
            return;
        }
        if (XesEmptyUtils.isEmpty(data.getItemList())) {
            clearRow(helper);
            return;
        }

        List<RecommendCreatorEntity.ItemMsgBean> itemList = data.getItemList();

        TextView titleTv = helper.getView(R.id.tv_title);
        TextView subTitleTv = helper.getView(R.id.tv_sub_title);
        titleTv.setText(data.getTitle());
        subTitleTv.setText(data.getSubTitle());

        RecyclerView rv_content = helper.getView(R.id.rv_content);
        //布局设置
        initContent(helper, rv_content, itemList);


        createDecoration();
        // Removing first makes sure the shared decoration is attached only once, even when the
        // same RecyclerView is rebound. Adding it twice would make RecyclerView add its offsets
        // twice, doubling the end insets. Removing a decoration that is not attached changes
        // nothing.
        rv_content.removeItemDecoration(decoration);
        rv_content.addItemDecoration(decoration);

        // The listener is replaced on every bind and captures this bind's entity, so a click uses
        // the current row's link rather than a recycled row's link.
        subTitleTv.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                TemplateUtil.jumpScheme((Activity) mContext, data.getCheckAllJumpUrl());
                BuryUtil.click(R.string.click_12_02_002, "", "", "", XesGradeUtils.getSelectGradeId());
            }
        });
    }

    /**
     * Empties the row for null or empty data: the texts are cleared, the subtitle click is
     * dropped, and the card adapter is detached, so no stale creators stay visible. The decoration
     * stays attached.
     */
    private void clearRow(@NonNull BaseViewHolder helper) {
        ((TextView) helper.getView(R.id.tv_title)).setText(null);
        TextView subTitleTv = helper.getView(R.id.tv_sub_title);
        subTitleTv.setText(null);
        subTitleTv.setOnClickListener(null);
        ((RecyclerView) helper.getView(R.id.rv_content)).setAdapter(null);
    }

    /**
     * Sets up a horizontal list of creator cards, one per item, in list order.
     */
    private void initContent(@NonNull BaseViewHolder helper, RecyclerView rv_content, List<RecommendCreatorEntity.ItemMsgBean> itemList) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        //线性显示 默认垂直显示
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_content.setLayoutManager(linearLayoutManager);
        rv_content.setAdapter(new TeachersAdapter(mContext, itemList));
    }

    /**
     * Looks up each card's child views once, when the holder is created, so binding does not
     * search the view tree again.
     */
    static class CreatorViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvDescription;
        FollowButton btnFollow;
        TextView tvTag;
        ImageView ivHead;

        public CreatorViewHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tv_name);
            this.tvDescription = itemView.findViewById(R.id.tv_description);
            this.btnFollow = itemView.findViewById(R.id.btn_follow);
            this.tvTag = itemView.findViewById(R.id.tv_tag);
            this.ivHead = itemView.findViewById(R.id.iv_head);
        }
    }

    /**
     * Shows one card per item in the list it was given. Card size and side margins are computed
     * once in the constructor and then applied to every card it creates.
     */
    static class TeachersAdapter extends RecyclerView.Adapter<CreatorViewHolder> {

        private Context mContext;
        private List<RecommendCreatorEntity.ItemMsgBean> itemMsgList;
        /**
         * width and height come from dimension resources and are used as fixed pixel sizes, so
         * every card has the same size whatever its text.
         */
        private int width;
        private int height;
        private int marginLeft;
        private int marginRight;

        public TeachersAdapter(Context mContext, List<RecommendCreatorEntity.ItemMsgBean> itemMsgList) {
            this.mContext = mContext;
            this.itemMsgList = itemMsgList;

            width = (int) this.mContext.getResources().getDimension(R.dimen.home_content_109);
            height = (int) this.mContext.getResources().getDimension(R.dimen.home_content_174);

            // Each card gets 4dp on both sides, so neighbouring cards sit 8dp apart. The first and
            // last cards also get the decoration's inset outside their own margin.
            marginLeft = XesDensityUtils.dp2px(4);
            marginRight = XesDensityUtils.dp2px(4);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull CreatorViewHolder holder) {
            super.onViewAttachedToWindow(holder);
        }

        @NonNull
        @Override
        public CreatorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view is inflated without a parent, so the layout root's XML size is not applied.
            // The layout params set next supply the fixed size and the margins instead.
            View view = LayoutInflater.from(mContext).inflate(R.layout.follow_template_recommend_creator_item, null);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
            layoutParams.leftMargin = marginLeft;
            layoutParams.rightMargin = marginRight;
            view.setLayoutParams(layoutParams);
            return new CreatorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CreatorViewHolder holder, int position) {
            // Indexes the list directly with the adapter position. getItemCount keeps positions
            // within 0 to size minus 1.
            fillUI(holder, itemMsgList.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list is shown as an empty list instead of failing.
            return itemMsgList == null ? 0 : itemMsgList.size();
        }

        /**
         * Binds one creator card. Exposure is logged on every bind, so scrolling a card out of
         * view and back logs it again.
         */
        private void fillUI(CreatorViewHolder holder, RecommendCreatorEntity.ItemMsgBean itemMsgBean) {
            ImageView ivHead = holder.ivHead;
            TextView tvName = holder.tvName;
            TextView tvDescription = holder.tvDescription;
            FollowButton followButton = holder.btnFollow;
            TextView tvTag = holder.tvTag;
            // A new FollowProvider is registered each time the holder is bound.
            followButton.registerFollowProvider(new FollowProvider());

            // Clears the ring background before loading. A recycled view could otherwise keep the
            // ring from an earlier successful load. The ring is set again only when this load
            // succeeds; on failure the view is left without it.
            ivHead.setBackground(null);
            ImageLoader.with(mContext)
                    .placeHolder(R.drawable.shape_oval_33878e9a)
                    .asCircle()
                    .load(itemMsgBean.getItemMsg().getCreatorAvatar())
                    .into(ivHead, new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable data) {
                            ivHead.setBackgroundResource(R.drawable.shape_oval_e0e1ef);
                        }

                        @Override
                        public void onFail() {

                        }
                    });
            tvName.setText(itemMsgBean.getItemMsg().getCreatorName());
            tvDescription.setText(itemMsgBean.getItemMsg().getCreatorIntroduction());
            // Only the value 1 shows the creator as followed, and any other value shows not
            // followed. The numeric creator id is passed as a string, together with the same "3"
            // literal that the follow-click event sends.
            followButton.setFollowed(itemMsgBean.getItemMsg().getIsFollowed() == 1,
                    String.valueOf(itemMsgBean.getItemMsg().getCreatorId()), "3");
            followButton.setAllowCancelFollow(false);


            // Can be null. Every later use of its type falls back to an empty string in that case.
            RecommendCreatorEntity.ItemMsg.TagMsgBean tagMsgBean = getTTag(itemMsgBean);
            // The follow click only sends a click event with the grade, tag type and creator id.
            followButton.setFollowClickListener(new FollowClickListener() {
                @Override
                public void onClick(String creatorId, boolean followStatus) {
                    BuryUtil.click(R.string.click_12_02_006,
                            XesGradeUtils.getSelectGradeId(),
                            tagMsgBean == null ? "" : tagMsgBean.getType(),
                            creatorId,
                            "3");
                }
            });
            JumpMsgBean jumpMsg = itemMsgBean.getJumpMsg();
            // Tapping the card does nothing, and sends no event, when the item has no jump target.
            holder.itemView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    if (jumpMsg != null) {
                        TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                        BuryUtil.click(R.string.click_12_02_001, "", "", itemMsgBean.getItemMsg().getCreatorId(),
                                XesGradeUtils.getSelectGradeId(),
                                tagMsgBean != null ? tagMsgBean.getType() : "");
                    }
                }
            });
            // Visibility is set in both branches, so a recycled card never keeps a tag from
            // another creator. A null tag and a tag with empty text are both hidden.
            if (tagMsgBean == null || TextUtils.isEmpty(tagMsgBean.getText())) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(tagMsgBean.getText());
            }
            //曝光
            BuryUtil.show(R.string.show_12_02_001, XesGradeUtils.getSelectGradeId(), tagMsgBean == null ? "" : tagMsgBean.getType(),
                    itemMsgBean.getItemMsg().getCreatorId());

        }

        /**
         * Returns null when either the item message or its tag is missing. Otherwise it returns
         * the tag.
         */
        private RecommendCreatorEntity.ItemMsg.TagMsgBean getTTag(RecommendCreatorEntity.ItemMsgBean itemMsgBean) {
            RecommendCreatorEntity.ItemMsg.TagMsgBean tagMsg = null;
            if (itemMsgBean.getItemMsg() != null && itemMsgBean.getItemMsg().getTagMsg() != null) {
                tagMsg = itemMsgBean.getItemMsg().getTagMsg();
            }
            return tagMsg;
        }
    }

}
