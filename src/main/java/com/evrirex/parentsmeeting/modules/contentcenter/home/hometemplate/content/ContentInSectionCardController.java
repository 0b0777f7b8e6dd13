/*
 * Binds one content card inside a section: author info, role tag, title, cover image with a video,
 * live or picture badge, an optional topic, and a bottom line that rotates through interaction
 * texts. onCreateView inflates the layout and caches the views and sizes, and must run before
 * onBindData, which reads them. onBindData fills the card through setCardContent and
 * setTailerContent, wires the click jump and reports exposure. The bottom line is a TextSwitcher
 * fed from the interaction list; each timer tick reaches scrollText through timerEventListener,
 * which advances a shared index and swaps the text with slide animations.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.common.widget.textView.TagTextView;
import com.evrirex.lib.frameutils.image.configfile.LowDeviceImageParse;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content.ContentItemMsg;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.UserInfoView;
import com.evrirex.ui.widget.drawable.RichDrawableTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片控制
 */
public class ContentInSectionCardController implements TeacherCardAdapter.TeacherController {
    private Context mContext;

    //view
    private View rootView;
    private UserInfoView userInfoView;
    private TextView tvTitle;
    private TextView tvNoPicTitle;
    private TextView tvTime;
    private ImageView ivImg;
    private TagTextView ttvTag;
    private ImageView ivPlay;
    private TextSwitcher mTextSwitcher;
    private View llTag;
    private RichDrawableTextView tvTopic;
    private ImageView ivLive;
    private View shaderView;
    /**
     * Items shown by the TextSwitcher; rebuilt on every bind and never empty once setTailerContent
     * has run.
     */
    private List<ContentItemMsg.InteractionBean> interactions;

    //param
    private int roundCorner;
    /**
     * Start margin for the topic in pixels, applied only when the card has an image.
     */
    private int topicMarginStart;
    /**
     * Marks the local time item built when there are no interactions, so setSwitchText shows it
     * without colouring.
     */
    private static final int TYPE_TIME_DEFAULT_TEXT = 1;

    public ContentInSectionCardController(Context context) {
        mContext = context;
    }

    public View onCreateView(Context context, ViewGroup parent) {
        View dataView = LayoutInflater.from(context).inflate(R.layout.template_home_content_basecard_in_section, parent, false);
        rootView = dataView;
        userInfoView = rootView.findViewById(R.id.uiv_author);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvNoPicTitle = rootView.findViewById(R.id.tv_no_pic_title);
        tvTime = rootView.findViewById(R.id.tv_time);
        mTextSwitcher = rootView.findViewById(R.id.text_switcher);
        llTag = rootView.findViewById(R.id.ll_tag);
        tvTopic = rootView.findViewById(R.id.cc_tv_video_play_topic);
        ivImg = rootView.findViewById(R.id.iv_img);
        ttvTag = rootView.findViewById(R.id.ttv_tag);
        ivPlay = rootView.findViewById(R.id.iv_play);
        shaderView = rootView.findViewById(R.id.shader);
        ivLive = rootView.findViewById(R.id.iv_common_moments_live_icon);

        //params
        roundCorner = context.getResources().getInteger(R.integer.home_corner_8);
        // Read together with roundCorner once here and reused for every bind of this view.
        topicMarginStart = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_4);

