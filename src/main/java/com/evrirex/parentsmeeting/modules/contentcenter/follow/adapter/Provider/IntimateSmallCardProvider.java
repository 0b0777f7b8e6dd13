/*
 * Renders one list row holding two side-by-side small cards, each bound to one entry of the row's
 * item list, and wires every tap on a card to a scheme jump and an analytics report. convert fills
 * both slots and keeps each card's unlike-overlay state on its item bean, so a recycled view shows
 * the right state again. Taps go through jumpCreator, nagetiveBtnBury or TemplateUtil.jumpScheme,
 * then report to the optional burySender. The MomentsBusiness methods repeat the same
 * jump-then-report pattern for callers that pass an item directly. Every jump casts mContext to
 * Activity, so the provider only works when its context is an Activity.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.entity.LikeEntity;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.common.widget.personheart.VideoCollect;
import com.evrirex.common.widget.personheart.VideoCollectLayout;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.RecommendationListAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.widget.ActionImageView;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.CommonConvertUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.FollowProvider;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.share.business.comment.LikeEvent;
import com.evrirex.ui.widget.button.follow.FollowClickListener;
import com.evrirex.ui.widget.button.follow.IFollowView;

import org.greenrobot.eventbus.EventBus;

/**
 * 亲密好友 小卡片
 */

public class IntimateSmallCardProvider extends BaseItemProvider<FollowContentCardEntity, BaseViewHolder> implements MomentsBusiness {

    /**
     * Layout inflated for each row of this provider's type; it must contain views with ids card1
     * and card2 of type IntimateSmallCard, or the cast in convert fails.
     */
    @Override
    public int layout() {
        return R.layout.contentcenter_intimate_small;
    }

    /**
     * Optional analytics sink. Every report checks it for null first, so taps still navigate when
     * it was never set.
     */
    private RecommendationListAdapter.BurySender burySender;
    /**
     * Gets the whole row entity rather than the tapped item, so the listener cannot tell which of
     * the two cards fired.
     */
    private RecommendationListAdapter.OnSmallCardUnLikeListener unLikeListener;

    public void setClickBurySender(RecommendationListAdapter.BurySender burySender) {
        this.burySender = burySender;
    }

    /**
     * Binds both card slots from one row entity. Listeners are replaced on every bind, so each
     * closure captures the current item and slot index.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, FollowContentCardEntity data, int position) {
        // An empty or missing list returns before any view is touched, so a recycled holder keeps
        // whatever the previous row showed.
        if (data == null || data.getItemList() == null || data.getItemList().size() == 0) {
            return;
        }
        // Only two slots exist, so items past index 1 are never shown. With three items, card1 and
        // card2 show items 0 and 1; with one item, card2 is hidden.
        final IntimateSmallCard[] cards = new IntimateSmallCard[]{helper.getView(R.id.card1), helper.getView(R.id.card2)};
        for (int i = 0; i < cards.length; i++) {
            final IntimateSmallCard card = cards[i];
            final int index = i;
            // An index past the list's end yields null and falls through to the hiding branch
            // below.
            FollowContentCardEntity.ItemMsgBean itemData = i < data.getItemList().size() ? data.getItemList().get(i) : null;
            if (itemData != null) {
                card.setVisibility(View.VISIBLE);
                card.setData(itemData);
                // The overlay comes from the bean's flag, not from the view, because the view may
                // have been recycled from another row.
                if (itemData.isUnlike()) {
                    card.group_unlike.setVisibility(View.VISIBLE);
                } else {
                    card.group_unlike.setVisibility(View.GONE);
                }
                // Setting the flag here makes the overlay survive rebinding when the row scrolls
                // away and back.
                card.iv_unlike.setOnUnlikeAction(new ActionImageView.OnUnlikeAction() {
                    @Override
                    public void showUnlike() {
                        card.group_unlike.setVisibility(View.VISIBLE);
                        itemData.setUnlike(true);
                    }
                });
                // Clears the flag before hiding the overlay, then reports the cancel. It re-reads
                // the item by slot index at click time instead of using itemData.
                card.iv_cancel.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        itemData.setUnlike(false);
                        card.group_unlike.setVisibility(View.GONE);
                        nagetiveBtnBury(data.getItemList().get(index).getItemMsg(), String.valueOf(data.getTemplateId()), R.string.click_12_01_016);
                    }
                });
                // Text twin of the icon above, with identical behaviour.
                card.tv_cancel.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        itemData.setUnlike(false);
                        card.group_unlike.setVisibility(View.GONE);
                        nagetiveBtnBury(data.getItemList().get(index).getItemMsg(), String.valueOf(data.getTemplateId()), R.string.click_12_01_016);
                    }
                });
                // Avatar, name and intimacy tag all lead to the creator page through jumpCreator.
                card.iv_head.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        jumpCreator(itemData);
                    }
                });
                card.tv_name.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        jumpCreator(itemData);
                    }
                });
                card.tv_intimate_tag.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        jumpCreator(itemData);
                    }
                });
                // A tap anywhere else on the card opens the item's own jump target and reports it
                // with this provider's view type.
                card.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        FollowContentCardEntity.ItemMsgBean bean = data.getItemList().get(index);
                        JumpMsgBean jumpMsg = bean.getJumpMsg();
                        MomentEntity itemMsg = bean.getItemMsg();
                        TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                        if (burySender != null) {
                            burySender.onClickCardBury(itemMsg, String.valueOf(viewType()));
                        }
                    }
                });
                // Does nothing when no listener is set. The overlay is shown through showUnlike,
                // not here.
                card.iv_unlike.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        if (unLikeListener != null) {
                            unLikeListener.onUnLike(v, data);
                        }
                    }
                });
            } else {
                // A null or missing item leaves its slot INVISIBLE, not GONE, so the other card keeps its
                // place.
                card.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sends one click event for a card's cancel buttons. A missing intimacy or author falls back
     * to an empty string, but momentEntity itself must not be null, because getIntimacy is called
     * on it directly.
     */
    private void nagetiveBtnBury(MomentEntity momentEntity, String templateId, int clickResId) {
        String type = momentEntity.getIntimacy() != null ? String.valueOf(momentEntity.getIntimacy().getType()) : "";
        String creatorId = momentEntity.getAuthorMsg() != null ? momentEntity.getAuthorMsg().getCreatorId() : "";
        BuryUtil.click(clickResId, momentEntity.getItemId(), momentEntity.getBusinessType(), creatorId, templateId, type);
    }

