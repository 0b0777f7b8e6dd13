/*
 * Binds one chat message to child views that already exist for its template. The base class's
 * processData calls initView first, which runs showMsgType to look up and cache the child views
 * for the template id. It then calls initData, which fills those views from the matching
 * sub-entity of MsgItemEntity, so the view fields must be found before initData uses them. Ids 1
 * to 6 are text, voice, sticker, link, image and business card, and images are handed whole to
 * MsgPicExtendChildItemViewProcessor. setMsgDirect must be called before processData, because a
 * value of 1 (received) adds the long-press report popup and the darker text colour. Text that
 * contains emoji also starts a Handler loop that redraws the text view.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.processor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.contentcommon.Utils.EmojiUtils;
import com.evrirex.contentcommon.Utils.GlideUtils;
import com.evrirex.contentcommon.activity.EmojiPreviewActivity;
import com.evrirex.lib.frameutils.check.XesCheckUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgCardEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgLinkEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgTextEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgVoiceEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.core.MsgBusinessUtils;
import com.evrirex.parentsmeeting.modules.personals.utils.MsgUploadBusiness;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;
import com.evrirex.parentsmeeting.modules.personals.widget.PrivateMsgTextViewTouchListener;
import com.evrirex.parentsmeeting.modules.personals.widget.voice.MsgVoicePlayerCardLayout;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * One instance serves one item view and caches its child views in fields, so a later bind of the
 * same template reuses them.
 */
public class InteractionPrivateItemProcessor extends MsgCardItemProcessor {

    /**
     * Milliseconds before the first redraw of emoji text, and then between redraws.
     */
    private static final int DELAY_TIME = 100;                          //自定义Emoji转表情Text延时时间
    protected Context context;                                          //上下文
    /**
     * The item's root view; the business-card template uses it directly as the card, and the voice
     * template casts it to MsgVoicePlayerCardLayout.
     */
    protected ViewGroup holder;
    private View mLetterUrl;                                            //链接未解析成功
    private View mUrlAnalysisSuccess;                                   //链接解析成功
    private TextView mTvUrlContent;                                     //链接地址
    private TextView mTvUrlAnalysis;                                    //解析中...
    private View mUrlLine;                                              //链接浅灰色分割线
    private MsgUploadBusiness mMsgUploadBusiness;                       //图片上传
    private TextView mTvUrlSuccess;                                     //解析成功-下载地址
    private TextView mTvUrlSuccessTitle;                                //解析成功-链接标题
    private TextView mTvUrlSuccessDesc;                                 //解析成功-链接地址简介
    private ImageView mTvUrlSuccessFavicon;                             //解析成功-链接图片
    private View mViewDownLine;                                         //解析成功-下载地址上面的分割线
    private ImageView mIvSticker;                                       //表情
    private MsgVoicePlayerCardLayout mMsgVoicePlayerCardLayout;         //语音
    private TextView mTvContent;                                        //消息文本
    /**
     * Stays 0 until setMsgDirect is called, and 0 takes the sender branch, with no long-press
     * popup.
     */
    private int msgDirect;                                              //1.接收者 其他.发送者
    /**
     * Created lazily the first time emoji text is bound and reused by later binds; emojiRunnable
     * sets it back to null once the Activity is finishing.
     */
    private Handler mHandler;

    /**
     * Use this constructor when emoji text may be bound, because that path puts the Handler in
     * mViewHolder.itemView's tag.
     */
    public InteractionPrivateItemProcessor(ViewGroup holder, ViewHolder mViewHolder, Context context, MsgItemEntity mItemMsgEntity) {
        super();
        this.mViewHolder = mViewHolder;
        this.mItemMsgEntity = mItemMsgEntity;
        this.holder = holder;
        this.context = context;
    }

    /**
     * Leaves mViewHolder at the value set by the base class.
     */
    public InteractionPrivateItemProcessor(ViewGroup holder, Context context, MsgItemEntity mItemMsgEntity) {
        this.mItemMsgEntity = mItemMsgEntity;
        this.holder = holder;
        this.context = context;
    }

