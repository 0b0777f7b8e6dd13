/*
 * Binds a moment card of view type 305 for a follow feed list and handles its clicks: navigation
 * to the card, author head, comments, extra entries and follow, plus like toggling. convert hands
 * the first item of an entity's list, together with this provider as its MomentsBusiness handler,
 * to an IntimateMiddingCard view. The MomentsBusiness methods mostly open a scheme first and then
 * report the click through the optional burySender. Every navigation casts mContext to Activity,
 * so the adapter's context must be an Activity.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.entity.LikeEntity;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.common.widget.personheart.VideoCollect;
import com.evrirex.common.widget.personheart.VideoCollectLayout;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.RecommendationListAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.CommonConvertUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.FollowProvider;
import com.evrirex.parentsmeeting.share.business.comment.LikeEvent;
import com.evrirex.ui.widget.button.follow.FollowClickListener;
import com.evrirex.ui.widget.button.follow.IFollowView;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 亲近或中关系列表的卡片
 */
public class IntimateMidCardProvider extends BaseItemProvider<FollowContentCardEntity, BaseViewHolder> implements MomentsBusiness {

    /**
     * Optional click reporter; stays null until setClickBurySender is called, and while null every
     * report below is skipped but navigation still happens.
     */
    private RecommendationListAdapter.BurySender burySender;

    @Override
    public int layout() {
        return R.layout.contentcenter_intimate_mid;
    }

    @Override
    public int viewType() {
        // The same number is sent as the type string "305" in the bury reports below.
        return 305;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FollowContentCardEntity itemBean, int position) {
        // Only the first element of the item list is shown; a null entity, null list or empty list
        // leaves the view as it was.
        if (itemBean != null && itemBean.getItemList() != null && itemBean.getItemList().size() != 0) {
            IntimateMiddingCard IntimateMid = helper.getView(R.id.intimate_mid);
            if (itemBean.getItemList() != null && itemBean.getItemList().size() > 0) {
                IntimateMid.setData(itemBean.getItemList().get(0), this);
                // Registers the unlike icon so its taps reach the adapter's child-click listener
                // rather than being handled here.
                helper.addOnClickListener(R.id.iv_recommend_article_unlike);
            }
        }
    }

    /**
     * 设置点击埋点
     *
     * @param burySender
     */
    public void setClickBurySender(RecommendationListAdapter.BurySender burySender) {
        this.burySender = burySender;
    }

    @Override
    public void onClickCardBury(FollowContentCardEntity.ItemMsgBean itemMsgBean) {
        JumpMsgBean jumpMsgBean = itemMsgBean.getJumpMsg();
        MomentEntity momentEntity = itemMsgBean.getItemMsg();
        // Navigation runs before the report, and it runs even when no reporter is set.
        TemplateUtil.jumpScheme((Activity) mContext,jumpMsgBean);
        if (burySender != null) {
            burySender.onClickCardBury(momentEntity,String.valueOf(viewType()));
        }
    }

    @Override
    public void onClickHeadBury(FollowContentCardEntity.ItemMsgBean itemMsgBean) {
        MomentEntity momentEntity = itemMsgBean.getItemMsg();
        String jumpUrl = null;
        if (momentEntity.getAuthorMsg() != null) {
            jumpUrl = momentEntity.getAuthorMsg().getHeadJumpUrl();
        }
        // An absent author or an empty head URL skips navigation, but the head click is still
        // reported.
        if (!TextUtils.isEmpty(jumpUrl)) {
            TemplateUtil.jumpScheme((Activity) mContext,jumpUrl);
        }
        if (burySender != null) {
            burySender.onClickHeadBury(momentEntity,String.valueOf(viewType()));
        }
    }

    @Override
    public void registerFollow(IFollowView viewFollow, final FollowContentCardEntity.ItemMsgBean itemMsgBean) {
        viewFollow.registerFollowProvider(new FollowProvider());
        viewFollow.setFollowClickListener(new FollowClickListener() {
            @Override
            public void onClick(String targetId, boolean isFollowed) {
                // When isFollowed is true the card's own jump target opens and no follow report is
                // sent; only the false case reaches onClickFollowBury.
                if (isFollowed) {
                    TemplateUtil.jumpScheme((Activity) mContext, itemMsgBean.getJumpMsg());
                } else {
                    if (burySender != null) {
                        burySender.onClickFollowBury(itemMsgBean.getItemMsg(), targetId, isFollowed);
                    }
                }
            }
        });
    }

