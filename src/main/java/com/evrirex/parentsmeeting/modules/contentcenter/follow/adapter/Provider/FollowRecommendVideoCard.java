/*
 * Builds a recommendation card for a followed-content feed and binds one item to it: the author
 * row, the title, a rounded preview image with a type tag, look count and duration, like and
 * comment buttons, and one comment or extra line below. setData is the entry point. It fills the
 * author, the content, the toolbar, the type tag, the click handlers and the bottom line, in that
 * order, and later steps can override views set by earlier ones. The author and preview image
 * sources are kept in fields. onAttachRV and onDetachRV then reload and clear the images when the
 * card enters and leaves a RecyclerView, without binding the item again.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.common.entity.MomentEntity;
import com.evrirex.common.util.BitmapFillet;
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
import com.evrirex.parentsmeeting.widget.blurpopupwindow.FastBlur;

import java.util.List;

/**
 * A ConstraintLayout that inflates its own children and takes its default padding and background
 * from XML attributes. IRecycleItemView supplies the attach and detach callbacks that drive image
 * recycling.
 */
public class FollowRecommendVideoCard extends ConstraintLayout implements IRecycleItemView {

    /**
     * Corner radius in dp, shared by every card and read from a resource the first time a preview
     * is shown. The value -1 marks it as not yet loaded.
     */
    private static int roundCornnerDp = -1;

    private Logger logger = LoggerFactory.getLogger("FollowRecommendVideoCard");

    private ImageView ivAuthorHead;
    private TextView tvAuthorName;
    private ImageView ivNotLike;
    private TextView tvTitle;
    private RecommendFollowButton btnFollow;
    private ImageView ivVideoPreview;
    private LinearLayout llCardType;
    private ImageView ivLiveIcon;
    private TextView tvCardType;
    private TextView tvLookCount;
    private TextView tv_duration;
    private ImageView ivVideoPlay;
    private ConstraintLayout contentLayout;
    private VideoCollectLayout vcLike;
    private LinearLayout llCommentBtn;
    private TextView tvComment;
    private CommentTagTextView tvOutsideComment;
    private CommentTagTextView tvExtra;
    /**
     * The item currently bound. The click listeners read this field when a click happens, so they
     * always act on the latest bound item.
     */
    private FollowContentCardEntity.ItemMsgBean mItemMsgBean;
    private MomentsBusiness mBusiness;
    /**
     * Card type used when the preview image is reloaded. Type 2 gets the blurred background
     * treatment in loadPreviewImg.
     */
    private int mCardType;
    /**
     * 保存图片地址，重新上屏时再加载
     */
    private String mAuthImgUrl = null;
    /**
     * mCardType is only updated when the image list is non-empty. With no images mPreviewImg is
     * cleared, so loadImgData reloads no earlier item's image.
     */
    private String mPreviewImg = null;

    public FollowRecommendVideoCard(Context context) {
        this(context, null);
    }

