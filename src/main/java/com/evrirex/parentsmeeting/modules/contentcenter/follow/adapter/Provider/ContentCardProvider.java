/*
 * Binds one follow-feed item into a list row as a recommended article card, a recommended video
 * card or a moments card, and routes the card's taps to scheme jumps and optional analytics
 * callbacks. convert reads only the first entry of the item list. On the recommend page it picks
 * the article or video card by business type. Otherwise it shows the moments card and attaches
 * listeners for follow, author, card, like, comment, source and image taps. The recommended cards
 * get this provider through setData and call back into the MomentsBusiness methods below, which
 * repeat the same jump-then-report logic. onAttach and onDetach forward recycler attach and detach
 * to whichever cards have been inflated.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.common.entity.LikeEntity;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.common.widget.personheart.VideoCollect;
import com.evrirex.common.widget.personheart.VideoCollectLayout;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.RecommendationListAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.gallery.ImageGalleryActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.CommonConvertUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.FollowProvider;
import com.evrirex.parentsmeeting.share.business.comment.LikeEvent;
import com.evrirex.ui.widget.NineGridView;
import com.evrirex.ui.widget.button.follow.FollowClickListener;
import com.evrirex.ui.widget.button.follow.IFollowView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 文章卡片
 */

public class ContentCardProvider extends BaseItemProvider<FollowContentCardEntity, BaseViewHolder> implements MomentsBusiness {
    /**
     * Every report is guarded by a null check, so with no sender set, taps still navigate but send
     * nothing. Listeners read this field when clicked, not when bound, so a sender set after
     * binding also applies to rows already on screen.
     */
    private RecommendationListAdapter.BurySender burySender;

    /**
     * 0 关注
     * 1 推荐
     * 2 创作者个人页
     * 3 我的老师
     */
    public static final int PAGE_TYPE_FOLLOW = 0;
    public static final int PAGE_TYPE_RECOMMEND = 1;
    public static final int PAGE_TYPE_CREATOR = 2;
    public static final int PAGE_TYPE_MY_TEACHER = 3;
    /**
     * Defaults to 0, PAGE_TYPE_FOLLOW, when never set. In convert, only PAGE_TYPE_RECOMMEND
     * changes which card is chosen, and only PAGE_TYPE_CREATOR changes what the author head and
     * name taps open. The value is also handed to the moments card on each bind.
     */
    private int curPageType;

    /**
     * Must be set before rows are bound because convert reads it to choose the card. The author
     * tap listeners also read it again at click time.
     */
    public void setCurPageType(int curPageType) {
        this.curPageType = curPageType;
    }

    @Override
    public int viewType() {
        // The value is also turned into a string, "303", and passed as the card type to most bury
        // callbacks.
        return 303;
    }

    @Override
    public int layout() {
        // The layout holds three ViewStubs, one for each card kind. A card view exists only after
        // its stub has been made visible once.
        return R.layout.follow_template_content_card;
    }

    /**
     * Runs only while the row still has a parent. getView returns null for a card whose stub was
     * never inflated, so each card is checked before it is notified.
     */
    public void onDetach(@NonNull BaseViewHolder holder) {
        if (holder.itemView.getParent() != null) {
            IRecycleItemView recommendArticleCard = holder.getView(R.id.recommend_article_card);
            IRecycleItemView recommendVideoCard = holder.getView(R.id.recommend_video_card);
            IRecycleItemView momentsCard = holder.getView(R.id.moments_card);
            if (recommendArticleCard != null) {
                recommendArticleCard.onDetachRV();
            }
            if (recommendVideoCard != null) {
                recommendVideoCard.onDetachRV();
            }
            if (momentsCard != null) {
                momentsCard.onDetachRV();
            }
        }
    }