    @Override
    public void onClikLike(VideoCollectLayout videoCollectLayout, final FollowContentCardEntity.ItemMsgBean itemMsgBean) {
        final MomentEntity itemMsg = itemMsgBean.getItemMsg();
        MomentEntity.ToolBarMsg toolBarMsg = itemMsg.getToolBarMsg();
        String itemId = null;
        // Snapshots the current liked flag and, when a toolbar exists, the like count, so the
        // heart starts from the item's stored state.
        LikeEntity likeEntity = new LikeEntity();
        likeEntity.setIsLiked(itemMsg.getIsLiked());
        if (toolBarMsg != null) {
            likeEntity.setLikeNum(toolBarMsg.getLikeNum());
        }
        itemId = itemMsg.getItemId();
        // A separate final copy is needed because itemId is reassigned above and anonymous classes
        // can only capture effectively final locals.
        final String finalItemId = itemId;
        videoCollectLayout.setOnHeartClick(likeEntity, new VideoCollect("1", itemId) {
            @Override
            public void giveFlower(AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
                // The super call runs first and the report follows, with true for giving and false
                // for cancelling.
                super.giveFlower(abstractBusinessDataCallBack);
                if (burySender != null) {
                    burySender.onClickLikeBury(itemMsg,true,String.valueOf(viewType()));
                }
            }

            @Override
            public void cancelFlower(AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
                super.cancelFlower(abstractBusinessDataCallBack);
                if (burySender != null) {
                    burySender.onClickLikeBury(itemMsg,false,String.valueOf(viewType()));
                }
            }
        });
        videoCollectLayout.setCollectStatusChangedListener(new VideoCollectLayout.OnCollectStatusChangedListener() {
            @Override
            public void onStatusChanged(boolean isLiked, String likeNum) {
                // Broadcasts the new state so other views showing the same item id can update,
                // then writes it back into the item so a later rebind shows it; for example liking
                // sets isLiked to 1 and stores the returned count.
                LikeEvent likeEvent = new LikeEvent(finalItemId, isLiked, likeNum);
                EventBus.getDefault().post(likeEvent);
                itemMsg.setIsLiked(isLiked ? 1 : 0);
                if (itemMsg.getToolBarMsg() != null) {
                    itemMsg.getToolBarMsg().setLikeNum(likeNum);
                }
            }
        });
    }

    @Override
    public void onClikComment(FollowContentCardEntity.ItemMsgBean itemMsgBean) {
        MomentEntity.ToolBarMsg toolBarMsg = itemMsgBean.getItemMsg().getToolBarMsg();
        // A non-empty comment jump URL wins and is converted to a JumpMsgBean; otherwise the
        // card's general jump target is used.
        if (toolBarMsg != null && toolBarMsg.getCommentJumpMsg() != null && !TextUtils.isEmpty(toolBarMsg.getCommentJumpMsg().getJumpUrl())) {
            TemplateUtil.jumpScheme((Activity) mContext,  CommonConvertUtil.convertCommonJumpMsgBean(toolBarMsg.getCommentJumpMsg()));
        } else {
            TemplateUtil.jumpScheme((Activity) mContext,itemMsgBean.getJumpMsg());
        }
        if (burySender != null) {
            burySender.onClickCommentBury(itemMsgBean.getItemMsg(), String.valueOf(viewType()));
        }
    }

    @Override
    public void onClickOutsideComment(FollowContentCardEntity.ItemMsgBean itemMsgBean) {
        MomentEntity itemMsg = itemMsgBean.getItemMsg();
        MomentEntity.ToolBarMsg toolBarMsg = itemMsgBean.getItemMsg().getToolBarMsg();
        // Priority order: a priority level of "1" with a non-null first extra entry opens that
        // entry's URL and returns without a report; otherwise the comment jump, then the card
        // jump, each followed by a report. For example, level "2" with a comment URL opens the
        // comment page and reports.
        if (itemMsg != null && "1".equals(itemMsg.getPriorityLevel())
                && XesEmptyUtils.isNotEmpty(itemMsg.getExtraMsg())
                && itemMsg.getExtraMsg().get(0) != null) {
            TemplateUtil.jumpScheme((Activity) mContext,itemMsg.getExtraMsg().get(0).getJumpUrl());
            return;
        } else if (toolBarMsg != null && toolBarMsg.getCommentJumpMsg() != null && !TextUtils.isEmpty(toolBarMsg.getCommentJumpMsg().getJumpUrl())) {
            TemplateUtil.jumpScheme((Activity) mContext, CommonConvertUtil.convertCommonJumpMsgBean(toolBarMsg.getCommentJumpMsg()));
        } else {
            TemplateUtil.jumpScheme((Activity) mContext,itemMsgBean.getJumpMsg());
        }

        if (burySender != null) {
            burySender.onClickOutsideCommentBury(itemMsgBean.getItemMsg());
        }
    }

    @Override
    public void onClickExtra(FollowContentCardEntity.ItemMsgBean itemMsgBean) {
        MomentEntity itemMsg = itemMsgBean.getItemMsg();
        // Uses the same extra-entry condition as the outside comment, but has no fallback jump,
        // and the click is reported whether or not a jump happened.
        if (itemMsg != null && "1".equals(itemMsg.getPriorityLevel())
                && XesEmptyUtils.isNotEmpty(itemMsg.getExtraMsg())
                && itemMsg.getExtraMsg().get(0) != null) {
            TemplateUtil.jumpScheme((Activity) mContext,itemMsg.getExtraMsg().get(0).getJumpUrl());
        }
        if (burySender != null) {
            burySender.onClickExtraBury(itemMsgBean.getItemMsg());
        }
    }
}
