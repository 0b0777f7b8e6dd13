/*
 * A text button showing follow or followed state, backed by a BaseFollowProvider that performs the
 * requests. A click runs onFollowClick: it stops if there is no provider or checkLogin fails,
 * notifies the click listener, stops if unfollowing is not allowed, optionally asks for
 * confirmation, and then has the provider send type "1" to follow or "2" to unfollow. The click
 * path itself never changes isFollowed; it changes only through setFollowed or
 * reverseFollowStatus, and the look only through setFollowed or changeStyle.
 */
package com.evrirex.ui.widget.button.follow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrirex.ui.component.R;

/**
 * 关注按钮："关注"/"已关注"。点击时依次检查provider、登录，回调FollowClickListener，
 * 再按是否允许取消、是否确认取消发出关注或取消关注请求
 */
public class FollowButton extends AppCompatTextView implements IFollowView {

    public static final int STYLE_WHITE = 1;
    public static final int STYLE_RED = 2;

    private boolean isFollowed;
    private String creatorId;
    private String followChannel;
    private boolean confirmCancel = false;
    private boolean allowCancelFollow = true;
    private int buttonStyle = STYLE_WHITE;
    private FollowClickListener followClickListener;
    private BaseFollowProvider provider;

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FollowButton);
        // buttonStyle is read before setFollowStyle runs below, so the initial look already uses
        // the XML style; unknown values draw as the white style.
        buttonStyle = typedArray.getInteger(R.styleable.FollowButton_followStyle, STYLE_WHITE);
        typedArray.recycle();
        setGravity(Gravity.CENTER);
        // 12dp left and right and a third of that top and bottom: at density 3 that is 36px and
        // 12px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 3, padding, padding / 3);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowClick();
            }
        });
        // Starts in the not-followed look until setFollowed is called.
        setFollowStyle(false);
    }

    private void onFollowClick() {
        // A failed login check ends the click without notifying the listener or sending anything.
        if (provider == null || !provider.checkLogin()) {
            return;
        }
        if (followClickListener != null) {
            // The listener receives the state from before the click, and is called even when the
            // steps below then stop.
            followClickListener.onClick(creatorId, isFollowed);
        }
        if (isFollowed && !allowCancelFollow) {
            return;
        }
        if (isFollowed && confirmCancel) {
            new AlertDialog.Builder(getContext())
                    .setMessage("取消关注将不再接收其动态")
                    .setPositiveButton("取消关注", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The provider is checked again because it may have been unregistered
                            // while the dialog was open.
                            if (provider != null) {
                                // buryUnFollow is called only on this confirmed path, not when
                                // confirmCancel is false.
                                provider.buryUnFollow(creatorId);
                                updateFollowStatus();
                            }
                        }
                    })
                    .setNegativeButton("容我想想", null)
                    .show();
        } else {
            updateFollowStatus();
        }
    }

    private void updateFollowStatus() {
        if (provider != null) {
            // The type comes from the current state: followed sends "2", not followed sends "1".
            provider.updateFollowStatus(creatorId, isFollowed ? "2" : "1", followChannel);
        }
    }

    /**
     * 设置是否已关注，以及名师id和关注渠道
     */
    public void setFollowed(boolean followed, String creatorId, String followChannel) {
        this.isFollowed = followed;
        this.creatorId = creatorId;
        this.followChannel = followChannel;
        setFollowStyle(followed);
    }

    private void setFollowStyle(boolean followed) {
        GradientDrawable background = new GradientDrawable();
        // A fixed 100px radius rounds the ends fully on any button up to 200px high.
        background.setCornerRadius(100);
        int red = Color.parseColor("#FFE02727");
        if (followed) {
            background.setColor(Color.parseColor("#FFF5F5F5"));
            setTextColor(Color.parseColor("#FF999999"));
            setText("已关注");
        } else if (buttonStyle == STYLE_RED) {
            background.setColor(red);
            setTextColor(Color.WHITE);
            setText("关注");
        } else {
            background.setColor(Color.WHITE);
            // Stroke width of one dp in pixels, drawn in the same colour as the text.
            background.setStroke((int) getResources().getDisplayMetrics().density, red);
            setTextColor(red);
            setText("关注");
        }
        // A new GradientDrawable is built on every call, so no background instance is shared
        // between states.
        setBackground(background);
    }

    public void setAllowCancelFollow(boolean allowCancel) {
        this.allowCancelFollow = allowCancel;
    }

    public void setConfirmCancelFollow(boolean confirmCancel) {
        this.confirmCancel = confirmCancel;
    }

    @Override
    public void registerFollowProvider(BaseFollowProvider provider) {
        this.provider = provider;
        if (provider != null) {
            // The provider gets a reference back to this view, so it can call reverseFollowStatus
            // and changeStyle.
            provider.register(this);
        }
    }

    @Override
    public void unregisterFollowProvider() {
        if (provider != null) {
            provider.unregister();
            provider = null;
        }
    }

    @Override
    public void reverseFollowStatus() {
        // Flips only the field; the text and colours stay until changeStyle is called.
        isFollowed = !isFollowed;
    }

    @Override
    public void changeStyle() {
        setFollowStyle(isFollowed);
    }

    @Override
    public boolean getFollowSate() {
        return isFollowed;
    }

    @Override
    public void setFollowClickListener(FollowClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    @Override
    public void stopLoading() {
        // Only re-enables the button.
        setEnabled(true);
    }
}
