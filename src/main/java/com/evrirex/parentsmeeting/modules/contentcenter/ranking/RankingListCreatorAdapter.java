/*
 * Binds one creator row per bean: avatar, name, introduction, follow button, an optional card for
 * the first content item, and a rank badge. The rank comes from the bean's index in the data list:
 * indexes 0 to 2 show medal images and any other index shows the number index + 1. The activity
 * sets hasHeadImage through setHasHeadImg, and the first row then gets smaller top spacing to sit
 * closer to the header. Margins and constraints are rewritten on every bind because row views are
 * recycled. Row, card and follow clicks open jump targets through TemplateUtil and record click
 * events through XrsBury.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.ranking;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.FollowLog;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.FollowProvider;
import com.evrirex.ui.widget.button.follow.FollowButton;
import com.evrirex.ui.widget.button.follow.FollowClickListener;

import java.util.List;

class RankingListCreatorAdapter extends BaseQuickAdapter <RankingCreatorEntity.ContentItemBean, BaseViewHolder> {
    /**
     * Whether the screen shows a header image; read during binding to tighten the first row's
     * spacing.
     */
    boolean hasHeadImage;

    public RankingListCreatorAdapter(@Nullable List<RankingCreatorEntity.ContentItemBean> data) {
        super(R.layout.item_ranking_creator, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RankingCreatorEntity.ContentItemBean item) {
        // Rank index taken from the data list rather than from the holder, e.g. the fourth bean
        // gives 3 and is labelled "4".
        int position = getData().indexOf(item);
        if (item.getAuthorMsg() != null) {
            holder.setText(R.id.tv_item_follow_name, item.getAuthorMsg().getCreatorName());
            holder.setText(R.id.tv_item_follow_des, item.getAuthorMsg().getCreatorIntroduction());
            ImageView imageView = holder.getView(R.id.iv_item_follow_icon);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            // With a content card the avatar gets 22dp top and bottom margins, and without one
            // 16dp; the first row under a header image gets 10dp less on top (12dp or 6dp).
            if (!XesEmptyUtils.isEmpty(item.getContentMsg())) {
                layoutParams.topMargin = hasHeadImage && position == 0
                        ? XesDensityUtils.dp2px(12) : XesDensityUtils.dp2px(22);
                layoutParams.bottomMargin = XesDensityUtils.dp2px(22);
            } else {
                layoutParams.topMargin = hasHeadImage && position == 0
                        ? XesDensityUtils.dp2px(6) : XesDensityUtils.dp2px(16);
                layoutParams.bottomMargin = XesDensityUtils.dp2px(16);
            }
            imageView.setLayoutParams(layoutParams);
            ImageLoader.with(mContext).load(item.getAuthorMsg().getCreatorAvatar())
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .rectRoundCorner(38)
                    .placeHolder(R.drawable.shape_oval_e0e1ef)
                    .error(R.drawable.shape_oval_e0e1ef)
                    .into(imageView);

            setContentMsgView(holder, item);

            FollowButton button = holder.getView(R.id.bt_item_follow);
            button.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) button.getLayoutParams();
            if (!XesEmptyUtils.isEmpty(item.getContentMsg())) {
                // With a card the button is centred between the name and the introduction; without
                // one it is centred on the avatar. Both constraints are set in each branch so a
                // recycled view keeps no stale anchor.
                params.topToTop = R.id.tv_item_follow_name;
                params.bottomToBottom = R.id.tv_item_follow_des;
            } else {
                params.bottomToBottom = R.id.iv_item_follow_icon;
                params.topToTop = R.id.iv_item_follow_icon;
            }
            button.setLayoutParams(params);
            button.registerFollowProvider(new FollowProvider());
            // The button shows the bean's current follow state; the activity's FollowEvent handler
            // updates isFollowed and rebinds, so the button follows changes made elsewhere.
            button.setFollowed(item.isFollowed(), item.getAuthorMsg().getCreatorId(), "9");
            button.setAllowCancelFollow(false);
            button.setFollowClickListener(new FollowClickListener() {
                @Override
                public void onClick(String creatorId, boolean isFollowed) {
                    if (isFollowed) {
                        FollowLog.click_05_94_001();
                    } else {
                        FollowLog.click_05_94_002();
                    }

                    XrsBury.clickBury(mContext.getString(R.string.click_08_45_001),
                            item.getAuthorMsg().getCreatorId());
                }
            });
        } else {
            // Without author data the row is cleared to placeholders and the content card is
            // hidden; the follow button is INVISIBLE rather than GONE, so it still takes up its
            // space.
            holder.setText(R.id.tv_item_follow_name, "");
            holder.setText(R.id.tv_item_follow_des, "");
            ((ImageView) holder.getView(R.id.iv_item_follow_icon)).setImageResource(R.drawable.shape_oval_e0e1ef);
            holder.getView(R.id.cl_content_rank_msg).setVisibility(View.GONE);
            holder.getView(R.id.bt_item_follow).setVisibility(View.INVISIBLE);
        }

        TextView textView = holder.getView(R.id.tv_tag);
        textView.setText("");
        ImageView ivRanking = holder.getView(R.id.iv_ranking);
        // Each branch sets both views' visibility, so a recycled row never shows a medal and a
        // number together.
        if (position == 0) {
            ivRanking.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            ivRanking.setImageResource(R.drawable.icon_ranking_creator_item_no1);
        } else if (position == 1) {
            ivRanking.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            ivRanking.setImageResource(R.drawable.icon_ranking_creator_item_no2);
        } else if (position == 2) {
            ivRanking.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            ivRanking.setImageResource(R.drawable.icon_ranking_creator_item_no3);
        } else {
            ivRanking.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(position + 1));
        }
        // Clicks inside the configured delay are ignored; the jump and the click event each run
        // only when their data is present.
        holder.itemView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (item.getJumpMsg() != null) {
                    TemplateUtil.jumpScheme((Activity) mContext, item.getJumpMsg());
                }

                if (item.getAuthorMsg() != null) {
                    XrsBury.clickBury(mContext.getString(R.string.click_08_45_002),
                            item.getAuthorMsg().getCreatorId());
                }
            }
        });
    }

    /**
     * Shows only the first entry of the content list, hiding the card when the list is empty.
     */
    private void setContentMsgView(BaseViewHolder holder, RankingCreatorEntity.ContentItemBean item) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_content_rank_msg);
        TextView textView = (TextView) holder.getView(R.id.tv_content_rank_title);
        ConstraintLayout constraintLayout = (ConstraintLayout) holder.getView(R.id.cl_content_rank_msg);
        if (XesEmptyUtils.isEmpty(item.getContentMsg())) {
            constraintLayout.setVisibility(View.GONE);
            return;
        }
        // The 10dp margin applies only to the first row when a header image is present; other rows
        // keep the layout's own margin.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
        // The layout's own bottom margin is stored in the view's tag on its first bind, so a
        // recycled view that was given 10dp as a first row can be put back to its original value.
        if (constraintLayout.getTag(R.id.cl_content_rank_msg) == null) {
            constraintLayout.setTag(R.id.cl_content_rank_msg, layoutParams.bottomMargin);
        }
        layoutParams.bottomMargin = getData().indexOf(item) == 0 && hasHeadImage
                ? XesDensityUtils.dp2px(10) : (Integer) constraintLayout.getTag(R.id.cl_content_rank_msg);
        constraintLayout.setLayoutParams(layoutParams);
        constraintLayout.setVisibility(View.VISIBLE);
        RankingCreatorEntity.ContentMsgBean contentMsgBean = item.getContentMsg().get(0);
        if (contentMsgBean == null) {
            return;
        }
        // The play icon is shown only when businessType is "1".
        holder.setVisible(R.id.iv_content_rank_msg_play,
                TextUtils.equals("1", contentMsgBean.getBusinessType()));

        // Shows the first image of the list, or a placeholder shape when there is none, so a
        // recycled card never keeps an old image.
        if (contentMsgBean.getImageList() != null && contentMsgBean.getImageList().length > 0) {
            loadContentImg(imageView, contentMsgBean.getImageList()[0]);
        } else {
            imageView.setImageResource(R.drawable.shape_corners_top8dp_e7e8eb);
        }
        textView.setText(contentMsgBean.getTitle());

        constraintLayout.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (contentMsgBean.getJumpMsg() != null) {
                    TemplateUtil.jumpScheme((Activity) mContext, contentMsgBean.getJumpMsg());
                }

                // This method is only called when the author is present, so getAuthorMsg() is
                // non-null here.
                XrsBury.clickBury(mContext.getString(R.string.click_08_45_003),
                        item.getAuthorMsg().getCreatorId(), contentMsgBean.getItemId());
            }
        });
    }

    /**
     * Rounds all four corners by the home_corner_4 integer resource and shows the same placeholder
     * shape while loading and on error.
     */
    protected void loadContentImg(ImageView imageView, String url) {
        ImageLoader.with(mContext).load(url)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(imageView.getResources().getInteger(R.integer.home_corner_4), RoundedCornersTransformation.CornerType.ALL)
                .placeHolder(R.drawable.shape_corners_top8dp_e7e8eb)
                .error(R.drawable.shape_corners_top8dp_e7e8eb)
                .into(imageView);
    }

    /**
     * Only stores the flag and does not redraw, so rows pick it up the next time they are bound.
     */
    public void setHasHeadImg(boolean hasImg) {
        this.hasHeadImage = hasImg;
    }
}
