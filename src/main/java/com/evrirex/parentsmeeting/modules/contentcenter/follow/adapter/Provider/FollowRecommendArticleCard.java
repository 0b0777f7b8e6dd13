/*
 * Binds an article card in the follow feed from FollowContentCardEntity.ItemMsgBean. setData hides
 * the card for missing data or shows it, then fills the author, title, preview image, counters and
 * first outside comment. Follow, like, comment and tap handling is delegated to a MomentsBusiness.
 * The two image URLs are kept in fields, so the IRecycleItemView hooks can clear the images when
 * the card leaves the RecyclerView and reload the same URLs when it returns. Padding and
 * background come from XML attributes read once in the constructor.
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
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.widget.RecommendFollowButton;

import java.util.List;

/**
 * onAttachRV and onDetachRV act on every call, since isSupportFastRecycleImg returns true.
 */
class FollowRecommendArticleCard extends ConstraintLayout implements IRecycleItemView {

    private Logger logger = LoggerFactory.getLogger("FollowRecommendArticleCard");
    public VideoCollectLayout vcLike;
    public ImageView ivAuthorHead;
    public TextView tvAuthorName;
    public ImageView ivNotLike;

    public TextView tvTitle;
    public RecommendFollowButton btnFollow;
    public ImageView ivVideoPreview;
    public TextView tvLookCount;
    public ConstraintLayout contentLayout;
    public LinearLayout llCommentBtn;
    public TextView tvComment;
    private CommentTagTextView tvOutsideComment;

    /**
     * Bean of the current bind. setData sets it before setMomentsBusiness, so follow and like
     * registration get this item; click handlers read the field at tap time.
     */
    private FollowContentCardEntity.ItemMsgBean mItemMsgBean;
    /**
     * Receives all forwarded user actions; kept from the last non-null setMomentsBusiness call.
     */
    private MomentsBusiness mBusiness;

    public FollowRecommendArticleCard(Context context) {
        this(context, null);
    }