    /**
     * 跳转创作者
     */
    private void jumpCreator(FollowContentCardEntity.ItemMsgBean bean) {
        // A null moment skips both the jump and the report.
        MomentEntity itemMsg = bean.getItemMsg();
        if (itemMsg != null) {
            MomentEntity.AuthorMsg authorMsg = itemMsg.getAuthorMsg();
            if (authorMsg != null && !TextUtils.isEmpty(authorMsg.getHeadJumpUrl())) {
                TemplateUtil.jumpScheme((Activity) mContext, authorMsg.getHeadJumpUrl());
            }
            // The report is sent even when there was no head URL and so no jump.
            if (burySender != null) {
                burySender.onClickHeadBury(itemMsg, String.valueOf(viewType()));
            }
        }
    }

    /**
     * Same behaviour as the whole-card tap in convert, for callers that pass an item directly.
     */
    @Override
    public void onClickCardBury(FollowContentCardEntity.ItemMsgBean item) {
        JumpMsgBean jumpMsg = item.getJumpMsg();
        MomentEntity itemMsg = item.getItemMsg();
        TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
        if (burySender != null) {
            burySender.onClickCardBury(itemMsg, String.valueOf(viewType()));
        }
    }

    /**
     * Unlike jumpCreator, this does not check itemMsg for null before reading the author.
     */
    @Override
    public void onClickHeadBury(FollowContentCardEntity.ItemMsgBean item) {
        MomentEntity itemMsg = item.getItemMsg();
        String headJumpUrl = itemMsg.getAuthorMsg() != null ? itemMsg.getAuthorMsg().getHeadJumpUrl() : null;
        if (!TextUtils.isEmpty(headJumpUrl)) {
            TemplateUtil.jumpScheme((Activity) mContext, headJumpUrl);
        }
        if (burySender != null) {
            burySender.onClickHeadBury(itemMsg, String.valueOf(viewType()));
        }
    }

    /**
     * Attaches the follow logic to the button. Tapping the already-followed state opens the item
     * without a report; tapping follow only reports, with the button text.
     */
    @Override
    public void registerFollow(IFollowView followView, final FollowContentCardEntity.ItemMsgBean itemMsgBean) {
        followView.registerFollowProvider(new FollowProvider());
        followView.setFollowClickListener(new FollowClickListener() {
            @Override
            public void onClick(String btnName, boolean isFollowed) {
                //btnName: 点击的按钮时文字       isFollowed 点击的按钮是否是已关注的按钮
                if (isFollowed) {
                    TemplateUtil.jumpScheme((Activity) mContext, itemMsgBean.getJumpMsg());
                } else if (burySender != null) {
                    burySender.onClickFollowBury(itemMsgBean.getItemMsg(), btnName, isFollowed);
                }
            }
        });
    }

