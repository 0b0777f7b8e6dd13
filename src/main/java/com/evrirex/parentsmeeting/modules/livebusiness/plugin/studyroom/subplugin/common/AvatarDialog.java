/*
 * Builds and shows a confirm/cancel prompt inside the live room's view tree, with an optional
 * circular avatar, a title and an optional message. The Builder collects the texts, an image URL
 * with its placeholder, and two click listeners. build() passes the Builder to the constructor,
 * which applies the texts and avatar to the views once. The click handlers, by contrast, read the
 * listeners from the Builder only when a button is clicked. show() attaches the view through the
 * room provider, and either button runs its listener and then detaches the dialog.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.widget.CircleImageView;

/**
 * 头像弹框
 */

public class AvatarDialog extends BaseLivePluginView {

    /**
     * show() dereferences this driver to reach the room provider, so it must be non-null before
     * show() is called.
     */
    private final BaseLivePluginDriver mDriver;
    private CircleImageView mAvatar;
    private TextView mTitle;
    private TextView mMessage;
    private TextView mConformBtn;
    private TextView mCancelBtn;

    /**
     * setupViews dereferences the view fields at once, so initViews must already have assigned
     * them by the time the super constructor returns.
     */
    public AvatarDialog(@NonNull Context context, Builder builder) {
        super(context);
        mDriver = builder.mBaseDriver;
        setupViews(builder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_avatar_alert_dialog;
    }

    @Override
    public void initViews() {
        super.initViews();
        mAvatar = (CircleImageView) findViewById(R.id.avatar_dialog_avatar);
        mTitle = (TextView) findViewById(R.id.avatar_dialog_title);
        mMessage = (TextView) findViewById(R.id.avatar_dialog_msg);
        mConformBtn = (TextView) findViewById(R.id.avatar_dialog_conform);
        mCancelBtn = (TextView) findViewById(R.id.avatar_dialog_cancel);
    }

    /**
     * The isShowing guard stops a second call from adding the view twice while it is attached. The
     * provider receives the layer name "dialog" and a "live_video" region.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        mDriver.getLiveRoomProvider().addView(mDriver, this, "dialog", new LiveViewRegion("live_video"));
    }

    /**
     * Detaches from whichever parent currently holds the view; a call while detached does nothing.
     */
    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Showing state comes only from attachment, so no separate flag has to be kept in step with
     * show and dismiss.
     */
    public boolean isShowing() {
        return getParent() != null;
    }

    private void setupViews(Builder builder) {
        // The avatar appears only when the URL is non-empty and the placeholder id is positive.
        // For example, a URL with the default placeholder 0 leaves the avatar GONE and loads
        // nothing.
        if (!TextUtils.isEmpty(builder.mAvatarUrl) && builder.mAvatarPlaceholder > 0) {
            mAvatar.setVisibility(VISIBLE);
            ImageLoader.with(builder.mContext)
                    .placeHolder(builder.mAvatarPlaceholder)
                    .load(builder.mAvatarUrl)
                    .into(mAvatar);
        } else {
            mAvatar.setVisibility(GONE);
        }

        mTitle.setText(builder.mTitleText);

        // A null or empty message hides the message view rather than setting empty text.
        if (TextUtils.isEmpty(builder.mMessageText)) {
            mMessage.setVisibility(GONE);
        } else {
            mMessage.setVisibility(VISIBLE);
            mMessage.setText(builder.mMessageText);
        }

        mConformBtn.setText(builder.mConformText);
        mCancelBtn.setText(builder.mCancelText);

        // The caller's listener runs before the dialog removes itself. Because the lambda reads
        // the listener from the Builder at click time, a listener set on the Builder after build()
        // still takes effect. The click is then reported to SensorsDataAutoTrackHelper.
        mConformBtn.setOnClickListener(v -> {
            if (builder.mConformListener != null) {
                builder.mConformListener.onClick(v);
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Uses the same order as the confirm button: the optional listener, then dismiss, then
        // click tracking.
        mCancelBtn.setOnClickListener(v -> {
            if (builder.mCancelListener != null) {
                builder.mCancelListener.onClick(v);
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Every setter returns this so calls can be chained. Fields left unset stay null or 0, which
     * setupViews turns into a hidden avatar, a hidden message and null button and title texts.
     */
    public static class Builder {

        private final Context mContext;
        private final BaseLivePluginDriver mBaseDriver;
        private String mAvatarUrl;
        /**
         * Must be a positive drawable id, or the avatar is hidden even when a URL is given.
         */
        @DrawableRes
        private int mAvatarPlaceholder;
        private String mTitleText;
        private String mMessageText;
        private String mConformText;
        private String mCancelText;
        private OnClickListener mConformListener;
        private OnClickListener mCancelListener;

        public Builder(Context context, BaseLivePluginDriver driver) {
            mContext = context;
            mBaseDriver = driver;
        }

        public Builder avatarUrl(String avatarUrl) {
            mAvatarUrl = avatarUrl;
            return this;
        }

        public Builder avatarPlaceholder(@DrawableRes int avatarPlaceholder) {
            mAvatarPlaceholder = avatarPlaceholder;
            return this;
        }

        public Builder title(String title) {
            mTitleText = title;
            return this;
        }

        public Builder message(String message) {
            mMessageText = message;
            return this;
        }

        public Builder conformText(String conformText) {
            mConformText = conformText;
            return this;
        }

        public Builder cancelText(String cancelText) {
            mCancelText = cancelText;
            return this;
        }

        public Builder setConformListener(OnClickListener conformListener) {
            mConformListener = conformListener;
            return this;
        }

        public Builder setCancelListener(OnClickListener cancelListener) {
            mCancelListener = cancelListener;
            return this;
        }

        public AvatarDialog build() {
            return new AvatarDialog(mContext, this);
        }
    }
}