    @Override
    protected void initView() {
        showMsgType(mItemMsgEntity.getTemplateId());
    }

    public void setMsgDirect(int msgDirect) {
        this.msgDirect = msgDirect;
    }

    /**
     * Only passed on to the image child processor for template 5.
     */
    public void setPicProvider(MsgUploadBusiness msgUploadBusiness) {
        this.mMsgUploadBusiness = msgUploadBusiness;
    }

    @Override
    protected void initData() {
        int msgType = mItemMsgEntity.getTemplateId();
        // Image: the child processor receives this processor's source and does all the binding
        // itself; nothing happens when there is no image entity.
        if (msgType == 5) {// 图片
            if (mItemMsgEntity.getImageEntity() != null) {
                MsgPicExtendChildItemViewProcessor processor = new MsgPicExtendChildItemViewProcessor(mMsgUploadBusiness);
                processor.initItemEntity(context, holder, mItemMsgEntity);
                processor.setSource(source);
                processor.processData();
            }
        }else if (msgType == 6) { //业务卡片
            // Business card: the title, description and cover views were looked up in showMsgType
            // case 6.
            MsgCardEntity businessInfo = mItemMsgEntity.getCardMsg();
            if (businessInfo != null) {
                mTvUrlSuccessTitle.setText(businessInfo.getTitle());//标题
                mTvUrlSuccessDesc.setText(businessInfo.getContent());//描述
                ImageLoader.with(context).rectRoundCorner(10).placeHolder(R.drawable.ic_person_msg_bussiness_default, false).
                        error(R.drawable.ic_person_msg_bussiness_default).
                        load(businessInfo.getCover()).into(mTvUrlSuccessFavicon);//图标
            }
        }else if (msgType == 4) {//链接
            MsgLinkEntity linkEntity = mItemMsgEntity.getLinkEntity();
            if (linkEntity != null) {
                // Status 3 means the link was parsed; any other status shows the raw URL, plus the
                // divider and the parsing hint while isParsing is true.
                if (linkEntity.getStatus() != 3) {//解析中
                    mTvUrlContent.setText(linkEntity.getUrl());
                    if (linkEntity.isParsing) {
                        mUrlLine.setVisibility(View.VISIBLE);
                        mTvUrlAnalysis.setVisibility(View.VISIBLE);
                    } else {
                        mUrlLine.setVisibility(View.GONE);
                        mTvUrlAnalysis.setVisibility(View.GONE);
                    }
                } else { // 解析成功
                    mTvUrlSuccessTitle.setText(linkEntity.getTitle());//标题
                    mTvUrlSuccessDesc.setText(linkEntity.getContent());//描述
                    mTvUrlSuccess.setText(linkEntity.getUrl());//地址
                    // The default link drawable is both the placeholder and the error image, with
                    // corner radius 10.
                    ImageLoader.with(context).rectRoundCorner(10).placeHolder(R.drawable.ic_person_msg_link_default, false).
                            error(R.drawable.ic_person_msg_link_default).
                            load(linkEntity.getFavicon()).into(mTvUrlSuccessFavicon);//图标
                }
            }
        } else if (msgType == 2) { //语音
            MsgVoiceEntity voiceEntity = mItemMsgEntity.getVoiceEntity();

            // Only received messages (direction 1) can be long-pressed to report; sent ones clear
            // the listener so a reused view holds no stale one.
            if (msgDirect == 1) {//接收者位于左侧
                mMsgVoicePlayerCardLayout.setOnLongClickListener(
                        new CommentLongClickListener());
            } else {
                mMsgVoicePlayerCardLayout.setOnLongClickListener(null);
            }

            mMsgVoicePlayerCardLayout.setOnVoiceClickListener(new MsgVoicePlayerCardLayout.OnVoiceClickListener() {
                @Override
                public void onVoiceClick() {
                    // Logs a click with category "3" and message type "2" for voice.
                    BuryUtil.click4("click_05_119_001", getBuryMessageEvent("3", mItemMsgEntity.getMsgId(), String.valueOf(2), "", ""));
                }
            });
            if (voiceEntity != null) {
                // The URL and duration are passed only when a voice entity exists; otherwise
                // setMsgDirect is not called on the layout.
                mMsgVoicePlayerCardLayout.setMsgDirect(msgDirect, voiceEntity.getUrl(), voiceEntity.getDuration());
            }
        } else if (msgType == 1) {//文字

            // Links are blue in received text, and the sent branch below changes them to white to
            // match the white body text.
            int textColor = ContextCompat.getColor(context, R.color.COLOR_4B98FF);//链接的颜色
            if (msgDirect == 1) {//接收者位于左侧
                mTvContent.setOnTouchListener(new PrivateMsgTextViewTouchListener(null, new CommentLongClickListener()));
                mTvContent.setTextColor(ContextCompat.getColor(context, R.color.COLOR_333333));

            } else {//发送者位于右侧
                mTvContent.setOnTouchListener(new PrivateMsgTextViewTouchListener(null, null));
                mTvContent.setTextColor(ContextCompat.getColor(context, R.color.COLOR_FFFFFF));
                textColor = ContextCompat.getColor(context, R.color.COLOR_FFFFFF);
            }
            // Makes the clickable spans produced by the rich-text helpers react to taps.
            mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
            MsgTextEntity textEntity = mItemMsgEntity.getTextEntity();
            if (textEntity != null) {
                if (PersonalsUtil.isHasEmoji(textEntity.getContent())) {
                    // One Handler per processor, reused on every bind that contains emoji.
                    if (mHandler == null) {
                        mHandler = new Handler();
                    }
                    // Puts the handler on the item view's tag, so code that holds the item view
                    // can reach it.
                    mViewHolder.itemView.setTag(mHandler);
                    PersonalsUtil.getEmojiText(ContextManager.getContext(), mTvContent, textEntity.getContent(), null, textColor, new EmojiUtils.EmojiCallBack() {
                        @Override
                        public void callBack(SpannableStringBuilder emojiText) {
                            // An empty converted string clears the text and does not start the
                            // redraw loop.
                            if (TextUtils.isEmpty(emojiText.toString())) {
                                mTvContent.setText("");
                            } else {
                                mTvContent.setText(emojiText);
                                if (mHandler != null) {
                                    // Starts the emojiRunnable loop, which keeps posting itself
                                    // every DELAY_TIME ms until the Activity is finishing.
                                    mHandler.postDelayed(emojiRunnable, DELAY_TIME);
                                }
                            }
                        }
                    });
                } else {
                    // Text without emoji is converted synchronously with the same link colour and
                    // set at once.
                    SpannableStringBuilder spannable = PersonalsUtil.processRichContent(textEntity.getContent(), textColor, true, mTvContent);
                    mTvContent.setText(spannable);
                }
            }
        } else if (msgType == 3) {//表情包
            // A sticker needs a non-empty dynamic URL before it gets a preview click, an optional
            // long press and its image.
            if (mItemMsgEntity.getStickEntity() != null && !TextUtils.isEmpty(mItemMsgEntity.getStickEntity().getDynamicUrl())) {
                mIvSticker.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        BuryUtil.click4("click_05_119_001", getBuryMessageEvent("3", mItemMsgEntity.getMsgId(), String.valueOf(3), "", ""));
                        // Reads the sticker entity again at click time and passes its meme id,
                        // face id and dynamic URL to the preview screen.
                        EmojiPreviewActivity.intent(context, mItemMsgEntity.getStickEntity().getMemeId(), mItemMsgEntity.getStickEntity().getFaceId(), mItemMsgEntity.getStickEntity().getDynamicUrl());
                    }
                });

