/*
 * Shows one teacher chat message as a temporary overlay near the bottom right of the live screen.
 * The constructor calls initData, which needs mView and tvTutorMsg already set by initView.
 * initData sizes and places mView, adds it at level 3 and schedules its removal 3000 ms later.
 * setHalfBodyShowMsg fills tvTutorMsg with a colored role prefix, the sender name and the
 * emoji-parsed message, sized by getMsgSize.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.widget.FangZhengCuYuanTextView;

/**
 * 半身显示的主讲consumer
 */
public class TutorHalfBodyMsgHintPager extends LiveBasePager {
    private View mView;
    private FangZhengCuYuanTextView tvTutorMsg;
    private LiveViewAction liveViewAction;
    private LiveGetInfo liveGetInfo;
    /**
     * Cached message text size in pixels; 0 means getMsgSize has not computed it yet.
     */
    private int messageSize;

    public TutorHalfBodyMsgHintPager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context);
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = liveGetInfo;
        initData();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_halfbody_tutor_msg_hint, null);
        tvTutorMsg = mView.findViewById(R.id.tv_live_business_tutor_msg);
        return mView;
    }

    @Override
    public void initData() {
        super.initData();
        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        // mContext must be an Activity, or the cast on the next line throws ClassCastException;
        // the display size fills surfaceSize.
        Point surfaceSize = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(surfaceSize);
        // Uses the shorter display side, so the phone margins come out the same in portrait and
        // landscape.
        int min = Math.min(surfaceSize.x, surfaceSize.y);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int bototmMargin;
        int offset;
        // Pad layout scales from the PPT area. Example: pptHeight 1000 gives offset 500 and
        // bototmMargin 156 plus the margin from BusinessLiveUtil; width is 19.36% of pptWidth.
        if (LiveVideoPoint.getInstance().isPad()) {
            float pptHeight = LiveVideoPoint.getInstance().pptHeight;
            offset = (int) (pptHeight * 0.5f);
            bototmMargin = (int) (pptHeight * 0.1569f + BusinessLiveUtil.getBottomMargin(liveGetInfo));
            layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(liveGetInfo);
            layoutParams.width = (int) (liveVideoPoint.pptWidth * 0.1936f);
        } else {
            int screenWidth = XesScreenUtils.getScreenWidth();
            offset = XesDensityUtils.dp2px(12);
            bototmMargin = (int) (min * 0.125f);
            layoutParams.rightMargin = offset;
            layoutParams.width = (int) (screenWidth * 0.32f);
            // offset is overwritten here, so the 12dp value only reaches rightMargin. Example: min
            // 1080 gives bototmMargin 135 and offset 615.
            offset = (int) (min * 0.57);
        }
        // Both branches sum offset and bototmMargin and lift the result by 30dp. In the phone
        // example, 615 + 135 = 750 minus dp2px(30).
        layoutParams.bottomMargin = offset + bototmMargin - XesDensityUtils.dp2px(30);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mView.setLayoutParams(layoutParams);
        liveViewAction.addView(new LiveVideoLevel(3), mView);
        // The overlay removes itself after 3 seconds; nothing in this class adds it back.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                liveViewAction.removeView(mView);
            }
        }, 3000);
    }

    public void setHalfBodyShowMsg(String name, String msg) {
        // Without live info there is no teacher name to compare, so nothing is shown.
        if (liveGetInfo == null) {
            return;
        }
        SpannableStringBuilder tempAppendMsg = new SpannableStringBuilder();
        String str = "";
        // Only an exact match with a non-empty teacher name gets the head-teacher tag; every other
        // sender, including one when the teacher name is empty, gets the lecturer tag.
        if (!TextUtils.isEmpty(liveGetInfo.getTeacherName()) && liveGetInfo.getTeacherName().equals(name)) {
            str = "【班主任】";
        } else {
            str = "【主讲】";
        }
        SpannableString spanPrefix = new SpannableString(str);
        // The color span covers only the prefix; the name and ": " that follow are appended
        // without a span.
        spanPrefix.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FFE990)), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        msg = XesRegexUtils.chatSendContentDeal(msg);
        // The message is cleaned by chatSendContentDeal before emoji parsing, and emoji images use
        // the same size as the text.
        SpannableStringBuilder builder = LiveMessageEmojiParser.convertToHtml(msg, mContext, getMsgSize());

        tempAppendMsg.append(spanPrefix).append(name).append(": ").append(builder);
        EmojiLoader.with(mContext).load(tempAppendMsg).into(tvTutorMsg);
    }

    /**
     * Size is 1/13 of a quarter of the screen width, never below 12dp. Example: width 1920 gives
     * 480 / 13 = 36; at density 3 the floor is 36, so 36 is cached.
     */
    protected int getMsgSize() {
        if (messageSize == 0) {
            float smallPadding = XesScreenUtils.getScreenWidth() * 320f / 1280;
            // The cast applies before the division, so this is integer division and truncates.
            int msgSize = (int) smallPadding / 13;
            msgSize = Math.max((int) (12 * XesScreenUtils.getScreenDensity()), msgSize);
            messageSize = msgSize;
            return msgSize;
        } else {
            return messageSize;
        }
    }
}