    /**
     * Mirrors onDetach and notifies every card that has been inflated that the row is attached
     * again.
     */
    public void onAttach(@NonNull BaseViewHolder holder) {
        if (holder.itemView.getParent() != null) {
            IRecycleItemView recommendArticleCard = holder.getView(R.id.recommend_article_card);
            IRecycleItemView recommendVideoCard = holder.getView(R.id.recommend_video_card);
            IRecycleItemView momentsCard = holder.getView(R.id.moments_card);
            if (recommendArticleCard != null) {
                recommendArticleCard.onAttachRV();
            }
            if (recommendVideoCard != null) {
                recommendVideoCard.onAttachRV();
            }
            if (momentsCard != null) {
                momentsCard.onAttachRV();
            }
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FollowContentCardEntity data, int position) {
        // If data is null, the list is empty, the first entry is null or its item message is null,
        // nothing is bound and the row's views are left as they were. Only index 0 of the item
        // list is ever used.
        if (data != null && !XesEmptyUtils.isEmpty(data.getItemList()) && data.getItemList().get(0) != null
                && data.getItemList().get(0).getItemMsg() != null) {
            FollowContentCardEntity.ItemMsgBean itemMsgBean = data.getItemList().get(0);
            MomentEntity itemMsg = itemMsgBean.getItemMsg();

            // 推荐页
            if (curPageType == PAGE_TYPE_RECOMMEND) {
                ViewStub vsMomentsCard = helper.getView(R.id.vs_moments_card);
                ViewStub vsRecommendArticleCard = helper.getView(R.id.vs_recommend_article_card);
                // Business type 2 shows the article card, and any type other than 5 shows the
                // video card. Type 5 falls through to the moments card below. For example, type 3
                // leads to the video card.
                ViewStub vsRecommendVideoCard = helper.getView(R.id.vs_recommend_video_card);
                // 根据类型进行区分
                if (itemMsg.getBusinessType() == 2) {
                    // 文章
                    vsRecommendVideoCard.setVisibility(View.GONE);
                    vsMomentsCard.setVisibility(View.GONE);
                    // Setting a ViewStub to VISIBLE inflates it the first time. The other two
                    // stubs are set to GONE first so that a recycled row shows only one card.
                    vsRecommendArticleCard.setVisibility(View.VISIBLE);

                    FollowRecommendArticleCard recommendArticleCard = helper.getView(R.id.recommend_article_card);
                    // Passing this as the MomentsBusiness lets the card's own taps come back
                    // through the interface methods at the end of this class.
                    recommendArticleCard.setData(data.getItemList().get(0), this);

                    // Registering the unlike icon as a child click hands it to the adapter's
                    // child-click handling. The return skips all of the moments-card wiring.
                    helper.addOnClickListener(R.id.iv_recommend_article_unlike);
                    return;
                } else if (itemMsg.getBusinessType() != 5) {
                    // 视频
                    vsRecommendArticleCard.setVisibility(View.GONE);
                    vsMomentsCard.setVisibility(View.GONE);
                    vsRecommendVideoCard.setVisibility(View.VISIBLE);

                    FollowRecommendVideoCard recommendVideoCard = helper.getView(R.id.recommend_video_card);
                    // This is needed because the moments path below sets this inflated card to
                    // GONE, so a recycled row that later shows a video again must be made visible
                    // here.
                    recommendVideoCard.setVisibility(View.VISIBLE);
                    recommendVideoCard.setData(data.getItemList().get(0), this);

                    helper.addOnClickListener(R.id.iv_recommend_video_unlike);
                    return;
                }
            }

            // 动态卡片
            View recommendArticleCard = helper.getView(R.id.recommend_article_card);
            // Hides any recommended cards left over from an earlier binding of this recycled row.
            // A card that was never inflated is null and is skipped.
            if (recommendArticleCard != null) {
                recommendArticleCard.setVisibility(View.GONE);
            }
            View recommendVideoCard = helper.getView(R.id.recommend_video_card);
            if (recommendVideoCard != null) {
                recommendVideoCard.setVisibility(View.GONE);
            }
            ViewStub viewStub = helper.getView(R.id.vs_moments_card);
            // Inflates the moments stub on the first bind. On later binds the card is looked up
            // directly by its inflated id.
            viewStub.setVisibility(View.VISIBLE);
            FollowMomentsCard momentsCard = helper.getView(R.id.moments_card);
            momentsCard.setCurPageType(curPageType);
            momentsCard.setVisibility(View.VISIBLE);
            momentsCard.setData(data.getItemList().get(0).getItemMsg());
            momentsCard.btnFollow.registerFollowProvider(new FollowProvider());
            // When playBoolean is true, the tap jumps to the first entry's scheme and sends no
            // report. Otherwise it only reports the follow click, passing the tag and flag.
            momentsCard.btnFollow.setFollowClickListener(new FollowClickListener() {
                @Override
                public void onClick(String tag, boolean playBoolean) {
                    if (playBoolean) {
                        TemplateUtil.jumpScheme((Activity) mContext, data.getItemList().get(0).getJumpMsg());
                    } else {
                        if (burySender != null) {
                            burySender.onClickFollowBury(itemMsg, tag, playBoolean);
                        }
                    }
                }
            });

            // Read once at bind time. It is null when the item has no author message, so on pages
            // other than the creator page, head and name taps then only report.
            String headJumpUrl = itemMsg.getAuthorMsg() != null ? itemMsg.getAuthorMsg().getHeadJumpUrl() : null;
            // On the creator page the head opens the card's own jump message instead of the author
            // link. The head report is sent in both cases, even when no jump happens.
            momentsCard.ivAuthorHead.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    // 创作者个人页点击头像或名字，走卡片本身的跳转schema
                    if (curPageType == PAGE_TYPE_CREATOR) {
                        JumpMsgBean jumpMsg = itemMsgBean.getJumpMsg();
                        TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                    } else if (!TextUtils.isEmpty(headJumpUrl)) {
                        TemplateUtil.jumpScheme((Activity) mContext, headJumpUrl);
                    }
                    if (burySender != null) {
                        burySender.onClickHeadBury(itemMsg, String.valueOf(viewType()));
                    }
                }
            });

