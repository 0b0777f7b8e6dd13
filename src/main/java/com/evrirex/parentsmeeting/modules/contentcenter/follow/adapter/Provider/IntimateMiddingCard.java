/*
 * A ConstraintLayout card that shows one followed-feed moment. It has an author row where an
 * intimacy tag replaces the follow button, a title, and a preview image whose aspect ratio depends
 * on the card type. It also shows the look count, like and comment controls, and the first outside
 * comment. setData fills every section from a FollowContentCardEntity.ItemMsgBean, then hands the
 * card's buttons to a MomentsBusiness, which receives the stored item on each click. The avatar
 * and preview URLs are kept so the IRecycleItemView hooks can clear images when a RecyclerView
 * detaches the card and reload them on attach.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.common.entity.MomentEntity;
import com.evrirex.common.util.HandleHtmlTagUtil;
import com.evrirex.common.util.ImageLoaderExtUtil;
import com.evrirex.common.widget.moments.CommentTextUtil;
import com.evrirex.common.widget.personheart.VideoCollectLayout;
import com.evrirex.common.widget.textView.CommentTagTextView;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.widget.RecommendFollowButton;

import java.util.List;

class IntimateMiddingCard extends ConstraintLayout implements IRecycleItemView {

    private Logger logger = LoggerFactory.getLogger("FollowRecommendArticleCard");
    public ImageView ivAuthorHead;
    public TextView tvAuthorName;
    public ImageView ivNotLike;
    public TextView tvTitle;
    public ImageView iv_mantle;
    public RecommendFollowButton btnFollow;
    public ImageView ivVideoPreview;
    public TextView tvLookCount;
    public TextView tv_duration;
    public ConstraintLayout contentLayout;
    public VideoCollectLayout vcLike;
    public ImageView ivPlay;
    public LinearLayout llCommentBtn;
    public TextView tvIntimateTag;
    public TextView tvComment;
    private CommentTagTextView tvOutsideComment;
    /**
     * Last avatar and preview URLs passed to the loader, kept so loadImgData can request them
     * again after clearImgData; both are null until a bind supplies them.
     */
    private String authImgUrl = null;
    private String previewImg = null;
    /**
     * The business and item from the latest bind; click listeners read these fields when tapped,
     * so they act on whatever item is bound at that moment.
     */
    private MomentsBusiness mBusiness;
    private FollowContentCardEntity.ItemMsgBean mItemMsgBean;

    public IntimateMiddingCard(Context context) {
        this(context, null);
    }

    public IntimateMiddingCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before inflation, so padding and background are set on the card itself
     * before its children are added.
     */
    public IntimateMiddingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        initView();
    }

    /**
     * The indices passed to the getters follow the order of the attr array, so index 2 is bottom
     * and index 3 is right. Any padding not given in XML falls back to 12dp and the background to
     * white. If reading throws, the error is logged and none of these values are applied.
     */
    private void initAttributes(AttributeSet attrs) {
        try {
            int[] attr = {android.R.attr.paddingLeft, android.R.attr.paddingTop,
                    android.R.attr.paddingBottom, android.R.attr.paddingRight, android.R.attr.background};
            TypedArray ta = getContext().obtainStyledAttributes(attrs, attr);
            int minPadding = XesDensityUtils.dp2px(12);
            int leftPadding = ta.getDimensionPixelSize(0, minPadding);
            int topPadding = ta.getDimensionPixelSize(1, minPadding);
            int bottomPadding = ta.getDimensionPixelSize(2, minPadding);
            int rightPadding = ta.getDimensionPixelSize(3, minPadding);
            int bgRes = ta.getResourceId(4, R.color.white);
            setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            setBackgroundResource(bgRes);
            ta.recycle();
        } catch (Exception e) {
            logger.e(e);
        }
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams layoutParams = super.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(layoutParams);
        }
        return layoutParams;
    }

    private void initView() {
        // Inflates with this card as the parent, so all the lookups below find views inside the
        // card; initLikeView must run after them because it uses vcLike.
        inflate(getContext(), R.layout.content_intimate_midding_card, this);
        ivAuthorHead = findViewById(R.id.iv_common_moments_author_head);
        tvAuthorName = findViewById(R.id.tv_common_moments_author_name);
        ivNotLike = findViewById(R.id.iv_recommend_article_unlike);
        tvTitle = findViewById(R.id.tv_common_moments_title);
        iv_mantle = findViewById(R.id.iv_mantle);

        btnFollow = findViewById(R.id.btn_common_moments_author_follow);
        ivVideoPreview = findViewById(R.id.iv_common_moments_video_preview);

        tvLookCount = findViewById(R.id.tv_common_moments_look_count);
        tv_duration = findViewById(R.id.tv_duration);

        contentLayout = findViewById(R.id.cl_common_moments_content);
        vcLike = findViewById(R.id.vs_common_moments_like);
        tvIntimateTag = findViewById(R.id.tv_intimate_tag);
        ivPlay = findViewById(R.id.iv_play);
        llCommentBtn = findViewById(R.id.ll_common_moments_comment_btn);
        tvComment = findViewById(R.id.tv_common_moments_comment);
        tvOutsideComment = findViewById(R.id.tv_comment);
        initLikeView();
    }

    /**
     * Releases the images shown in the preview and avatar views; the URL fields are kept, so
     * loadImgData can restore them.
     */
    public void clearImgData() {
        ImageLoaderExtUtil.clear(getContext(), ivVideoPreview);
        ImageLoaderExtUtil.clear(getContext(), ivAuthorHead);
    }

    public void loadImgData() {
        loadAuthImg(authImgUrl);
        loadPreviewImg(previewImg);
    }

    private void initLikeView() {
        vcLike.setLikeIcon(R.drawable.selector_follow_like);

        TextView collectTextView = vcLike.getCollectTextView();
        // The cast relies on the collect text view sitting inside a RelativeLayout; the rule swap
        // then centres the text vertically beside the like icon instead of aligning it to the top.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) collectTextView.getLayoutParams();
        // clear the rule first
        params.removeRule(RelativeLayout.ALIGN_TOP);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        collectTextView.setMaxLines(2);

        vcLike.setDefaultText("喜欢");
    }


    /**
     * Null data or a null moment hides the whole card and leaves the stored item, URLs and
     * listeners from the previous bind untouched. Business type 1 shows the play icon and mantle,
     * and type 5 hides them. Any other type keeps whatever visibility the recycled card had
     * before.
     */
    public void setData(FollowContentCardEntity.ItemMsgBean data, MomentsBusiness business) {
        if (data != null && data.getItemMsg() != null) {
            // Must be stored before setAuth runs, because setAuth reads the intimacy appellation
            // from this field rather than from its argument.
            mItemMsgBean = data;
            MomentEntity momentEntity = data.getItemMsg();
            setVisibility(VISIBLE);
            if (momentEntity.getBusinessType() == 1) {
                ivPlay.setVisibility(VISIBLE);
                iv_mantle.setVisibility(VISIBLE);
            } else if (momentEntity.getBusinessType() == 5) {
                ivPlay.setVisibility(GONE);
                iv_mantle.setVisibility(GONE);
            }
            setAuth(momentEntity.getAuthorMsg());
            // setCommentAndLike runs after setContent, so the toolbar's look count and its
            // visibility override the one setContent may have written.
            setContent(momentEntity.getContentMsg(), momentEntity.getCardType());
            setCommentAndLike(momentEntity);
            setMomentsBusiness(business);
            setOutsideComment(momentEntity.getCommentMsg());
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Only the first comment is shown; a null or empty list hides the comment view.
     */
    private void setOutsideComment(List<MomentEntity.CommentMsg> commentMsgList) {
        if (XesEmptyUtils.isEmpty(commentMsgList)) {
            tvOutsideComment.setVisibility(GONE);
        } else {
            tvOutsideComment.setVisibility(VISIBLE);
            tvOutsideComment.setCommentMsg(commentMsgList.get(0));
        }
    }

    /**
     * A null business keeps the previous business and listeners. Otherwise every call replaces all
     * listeners. The avatar, author name and intimacy tag all report through onClickHeadBury, and
     * a tap anywhere else on the card goes to onClickCardBury.
     */
    public void setMomentsBusiness(MomentsBusiness business) {

        if (business == null) return;
        mBusiness = business;
        business.registerFollow(btnFollow, mItemMsgBean);
        business.onClikLike(vcLike, mItemMsgBean);
        llCommentBtn.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mBusiness.onClikComment(mItemMsgBean);
            }
        });

        tvOutsideComment.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mBusiness.onClickOutsideComment(mItemMsgBean);
            }
        });
        ivAuthorHead.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mBusiness.onClickHeadBury(mItemMsgBean); //埋点~~
            }
        });
        tvAuthorName.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mBusiness.onClickHeadBury(mItemMsgBean); //埋点~~
            }
        });
        tvIntimateTag.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mBusiness.onClickHeadBury(mItemMsgBean); //埋点~~
            }
        });
        this.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mBusiness.onClickCardBury(mItemMsgBean);
            }
        });

    }

    /**
     * Loads a circle-cropped avatar. The oval background is added only when a load succeeds;
     * setAuth clears it first, so a failed or pending load shows the placeholder with no ring.
     */
    private void loadAuthImg(String url) {
        ImageLoader.with(getContext())
                .load(url)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .asCircle()
                .placeHolder(R.drawable.shape_oval_33878e9a)
                .error(R.drawable.shape_oval_33878e9a)
                .into(ivAuthorHead, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable e) {
                        ivAuthorHead.setBackgroundResource(R.drawable.shape_oval_e0e1ef);
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }

    /**
     * A null author leaves the whole author row from the previous bind. The "1" literals are
     * compared first, so null flags count as false.
     */
    private void setAuth(MomentEntity.AuthorMsg msg) {
        if (msg == null) return;
        ivAuthorHead.setBackground(null);
        authImgUrl = msg.getImage();
        loadAuthImg(authImgUrl);
        tvAuthorName.setText(msg.getName());
        if ("1".equals(msg.getNotLike())) {
            ivNotLike.setVisibility(VISIBLE);
        } else {
            ivNotLike.setVisibility(GONE);
        }
        // A non-empty intimacy appellation takes priority: it hides the follow button and shows
        // the tag. Only without one does showFollow decide the button's visibility.
        if (mItemMsgBean != null && mItemMsgBean.getItemMsg() != null
                && mItemMsgBean.getItemMsg().getIntimacy() != null
                && !TextUtils.isEmpty(mItemMsgBean.getItemMsg().getIntimacy().getAppellation())) {
            btnFollow.setVisibility(GONE);
            tvIntimateTag.setVisibility(VISIBLE);
            tvIntimateTag.setText(mItemMsgBean.getItemMsg().getIntimacy().getAppellation());
        } else {
            tvIntimateTag.setVisibility(GONE);
            if ("1".equals(msg.getShowFollow())) {
                btnFollow.setVisibility(VISIBLE);
            } else {
                btnFollow.setVisibility(GONE);
            }
        }
        boolean isLike = false;
        if ("1".equals(msg.getIsLike())) {
            isLike = true;
        }
        // The button is marked followed only when isLike is "1", and cancelling a follow from this
        // card is disabled.
        btnFollow.setFollowed(isLike, msg.getCreatorId(), "1");
        btnFollow.setAllowCancelFollow(false);
    }

    /**
     * Only the first image is used. An empty list leaves the preview's visibility, size and
     * previewImg as the previous bind left them.
     */
    private void loadContentImg(MomentEntity.ContentMsg msg, int cardType) {
        List<String> imgList = msg.getImageList();
        if (XesEmptyUtils.isNotEmpty(imgList)) {
            ivVideoPreview.setVisibility(VISIBLE);
            resizeVideoPreview(cardType);
            previewImg = imgList.get(0);
            loadPreviewImg(previewImg);
        }
    }

    /**
     * The corner radius comes from an integer resource; the placeholder also serves as the error
     * image.
     */
    private void loadPreviewImg(String url) {
        ImageLoader.with(getContext())
                .load(url)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(ivVideoPreview.getResources().getInteger(R.integer.home_corner_8))
                .placeHolder(R.drawable.shape_corners_4dp_33878e9a)
                .error(R.drawable.shape_corners_4dp_33878e9a)
                .into(ivVideoPreview);
    }

    private void setContent(MomentEntity.ContentMsg msg, int cardType) {
        if (msg == null) return;
        if (!TextUtils.isEmpty(msg.getTitle())) {
            // The title first goes through HandleHtmlTagUtil and is then parsed as HTML, so tags
            // in the title render as styled text.
            tvTitle.setText(Html.fromHtml(HandleHtmlTagUtil.handle(msg.getTitle())));
        } else {
            tvTitle.setText("");
        }


        loadContentImg(msg, cardType);

        // An empty look count leaves the old text here; setCommentView settles the final text and
        // visibility.
        if (!TextUtils.isEmpty(msg.getLookCount())) {
            tvLookCount.setText(msg.getLookCount());
        }

        tv_duration.setText(msg.getDuration());
    }

    /**
     * Chooses the preview's dimensionRatio (width/height) and percent width by card type. Type 1
     * gives "1.7908163", a landscape box at full percent width. Type 2 gives "0.75", a portrait
     * box at 0.6666667 width. Any other type gives "1.0" at 0.6666667 width.
     */
    private void resizeVideoPreview(int cardType) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivVideoPreview.getLayoutParams();

        float wRadio = 0.6666667f;
        float hRadio = 1;
        if (cardType == 1) {
            // 横屏
            hRadio = 1.7908163F;
            wRadio = 1;
        } else if (cardType == 2) {
            // 竖屏
            wRadio = 0.6666667f;
            hRadio = 0.75f;
        }

        // setLayoutParams is called only when the ratio string changes, which avoids a relayout
        // when the same card type is bound again.
        if (layoutParams != null && !TextUtils.equals(layoutParams.dimensionRatio, String.valueOf(hRadio))) {
            layoutParams.dimensionRatio = String.valueOf(hRadio);
            layoutParams.matchConstraintPercentWidth = wRadio;
            ivVideoPreview.setLayoutParams(layoutParams);
        }
    }


    /**
     * Business types 3 and 4, or a missing toolbar, hide the look count, like and comment controls
     * together; otherwise each control decides its own visibility.
     */
    private void setCommentAndLike(MomentEntity entity) {
        MomentEntity.ToolBarMsg toolBarMsg = entity.getToolBarMsg();
        if (toolBarMsg == null || entity.getBusinessType() == 3 || entity.getBusinessType() == 4) {
            tvLookCount.setVisibility(GONE);
            vcLike.setVisibility(GONE);
            llCommentBtn.setVisibility(GONE);
        } else {
            setCommentView(toolBarMsg);
            setLikeView(toolBarMsg);
        }
    }

    /**
     * The comment number is formatted by CommentTextUtil. An empty count hides the whole comment
     * button, not just its text.
     */
    private void setCommentView(MomentEntity.ToolBarMsg toolBarMsg) {
        if (!TextUtils.isEmpty(toolBarMsg.getLookCount())) {
            tvLookCount.setVisibility(VISIBLE);
            tvLookCount.setText(toolBarMsg.getLookCount());
        } else {
            tvLookCount.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(toolBarMsg.getCommentNum())) {
            llCommentBtn.setVisibility(GONE);
        } else {
            llCommentBtn.setVisibility(VISIBLE);
            tvComment.setText(CommentTextUtil.getCommmentNumStr(toolBarMsg.getCommentNum()));
        }
    }

    /**
     * Only whether likeNum is empty is checked here; no like count text is written.
     */
    private void setLikeView(MomentEntity.ToolBarMsg toolBarMsg) {
        if (TextUtils.isEmpty(toolBarMsg.getLikeNum())) {
            vcLike.setVisibility(GONE);
        } else {
            vcLike.setVisibility(VISIBLE);
        }
    }


    /**
     * isSupportFastRecycleImg always returns true, so images are always reloaded on attach and
     * cleared on detach.
     */
    @Override
    public void onAttachRV() {
        if (isSupportFastRecycleImg()) {
            loadImgData();
        }
    }

    @Override
    public void onDetachRV() {
        if (isSupportFastRecycleImg()) {
            clearImgData();
        }
    }

    @Override
    public boolean isSupportFastRecycleImg() {
        return true;
    }
}
