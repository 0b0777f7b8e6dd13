/*
 * Binds one MomentEntity into a feed card. The constructor reads padding and background
 * attributes, inflates the card layout and sets up the title and like widgets. setData then fills
 * author, content, content-type visibility, toolbar and image grid, in that fixed order. Later
 * steps override visibility set by earlier ones: setCommentAndLike can hide the toolbar look count
 * that setContentType showed, and setGridImages can hide the grid that business type 5 revealed.
 * The author head and preview URLs are kept in fields, so clearImgData and loadImgData can release
 * and reload those two images without a rebind.
 */
package com.evrirex.common.widget.moments;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.common.entity.MomentEntity;
import com.evrirex.common.util.HandleHtmlTagUtil;
import com.evrirex.common.util.ImageLoaderExtUtil;
import com.evrirex.common.util.MomentLog;
import com.evrirex.common.util.NineGridViewUtils;
import com.evrirex.common.widget.personheart.VideoCollectLayout;
import com.evrirex.common.widget.textView.CommentTagTextView;
import com.evrirex.common.widget.textView.EllipsizeTextView;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.widget.NineGridView;
import com.evrirex.ui.widget.button.follow.FollowButton;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Child views are looked up once in initView and reused by every later setData call on the same
 * card.
 */
public class MomentsCard extends ConstraintLayout {

    private Logger logger = LoggerFactory.getLogger("MomentsCard");
    /**
     * Page types for setCurPageType. Only PAGE_TYPE_CREATOR and PAGE_TYPE_MY_TEACHER change
     * behavior in this class, and PAGE_TYPE_FOLLOW equals the default 0 of curPageType.
     */
    public final static int PAGE_TYPE_FOLLOW = 0;
    public final static int PAGE_TYPE_RECOMMEND = 1;
    public final static int PAGE_TYPE_CREATOR = 2;
    public final static int PAGE_TYPE_MY_TEACHER = 3;
    public ImageView ivAuthorHead;
    public TextView tvAuthorName;
    public TextView tvAuthorDescription;
    public ImageView ivNotLike;
    public EllipsizeTextView tvTitle;
    public FollowButton btnFollow;
    public ImageView ivVideoPreview;
    public ImageView ivCardType;
    private View cardTypeLL;
    public ImageView ivLiveIcon;
    public TextView tvCardType;
    public TextView tvLookCount;
    public ImageView ivVideoPlay;
    public TextView tvToolbarLookCount;
    public ConstraintLayout authorLayout;
    public ConstraintLayout contentLayout;
    public VideoCollectLayout vcLike;
    public LinearLayout llCommentBtn;
    public TextView tvComment;
    public NineGridView gridImages;
    public TextView tvTeacherTag;
    public CommentTagTextView tvOutsideComment;
    private TextView tvTopic;
    public CommentTagTextView tvExtra;

    private String label;
    /**
     * URLs from the latest bind, kept for loadImgData. mPreviewImg is reset to null when the
     * content has no images, while mAuthImgUrl is replaced only when author data is present.
     */
    private String mAuthImgUrl = null;
    private String mPreviewImg = null;
    /**
     * Set this before setData, because setCommentAndLike reads it during binding; topic clicks
     * read it only at tap time.
     */
    private int curPageType;

    /**
     * One placeholder drawable per corner type, shared by every grid cell of this card that uses
     * that type.
     */
    private final SimpleArrayMap<RoundedCornersTransformation.CornerType, GradientDrawable> ninePlaceholderCaches = new SimpleArrayMap<>();

    public MomentsCard(Context context) {
        this(context, null);
    }