    public FollowRecommendVideoCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowRecommendVideoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        initView();
    }

    /**
     * The indices passed to the TypedArray getters follow attrsArray: 0 is background, 1 left, 2
     * top, 3 right and 4 bottom. Each padding falls back to the home_content_12 dimension and the
     * background to white. If any step throws, the exception is logged, and padding and background
     * are left as the superclass set them.
     */
    private void initAttributes(AttributeSet attrs) {
        try {
            final int[] attrsArray = new int[]{
                    android.R.attr.background,
                    android.R.attr.paddingLeft,
                    android.R.attr.paddingTop,
                    android.R.attr.paddingRight,
                    android.R.attr.paddingBottom
            };
            final TypedArray ta = getContext().obtainStyledAttributes(attrs, attrsArray);
            int paddingLeft = ta.getDimensionPixelSize(1, (int) getContext().getResources().getDimension(R.dimen.home_content_12));
            int paddingTop = ta.getDimensionPixelSize(2, (int) getContext().getResources().getDimension(R.dimen.home_content_12));
            int paddingBottom = ta.getDimensionPixelSize(4, (int) getContext().getResources().getDimension(R.dimen.home_content_12));
            int paddingRight = ta.getDimensionPixelSize(3, (int) getContext().getResources().getDimension(R.dimen.home_content_12));
            int background = ta.getResourceId(0, R.color.white);
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            setBackgroundResource(background);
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
        // Inflates with this card as the root, so the layout's views become children of the card
        // and findViewById below can find them.
        inflate(getContext(), R.layout.layout_follow_recommend_video_card, this);
        ivAuthorHead = findViewById(R.id.iv_common_moments_author_head);
        tvAuthorName = findViewById(R.id.tv_common_moments_author_name);
        ivNotLike = findViewById(R.id.iv_recommend_video_unlike);
        tvTitle = findViewById(R.id.tv_common_moments_title);
        btnFollow = findViewById(R.id.btn_common_moments_author_follow);
        ivVideoPreview = findViewById(R.id.iv_common_moments_video_preview);
        llCardType = findViewById(R.id.ll_common_moments_card_type);
        ivLiveIcon = findViewById(R.id.iv_common_moments_live_icon);
        tvCardType = findViewById(R.id.tv_common_moments_card_type);
        tvLookCount = findViewById(R.id.tv_common_moments_look_count);
        tv_duration = findViewById(R.id.tv_duration);
        ivVideoPlay = findViewById(R.id.iv_common_moments_video_play);
        contentLayout = findViewById(R.id.cl_common_moments_content);
        vcLike = findViewById(R.id.vs_common_moments_like);
        llCommentBtn = findViewById(R.id.ll_common_moments_comment_btn);
        tvComment = findViewById(R.id.tv_common_moments_comment);
        tvOutsideComment = findViewById(R.id.tv_comment);
        tvExtra = findViewById(R.id.tv_extra);
        vcLike.setLikeIcon(R.drawable.selector_follow_like);
        TextView collectTextView = vcLike.getCollectTextView();
        // The cast requires that the like widget's text view sits inside a RelativeLayout. The
        // text is moved from top alignment to vertical centring so that up to two lines stay
        // centred on the icon.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) collectTextView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        collectTextView.setMaxLines(2);
        vcLike.setDefaultText("喜欢");
    }

    /**
     * Releases both images from the views. The stored URLs are kept, so loadImgData can restore
     * them.
     */
    public void clearImgData() {
        ImageLoaderExtUtil.clear(getContext(), ivVideoPreview);
        ImageLoaderExtUtil.clear(getContext(), ivAuthorHead);
    }

    /**
     * Reloads from the stored fields rather than the item, using the card type and preview URL
     * saved by the last setContent that had images.
     */
    public void loadImgData() {
        loadAuthImg(mAuthImgUrl);
        loadPreviewImg(mCardType, mPreviewImg);
    }

    public void setData(FollowContentCardEntity.ItemMsgBean itemMsgBean, MomentsBusiness business) {
        // A null item, or one without an item message, hides the whole card and keeps every
        // earlier field and listener unchanged.
        if (itemMsgBean == null ||
                itemMsgBean.getItemMsg() == null) {
            setVisibility(GONE);
            return;
        }
        // The item must be stored before setMomentsBusiness, because registerFollow and onClikLike
        // receive it.
        mItemMsgBean = itemMsgBean;
        MomentEntity entity = itemMsgBean.getItemMsg();
        setVisibility(VISIBLE);
        setAuth(entity.getAuthorMsg());
        setContent(entity.getContentMsg(), entity.getCardType());
        // setCommentAndLike runs before setContentType. For business types 1, 3 and 4 the type
        // step then makes the look count visible, even where setCommentView had hidden it for an
        // empty value.
        setCommentAndLike(entity);
        setContentType(entity.getBusinessType());
        setMomentsBusiness(business);
        setOutsideCommentAndExtra(entity);
    }

    private void setOutsideCommentAndExtra(MomentEntity entity) {
        // The extra line wins only when the priority level is "1" and the first extra message is
        // non-null. Otherwise the first comment is shown, if the comment list passes
        // XesEmptyUtils.isNotEmpty. Otherwise both are hidden. Example: priority "1", an empty
        // extra list and two comments shows the first comment.
        if ("1".equals(entity.getPriorityLevel()) && XesEmptyUtils.isNotEmpty(entity.getExtraMsg()) && entity.getExtraMsg().get(0) != null) {
            tvExtra.setVisibility(VISIBLE);
            tvOutsideComment.setVisibility(GONE);
            tvExtra.setExtraMsg(entity.getExtraMsg().get(0));
        } else if (XesEmptyUtils.isNotEmpty(entity.getCommentMsg())) {
            tvExtra.setVisibility(GONE);
            tvOutsideComment.setVisibility(VISIBLE);
            tvOutsideComment.setCommentMsg(entity.getCommentMsg().get(0));
        } else {
            tvExtra.setVisibility(GONE);
            tvOutsideComment.setVisibility(GONE);
        }
    }

    public void setMomentsBusiness(MomentsBusiness business) {
        // A null business leaves the earlier business object and every listener in place.
        if (business == null) {
            return;
        }
        mBusiness = business;
        mBusiness.registerFollow(btnFollow, mItemMsgBean);
        mBusiness.onClikLike(vcLike, mItemMsgBean);
        // Each call replaces the listeners on the same views, so binding a card again does not
        // stack handlers. Every listener is built with AppConfig.getClickDelay().
        llCommentBtn.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                mBusiness.onClikComment(mItemMsgBean);
            }
        });
        // The avatar and the author name both route to onClickHeadBury, so both behave as one
        // target.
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
        tvOutsideComment.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                mBusiness.onClickOutsideComment(mItemMsgBean);
            }
        });
        tvExtra.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                mBusiness.onClickExtra(mItemMsgBean);
            }
        });
        // Clicks that the child views above do not take fall to the card itself and report
        // onClickCardBury.
        this.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                mBusiness.onClickCardBury(mItemMsgBean);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name. The image is center-cropped into a circle,
     * with the same oval shape as placeholder and error image.
     */
    private void loadAuthImg(String mAuthImgUrl) {
        ImageLoader.with(getContext())
                .load(mAuthImgUrl)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .asCircle()
                .placeHolder(R.drawable.shape_oval_33878e9a)
                .error(R.drawable.shape_oval_33878e9a)
                .into(ivAuthorHead, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // The ring background is added only after a successful load. setAuth
                        // clears it first, so a pending or failed load shows no ring.
                        ivAuthorHead.setBackgroundResource(R.drawable.shape_oval_e0e1ef);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * A null author returns before any view or mAuthImgUrl is touched.
     */
    private void setAuth(MomentEntity.AuthorMsg authorMsg) {
        if (authorMsg == null) {
            return;
        }
        ivAuthorHead.setBackground(null);
        mAuthImgUrl = authorMsg.getImage();
        loadAuthImg(mAuthImgUrl);
        tvAuthorName.setText(authorMsg.getName());
        // The flags are compared as the string "1", so null or any other value takes the hidden or
        // false branch.
        if ("1".equals(authorMsg.getNotLike())) {
            ivNotLike.setVisibility(View.VISIBLE);
        } else {
            ivNotLike.setVisibility(View.GONE);
        }

        if ("1".equals(authorMsg.getShowFollow())) {
            btnFollow.setVisibility(VISIBLE);
        } else {
            btnFollow.setVisibility(GONE);
        }
        // The followed state comes from isLike. Cancelling a follow is then disabled for this
        // button.
        btnFollow.setFollowed("1".equals(authorMsg.getIsLike()),
                authorMsg.getCreatorId(),
                "1");
        btnFollow.setAllowCancelFollow(false);
    }

    private void loadPreviewImg(int cardType, String mPreviewImg) {
        // For type 2, resizeVideoPreview has set FIT_CENTER, so the image may not fill the view.
        // On success, a blurred copy of the image's top part is set as the view background behind
        // it.
        if (cardType == 2) {
            ImageLoader.with(getContext())
                    .load(mPreviewImg)
                    .placeHolder(R.drawable.shape_corners_8dp_33878e9a)
                    .error(R.drawable.shape_corners_8dp_33878e9a)
                    .into(ivVideoPreview, new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            Bitmap bitmap = BitmapFillet.drawableToBitmap(drawable);
                            // The crop keeps the full width and at most a 16:9 height. For
                            // example, 1080×1920 gives 1080×607 (1080*9/16 = 607 in integer math),
                            // while 1080×400 stays 1080×400.
                            int width = bitmap.getWidth();
                            Bitmap cropBitmap = Bitmap.createBitmap(
                                    bitmap, 0, 0, width, Math.min(width * 9 / 16, bitmap.getHeight())
                            );
                            bitmap.recycle();
                            // The blur radius is 5. The source bitmap and the crop are recycled
                            // once the blurred copy exists.
                            Bitmap blurBitmap = FastBlur.fastBlur(cropBitmap, 5f);
                            cropBitmap.recycle();
                            ivVideoPreview.setBackground(
                                    new BitmapDrawable(getContext().getResources(), blurBitmap));
                        }

                        @Override
                        public void onFail() {

                        }
                    });
        } else {
            // Other card types clear any blurred background left by an earlier type 2 item, then
            // load plainly into the center-cropped view.
            ivVideoPreview.setBackground(null);
            ImageLoader.with(getContext())
                    .load(mPreviewImg)
                    .placeHolder(R.drawable.shape_corners_8dp_33878e9a)
                    .error(R.drawable.shape_corners_8dp_33878e9a)
                    .into(ivVideoPreview);
        }
    }

    private void setContent(MomentEntity.ContentMsg contentMsg, int cardType) {
        // A null content message returns before the title, preview, look count or duration is
        // touched.
        if (contentMsg == null) {
            return;
        }
        if (!TextUtils.isEmpty(contentMsg.getTitle())) {
            // The title is passed through HandleHtmlTagUtil before Html.fromHtml, so it is
            // rendered as styled text. An empty title clears any text left from the last item.
            tvTitle.setText(Html.fromHtml(HandleHtmlTagUtil.handle(contentMsg.getTitle())));
        } else {
            tvTitle.setText("");
        }
        List<String> imageList = contentMsg.getImageList();
        if (XesEmptyUtils.isNotEmpty(imageList)) {
            ivVideoPreview.setVisibility(VISIBLE);
            ivVideoPreview.setBackground(null);
            resizeVideoPreview(cardType);
            // Only the first image of the list is used. This local variable shadows the field and
            // is copied into it below.
            String mPreviewImg = imageList.get(0);

            // The preview is clipped to a rounded rectangle. The outline is computed from the
            // view's current size each time it is needed, so it follows any resize.
            ivVideoPreview.setClipToOutline(true);
            // The radius is read from the resource only while the shared value is still 0 or less.
            // After that the cached dp value is reused by all cards.
            if (roundCornnerDp <= 0) {
                roundCornnerDp = ivVideoPreview.getResources().getInteger(R.integer.home_corner_8);
            }
            ivVideoPreview.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), XesDensityUtils.dp2px(roundCornnerDp));
                }
            });
            // The type and URL are stored before loading, so a later onAttachRV reloads the same
            // image with the same treatment.
            this.mCardType = cardType;
            this.mPreviewImg = mPreviewImg;
            loadPreviewImg(mCardType, this.mPreviewImg);
        } else {
            ivVideoPreview.setVisibility(GONE);
            this.mPreviewImg = null;
            ImageLoaderExtUtil.clear(getContext(), ivVideoPreview);
        }
        // The look count is written only when it is non-empty. setCommentAndLike may overwrite it
        // afterwards.
        if (!TextUtils.isEmpty(contentMsg.getLookCount())) {
            tvLookCount.setText(contentMsg.getLookCount());
        }
        // The duration is written even when it is null or empty.
        tv_duration.setText(contentMsg.getDuration());
    }

    private void resizeVideoPreview(int cardType) {
        // Type 2 fits the whole image inside the view, which leaves room for the blurred
        // background. Every other type crops to fill the view.
        if (cardType == 2) {
            ivVideoPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            ivVideoPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    private void setContentType(int businessType) {
        // Type 1 shows the play icon and look count without a tag. Type 3 shows a tag with a live
        // icon. Type 4 shows a tag with the icon INVISIBLE, so it keeps its space, and with the
        // text view's compound drawables removed. Any other type leaves these views as they were.
        switch (businessType) {
            case 1:
                contentLayout.setVisibility(VISIBLE);
                ivVideoPlay.setVisibility(VISIBLE);
                tvLookCount.setVisibility(VISIBLE);
                llCardType.setVisibility(GONE);
                break;
            case 3:
                contentLayout.setVisibility(VISIBLE);
                tvLookCount.setVisibility(VISIBLE);
                ivVideoPlay.setVisibility(VISIBLE);
                llCardType.setVisibility(VISIBLE);
                tvCardType.setText("直播");
                ivLiveIcon.setVisibility(VISIBLE);
                ImageLoader.with(getContext()).load(R.drawable.ic_common_moments_live_palying).into(ivLiveIcon);
                llCardType.setBackgroundResource(R.drawable.shape_corners_4dp_eb002a);
                break;
            case 4:
                contentLayout.setVisibility(VISIBLE);
                tvCardType.setVisibility(VISIBLE);
                tvLookCount.setVisibility(VISIBLE);
                ivVideoPlay.setVisibility(VISIBLE);
                ivLiveIcon.setVisibility(INVISIBLE);
                llCardType.setVisibility(VISIBLE);
                tvCardType.setText("回放");
                tvCardType.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                llCardType.setBackgroundResource(R.drawable.shape_corners_4dp_9db2ce);
                break;
        }
    }

    private void setCommentAndLike(MomentEntity entity) {
        MomentEntity.ToolBarMsg toolBarMsg = entity.getToolBarMsg();
        // For business types 3 and 4 the look count text is taken from the content message again,
        // even when it is empty. The null check only guards that read, because the toolbar views
        // are already hidden.
        if (entity.getBusinessType() == 3
                || entity.getBusinessType() == 4) {
            // 不展示工具信息
            vcLike.setVisibility(GONE);
            llCommentBtn.setVisibility(GONE);
            if (entity.getContentMsg() == null) {
                return;
            }
            tvLookCount.setText(entity.getContentMsg().getLookCount());
        } else if (toolBarMsg == null) {
            vcLike.setVisibility(GONE);
            llCommentBtn.setVisibility(GONE);
        } else {
            // With a toolbar, the look count, the comment button and the like widget are each
            // shown only when their own value is non-empty.
            setCommentView(toolBarMsg);
            setLikeView(toolBarMsg);
        }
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
            llCommentBtn.setVisibility(VISIBLE);
            // The raw comment count is formatted by CommentTextUtil before display.
            tvComment.setText(CommentTextUtil.getCommmentNumStr(toolBarMsg.getCommentNum()));
        }
    }

    private void setLikeView(MomentEntity.ToolBarMsg toolBarMsg) {
        // Only visibility depends on likeNum. The count itself is not written here.
        if (TextUtils.isEmpty(toolBarMsg.getLikeNum())) {
            vcLike.setVisibility(GONE);
        } else {
            vcLike.setVisibility(VISIBLE);
        }
    }

    /**
     * Scales the bitmap to width × height, then draws it through a clamped BitmapShader into a
     * rounded rectangle with corner radius rx on a new ARGB_8888 bitmap. The scaled copy is
     * recycled, and a null input returns null.
     */
    private Bitmap roundCrop(Bitmap bitmap, int width, int heigth, float rx) {
        if (bitmap == null) {
            return null;
        }
        Bitmap newBitmap = Bitmap.createBitmap(width, heigth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Bitmap newSizeBmp = Bitmap.createScaledBitmap(bitmap, width, heigth, true);
        final Paint paint = new Paint();
        Shader shader = new BitmapShader(newSizeBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, width, heigth);
        canvas.drawRoundRect(rect, rx, rx, paint);
        newSizeBmp.recycle();
        return newBitmap;
    }

    @Override
    public void onAttachRV() {
        // isSupportFastRecycleImg always returns true, so every attach reloads both images from
        // the stored URLs.
        if (isSupportFastRecycleImg()) {
            loadImgData();
        }
    }

    @Override
    public void onDetachRV() {
        // Every detach clears both images. The next attach restores them without calling setData
        // again.
        if (isSupportFastRecycleImg()) {
            clearImgData();
        }
    }

    @Override
    public boolean isSupportFastRecycleImg() {
        return true;
    }
}