        //样式设置
        ttvTag.setTagTextSizePX((int) context.getResources().getDimension(R.dimen.xes_dp_value_11));
        ttvTag.setTagTextColor(context.getColor(R.color.COLOR_BE8243));
        ttvTag.setTagsBackgroundStyle(R.drawable.shape_corners_2dp_faf5ef);
        ttvTag.setGravity(Gravity.NO_GRAVITY);
        // The factory must be set before any setText call on the switcher, which builds its two
        // child TextViews from it.
        mTextSwitcher.setFactory(viewFactory);
        return dataView;
    }

    @Override
    public void onBindData(View view, TeacherSectionEntity.ItemListBean itemListBean, int position) {
        ContentItemMsg contentItemMsg = itemListBean.getItemMsg();
        // A card without a message keeps whatever an earlier bind showed.
        if (contentItemMsg == null) {
            return;
        }
        userInfoView.initData(contentItemMsg.getCreatorName(), contentItemMsg.getCreatorAvatar());
        //老师（机构）身份标签
        ttvTag.setSingleTagAndContent(contentItemMsg.getCreatorRole(), "");
        // Hidden here and shown again by setCardContent only for cards without an image.
        tvNoPicTitle.setVisibility(View.GONE);
        setCardContent(contentItemMsg);
        setTailerContent(contentItemMsg);
        final JumpMsgBean jumpMsg = itemListBean.getJumpMsg();
        // The listener is replaced on every bind and captures this bind's jump message and item.
        rootView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View view) {
                if (jumpMsg != null) {
                    // Casts the constructor's context to Activity; click reporting happens only
                    // when a jump target exists.
                    TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                    SectionBuryHelper.click(itemListBean);
                }
            }
        });
        SectionBuryHelper.show(itemListBean);
    }

    private void setTailerContent(ContentItemMsg contentItemMsg) {
        interactions = contentItemMsg.getInteraction();
        // With no interactions a single local item is built: the time goes in as the user name and
        // the attention count as the text, so both appear on one plain line separated by a space.
        if (interactions == null || interactions.size() == 0) {
            interactions = new ArrayList<>();
            ContentItemMsg.InteractionBean timeBean = new ContentItemMsg.InteractionBean();
            timeBean.setUserName(contentItemMsg.getTime());
            timeBean.setText(contentItemMsg.getAttentionNum());
            timeBean.local_type = TYPE_TIME_DEFAULT_TEXT;
            interactions.add(timeBean);
        }
        setSwitcher();
    }

    /**
     * Position of the currently shown interaction; setSwitcher resets it to 0 on every bind.
     */
    private int index = 0;

    /**
     * Each onEvent advances the bottom line by one item.
     */
    public ContentSectionControler.OnContentTimerEventListener timerEventListener = new ContentSectionControler.OnContentTimerEventListener() {
        @Override
        public void onEvent() {
            scrollText();
        }
    };

    /**
     * 轮播数据
     */
    public void scrollText() {
        // With one item there is nothing to rotate, so the local time line stays fixed.
        if (interactions != null && interactions.size() > 1) {
            index++;
            // With three items the index goes 1, 2, 3 and shows items 1, 2, then 3 % 3 = 0; at 3
            // it is reset to 0 so the cycle repeats.
            setSwitchText(interactions.get(index % interactions.size()));
            if (index == interactions.size()) {
                index = 0;
            }
        }
    }

    /**
     * 底部 格式 初始化
     */
    private void setSwitcher() {
        //默认取第一个
        index = 0;
        // Clearing the animations first makes the first text of a new bind appear at once instead
        // of sliding in, which matters when the view is reused.
        mTextSwitcher.setInAnimation(null);
        mTextSwitcher.setOutAnimation(null);
        // interactions is never empty here because setTailerContent fills it first.
        setSwitchText(interactions.get(index));
        //动画
        mTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.contentcenter_slide_in_bottom));
        mTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.contentcenter_slide_out_top));
    }

    ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public View makeView() {
            // Called by the switcher for each of its child views; both share this style so swaps
            // look identical.
            TextView textView = new TextView(mContext);
            textView.setSingleLine();
            textView.setTextSize(11);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setElegantTextHeight(true);
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.LEFT);
            final FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            textLayoutParams.gravity = Gravity.LEFT;
            textView.setLayoutParams(textLayoutParams);
            return textView;
        }
    };

    /**
     * 设置底部内容
     *
     * @param contentItemInteractionBean
     */
    private void setSwitchText(ContentItemMsg.InteractionBean contentItemInteractionBean) {
        // If either part is empty only the text is set, so a missing user name shows the text
        // alone.
        if (TextUtils.isEmpty(contentItemInteractionBean.getUserName()) || TextUtils.isEmpty(contentItemInteractionBean.getText())) {
            mTextSwitcher.setText(contentItemInteractionBean.getText());
        } else {
            String tempResult = contentItemInteractionBean.getUserName() + " " + contentItemInteractionBean.getText();
            // The local time item is shown plain, with the time and the count separated by a
            // space.
            if (contentItemInteractionBean.local_type == TYPE_TIME_DEFAULT_TEXT) {
                mTextSwitcher.setText(tempResult);
            } else {
                String name = contentItemInteractionBean.getUserName();
                SpannableString spannableStr = new SpannableString(tempResult);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_BE8243));
                // Colours just the user name: for name "Ann" and text "liked" the string is "Ann
                // liked" and the span covers 0 to 3.
                spannableStr.setSpan(redSpan, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextSwitcher.setText(spannableStr);
            }
        }
    }

    /**
     * 配置卡片信息
     *
     * @param contentItemMsg
     */
    private void setCardContent(ContentItemMsg contentItemMsg) {
        //判断是否有图片
        boolean hasImg = !TextUtils.isEmpty(contentItemMsg.getMainImg());
        //是否蒙层
        if (contentItemMsg.getIsMantle() == 1) {
            shaderView.setVisibility(View.VISIBLE);
        } else {
            shaderView.setVisibility(View.GONE);
        }
        // Only a non-empty main image URL counts as having an image, and the business type picks
        // the badge only in that case.
        if (hasImg) {//视频，直播或图片
            tvTitle.setLines(2);
            tvTitle.setVisibility(View.VISIBLE);
            //业务类型 1为视频，3为直播
            boolean isVideo = TextUtils.equals(contentItemMsg.getBusinessType(), "1");
            boolean isLive = TextUtils.equals(contentItemMsg.getBusinessType(), "3");
            //直播
            ivLive.setImageDrawable(null);
            ConstraintLayout.LayoutParams topicParams = (ConstraintLayout.LayoutParams) tvTopic.getLayoutParams();
            // Set again on every bind because the no-image branch sets it to 0 on the same reused
            // view.
            topicParams.setMarginStart(topicMarginStart);
            // Live cards hide the duration and play icon and show the tag row with the live icon.
            if (isLive) {
                tvTime.setVisibility(View.GONE);
                ivPlay.setVisibility(View.GONE);
                llTag.setVisibility(View.VISIBLE);
                //直播标签
                ImageLoader.with(mContext)
                        .load(R.drawable.ic_common_moments_live_palying)
                        .into(ivLive);
            } else if (isVideo) {//视频
                ivPlay.setVisibility(View.VISIBLE);
                llTag.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(contentItemMsg.getDuration())) {
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText(contentItemMsg.getDuration());
                } else {
                    tvTime.setVisibility(View.GONE);
                }
            } else {
                //图片
                tvTime.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.GONE);
                llTag.setVisibility(View.INVISIBLE);
                // The count badge appears only for two or more images, for example 3 shows "3图";
                // null or 1 hides it.
                if (contentItemMsg.getImgCount() != null && contentItemMsg.getImgCount() > 1) {
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText(contentItemMsg.getImgCount() + "图");
                } else {
                    tvTime.setVisibility(View.GONE);
                }
            }
        } else {
            tvTime.setVisibility(View.GONE);
            ivPlay.setVisibility(View.GONE);
            llTag.setVisibility(View.INVISIBLE);
            ivImg.setImageDrawable(null);
            tvNoPicTitle.setVisibility(View.VISIBLE);
            tvNoPicTitle.setText(contentItemMsg.getTitle());
            // INVISIBLE keeps the title's space in the layout while the no-image title is shown.
            tvTitle.setVisibility(View.INVISIBLE);
            ConstraintLayout.LayoutParams topicParams = (ConstraintLayout.LayoutParams) tvTopic.getLayoutParams();
            topicParams.setMarginStart(0);
        }
        // Set in both branches, so tvTitle holds the title even while invisible.
        tvTitle.setText(contentItemMsg.getTitle());
        if (TextUtils.isEmpty(contentItemMsg.getTopicText())) {
            tvTopic.setVisibility(View.GONE);
            tvTopic.setText("");
        } else {
            tvTopic.setVisibility(View.VISIBLE);
            tvTopic.setText(contentItemMsg.getTopicText());
        }

        if (!TextUtils.isEmpty(contentItemMsg.getMainImg())) {
            loadContentImg(ivImg, contentItemMsg.getMainImg());
        } else {
            ivImg.setImageDrawable(null);
        }
    }

    //下载图片
    protected void loadContentImg(ImageView iv, String picUrl) {
        // Decided from the URL before loading, so the failure handler knows whether a fallback
        // exists.
        boolean needDownSizeImg = LowDeviceImageParse.getInstance().needDownSizeImg(picUrl);
        final SingleConfig.ConfigBuilder builder = ImageLoader.with(mContext).scaleType(ImageView.ScaleType.CENTER_CROP).rectRoundCorner(roundCorner)
                .placeHolder(R.drawable.shape_corners_full_e7e8eb).error(R.drawable.shape_corners_full_e7e8eb);
        // The first attempt uses the URL returned by parse2LowSizeUrl.
        builder.load(LowDeviceImageParse.getInstance().parse2LowSizeUrl(picUrl));
        builder.into(iv, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable resource) {

            }

            @Override
            public void onFail() {
                // When downsizing applied and that load failed, the same builder retries with the
                // original URL; otherwise the error drawable stays.
                if (needDownSizeImg) {
                    builder.load(picUrl).into(iv);
                }
            }
        });
    }

}
