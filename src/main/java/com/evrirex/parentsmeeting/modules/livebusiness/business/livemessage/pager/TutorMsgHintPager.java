/*
 * Shows one teacher chat message as a temporary overlay whose position is given by the caller. The
 * constructor only stores its arguments. initData(bottomMargin, width) must then be called with
 * mView already inflated by initView; it anchors the view to the right, adds it at level 1 and
 * removes it after 3000 ms. setShowMsg writes the colored prefix, a gray name and the emoji-parsed
 * message into tvTutorMsg.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * 主讲consumer
 */
public class TutorMsgHintPager extends LiveBasePager {
    private View mView;
    private TextView tvTutorMsg;
    private LiveViewAction liveViewAction;
    private LiveGetInfo liveGetInfo;
    /**
     * Cached text size in pixels; 0 means not computed yet.
     */
    private int messageSize;
    public TutorMsgHintPager(Context context, LiveViewAction liveViewAction,LiveGetInfo liveGetInfo) {
        super(context);
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = liveGetInfo;
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_tutor_msg_hint, null);
        tvTutorMsg = mView.findViewById(R.id.tv_live_business_tutor_msg);
        return mView;
    }

    /**
     * Unlike the constructor-driven half-body pager, this call is up to the caller, and mView must
     * be non-null when it runs.
     */
    public void initData(int bottomMargin,int width) {
        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = width;
        // Puts the view's right edge on the x4 line. Example: screenWidth 1920 and x4 1600 give a
        // right margin of 320.
        layoutParams.rightMargin = liveVideoPoint.screenWidth-liveVideoPoint.x4;
        // The bottomMargin argument becomes the top margin, plus 1dp, because the view is not
        // aligned to the parent bottom.
        layoutParams.topMargin = bottomMargin + XesDensityUtils.dp2px(1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mView.setLayoutParams(layoutParams);
        liveViewAction.addView(new LiveVideoLevel(1), mView);

        // Removal after 3 seconds runs on the base pager's main handler.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                liveViewAction.removeView(mView);
            }
        }, 3000);
    }

    public void setShowMsg(String name, String msg) {
        if (liveGetInfo == null) {
            return;
        }
        SpannableStringBuilder tempAppendMsg = new SpannableStringBuilder();
        String str = "";
        // An empty teacher name never matches, so such senders get the lecturer tag.
        if (!TextUtils.isEmpty(liveGetInfo.getTeacherName()) && liveGetInfo.getTeacherName().equals(name)) {
            str = "【班主任】";
        } else {
            str = "【主讲】";
        }
        SpannableString spanPrefix = new SpannableString(str);
        spanPrefix.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_D16B28)), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString spanName = new SpannableString(name + ": ");
        // name must be non-null, because name.length() throws otherwise. The gray span covers the
        // name and the colon but not the trailing space.
        spanName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_999999)), 0, name.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        msg = XesRegexUtils.chatSendContentDeal(msg);
        SpannableStringBuilder builder = LiveMessageEmojiParser.convertToHtml(msg, mContext, getMsgSize());

        tempAppendMsg.append(spanPrefix).append(spanName).append(builder);
        EmojiLoader.with(mContext).load(tempAppendMsg).into(tvTutorMsg);
    }
    /**
     * Same sizing as the half-body pager: a quarter of the screen width divided by 13, at least
     * 12dp. Example: width 1280 gives 320 / 13 = 24, and at density 2 the floor is also 24.
     */
    protected int getMsgSize(){
        if (messageSize == 0) {
            float smallPadding = XesScreenUtils.getScreenWidth() * 320f / 1280;
            int msgSize = (int) smallPadding / 13;
            msgSize = Math.max((int) (12 * XesScreenUtils.getScreenDensity()), msgSize);
            messageSize = msgSize;
            return msgSize;
        } else {
            return messageSize;
        }
    }
}
