/*
 * Abstract header that shows a creator's avatar, name, fan count and follow state, built from a
 * layout supplied by subclasses through getContentViewResourceID. fillData binds a BaseInfo fully,
 * including the avatar, the follow-button handling and a debounced header tap that opens the
 * creator's jump path. fillTextData rebinds only the text and the follow state. While the view is
 * attached it receives reader-recording events; the recording flag then blocks header jumps with a
 * toast, stops follow clicks from switching to the followed button, and is passed on to the follow
 * provider. Follow and header taps are also reported to an optional OnHeaderClickListener.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.contentcommon.readers.ReadersRecorderEvent;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.FollowProvider;
import com.evrirex.ui.widget.button.follow.FollowButton;
import com.evrirex.ui.widget.button.follow.FollowClickListener;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class UserExpandHeaderBar extends RelativeLayout {
    private static final String TAG = "UserExpandHeaderBar";
    protected Logger logger = LoggerFactory.getLogger(TAG);
    private BaseInfo mData = null;
    private Context mContext;

    private ImageView mHeadIv;
    private ImageView ivBg;
    private TextView mTeacherNameTv;
    private TextView mfansNum;
    protected FollowButton mFollowButton;
    protected TextView mFollowButtonTrue;

    private OnHeaderClickListener mOnHeaderClickListener = null;

    public UserExpandHeaderBar(Context context) {
        super(context);
        initView(context);
    }

    public UserExpandHeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserExpandHeaderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        logger.setLogMethod(false);
        // getContentViewResourceID runs from the base constructor, before subclass fields are
        // initialized, so an override must not read subclass instance state; the returned layout
        // must contain every id looked up below.
        LayoutInflater.from(mContext).inflate(getContentViewResourceID(), this, true);
        mHeadIv = (ImageView) findViewById(R.id.iv_normal_avator);
        mTeacherNameTv = (TextView) findViewById(R.id.tv_normal_name);
        mfansNum = (TextView) findViewById(R.id.tv_normal_follow_number);
        mFollowButton = findViewById(R.id.fb_normal_follow_button);
        mFollowButtonTrue = findViewById(R.id.fb_normal_follow_button_true);
        ivBg = (ImageView) findViewById(R.id.iv_normal_bg);
        setBackground();
    }

    /**
     * Swaps between the follow button and the followed button. INVISIBLE keeps both in the layout
     * so the header does not shift. Tapping the followed button only notifies the listener, and
     * its click listener is replaced on each call.
     */
    private void isFollowTrue(boolean isFollowed) {
        mFollowButton.setVisibility(isFollowed ? INVISIBLE : VISIBLE);
        mFollowButtonTrue.setVisibility(isFollowed ? VISIBLE : INVISIBLE);
        mFollowButtonTrue.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (mOnHeaderClickListener != null) {
                    mOnHeaderClickListener.onFollowClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public abstract int getContentViewResourceID();

    /**
     * A null argument is ignored and the previously bound data stays.
     */
    public final void fillData(BaseInfo baseInfo) {
        logger.d("fillData:baseInfo=" + baseInfo);
        if (baseInfo != null) {
            mData = baseInfo;
            fillUi();
        }
    }

    /**
     * Unlike fillData, this leaves the avatar, the confirm-cancel setting and all click listeners
     * as they were, so it relies on an earlier fillData for those.
     */
    public final void fillTextData(BaseInfo baseInfo) {
        if (baseInfo != null) {
            mData = baseInfo;
            if (mData != null) {
                mTeacherNameTv.setText(mData.creatorName);
                mfansNum.setText(mData.fansNum);
                // The provider is created once and reused by both bind paths, so the recording
                // flag already pushed into it survives a rebind.
                initFollowProvider();
                mFollowButton.registerFollowProvider(followProvider);
                mFollowButton.setFollowed(mData.isFollowed, mData.creatorId + "", "7");
                isFollowTrue(mData.isFollowed);
            }
        }
    }

    private void setBackground() {

    }

    private void fillUi() {

        if (mData != null) {

            mTeacherNameTv.setText(mData.creatorName);
            mfansNum.setText(mData.fansNum);
            initFollowProvider();
            mFollowButton.registerFollowProvider(followProvider);
            mFollowButton.setFollowed(mData.isFollowed, mData.creatorId + "", "7");
            isFollowTrue(mData.isFollowed);
            ImageLoader.with(mContext).load(mData.creatorAvatar).asCircle().into(mHeadIv);

            mFollowButton.setConfirmCancelFollow(true);
            mFollowButton.setFollowClickListener(new FollowClickListener() {
                @Override public void onClick(String contentId, boolean followed) {
                    if (mOnHeaderClickListener != null) {
                        mOnHeaderClickListener.onFollowClick();
                    }
                    // During reader recording the listener is still notified, but the view does
                    // not switch to the followed button.
                    if (!isReadersRecording) {
                        isFollowTrue(true);
                    }
                }
            });
            // The jump path is captured at bind time; a changed path takes effect only after
            // another fillData.
            final String headJumpUrl = mData.getJumpPath();
            // 防止重复点击
            setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    if (isReadersIntercepted()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(headJumpUrl)) {
                        // The view's context must be an Activity here, or the cast throws.
                        TemplateUtil.jumpScheme((Activity) getContext(), headJumpUrl);
                    }
                    if (mOnHeaderClickListener != null) {
                        mOnHeaderClickListener.onHeaderIconClick();
                    }
                }
            });

        }
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public void setFunNum(int funNum) {
        mfansNum.setText(String.valueOf(funNum));
    }

    /**
     * The button's own state wins over the bound data whenever the button exists; the result is
     * null only when there is no bound data and no button.
     */
    public Boolean getFollowState() {
        Boolean mState = null;
        if (mData != null) {
            mState = mData.isFollowed;
        }
        if (mFollowButton != null) {
            mState = mFollowButton.getFollowSate();
        }
        return mState;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        setAvatarMarginTop(statusBarHeight);
    }

    private FollowProvider followProvider;

    /**
     * Each call adds to the current margin: a top margin of 10 with a status bar height of 24
     * becomes 34, and a second call makes it 58. The avatar's parent must be a ConstraintLayout
     * for the cast to succeed.
     */
    private void setAvatarMarginTop(int statusBarHeight) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mHeadIv.getLayoutParams();
        params.topMargin = params.topMargin + statusBarHeight;
        mHeadIv.setLayoutParams(params);
    }

    /**
     * Serializable creator data bound by fillData and fillTextData.
     */
    public static class BaseInfo implements Serializable {

        // 用户名称
        public String creatorName;     //String 发布者名称
        // 介绍
        public String creatorIntroduction;  //String 发布者介绍
        // 头像链接
        public String creatorAvatar; //String 发布者头像
        // creator_id
        public int creatorId;//*int 发布者id
        //类型
        public int type;
        public boolean isFollowed;
        /**
         * Shown as given, with no number formatting.
         */
        public String fansNum;
        public String jumpPath;

        public int getCreatorId() {
            return creatorId;
        }

        public int getType() {
            return type;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public String getCreatorIntroduction() {
            return creatorIntroduction;
        }

        public String getCreatorAvatar() {
            return creatorAvatar;
        }

        public boolean isFollowed() {
            return isFollowed;
        }

        public String getFansNum() {
            return fansNum;
        }

        public String getJumpPath() {
            return jumpPath;
        }
    }

    /**
     * 截取位图顶部区域
     */
    public Bitmap cropBitmapTop(Bitmap bitmap, int cropHeight, boolean forceRecycle) {
        // Clamps the height to the bitmap: with a 100-pixel-tall bitmap, a cropHeight of 150
        // becomes 100.
        if (cropHeight > bitmap.getHeight()) {
            cropHeight = bitmap.getHeight();
        }
        Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), cropHeight);
        // Bitmap.createBitmap can return the source itself when the whole image is kept, so the
        // equals check stops the returned bitmap from being recycled.
        if (forceRecycle && bitmap != null && !bitmap.equals(temp) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return temp;
    }

    /**
     * 头部点击事件
     */
    public interface OnHeaderClickListener {
        void onFollowClick();

        void onHeaderIconClick();
    }

    private void initFollowProvider() {
        if (followProvider == null) {
            followProvider = new FollowProvider();
        }
    }

    private boolean isReadersRecording;

    /**
     * Delivered on the main thread; a null event clears the recording flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderRecorderUpdate(ReadersRecorderEvent event) {
        if (event != null) {
            isReadersRecording = event.isShowing();
        } else {
            isReadersRecording = false;
        }
        if (followProvider != null) {
            followProvider.setReadersRecording(isReadersRecording);
        }
    }

    /**
     * While recording, shows a centered toast and reports the tap as intercepted.
     */
    private boolean isReadersIntercepted() {
        if (isReadersRecording) {
            String msg = getContext().getString(com.evrirex.parentsmeeting.module.browser.R.string.audio_reader_recording_toast);
            XesToastUtils.showToastCenterWithDuration(msg, com.evrirex.parentsmeeting.module.browser.R.drawable.browser_shape_mid_toast_bg, 0);
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The event subscription lasts only while the view is attached, and the recording flag
        // keeps its last value across a detach.
        EventBusUtil.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtil.unregister(this);
    }
}