    public FollowRecommendArticleCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowRecommendArticleCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs before initView; if it throws, the error is logged and the card keeps its default
        // padding and background.
        initAttributes(attrs);
        initView();
    }

    /**
     * Reads padding and background from XML, defaulting to 12dp padding and a white background.
     * Indexes 0-4 follow the order of set, which is kept in ascending attribute id order as the
     * lookup requires, so reorder both together. Any exception is only logged.
     */
    private void initAttributes(AttributeSet attrs) {
        try {
            int[] set = {
                    android.R.attr.background,
                    android.R.attr.paddingLeft,
                    android.R.attr.paddingTop,
                    android.R.attr.paddingRight,
                    android.R.attr.paddingBottom
            };
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, set);
            int s12dp = XesDensityUtils.dp2px(12);
            int paddingLeft = typedArray.getDimensionPixelSize(1, s12dp);
            int paddingTop = typedArray.getDimensionPixelSize(2, s12dp);
            int paddingBottom = typedArray.getDimensionPixelSize(4, s12dp);
            int paddingRight = typedArray.getDimensionPixelSize(3, s12dp);
            int bg = typedArray.getResourceId(0, R.color.white);
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            setBackgroundResource(bg);
            typedArray.recycle();
        } catch (Exception e) {
            logger.e(e);
        }

    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams params = super.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(params);
        }
        return params;
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_follow_recommend_article_card, this);

        ivAuthorHead = findViewById(R.id.iv_common_moments_author_head);
        tvAuthorName = findViewById(R.id.tv_common_moments_author_name);
        ivNotLike = findViewById(R.id.iv_recommend_article_unlike);
        tvTitle = findViewById(R.id.tv_common_moments_title);
        btnFollow = findViewById(R.id.btn_common_moments_author_follow);
        ivVideoPreview = findViewById(R.id.iv_common_moments_video_preview);
        tvLookCount = findViewById(R.id.tv_common_moments_look_count);
        contentLayout = findViewById(R.id.cl_common_moments_content);
        vcLike = findViewById(R.id.vs_common_moments_like);
        llCommentBtn = findViewById(R.id.ll_common_moments_comment_btn);
        tvComment = findViewById(R.id.tv_common_moments_comment);
        tvOutsideComment = findViewById(R.id.tv_comment);

        // Swaps in the follow-specific like icon, then centres the collect label vertically in its
        // RelativeLayout and lets it wrap to two lines. The cast requires that label's params to
        // be RelativeLayout params.
        vcLike.setLikeIcon(R.drawable.selector_follow_like);// 换icon
        TextView tvCollect = vcLike.getCollectTextView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvCollect.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvCollect.setMaxLines(2);
        vcLike.setDefaultText("喜欢");
    }

    /**
     * 清除图片数据
     */
    public void clearImgData() {
        // Releases both loaded images; the URLs stay in authImgUrl and previewImg, so loadImgData
        // can restore them.
        ImageLoaderExtUtil.clear(getContext(), ivVideoPreview);
        ImageLoaderExtUtil.clear(getContext(), ivAuthorHead);
    }

    /**
     * 加载图片加据
     */
    public void loadImgData() {
        // Reloads from the URLs saved by the last bind; previewImg is null when the item had no
        // images, and authImgUrl is null if no author was ever bound.
        loadAuthImg(authImgUrl);
        loadPreviewImg(previewImg);
    }


    /**
     * A null bean or item hides the card and returns, keeping the stored bean and URLs of the
     * previous bind. Order matters: mItemMsgBean is stored before setMomentsBusiness registers it,
     * and setContent runs before setCommentAndLike, so the toolbar look count overrides the
     * content one.
     */
    public void setData(FollowContentCardEntity.ItemMsgBean bean, MomentsBusiness business) {
        if (bean == null || bean.getItemMsg() == null) {
            setVisibility(GONE);
            return;
        }

        mItemMsgBean = bean;
        MomentEntity entity = bean.getItemMsg();
        setVisibility(VISIBLE);
        setAuth(entity.getAuthorMsg());
        setContent(entity.getContentMsg(), entity.getCardType());
        setCommentAndLike(entity);
        setMomentsBusiness(business);
        setOutsideComment(entity.getCommentMsg());
    }

    /**
     * Only the first comment is shown; a null or empty list hides the view.
     */
    private void setOutsideComment(List<MomentEntity.CommentMsg> commentList) {
        if (XesEmptyUtils.isEmpty(commentList)) {
            tvOutsideComment.setVisibility(GONE);
        } else {
            tvOutsideComment.setVisibility(VISIBLE);
            tvOutsideComment.setCommentMsg(commentList.get(0));
        }
    }


    /**
     * A null business returns early and keeps the handlers and mBusiness from the previous call.
     * Follow and like wiring get the current bean now. The comment, outside comment, author head,
     * author name and whole-card taps each forward to a business method, and head and name share
     * onClickHeadBury.
     */
    public void setMomentsBusiness(MomentsBusiness business) {
        if (business == null) {
            return;
        }
        mBusiness = business;

        // 关注
        mBusiness.registerFollow(btnFollow, mItemMsgBean);
        // 点赞
        mBusiness.onClikLike(vcLike, mItemMsgBean);
        // 评论
        llCommentBtn.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                mBusiness.onClikComment(mItemMsgBean);
            }
        });
        // 外部评论
        tvOutsideComment.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                mBusiness.onClickOutsideComment(mItemMsgBean);
            }
        });
        // 作者头像/名字打点
        ivAuthorHead.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                mBusiness.onClickHeadBury(mItemMsgBean);
            }
        });
        tvAuthorName.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                mBusiness.onClickHeadBury(mItemMsgBean);
            }
        });

        // 卡片打点
        setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                mBusiness.onClickCardBury(mItemMsgBean);
            }
        });
    }


    private String authImgUrl = null;

    /**
     * Loads a circular avatar; on success an oval background is set behind it. onFail does
     * nothing, so a failed load shows only the error oval.
     */
    private void loadAuthImg(String authImgUrl) {
        ImageLoader.with(getContext())
                .load(authImgUrl)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .asCircle()
                .placeHolder(R.drawable.shape_oval_33878e9a)
                .error(R.drawable.shape_oval_33878e9a)
                .into(ivAuthorHead, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable bitmap) {
                        ivAuthorHead.setBackgroundResource(R.drawable.shape_oval_e0e1ef);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * A null author returns without touching the author views, so they keep the previous bind's
     * values and authImgUrl is not updated.
     */
    private void setAuth(MomentEntity.AuthorMsg authorMsg) {
        if (authorMsg == null) {
            return;
        }

        // Clears the success background first, so a reused card shows none until the new avatar
        // loads.
        ivAuthorHead.setBackground(null);
        authImgUrl = authorMsg.getImage();
        loadAuthImg(authImgUrl);

        tvAuthorName.setText(authorMsg.getName());

        // 是否展示不喜欢
        if ("1".equals(authorMsg.getNotLike())) {
            ivNotLike.setVisibility(VISIBLE);
        } else {
            ivNotLike.setVisibility(GONE);
        }

        // 是否展示关注
        if ("1".equals(authorMsg.getShowFollow())) {
            btnFollow.setVisibility(VISIBLE);
        } else {
            btnFollow.setVisibility(GONE);
        }
        // The follow state is true only when getIsLike equals "1". It is set even when the button
        // is hidden, and setAllowCancelFollow(false) is applied on every bind.
        boolean isFollowed = "1".equals(authorMsg.getIsLike());
        String creatorId = authorMsg.getCreatorId();
        btnFollow.setFollowed(isFollowed, creatorId, "1");
        btnFollow.setAllowCancelFollow(false);
    }


    private String previewImg = null;

    /**
     * With no images, the preview is hidden and previewImg is cleared.
     */
    private void loadContentImg(MomentEntity.ContentMsg contentMsg, int cardType) {
        // resizeVideoPreview runs before the load, so the view already has its final aspect ratio
        // while the placeholder shows.
        List<String> imgList = contentMsg.getImageList();
        if (XesEmptyUtils.isNotEmpty(imgList)) {
            ivVideoPreview.setVisibility(VISIBLE);
            resizeVideoPreview(cardType);
            previewImg = imgList.get(0);
            loadPreviewImg(previewImg);
        } else {
            ivVideoPreview.setVisibility(GONE);
            previewImg = null;
            ImageLoaderExtUtil.clear(getContext(), ivVideoPreview);
        }
    }

    private void loadPreviewImg(String previewImg) {
        ImageLoader.with(getContext())
                .load(previewImg)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner((ivVideoPreview.getResources().getInteger(R.integer.home_corner_8)))
                .placeHolder(R.drawable.shape_corners_4dp_33878e9a)
                .error(R.drawable.shape_corners_4dp_33878e9a)
                .into(ivVideoPreview);
    }


    private void setContent(MomentEntity.ContentMsg contentMsg, int cardType) {
        if (contentMsg == null) {
            return;
        }

        if (!TextUtils.isEmpty(contentMsg.getTitle())) {
            // The title is passed through HandleHtmlTagUtil, then rendered by Html.fromHtml as
            // styled text; an empty title clears the old text.
            tvTitle.setText(Html.fromHtml(HandleHtmlTagUtil.handle(contentMsg.getTitle())));
        } else {
            tvTitle.setText("");
        }
        loadContentImg(contentMsg, cardType);
        // An empty look count leaves the previous text; setCommentAndLike later sets or hides this
        // view anyway.
        if (!TextUtils.isEmpty(contentMsg.getLookCount())) {
            tvLookCount.setText(contentMsg.getLookCount());
        }
    }

    /**
     * Picks the preview shape from cardType. 1 gives ratio 1.7908163 at full width, 2 gives 0.75
     * at two-thirds width, and any other value gives 1:1 at two-thirds width. A single float
     * dimensionRatio is width over height, so 0.75 is taller than wide.
     */
    private void resizeVideoPreview(int cardType) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivVideoPreview.getLayoutParams();

        float newRatio = 1f;// 默认1:1
        float newPercentWidth = 2f / 3;// 默认0.666（2/3宽）
        if (cardType == 1) {
            newRatio = 1.7908163f;
            newPercentWidth = 1f;
        } else if (cardType == 2) {
            newRatio = 0.75f;
        }
        // Compares against String.valueOf, for example "1.0" or "0.75", and skips setLayoutParams
        // when the ratio already matches. Width is updated only with the ratio, but each of the
        // three ratios has one width, so every cardType still gets its own.
        if (layoutParams != null && !TextUtils.equals(layoutParams.dimensionRatio, String.valueOf(newRatio))) {
            layoutParams.dimensionRatio = String.valueOf(newRatio);
            layoutParams.matchConstraintPercentWidth = newPercentWidth;
            ivVideoPreview.setLayoutParams(layoutParams);
        }
    }

    private void setCommentAndLike(MomentEntity entity) {
        // 收藏与评论
        MomentEntity.ToolBarMsg toolBarMsg = entity.getToolBarMsg();
        // Business types 3 and 4, or missing toolbar data, hide the look count, like and comment
        // views together.
        if (toolBarMsg == null ||
                entity.getBusinessType() == 3 || entity.getBusinessType() == 4) {
            tvLookCount.setVisibility(GONE);
            vcLike.setVisibility(GONE);
            llCommentBtn.setVisibility(GONE);
            return;
        }

        setCommentView(toolBarMsg);
        setLikeView(toolBarMsg);
    }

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
            llCommentBtn.setVisibility(View.VISIBLE);
            // The raw count is formatted by CommentTextUtil before it is displayed.
            String msg = CommentTextUtil.getCommmentNumStr(toolBarMsg.getCommentNum());
            tvComment.setText(msg);
        }
    }

    /**
     * Only visibility is set from likeNum; this method writes no count.
     */
    private void setLikeView(MomentEntity.ToolBarMsg toolBarMsg) {
        if (TextUtils.isEmpty(toolBarMsg.getLikeNum())) {
            vcLike.setVisibility(GONE);
        } else {
            vcLike.setVisibility(VISIBLE);
        }
    }

    /**
     * Reattaching to the RecyclerView reloads both images from the saved URLs; detaching clears
     * them.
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