            // Same branching as the head tap: creator page uses the card jump, other pages use the
            // author link, and a report is sent either way.
            momentsCard.tvAuthorName.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    // 创作者个人页点击头像或名字，走卡片本身的跳转schema
                    if (curPageType == PAGE_TYPE_CREATOR) {
                        JumpMsgBean jumpMsg = itemMsgBean.getJumpMsg();
                        TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                    } else if (!TextUtils.isEmpty(headJumpUrl)) {
                        TemplateUtil.jumpScheme((Activity) mContext, headJumpUrl);
                    }
                    if (burySender != null) {
                        burySender.onClickHeadBury(itemMsg, String.valueOf(viewType()));
                    }
                }
            });

            // The description opens the author link only. It ignores the page type and sends no
            // report.
            momentsCard.tvAuthorDescription.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    if (!TextUtils.isEmpty(headJumpUrl)) {
                        TemplateUtil.jumpScheme((Activity) mContext, headJumpUrl);
                    }
                }
            });

            // Reads the first entry again at click time, then jumps to its scheme and reports a
            // card click.
            momentsCard.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    FollowContentCardEntity.ItemMsgBean bean = data.getItemList().get(0);
                    JumpMsgBean jumpMsg = bean.getJumpMsg();
                    MomentEntity clickedMsg = bean.getItemMsg();
                    TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                    if (burySender != null) {
                        burySender.onClickCardBury(clickedMsg, String.valueOf(viewType()));
                    }
                }
            });

            // 点赞收藏
            MomentEntity.ToolBarMsg toolBarMsg = itemMsg.getToolBarMsg();
            // Seeds the heart widget from the current model. The like count keeps the LikeEntity
            // default when the item has no toolbar message.
            LikeEntity likeEntity = new LikeEntity();
            likeEntity.setIsLiked(itemMsg.getIsLiked());
            if (toolBarMsg != null) {
                likeEntity.setLikeNum(toolBarMsg.getLikeNum());
            }
            final String itemId = itemMsg.getItemId();
            // Both overrides call super first so the widget's own like request still runs, then
            // report with true for a like and false for an unlike.
            momentsCard.vcLike.setOnHeartClick(likeEntity, new VideoCollect("1", itemId) {
                @Override
                public void giveFlower(AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
                    super.giveFlower(abstractBusinessDataCallBack);
                    if (burySender != null) {
                        burySender.onClickLikeBury(itemMsg, true, String.valueOf(viewType()));
                    }
                }

                @Override
                public void cancelFlower(AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
                    super.cancelFlower(abstractBusinessDataCallBack);
                    if (burySender != null) {
                        burySender.onClickLikeBury(itemMsg, false, String.valueOf(viewType()));
                    }
                }
            });
            // Posts a LikeEvent with the item id, the new state and the count on the default
            // EventBus. It then writes isLiked as 1 or 0 and the count back into itemMsg, so a
            // later rebind of this row shows the updated values.
            momentsCard.vcLike.setCollectStatusChangedListener(new VideoCollectLayout.OnCollectStatusChangedListener() {
                @Override
                public void onStatusChanged(boolean isLike, String collectNum) {
                    LikeEvent likeEvent = new LikeEvent(itemId, isLike, collectNum);
                    EventBus.getDefault().post(likeEvent);
                    itemMsg.setIsLiked(isLike ? 1 : 0);
                    if (itemMsg.getToolBarMsg() != null) {
                        itemMsg.getToolBarMsg().setLikeNum(collectNum);
                    }
                }
            });

            // 点击评论区评论数
            momentsCard.llCommentBtn.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                // Uses the toolbar's comment jump message, converted to a common bean, whenever it
                // is non-null, without checking its URL. Otherwise it falls back to the card's
                // jump message, then reports a comment click.
                @Override
                public void onUnDoubleClick(View v) {
                    // 动态卡片的评论需要单独处理跳转
                    if (toolBarMsg != null && toolBarMsg.getCommentJumpMsg() != null) {
                        TemplateUtil.jumpScheme((Activity) mContext, CommonConvertUtil.convertCommonJumpMsgBean(toolBarMsg.getCommentJumpMsg()));
                    } else {
                        TemplateUtil.jumpScheme((Activity) mContext, data.getItemList().get(0).getJumpMsg());
                    }
                    if (burySender != null) {
                        burySender.onClickCommentBury(itemMsg, String.valueOf(viewType()));
                    }
                }
            });

            // 这个是：出处
            momentsCard.tvExtra.setOnClickListener(new View.OnClickListener() {
                // A plain listener with no double-click guard. It jumps to the first extra
                // message's URL when that is non-empty. The SensorsData click is tracked on both
                // paths.
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Yields null when the extra list is empty, which skips the jump.
                    String jumpUrl = XesEmptyUtils.isNotEmpty(itemMsg.getExtraMsg())
                            ? itemMsg.getExtraMsg().get(0).getJumpUrl() : null;
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        TemplateUtil.jumpScheme((Activity) mContext, jumpUrl);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // 查看全部评论
            momentsCard.tvOutsideComment.setOnClickListener(new OnUnDoubleClickListener() {
                // This guard uses OnUnDoubleClickListener's default delay rather than AppConfig's.
                // The jump choice matches the comment button, and it then reports an
                // outside-comment click.
                @Override
                public void onUnDoubleClick(View v) {
                    if (toolBarMsg != null && toolBarMsg.getCommentJumpMsg() != null) {
                        TemplateUtil.jumpScheme((Activity) mContext, CommonConvertUtil.convertCommonJumpMsgBean(toolBarMsg.getCommentJumpMsg()));
                    } else {
                        TemplateUtil.jumpScheme((Activity) mContext, data.getItemList().get(0).getJumpMsg());
                    }

                    if (burySender != null) {
                        burySender.onClickOutsideCommentBury(itemMsg);
                    }
                }
            });

            // Passes the tapped index and the on-screen bounds of the grid's images. For example,
            // tapping the third image sends position 2.
            momentsCard.gridImages.setOnImageClickListener(new NineGridView.OnImageClickListener() {
                @Override
                public void onImageClick(int position, View view) {
                    startImageGallery(itemMsg.getContentMsg(), position, momentsCard.gridImages.getBounds());
                }
            });

            momentsCard.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    FollowContentCardEntity.ItemMsgBean bean = data.getItemList().get(0);
                    JumpMsgBean jumpMsg = bean.getJumpMsg();
                    MomentEntity clickedMsg = bean.getItemMsg();
                    TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                    if (burySender != null) {
                        burySender.onClickCardBury(clickedMsg, String.valueOf(viewType()));
                    }
                }
            });
        }
    }

    /**
     * If conversion returns null, no gallery opens. Otherwise the position and bounds are set on
     * the entity before the activity starts, so the gallery opens on the tapped image.
     */
    private void startImageGallery(MomentEntity.ContentMsg contentMsg, int position, List<Rect> rects) {
        ImageGalleryEntity convert = CommonConvertUtil.convertToImageGalleryEntity(contentMsg);
        if (convert != null) {
            convert.setCurrentPosition(position);
            convert.setImgBounds(rects);
            ImageGalleryActivity.startImageGalleryActivity(mContext, convert);
        }
    }

    /**
     * May be null. Every call site checks it before reporting.
     */
    public void setClickBurySender(RecommendationListAdapter.BurySender sender) {
        this.burySender = sender;
    }

    /**
     * 关注卡片埋点
     */
    @Override
    public void onClickCardBury(FollowContentCardEntity.ItemMsgBean itemMsgBean) {
        // Called back by the recommended cards. It jumps to the entry's scheme and then reports a
        // card click with this provider's view type.
        JumpMsgBean jumpMsg = itemMsgBean.getJumpMsg();
        MomentEntity clickedMsg = itemMsgBean.getItemMsg();
        TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
        if (burySender != null) {
            burySender.onClickCardBury(clickedMsg, String.valueOf(viewType()));
        }
    }

    /**
     * 卡片头像埋点
     */
    @Override
    public void onClickHeadBury(FollowContentCardEntity.ItemMsgBean itemMsgBean) {
        // Unlike the head listeners in convert, this ignores curPageType and only uses the author
        // link. It reports even when the link is empty and no jump happens.
        MomentEntity itemMsg = itemMsgBean.getItemMsg();
        String headJumpUrl = itemMsg.getAuthorMsg() != null ? itemMsg.getAuthorMsg().getHeadJumpUrl() : null;
        if (!TextUtils.isEmpty(headJumpUrl)) {
            TemplateUtil.jumpScheme((Activity) mContext, headJumpUrl);
        }
        if (burySender != null) {
            burySender.onClickHeadBury(itemMsg, String.valueOf(viewType()));
        }
    }

    /**
     * 关注按钮埋点
     */
    @Override
    public void registerFollow(IFollowView followView, FollowContentCardEntity.ItemMsgBean itemMsgBean) {
        // Installs a fresh FollowProvider and listener on the given view. When isFollow is true
        // the tap jumps to the entry's scheme without reporting; otherwise it only reports.
        followView.registerFollowProvider(new FollowProvider());
        followView.setFollowClickListener(new FollowClickListener() {
            @Override
            public void onClick(String tag, boolean isFollow) {
                if (isFollow) {
                    //如果已经关注的话，里面点击直接跳转
                    TemplateUtil.jumpScheme((Activity) mContext, itemMsgBean.getJumpMsg());
                } else {
                    if (burySender != null) {
                        burySender.onClickFollowBury(itemMsgBean.getItemMsg(), tag, isFollow);
                    }
                }
            }
        });
    }

    /**
     * 点赞埋点
     */
    @Override
    public void onClikLike(VideoCollectLayout collect, FollowContentCardEntity.ItemMsgBean itemMsgBean) {
        // Applies the same like wiring as convert to a layout owned by a recommended card. The
        // model, count and event are kept in sync through the status listener below.
        MomentEntity itemMsg = itemMsgBean.getItemMsg();
        MomentEntity.ToolBarMsg toolBarMsg = itemMsg.getToolBarMsg();
        LikeEntity likeEntity = new LikeEntity();
        likeEntity.setIsLiked(itemMsg.getIsLiked());
        if (toolBarMsg != null) {
            likeEntity.setLikeNum(toolBarMsg.getLikeNum());
        }
        final String itemId = itemMsg.getItemId();
        collect.setOnHeartClick(likeEntity, new VideoCollect("1", itemId) {
            @Override
            public void giveFlower(AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
                super.giveFlower(abstractBusinessDataCallBack);
                if (burySender != null) {
                    burySender.onClickLikeBury(itemMsg, true, String.valueOf(viewType()));
                }
            }

            @Override
            public void cancelFlower(AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
                super.cancelFlower(abstractBusinessDataCallBack);
                if (burySender != null) {
                    burySender.onClickLikeBury(itemMsg, false, String.valueOf(viewType()));
                }
            }
        });
        collect.setCollectStatusChangedListener(new VideoCollectLayout.OnCollectStatusChangedListener() {
            @Override
            public void onStatusChanged(boolean isLike, String collectNum) {
                LikeEvent likeEvent = new LikeEvent(itemId, isLike, collectNum);
                EventBus.getDefault().post(likeEvent);
                itemMsg.setIsLiked(isLike ? 1 : 0);
                if (itemMsg.getToolBarMsg() != null) {
                    itemMsg.getToolBarMsg().setLikeNum(collectNum);
                }
            }
        });
    }

    /**
     * 卡片评论区评论数埋点
     */
    @Override
    public void onClikComment(FollowContentCardEntity.ItemMsgBean itemMsgBean) {
        // The item message must be non-null. The comment jump message is used only when its URL is
        // non-empty; otherwise the entry's own jump message is used.
        MomentEntity.ToolBarMsg toolBarMsg = itemMsgBean.getItemMsg().getToolBarMsg();
        // 动态卡片的评论需要单独处理跳转
        if (toolBarMsg != null && toolBarMsg.getCommentJumpMsg() != null
                && !TextUtils.isEmpty(toolBarMsg.getCommentJumpMsg().getJumpUrl())) {
            TemplateUtil.jumpScheme((Activity) mContext, CommonConvertUtil.convertCommonJumpMsgBean(toolBarMsg.getCommentJumpMsg()));
        } else {
            TemplateUtil.jumpScheme((Activity) mContext, itemMsgBean.getJumpMsg());
        }
        if (burySender != null) {
            burySender.onClickCommentBury(itemMsgBean.getItemMsg(), String.valueOf(viewType()));
        }
    }

    /**
     * 外部评论区埋点
     */
    @Override
    public void onClickOutsideComment(FollowContentCardEntity.ItemMsgBean itemMsgBean) {
        // When priorityLevel is "1" and the first extra message exists, the method jumps to that
        // extra's URL and returns before any report. Otherwise it uses a comment jump with a
        // non-empty URL if there is one, else the entry's jump, and then reports.
        MomentEntity itemMsg = itemMsgBean.getItemMsg();
        MomentEntity.ToolBarMsg toolBarMsg = itemMsgBean.getItemMsg().getToolBarMsg();
        // 根据priorityLevel判断是否携带跳转链接：出处
        if (itemMsg != null && "1".equals(itemMsg.getPriorityLevel())
                && XesEmptyUtils.isNotEmpty(itemMsg.getExtraMsg()) && itemMsg.getExtraMsg().get(0) != null) {
            TemplateUtil.jumpScheme((Activity) mContext, itemMsg.getExtraMsg().get(0).getJumpUrl());
            return;
        } else if (toolBarMsg != null && toolBarMsg.getCommentJumpMsg() != null
                && !TextUtils.isEmpty(toolBarMsg.getCommentJumpMsg().getJumpUrl())) {
            // 动态卡片的评论需要单独处理跳转
            TemplateUtil.jumpScheme((Activity) mContext, CommonConvertUtil.convertCommonJumpMsgBean(toolBarMsg.getCommentJumpMsg()));
        } else {
            TemplateUtil.jumpScheme((Activity) mContext, itemMsgBean.getJumpMsg());
        }
        if (burySender != null) {
            burySender.onClickOutsideCommentBury(itemMsgBean.getItemMsg());
        }
    }

    /**
     * 出处埋点
     */
    @Override
    public void onClickExtra(FollowContentCardEntity.ItemMsgBean itemMsgBean) {
        // Jumps only when priorityLevel is "1" and the first extra message is present. The
        // extra-click report is sent in every case.
        MomentEntity itemMsg = itemMsgBean.getItemMsg();
        // 根据priorityLevel判断是否携带跳转链接：出处
        if (itemMsg != null && "1".equals(itemMsg.getPriorityLevel())
                && XesEmptyUtils.isNotEmpty(itemMsg.getExtraMsg()) && itemMsg.getExtraMsg().get(0) != null) {
            TemplateUtil.jumpScheme((Activity) mContext, itemMsg.getExtraMsg().get(0).getJumpUrl());
        }
        if (burySender != null) {
            burySender.onClickExtraBury(itemMsgBean.getItemMsg());
        }
    }
}