    public MomentsCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are applied to this container first; then the child layout is inflated into it
     * and wired up.
     */
    public MomentsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        initView();
    }

    public void setCurPageType(int curPageType) {
        this.curPageType = curPageType;
    }

    /**
     * Reads padding and background from the XML attributes and applies them to the card itself.
     */
    private void initAttributes(AttributeSet attrs) {
        try {
            int[] ats = new int[]{
                    android.R.attr.paddingLeft,
                    android.R.attr.paddingTop,
                    android.R.attr.paddingBottom,
                    android.R.attr.paddingRight,
                    android.R.attr.background
            };
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ats);
            // Indexes 0 to 4 follow the order of ats. Example: a card built in code passes null
            // attrs, so pl, pt and pb are 0, pr is 12dp in pixels and the background falls back to
            // white.
            int pl = typedArray.getDimensionPixelSize(0, 0);
            int pt = typedArray.getDimensionPixelSize(1, 0);
            int pb = typedArray.getDimensionPixelSize(2, 0);
            int pr = typedArray.getDimensionPixelSize(3, XesDensityUtils.dp2px(12));
            int bg = typedArray.getResourceId(4, R.color.white);
            setPadding(pl, pt, pr, pb);
            setBackgroundResource(bg);
            typedArray.recycle();
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Gives a card that has no parent yet full-width, wrap-content params and stores them, so
     * callers never receive null.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams params = super.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
        }
        return params;
    }

    private void initView() {
        // Inflates the card layout under this view; each id looked up below is expected in that
        // layout.
        inflate(getContext(), R.layout.layout_common_moments_card, this);
        ivAuthorHead = findViewById(R.id.iv_common_moments_author_head);
        tvAuthorName = findViewById(R.id.tv_common_moments_author_name);
        tvAuthorDescription = findViewById(R.id.tv_common_moments_author_description);
        ivNotLike = findViewById(R.id.iv_common_moments_unlike);
        tvTitle = findViewById(R.id.tv_common_moments_title);
        btnFollow = findViewById(R.id.btn_common_moments_author_follow);
        ivVideoPreview = findViewById(R.id.iv_common_moments_video_preview);
        ivCardType = findViewById(R.id.iv_common_moments_card_type);
        cardTypeLL = findViewById(R.id.iv_common_moments_type_ll);
        ivLiveIcon = findViewById(R.id.iv_common_moments_live_icon);
        tvCardType = findViewById(R.id.tv_common_moments_card_type);
        tvLookCount = findViewById(R.id.tv_common_moments_look_count);
        ivVideoPlay = findViewById(R.id.iv_common_moments_video_play);
        tvToolbarLookCount = findViewById(R.id.tv_common_moments_toolbar_look_count);
        authorLayout = findViewById(R.id.cl_common_moments_author);
        contentLayout = findViewById(R.id.cl_common_moments_content);
        vcLike = findViewById(R.id.vs_common_moments_like);
        llCommentBtn = findViewById(R.id.ll_common_moments_comment_btn);
        tvComment = findViewById(R.id.tv_common_moments_comment);
        gridImages = findViewById(R.id.grid_common_moments_images);
        tvTeacherTag = findViewById(R.id.tv_comment_teacher_tag);
        tvOutsideComment = findViewById(R.id.tv_comment);
        tvTopic = findViewById(R.id.tv_topic);
        tvExtra = findViewById(R.id.tv_extra);

        // A single image in the grid is shown as a 234dp square.
        int size = XesDensityUtils.dp2px(234);
        setNineGridSingleImgSize(size, size);

        vcLike.setLikeIcon(R.drawable.selector_follow_like);
        TextView textView = vcLike.getCollectTextView();
        // The cast assumes the like text sits in a RelativeLayout. Its top alignment is swapped
        // for vertical centering, and it may wrap to two lines.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setMaxLines(2);
        vcLike.setDefaultText("喜欢");

        // The ellipsis suffix gets two color spans: indexes 0 to 1 take the title's current color,
        // and index 3 to the end, the two trailing characters, take the 999999 gray.
        SpannableString ellipsize = new SpannableString("...全文");
        ForegroundColorSpan span = new ForegroundColorSpan(tvTitle.getCurrentTextColor());
        ellipsize.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span = new ForegroundColorSpan(getContext().getColor(R.color.COLOR_999999));
        ellipsize.setSpan(span, 3, ellipsize.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setEllipsizeText(ellipsize, 0);
        tvTitle.setMaxLines(7);
        // LinkMovementMethod lets topic spans in the title receive taps.
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        tvTitle.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // A tap on the title, outside a topic span, is handed on to the card's own click
                // handling.
                MomentsCard.this.performClick();
            }
        });
    }

    /**
     * Releases the preview and author head images; the URL fields are kept, so loadImgData can
     * restore them.
     */
    public void clearImgData() {
        ImageLoaderExtUtil.clear(getContext(), ivVideoPreview);
        ImageLoaderExtUtil.clear(getContext(), ivAuthorHead);
    }

    /**
     * Reloads only the images whose URLs were recorded by the last setAuth or setContent; empty or
     * null URLs are skipped.
     */
    public void loadImgData() {
        if (!TextUtils.isEmpty(mAuthImgUrl)) {
            loadAuthImg(mAuthImgUrl);
        }

        if (!TextUtils.isEmpty(mPreviewImg)) {
            loadPreviewImg(mPreviewImg);
        }
    }

    /**
     * Loads the author head as a center-cropped circle, with the same oval drawable as placeholder
     * and on error.
     */
    private void loadAuthImg(String image) {
        // 加载头像
        ImageLoader.with(getContext())
                .load(image)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .asCircle()
                .placeHolder(R.drawable.shape_oval_33878e9a)
                .error(R.drawable.shape_oval_33878e9a)
                .into(ivAuthorHead, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // The oval background is added only after a successful load; setAuth
                        // clears it first, so a failed load shows no leftover ring.
                        ivAuthorHead.setBackgroundResource(R.drawable.shape_oval_e0e1ef);
                    }
                    @Override
                    public void onFail() {

                    }
                });
    }

    private void loadPreviewImg(String image) {

        // The corner radius falls back to 8 if the integer resource lookup throws.
        int radius = 8;
        try {
            radius = ivVideoPreview.getResources().getInteger(R.integer.common_corner_8);
        } catch (Exception e) {}

        ImageLoader.with(getContext())
                .load(image)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(radius)
                .placeHolder(R.drawable.shape_corners_8dp_33878e9a)
                .error(R.drawable.shape_corners_8dp_33878e9a)
                .into(ivVideoPreview);
    }

    /**
     * 设置卡片显示的数据
     *
     * @param moments 一条动态
     */
    public void setData(MomentEntity moments) {
        // A null entity hides the whole card and leaves every child view as the previous bind set
        // it.
        if (moments == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The order matters. setContentType shows or hides views that setCommentAndLike and
        // setGridImages may hide again afterwards.
        setAuth(moments.getAuthorMsg());
        setContent(moments, moments.getContentMsg(), moments.getCardType());
        setContentType(moments.getBusinessType());
        setCommentAndLike(moments);
        setGridImages(moments.getContentMsg());
    }

    /**
     * Guarded because gridImages is null until initView has run.
     */
    public void setNineGridSingleImgSize(int width, int height) {
        if (gridImages != null) {
            gridImages.setSingleImageSize(width, height);
        }
    }

    /**
     * A null author leaves the previous author views as they were.
     */
    private void setAuth(MomentEntity.AuthorMsg authorMsg) {
        if (authorMsg == null) {
            return;
        }
        // Drops the ring background from an earlier successful load before the new image starts.
        ivAuthorHead.setBackground(null);
        mAuthImgUrl = authorMsg.getImage();
        loadAuthImg(mAuthImgUrl);
        tvAuthorName.setText(authorMsg.getName());
        if (!TextUtils.isEmpty(authorMsg.getDescription())) {
            tvAuthorDescription.setText(Html.fromHtml(authorMsg.getDescription()));
        } else {
            tvAuthorDescription.setText("");
        }

        label = authorMsg.getLabel();
        if (!TextUtils.isEmpty(label)) {
            tvTeacherTag.setText(label);
            tvTeacherTag.setVisibility(VISIBLE);
        } else {
            tvTeacherTag.setVisibility(GONE);
        }

        // The flags are strings; only the exact value "1" shows the view, and null or any other
        // value hides it.
        if ("1".equals(authorMsg.getNotLike())) {
            ivNotLike.setVisibility(VISIBLE);
        } else {
            ivNotLike.setVisibility(GONE);
        }

        if ("1".equals(authorMsg.getShowFollow())) {
            btnFollow.setVisibility(VISIBLE);
        } else {
            btnFollow.setVisibility(GONE);
        }

        // Cancelling the follow is disabled on every bind, whatever the current follow state is.
        btnFollow.setFollowed("1".equals(authorMsg.getIsLike()), authorMsg.getCreatorId(), "7");
        btnFollow.setAllowCancelFollow(false);
    }

    /**
     * Fills the title, the first preview image and the look count. A null content message leaves
     * these views unchanged.
     */
    private void setContent(MomentEntity data, MomentEntity.ContentMsg contentMsg, int cardType) {
        if (contentMsg == null) {
            return;
        }
        List<MomentEntity.Topic> topics = contentMsg.getTopicList();
        String title = contentMsg.getTitle();
        if (!TextUtils.isEmpty(contentMsg.getTitle())) {
           // With topics, HandleHtmlTagUtil builds a spannable title whose topic parts report taps
           // through the callback below.
           if (topics != null && !topics.isEmpty()) {
               title = contentMsg.getTitle();
               SpannableStringBuilder stringBuilder = HandleHtmlTagUtil.createBuilder(title, topics, new HandleHtmlTagUtil.OnTopicClick() {
                   @Override
                   public void onClick(MomentEntity.Topic topic) {
                       // curPageType is read at tap time, so the creator log is chosen by the page
                       // type current when the user taps, not when the card was bound.
                       if (curPageType == PAGE_TYPE_CREATOR) {
                           MomentLog.click_04_09_018(data.getItemId(), data.getBusinessType() + "", topic.topicId);
                       } else {
                           MomentLog.click_12_02_013(data.getItemId(), data.getBusinessType() + "", topic.topicId);
                       }
                   }
               });
               // An empty builder result falls back to the raw title string.
               if (stringBuilder.length() == 0) {
                   tvTitle.setText(title);
               } else {
                   tvTitle.setText(stringBuilder);
               }
           } else {
               // Without topics, the title is first passed through HandleHtmlTagUtil.handle and
               // then parsed as HTML.
               title = HandleHtmlTagUtil.handle(contentMsg.getTitle());
               Spanned spanned = Html.fromHtml(title);
               tvTitle.setText(spanned);
           }

        } else {
            tvTitle.setText("");
        }

        // Only the first image becomes the preview, and it is resized for the card type before
        // loading. With no images the preview is cleared, but its visibility is not changed here.
        List<String> imageList = contentMsg.getImageList();
        if (XesEmptyUtils.isNotEmpty(imageList)) {
            ivVideoPreview.setVisibility(VISIBLE);
            resizeVideoPreview(cardType);
            mPreviewImg = imageList.get(0);
            loadPreviewImg(mPreviewImg);
        } else {
            mPreviewImg = null;
            ImageLoaderExtUtil.clear(getContext(), ivVideoPreview);
        }

        // An empty look count leaves tvLookCount with whatever text it already had.
        if (!TextUtils.isEmpty(contentMsg.getLookCount())) {
            tvLookCount.setText(contentMsg.getLookCount());
        }
    }

    /**
     * Sets the preview's width as a fraction of its constraints and its width-to-height ratio from
     * the card type.
     */
    private void resizeVideoPreview(int cardType) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivVideoPreview.getLayoutParams();
        float ratio;
        float width;
        switch (cardType) {
            // Type 1 takes the full width at ratio 1.7908163. Type 2 takes 1/1.5, about 0.667 of
            // the width, at ratio 0.75 ("0.75"). Any other type takes the same width with a square
            // ratio of 1.0.
            case 1: {
                width = 1;
                ratio = 1.7908163f;
            }
            break;
            case 2: {
                width = 1 / 1.5f;
                ratio = 0.75f;
            }
            break;
            default: {
                width = 1 / 1.5f;
                ratio = 1;
            }
            break;
        }
        // Params are reassigned only when the ratio string changes. Because type 2 and the default
        // share a width, the ratio alone decides whether a relayout is requested.
        if (params != null && !TextUtils.equals(params.dimensionRatio, String.valueOf(ratio))) {
            params.dimensionRatio = String.valueOf(ratio);
            params.matchConstraintPercentWidth = width;
            ivVideoPreview.setLayoutParams(params);
        }
    }

    /**
     * Installs a new adapter on every bind. The grid is hidden here when empty, but it is never
     * made visible here; setContentType type 5 does that.
     */
    private void setGridImages(MomentEntity.ContentMsg contentMsg) {
        List<String> images = contentMsg == null ? null : contentMsg.getImageList();
        if (XesEmptyUtils.isEmpty(images)) {
            gridImages.setVisibility(GONE);
        }
        gridImages.setAdapter(new NineGridView.NineGridAdapter<ImageView>() {
            @Override
            public int getCount() {
                // An empty or null list gives zero cells, so getView is not expected to run with a
                // null list.
                return XesEmptyUtils.isEmpty(images) ? 0 : images.size();
            }

            @Override
            public ImageView getView(int position, ImageView view) {
                // Reuses the view the grid passes back when there is one, and creates an ImageView
                // only for a new cell.
                if (view == null) {
                    view = new ImageView(getContext());
                }
                // The corner type depends on the cell's position and the total count. Rounding of
                // 8 is applied only when a type is returned, and the placeholder uses the same
                // type.
                RoundedCornersTransformation.CornerType cornerType = NineGridViewUtils.getCornerType(position, images.size());
                SingleConfig.ConfigBuilder builder = ImageLoader.with(getContext())
                        .scaleType(ImageView.ScaleType.CENTER_CROP);
                if (cornerType != null) {
                    builder.rectRoundCorner(8, cornerType);
                }
                builder.load(images.get(position))
                        .placeHolder(getPlaceDrawableByType(cornerType))
                        .into(view);
                return view;
            }
        });
    }

    /**
     * Switches visibility of the overlay views by business type. Any value outside 1 to 5 leaves
     * every view as it was.
     */
    private void setContentType(int businessType) {
        switch (businessType) {
            // Type 1 shows the content block with the play icon and the toolbar look count, and
            // hides every label and the grid.
            case 1: {
                contentLayout.setVisibility(VISIBLE);
                ivVideoPlay.setVisibility(VISIBLE);
                tvToolbarLookCount.setVisibility(VISIBLE);

                ivCardType.setVisibility(GONE);
                tvCardType.setVisibility(GONE);
                tvLookCount.setVisibility(GONE);
                ivLiveIcon.setVisibility(GONE);
                gridImages.setVisibility(GONE);
            }
            break;
            // Type 2 shows the type badge with the article label, and hides the play icon, live
            // icon and overlay look count.
            case 2: {
                contentLayout.setVisibility(VISIBLE);
                ivCardType.setVisibility(VISIBLE);
                tvToolbarLookCount.setVisibility(VISIBLE);
                tvCardType.setVisibility(VISIBLE);
                tvLookCount.setVisibility(GONE);
                ivVideoPlay.setVisibility(GONE);
                ivLiveIcon.setVisibility(GONE);
                ivCardType.setBackgroundResource(R.drawable.shape_corners_topstart_bottomend_8_33000000);
                tvCardType.setText("文章");
                gridImages.setVisibility(GONE);
            }
            break;
            // Type 3 shows the live label, the overlay look count and the live icon, loaded from a
            // drawable resource. The badge container is re-laid out so it fits the new text and
            // icon.
            case 3: {
                contentLayout.setVisibility(VISIBLE);
                ivCardType.setVisibility(VISIBLE);
                tvCardType.setVisibility(VISIBLE);
                tvLookCount.setVisibility(VISIBLE);
                ivVideoPlay.setVisibility(GONE);
                tvToolbarLookCount.setVisibility(GONE);
                ivLiveIcon.setVisibility(VISIBLE);
                tvCardType.setText("直播");
                cardTypeLL.requestLayout();
                cardTypeLL.invalidate();
                ImageLoader.with(getContext()).load(R.drawable.ic_common_moments_live_palying).into(ivLiveIcon);
                ivCardType.setBackgroundResource(R.drawable.shape_corners_top_start_8_e02727);
                gridImages.setVisibility(GONE);
            }
            break;
            // Shows the play icon together with the label, and removes any compound drawables from
            // the label text.
            case 4: {// 回放
                contentLayout.setVisibility(VISIBLE);
                ivCardType.setVisibility(VISIBLE);
                tvCardType.setVisibility(VISIBLE);
                tvLookCount.setVisibility(VISIBLE);
                ivVideoPlay.setVisibility(VISIBLE);
                tvToolbarLookCount.setVisibility(VISIBLE);
                ivLiveIcon.setVisibility(GONE);

                tvCardType.setText("直播回放");
                tvCardType.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                ivCardType.setBackgroundResource(R.drawable.shape_corners_top_start_8_e02727);
                gridImages.setVisibility(GONE);
            }
            break;
            // Type 5 hides the content block and shows the image grid. setGridImages may hide the
            // grid again if the image list is empty.
            case 5: {
                contentLayout.setVisibility(GONE);
                gridImages.setVisibility(VISIBLE);

                ivCardType.setVisibility(GONE);
                tvToolbarLookCount.setVisibility(VISIBLE);

                tvCardType.setVisibility(GONE);
                tvLookCount.setVisibility(GONE);
                ivVideoPlay.setVisibility(GONE);
                ivLiveIcon.setVisibility(GONE);
                ivCardType.setBackgroundResource(R.drawable.shape_corners_topstart_bottomend_8_33000000);
                tvCardType.setText("文章");
            }
            break;
            default:
        }
    }

    /**
     * Fills the toolbar, the outside comment or extra line, the topic row and the look-count
     * margin, each step depending on the visibility left by the one before.
     */
    private void setCommentAndLike(MomentEntity data) {
        MomentEntity.ToolBarMsg toolBarMsg = data.getToolBarMsg();

        // Types 3 and 4 never show the toolbar, even when toolbar data exists; a missing toolbar
        // also hides the look count, like and comment views.
        if (toolBarMsg != null && data.getBusinessType() != 3 && data.getBusinessType() != 4) {
            setCommentView(toolBarMsg);
            setLikeView(toolBarMsg);
        } else {
            tvToolbarLookCount.setVisibility(GONE);
            vcLike.setVisibility(GONE);
            llCommentBtn.setVisibility(GONE);
        }
        // Must run before the margin calculation below, which reads tvOutsideComment's visibility.
        setOutsideCommentAndExtra(data);
        // The topic row is filled or hidden only on the my-teacher page; on other page types
        // tvTopic keeps its current visibility.
        if (curPageType == PAGE_TYPE_MY_TEACHER) {
            if (data.getContentMsg() != null && XesEmptyUtils.isNotEmpty(data.getContentMsg().getTopicList())
                    && data.getContentMsg().getTopicList().get(0) != null) {
                MomentEntity.Topic topic = data.getContentMsg().getTopicList().get(0);
                tvTopic.setVisibility(VISIBLE);
                tvTopic.setText(topic.getTitle());
                tvTopic.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View view) {
                        // The view's context is cast to Activity to start the topic's jump URL.
                        StartPath.start((Activity) view.getContext(), topic.getJumpUrl());
                    }
                });
            } else {
                tvTopic.setVisibility(GONE);
            }
        }
        // Example: with an outside comment or topic shown, the look count's top margin is the 9dp
        // dimension; with neither shown, it is the 15dp one.
        if (tvToolbarLookCount.getVisibility() == VISIBLE) {
            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams)tvToolbarLookCount.getLayoutParams());
            if (layoutParams != null) {
                layoutParams.topMargin =  getContext().getResources().getDimensionPixelSize(tvOutsideComment.getVisibility() == VISIBLE || tvTopic.getVisibility() == VISIBLE ? R.dimen.xes_dp_value_9 : R.dimen.xes_dp_value_15);
                tvToolbarLookCount.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Shows the look count and the comment button only when their strings are non-empty.
     */
    private void setCommentView(MomentEntity.ToolBarMsg toolBarMsg) {
        if (!TextUtils.isEmpty(toolBarMsg.getLookCount())) {
            tvToolbarLookCount.setVisibility(VISIBLE);
            tvToolbarLookCount.setText(toolBarMsg.getLookCount());
        } else {
            tvToolbarLookCount.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(toolBarMsg.getCommentNum())) {
            llCommentBtn.setVisibility(GONE);
        } else {
            llCommentBtn.setVisibility(VISIBLE);
            // 如果显示“0”，需要显示为“评论”
            try {
                int commentCountInt = Integer.parseInt(toolBarMsg.getCommentNum());
                tvComment.setText(commentCountInt > 0 ? String.valueOf(commentCountInt) : "评论");
            } catch (Exception e) {
                tvComment.setText("评论");
            }
            tvComment.setText(CommentTextUtil.getCommmentNumStr(toolBarMsg.getCommentNum()));
        }
    }

    /**
     * Only the like view's visibility depends on the like count; the count text itself is not set
     * here.
     */
    private void setLikeView(MomentEntity.ToolBarMsg toolBarMsg) {
        if (TextUtils.isEmpty(toolBarMsg.getLikeNum())) {
            vcLike.setVisibility(GONE);
        } else {
            vcLike.setVisibility(VISIBLE);
        }
    }

    /**
     * At most one of the extra line and the outside comment is shown. Each uses only the first
     * list element.
     */
    private void setOutsideCommentAndExtra(MomentEntity data) {
        // The extra line wins only when the priority level is "1" and its first element is
        // non-null; otherwise the first comment is shown, if any.
        if ("1".equals(data.getPriorityLevel()) && XesEmptyUtils.isNotEmpty(data.getExtraMsg()) && data.getExtraMsg().get(0) != null) {
            tvExtra.setVisibility(VISIBLE);
            tvOutsideComment.setVisibility(GONE);
            tvExtra.setExtraMsg(data.getExtraMsg().get(0));
        } else {
            if (XesEmptyUtils.isNotEmpty(data.getCommentMsg())) {
                tvExtra.setVisibility(GONE);
                tvOutsideComment.setVisibility(VISIBLE);
                tvOutsideComment.setCommentMsg(data.getCommentMsg().get(0));
            } else {
                tvExtra.setVisibility(GONE);
                tvOutsideComment.setVisibility(GONE);
            }
        }
    }

    /**
     * Creates a placeholder on the first request for each corner type and reuses it after that.
     */
    private Drawable getPlaceDrawableByType(RoundedCornersTransformation.CornerType cornerType) {
        GradientDrawable placeDrawable = ninePlaceholderCaches.get(cornerType);
        if (placeDrawable == null) {
            placeDrawable = new GradientDrawable();
            // Each new placeholder is a flat 33878E9A color with radii from getRadii.
            placeDrawable.setColor(getResources().getColor(R.color.COLOR_33878E9A));
            placeDrawable.setCornerRadii(getRadii(cornerType));
            ninePlaceholderCaches.put(cornerType, placeDrawable);
        }
        return placeDrawable;
    }

    /**
     * Bit masks for setRadiiValue. Each corner uses two adjacent bits, matching its x and y radius
     * slots.
     */
    private final static int FLAG_TOP = 0x0F /*0x03 | 0x0C*/;
    private final static int FLAG_LEFT = 0xC3 /*0x03 | 0xC0*/;
    private final static int FLAG_RIGHT = 0x3C /*0x0C | 0x30*/;
    private final static int FLAG_BOTTOM = 0xF0 /*0x30 | 0xC0*/;

    @Nullable
    private float[] getRadii(RoundedCornersTransformation.CornerType cornerType) {
        // NONE or a null type yields null instead of an array, and that null is passed straight
        // into setCornerRadii.
        if (cornerType == null || RoundedCornersTransformation.CornerType.NONE == cornerType) {
            return null;
        }

        // The radius falls back to 8 pixels if the dimension lookup throws.
        int radius = 8;
        try {
            radius = getResources().getDimensionPixelSize(R.dimen.common_content_8);
        } catch (Exception e) {}

        // GradientDrawable radii come as eight values, x and y for top-left, top-right,
        // bottom-right and bottom-left in that order. So bits 0-1 are top-left, 2-3 top-right, 4-5
        // bottom-right and 6-7 bottom-left.
        float[] radii = new float[8];
        switch (cornerType) {
            case TOP_LEFT: {
                // 00 00 00 11
                setRadiiValue(radii, radius, 0x03);
            }
            break;
            case TOP_RIGHT: {
                // 00 00 11 00
                setRadiiValue(radii, radius, 0x03 << 2);
            }
            break;
            case BOTTOM_LEFT: {
                // 11 00 00 00
                setRadiiValue(radii, radius, 0x03 << 6);
            }
            break;
            case BOTTOM_RIGHT: {
                // 00 11 00 00
                setRadiiValue(radii, radius, 0x03 << 4);
            }
            break;
            case TOP: {
                // 00 00 11 11
                setRadiiValue(radii, radius, FLAG_TOP);
            }
            break;
            case BOTTOM: {
                // 11 11 00 00
                setRadiiValue(radii, radius, FLAG_BOTTOM);
            }
            break;
            case LEFT: {
                // 11 00 00 11
                setRadiiValue(radii, radius, FLAG_LEFT);
            }
            break;
            case RIGHT: {
                // 00 11 11 00
                setRadiiValue(radii, radius, FLAG_RIGHT);
            }
            break;
            default: {
                // 11 11 11 11
                setRadiiValue(radii, radius, 0x0FF);
            }
            break;
        }
        return radii;
    }

    /**
     * Writes value into every index of radii whose bit is set in location, and leaves the other
     * indexes unchanged.
     */
    private void setRadiiValue(float[] radii, float value, int location) {
        for (int i = 0; i < radii.length; i++) {
            // OR-ing bit i leaves location unchanged exactly when that bit is already set.
            // Example: FLAG_RIGHT 0x3C sets indexes 2 to 5, rounding top-right and bottom-right.
            if ((location | (1 << i)) == location) {
                radii[i] = value;
            }
        }
    }

}
