/*
 * Builds and shows a confirm-and-cancel overlay with an optional round avatar, a title, an
 * optional message and two text buttons. It is attached as a plain view through a LiveViewAction
 * rather than as a window. Builder collects the content and the listeners, and build() runs the
 * private constructor, which inflates the layout, caches the child views and fills them from the
 * builder. show() and dismiss() add and remove that view, and whether it has a parent is the only
 * showing state. Either button runs its listener and then dismisses.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.ui.widget.CircleImageView;

public class AvatarAlertDialog extends LiveBasePager {

    /**
     * Used both to inflate the layout and to attach it, so it must be set before initView() runs
     * in the constructor.
     */
    private final LiveViewAction mLiveViewAction;

    private CircleImageView mAvatar;
    private TextView mTitle;
    private TextView mMessage;
    private TextView mConformBtn;
    private TextView mCancelBtn;

    private AvatarAlertDialog(Builder builder) {
        super(builder.mContext, false);
        mLiveViewAction = builder.mLiveViewAction;
        // Order matters: initView() reads mLiveViewAction, and setupViews() writes to the child
        // views that initView() caches, so swapping these steps would hit null fields.
        mView = initView();
        setupViews(builder);
    }

    @Override
    public View initView() {
        View view = mLiveViewAction.inflateView(R.layout.live_business_avatar_alert_dialog);
        mAvatar = view.findViewById(R.id.avatar_dialog_avatar);
        mTitle = view.findViewById(R.id.avatar_dialog_title);
        mMessage = view.findViewById(R.id.avatar_dialog_msg);
        mConformBtn = view.findViewById(R.id.avatar_dialog_conform);
        mCancelBtn = view.findViewById(R.id.avatar_dialog_cancel);
        return view;
    }

    public void show() {
        // The guard keeps the same view from being added a second time, which a ViewGroup rejects
        // while the child already has a parent.
        if (isShowing()) {
            return;
        }
        // The overlay fills its container in both directions.
        mLiveViewAction.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        // Removes the view from whatever parent currently holds it, and does nothing when it is
        // already detached.
        if (isShowing()) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    /**
     * True while the view is attached to any parent, whether or not that parent came from show().
     */
    public boolean isShowing() {
        return mView.getParent() != null;
    }

    private void setupViews(Builder builder) {
        // The avatar appears only when a URL and a positive placeholder id are both set. For
        // example, a URL left with the default placeholder 0 keeps it GONE and loads nothing.
        if (!TextUtils.isEmpty(builder.mAvatarUrl) && builder.mAvatarPlaceholder > 0) {
            mAvatar.setVisibility(View.VISIBLE);
            ImageLoader.with(builder.mContext)
                    .placeHolder(builder.mAvatarPlaceholder)
                    .load(builder.mAvatarUrl)
                    .into(mAvatar);
        } else {
            mAvatar.setVisibility(View.GONE);
        }
        mTitle.setText(builder.mTitleText);
        // A null or empty message hides the line, leaving the title alone above the buttons.
        if (TextUtils.isEmpty(builder.mMessageText)) {
            mMessage.setVisibility(View.GONE);
        } else {
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setText(builder.mMessageText);
        }
        mConformBtn.setText(builder.mConformText);
        mCancelBtn.setText(builder.mCancelText);
        // The listener reads builder.mConformListener at click time, not at build time, so a
        // listener set on the same Builder after build() still takes effect. The texts, by
        // contrast, are copied once, here.
        mConformBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (builder.mConformListener != null) {
                    builder.mConformListener.onClick(v);
                }
                // Dismissal comes after the caller's listener, so that listener still sees the
                // dialog attached. The dialog closes whether or not a listener was set.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (builder.mCancelListener != null) {
                    builder.mCancelListener.onClick(v);
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public static class Builder {
        private final Context mContext;
        private final LiveViewAction mLiveViewAction;
        private String mAvatarUrl;
        /**
         * Its default of 0 keeps the avatar hidden even when a URL is given.
         */
        @DrawableRes
        private int mAvatarPlaceholder;
        private String mTitleText;
        private String mMessageText;
        private String mConformText;
        private String mCancelText;
        private View.OnClickListener mConformListener;
        private View.OnClickListener mCancelListener;

        public Builder(Context context, LiveViewAction liveViewAction) {
            mContext = context;
            mLiveViewAction = liveViewAction;
        }

        public Builder avatarUrl(String avatarUrl) {
            mAvatarUrl = avatarUrl;
            return this;
        }

        public Builder avatarPlaceholder(@DrawableRes int placeholder) {
            mAvatarPlaceholder = placeholder;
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

        public Builder conformText(String text) {
            mConformText = text;
            return this;
        }

        public Builder cancelText(String text) {
            mCancelText = text;
            return this;
        }

        public Builder setConformListener(View.OnClickListener listener) {
            mConformListener = listener;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            mCancelListener = listener;
            return this;
        }

        /**
         * Each call creates a separate dialog with its own inflated view, but all of them read
         * this builder's listeners.
         */
        public AvatarAlertDialog build() {
            return new AvatarAlertDialog(this);
        }
    }
}