                if (msgDirect == 1) {//接收者位于左侧
                    mIvSticker.setOnLongClickListener(new CommentLongClickListener());
                } else {                                            //发送者位于右侧
                    mIvSticker.setOnLongClickListener(null);
                }
                ImageLoader.with(context).rectRoundCorner(10).placeHolder(R.drawable.shape_emoji_default_bg, false).error(R.drawable.shape_emoji_default_bg).load(mItemMsgEntity.getStickEntity().getDynamicUrl()).into(mIvSticker);
            } else {
                mIvSticker.setOnLongClickListener(null);
                mIvSticker.setOnClickListener(null);
                GlideUtils.roundedCorners(context, R.drawable.shape_emoji_default_bg, mIvSticker);
            }
        }
    }

    /**
     * 显示不同的消息类型
     *
     * @param msgType 消息类型
     */
    private void showMsgType(int msgType) {
        // Image views are found and filled by the child processor in initData, so there is nothing
        // to look up here.
        if (msgType == 5) {//图片
            return;
        }else if (msgType == 6) {//业务卡片
            // The root view is itself the card, so its children are looked up only once. The
            // download row and its divider are hidden because cards don't use them.
            if (mUrlAnalysisSuccess == null) {
                mUrlAnalysisSuccess = holder;
                mTvUrlSuccessTitle = mUrlAnalysisSuccess.findViewById(R.id.tv_im_url_title);
                mTvUrlSuccessDesc = mUrlAnalysisSuccess.findViewById(R.id.tv_im_url_desc);
                mTvUrlSuccessFavicon = mUrlAnalysisSuccess.findViewById(R.id.iv_im_url_favicon);
                mTvUrlSuccess = mUrlAnalysisSuccess.findViewById(R.id.tv_im_url_down);
                mViewDownLine = mUrlAnalysisSuccess.findViewById(R.id.view_im_url_down_line);
                mViewDownLine.setVisibility(View.GONE);
                mTvUrlSuccess.setVisibility(View.GONE);
            }
            // Captured for the click listener; a null card or an empty jump URL makes the click do
            // nothing.
            final MsgCardEntity businessInfo = mItemMsgEntity.getCardMsg();
            if (msgDirect == 1) {//接收者位于左侧
                mUrlAnalysisSuccess.setOnLongClickListener(new CommentLongClickListener());
            } else {//发送者位于右侧
                mUrlAnalysisSuccess.setOnLongClickListener(null);
            }
            mUrlAnalysisSuccess.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (businessInfo != null && !TextUtils.isEmpty(businessInfo.getJumpUrl())) {
                        BuryUtil.click4("click_05_119_001", getBuryMessageEvent("3", mItemMsgEntity.getMsgId(), MsgBusinessUtils.getMessageType(mItemMsgEntity), "", ""));
                        // The cast needs context to be an Activity.
                        StartPath.start((Activity) context, businessInfo.getJumpUrl());
                    }
                }
            });

        }else if (msgType == 4) {// 链接
            // With no link entity, no views are looked up, and initData also skips the link
            // branch.
            final MsgLinkEntity linkEntity = mItemMsgEntity.getLinkEntity();
            if (linkEntity != null) {
                // Both containers are looked up on every bind because the status decides which one
                // is visible; the other one is hidden.
                mLetterUrl = holder.findViewById(R.id.ll_msg_url_analysis);
                mUrlAnalysisSuccess = holder.findViewById(R.id.ll_msg_url_analysis_success);
                if (linkEntity.getStatus() != 3) {//解析中
                    mLetterUrl = holder.findViewById(R.id.ll_msg_url_analysis);
                    mTvUrlContent = mLetterUrl.findViewById(R.id.tv_im_url_content);
                    mUrlLine = mLetterUrl.findViewById(R.id.view_im_url_line);
                    mTvUrlAnalysis = mLetterUrl.findViewById(R.id.tv_im_url_analysis_trip);
                    mLetterUrl.setVisibility(View.VISIBLE);
                    mUrlAnalysisSuccess.setVisibility(View.GONE);
                    mLetterUrl.setOnClickListener(new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            String url = linkEntity.getUrl();
                            if (!XesCheckUtils.isURL(url)) {
                                url = "http://" + url;
                                linkEntity.setUrl(url);
                            }
                            BuryUtil.click4("click_05_119_001", getBuryMessageEvent("3", mItemMsgEntity.getMsgId(), MsgBusinessUtils.getMessageType(mItemMsgEntity), "", ""));
                            StartPath.start((Activity) context, linkEntity.getUrl());
                        }
                    });
                    if (msgDirect == 1) {//接收者位于左侧
                        mLetterUrl.setOnLongClickListener(new CommentLongClickListener());
                    } else {//发送者位于右侧
                        mLetterUrl.setOnLongClickListener(null);
                    }
                } else {
                    // Parsed state: the success container takes the title, description, favicon
                    // and URL, and the raw-URL container is hidden.
                    mUrlAnalysisSuccess = holder.findViewById(R.id.ll_msg_url_analysis_success);
                    mTvUrlSuccessTitle = mUrlAnalysisSuccess.findViewById(R.id.tv_im_url_title);
                    mTvUrlSuccessDesc = mUrlAnalysisSuccess.findViewById(R.id.tv_im_url_desc);
                    mTvUrlSuccessFavicon = mUrlAnalysisSuccess.findViewById(R.id.iv_im_url_favicon);
                    mTvUrlSuccess = mUrlAnalysisSuccess.findViewById(R.id.tv_im_url_down);
                    mUrlAnalysisSuccess.setVisibility(View.VISIBLE);
                    mLetterUrl.setVisibility(View.GONE);
                    if (msgDirect == 1) {//接收者位于左侧
                        mUrlAnalysisSuccess.setOnLongClickListener(new CommentLongClickListener());
                    } else {//发送者位于右侧
                        mUrlAnalysisSuccess.setOnLongClickListener(null);
                    }
                    mUrlAnalysisSuccess.setOnClickListener(new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            String url = linkEntity.getUrl();
                            if (!XesCheckUtils.isURL(url)) {
                                url = "http://" + url;
                                linkEntity.setUrl(url);
                            }
                            BuryUtil.click4("click_05_119_001", getBuryMessageEvent("3", mItemMsgEntity.getMsgId(), MsgBusinessUtils.getMessageType(mItemMsgEntity), "", ""));
                            StartPath.start((Activity) context, linkEntity.getUrl());
                        }
                    });
                }
            }
        } else if (msgType == 3) {// 表情
            // The sticker, voice and text views are cached on the first bind only.
            if (mIvSticker == null) {
                mIvSticker = holder.findViewById(R.id.iv_msg_stickers);
            }
        } else if (msgType == 2) {// 语音
            if (mMsgVoicePlayerCardLayout == null) {
                // For voice messages the root view must itself be a MsgVoicePlayerCardLayout, or
                // this cast throws.
                mMsgVoicePlayerCardLayout = (MsgVoicePlayerCardLayout) holder;
            }
        } else if (msgType == 1) {// 消息文本
            if (mTvContent == null) {
                mTvContent = holder.findViewById(R.id.tv_im_text_content);
            }
        }
    }


    /**
     * 自定义Emoji转表情Text定时器
     */
    private Runnable emojiRunnable = new Runnable() {
        @Override
        public void run() {
            // Forces the text view to redraw, so its emoji spans are drawn again on each tick.
            if (mTvContent != null) {
                mTvContent.postInvalidate();
            }
            // Reschedules itself while the Activity is alive. When context is null or the Activity
            // is finishing, it removes every pending callback and drops the handler, ending the
            // loop; the next emoji bind creates a new handler. The cast needs an Activity context.
            if (mHandler != null) {
                if (context != null && !((Activity) context).isFinishing()) {
                    mHandler.postDelayed(this, DELAY_TIME);
                } else {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler = null;
                }
            }
        }
    };


    /**
     * 长按事件
     */
    protected class CommentLongClickListener implements View.OnLongClickListener {

        /**
         * Returning true consumes the long press, so no click is delivered after it.
         */
        @Override
        public boolean onLongClick(View v) {
            reportMsg(v);
            return true;
        }


    }

    /**
     * 消息长按弹窗
     * @param view
     */
    private void reportMsg(View view) {
        // The report popup appears only when the message has a non-empty report jump URL.
        if(mItemMsgEntity!=null&& !TextUtils.isEmpty(mItemMsgEntity.getReportJumpUrl())){
            reportCardContent(view,mItemMsgEntity);
        }
    }

}