    /**
     * Seeds the heart widget with the item's current like state. The like count stays unset when
     * the item has no toolbar message.
     */
    @Override
    public void onClikLike(final VideoCollectLayout vcFlowerAuthorIntimate, FollowContentCardEntity.ItemMsgBean item) {
        final MomentEntity itemMsg = item.getItemMsg();
        MomentEntity.ToolBarMsg toolBarMsg = itemMsg.getToolBarMsg();
        LikeEntity entity = new LikeEntity();
        entity.setIsLiked(itemMsg.getIsLiked());
        if (toolBarMsg != null) {
            entity.setLikeNum(toolBarMsg.getLikeNum());
        }
        final String itemId = itemMsg.getItemId();
        // Each override calls super first, then reports: true when a flower is given, false when
        // one is cancelled.
        vcFlowerAuthorIntimate.setOnHeartClick(entity, new VideoCollect("1", itemId) {
            @Override
            public void giveFlower(AbstractBusinessDataCallBack callBack) {
                super.giveFlower(callBack);
                if (burySender != null) {
                    burySender.onClickLikeBury(itemMsg, true, String.valueOf(viewType()));
                }
            }

            @Override
            public void cancelFlower(AbstractBusinessDataCallBack callBack) {
                super.cancelFlower(callBack);
                if (burySender != null) {
                    burySender.onClickLikeBury(itemMsg, false, String.valueOf(viewType()));
                }
            }
        });
        // After a status change, the event is posted for other screens. The new state is also
        // written back into itemMsg, so a later rebind shows 1 or 0 and the updated count without
        // a refetch.
        vcFlowerAuthorIntimate.setCollectStatusChangedListener(new VideoCollectLayout.OnCollectStatusChangedListener() {
            @Override
            public void onStatusChanged(boolean isCollect, String dianzanNum) {
                LikeEvent likeEvent = new LikeEvent(itemId, isCollect, dianzanNum);
                EventBus.getDefault().post(likeEvent);
                itemMsg.setIsLiked(isCollect ? 1 : 0);
                if (itemMsg.getToolBarMsg() != null) {
                    itemMsg.getToolBarMsg().setLikeNum(dianzanNum);
                }
            }
        });
    }

    /**
     * Prefers the toolbar's comment jump when it has a non-empty URL, and otherwise opens the
     * item's own target; the report is sent either way.
     */
    @Override
    public void onClikComment(FollowContentCardEntity.ItemMsgBean item) {
        MomentEntity.ToolBarMsg toolBarMsg = item.getItemMsg().getToolBarMsg();
        if (toolBarMsg != null && toolBarMsg.getCommentJumpMsg() != null
                && !TextUtils.isEmpty(toolBarMsg.getCommentJumpMsg().getJumpUrl())) {
            JumpMsgBean commentJumpMsg = CommonConvertUtil.convertCommonJumpMsgBean(toolBarMsg.getCommentJumpMsg());
            TemplateUtil.jumpScheme((Activity) mContext, commentJumpMsg);
        } else {
            JumpMsgBean jumpBean = item.getJumpMsg();
            TemplateUtil.jumpScheme((Activity) mContext, jumpBean);
        }
        if (burySender != null) {
            burySender.onClickCommentBury(item.getItemMsg(), String.valueOf(viewType()));
        }
    }

    /**
     * A priority level of "1" with a non-null first extra message wins. The method jumps to that
     * extra's URL and returns early, so that path sends no report.
     */
    @Override
    public void onClickOutsideComment(FollowContentCardEntity.ItemMsgBean item) {
        MomentEntity itemMsg = item.getItemMsg();
        MomentEntity.ToolBarMsg toolBarMsg = item.getItemMsg().getToolBarMsg();
        if (itemMsg != null && "1".equals(itemMsg.getPriorityLevel()) && XesEmptyUtils.isNotEmpty(itemMsg.getExtraMsg())
                && itemMsg.getExtraMsg().get(0) != null) {
            String jumpUrl = itemMsg.getExtraMsg().get(0).getJumpUrl();
            TemplateUtil.jumpScheme((Activity) mContext, jumpUrl);
            return;
        }
        // Otherwise it falls back to the same comment-or-item choice as onClikComment, then
        // reports.
        if (toolBarMsg != null && toolBarMsg.getCommentJumpMsg() != null
                && !TextUtils.isEmpty(toolBarMsg.getCommentJumpMsg().getJumpUrl())) {
            JumpMsgBean commentJumpMsg = CommonConvertUtil.convertCommonJumpMsgBean(toolBarMsg.getCommentJumpMsg());
            TemplateUtil.jumpScheme((Activity) mContext, commentJumpMsg);
        } else {
            JumpMsgBean jumpBean = item.getJumpMsg();
            TemplateUtil.jumpScheme((Activity) mContext, jumpBean);
        }

        if (burySender != null) {
            burySender.onClickOutsideCommentBury(item.getItemMsg());
        }
    }

    /**
     * Jumps only under the same priority-"1" extra-message condition as above, but always reports,
     * even when no jump happened.
     */
    @Override
    public void onClickExtra(FollowContentCardEntity.ItemMsgBean item) {
        MomentEntity itemMsg = item.getItemMsg();
        if (itemMsg != null && "1".equals(itemMsg.getPriorityLevel()) && XesEmptyUtils.isNotEmpty(itemMsg.getExtraMsg())
                && itemMsg.getExtraMsg().get(0) != null) {
            String jumpUrl = itemMsg.getExtraMsg().get(0).getJumpUrl();
            TemplateUtil.jumpScheme((Activity) mContext, jumpUrl);
        }
        if (burySender != null) {
            burySender.onClickExtraBury(item.getItemMsg());
        }
    }

    /**
     * This value is also the view-type string attached to the card, head, like and comment
     * reports.
     */
    @Override
    public int viewType() {
        return 304;
    }

    /**
     * Can be left unset; the unlike icon then ignores taps.
     */
    public void setUnLikeListener(RecommendationListAdapter.OnSmallCardUnLikeListener unLikeListener) {
        this.unLikeListener = unLikeListener;
    }
}
