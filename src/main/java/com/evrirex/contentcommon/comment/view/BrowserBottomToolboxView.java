/*
 * A bottom toolbar for a content page that inflates a layout holding a write-comment entry, a
 * voice icon, a reply count, a collect (heart) control and a share area. Tapping the comment entry
 * or the voice icon opens one WriteCommentDialog that is built once in init. Before the dialog
 * opens, the user must be logged in, and the vote point is taken from the attached ICommentView
 * when one is set. Dialog results, clicks and collect changes are passed on to the optional
 * ICommentView, IBottomToolbarBurySender and external listeners, each only if it is non-null. The
 * host is expected to supply the item through setData or setItemId and to forward onPause,
 * onResume and onDestroy to the dialog.
 */
package com.evrirex.contentcommon.comment.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.common.widget.personheart.VideoCollectLayout;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.listener.IBottomToolbarBurySender;
import com.evrirex.contentcommon.comment.listener.ICommentView;
import com.evrirex.contentcommon.comment.utils.CommentUtil;
import com.evrirex.contentcommon.entity.CommentMessage;
import com.evrirex.contentcommon.fragment.CommentCallBack;
import com.evrirex.contentcommon.fragment.WriteCommentDialog;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.module.browser.fragment.WriteVoiceListener;

import org.json.JSONObject;

public class BrowserBottomToolboxView extends LinearLayout {
    private static final String TAG = "BrowserBottomToolboxView";
    private Context mContext;
    private RelativeLayout shareLayout = null;
    private TextView mWriteCommentView = null;
    private VideoCollectLayout mLikeCountTVLayout;
    private TextView mReplyCountTV;


    /**
     * This id is passed to the dialog as its resource id.
     */
    private String itemID;
    /**
     * External collect listener, called after the bury event. onDestroy clears it.
     */
    private VideoCollectLayout.OnCollectStatusChangedListener onCollectStatusChangedListener;


    /**
     * Requires login: if the user is not logged in, it opens the login page and stops, so the
     * input bury event fires only for logged-in users. The point defaults to 0 when the comment
     * view, its view-point entity or its detail is missing.
     */
    private final OnUnDoubleClickListener mCommentTVClickListener = new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
            if (!AppBll.getInstance().isAlreadyLogin()) {
                LoginEnter.openLogin(v.getContext(), false, null);
                return;
            }
            if (commentView != null) {
                commentView.onClickCommentInputBury();
            }
            int point = 0;
            if (commentView != null && commentView.getViewPointEntity() != null && commentView.getViewPointEntity().getDetail() != null) {
                point = commentView.getViewPointEntity().getDetail().getPoint();
            }

            showWriteCommentPop(false, point);
        }
    };

    /**
     * Calls the external listener first, then the comment view, then the bury sender, then the
     * analytics click tracker. There is no login check on this path.
     */
    private final View.OnClickListener mReplyCountClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (mExternelReplyBtnClickListener != null) {
                mExternelReplyBtnClickListener.onClick(view);
            }
            if (commentView != null) {
                commentView.onClickBottomReplyCount();
            }
            if (mBurySender != null) {
                mBurySender.onClickReplyView();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Set via setExtReplyLLClickListener; while it is null, a reply-count click only notifies the
     * comment view and the bury sender.
     */
    private View.OnClickListener mExternelReplyBtnClickListener = null;

    public void setExtReplyLLClickListener(View.OnClickListener listener) {
        mExternelReplyBtnClickListener = listener;
    }
    /**
     * Only onDismiss is forwarded, to the comment view; voice start and quit are ignored here.
     */
    WriteVoiceListener voiceListener = new WriteVoiceListener() {
        @Override
        public void onVoiceStart() {

        }

        @Override
        public void onVoiceQuite() {

        }

        @Override
        public void onDismiss() {
            if (commentView != null) {
                commentView.onDismiss();
            }
        }
    };

    /**
     * Every constructor stores the context and calls init, so the child views and the dialog exist
     * as soon as the view is created.
     */
    public BrowserBottomToolboxView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BrowserBottomToolboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BrowserBottomToolboxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Attached through setReplyH5View. Every use is null-checked, so the toolbar works without it,
     * but the vote point then stays 0.
     */
    private ICommentView commentView = null;

    private IBottomToolbarBurySender mBurySender = null;
    private ImageView ivVoiceImage;
    private LinearLayout declaimerEntranceLayout;

    /**
     * The inflated layout must contain every id looked up below, because the click listeners are
     * set on them without null checks.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.browser_widget_bottom_reply, this, true);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_browser_create_share);

        mWriteCommentView = findViewById(R.id.tv_browser_write_comment);
        mWriteCommentView.setOnClickListener(mCommentTVClickListener);
        mReplyCountTV = findViewById(R.id.tv_browser_create_write_comment);
        findViewById(R.id.rl_browser_create_comment).setOnClickListener(mReplyCountClickListener);
        mLikeCountTVLayout = findViewById(R.id.rl_browser_create_collect);
        // When collect status changes, the bury event is sent first, and then the status and data
        // go to the external listener.
        mLikeCountTVLayout.setCollectStatusChangedListener(new VideoCollectLayout.OnCollectStatusChangedListener() {

            @Override
            public void onStatusChanged(boolean status, String data) {
                if (mBurySender != null) {
                    mBurySender.onClickLikeBury(status);
                }
                if (onCollectStatusChangedListener != null) {
                    onCollectStatusChangedListener.onStatusChanged(status, data);
                }
            }
        });

        // When the user is not logged in, only the bury event is sent; the external collect
        // listener is not called on this path.
        mLikeCountTVLayout.setUnloginCollectStatusChangedListener(new VideoCollectLayout.OnUnLoginCollectStatusChangedListener() {

            // 当未登录时,点击心
            @Override
            public void onStatusChangedWhenUnlogin(boolean status) {
                if (mBurySender != null) {
                    mBurySender.onClickLikeBury(status);
                }
            }
        });

        // Both publish outcomes, normal and too long, go to the comment view and report the same
        // publish bury event. A dismissed cached draft is ignored.
        CommentCallBack callBack = new CommentCallBack() {
            @Override
            public void onWriteMessage(CommentMessage commentMessage) {
                if (commentView != null) {
                    commentView.onWriteMessage(commentMessage);
                }
                if (mBurySender != null) {
                    mBurySender.onClickPublishReplyView();
                }
            }

            @Override
            public void onWriteMessageTooLength(CommentMessage commentMessage) {
                if (commentView != null) {
                    commentView.onWriteMessageTooLength(commentMessage);
                }
                if (mBurySender != null) {
                    mBurySender.onClickPublishReplyView();
                }
            }

            @Override
            public void onDissmissCacheMessage(String content) {

            }
        };
        // The dialog is built with the constructor's context and starts with business-from "2" and
        // comment page "1". setData can later replace business-from.
        writeCommentDialog = new WriteCommentDialog(mContext)
                .setCommentCallBack(callBack)
                .setVoiceListener(voiceListener)
                .setBusinessFrom("2")
                .setCommentPage("1")
                .showEmoji();

        ivVoiceImage = (ImageView) findViewById(R.id.iv_browser_voice_image);
        declaimerEntranceLayout = (LinearLayout) findViewById(R.id.ll_declaimer_entrance);

        // onClickBottomVoiceImage runs even when showWriteCommentPop redirects to login and
        // returns early, unlike the text path, whose bury event needs login.
        ivVoiceImage.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                int point = 0;
                if (commentView != null && commentView.getViewPointEntity() != null && commentView.getViewPointEntity().getDetail() != null) {
                    point = commentView.getViewPointEntity().getDetail().getPoint();
                }

                showWriteCommentPop(true, point);
                if (commentView != null) {
                    commentView.onClickBottomVoiceImage();
                }
            }
        });
    }

    public ImageView getIvVoiceImage() {
        return ivVoiceImage;
    }

    public LinearLayout getDeclaimerEntranceLayout() {
        return declaimerEntranceLayout;
    }

    public WriteCommentDialog getWriteCommentDialog() {
        return writeCommentDialog;
    }

    public TextView getReplyET() {
        return mWriteCommentView;
    }

    public VideoCollectLayout getLikeCountTV() {
        return mLikeCountTVLayout;
    }

    public TextView getReplyCountTV() {
        return mReplyCountTV;
    }

    public RelativeLayout getShareView() {
        return shareLayout;
    }


    public void setReplyH5View(ICommentView commentView) {
        this.commentView = commentView;
    }

    private WriteCommentDialog writeCommentDialog;

    /**
     * Clears any JSON left on the dialog by the other overload before showing it. Voice opens the
     * voice mode. Text opens input mode and also calls onlyShowInput. In both cases the comment
     * view is then told through showWriteCommentPop.
     */
    public void showWriteCommentPop(boolean isVoice, int point) {
        if (writeCommentDialog == null) {
            return;
        }
        if (!AppBll.getInstance().isAlreadyLogin()) {
            LoginEnter.openLogin(mContext, false, null);
            return;
        }
        writeCommentDialog.setVoteType(point);
        writeCommentDialog.setJson(null);
        if (isVoice) {
            writeCommentDialog.showByVoice();
        } else {
            writeCommentDialog.showByInput();
            if (commentView != null) {
                commentView.onlyShowInput(isVoice, point);
            }
        }
        if (commentView != null) {
            commentView.showWriteCommentPop(isVoice, point);
        }
    }

    /**
     * Decides the mode from used.isVoice in the JSON: {"used":{"isVoice":1}} opens voice mode,
     * while {"used":{"isVoice":0}}, a missing key or any parse exception falls back to text input.
     * The JSON is kept on the dialog, and the comment view gets the same string.
     */
    public void showWriteCommentPop(String json, int point) {
        if (!AppBll.getInstance().isAlreadyLogin()) {
            LoginEnter.openLogin(mContext, false, null);
            return;
        }
        writeCommentDialog.setVoteType(point);
        writeCommentDialog.setJson(json);
        boolean isVoice = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject used = jsonObject.getJSONObject("used");
            int isVoiceState = used.getInt("isVoice");
            if (isVoiceState == 1) {
                isVoice = true;
            }
        } catch (Exception e) {
            isVoice = false;
        }
        if (isVoice) {
            writeCommentDialog.showByVoice();
        } else {
            writeCommentDialog.showByInput();
            if (commentView != null) {
                commentView.onlyShowInput(json, point);
            }
        }
        if (commentView != null) {
            commentView.showWriteCommentPop(json, point);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses a dialog that is still showing when the toolbar leaves its window, so it does
        // not stay on screen after the toolbar is gone.
        if (writeCommentDialog != null && writeCommentDialog.isShowing()) {
            writeCommentDialog.dismiss();
        }
    }


    /**
     * GONE also removes the share area's space from the toolbar layout.
     */
    public void setShareEnable(boolean enable) {
        if (shareLayout != null) {
            shareLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    public void onPause() {
        if (writeCommentDialog != null) {
            writeCommentDialog.activityPause();
        }
    }

    /**
     * Besides forwarding destroy to the dialog, this drops the external collect listener so it is
     * no longer called.
     */
    public void onDestroy() {
        if (writeCommentDialog != null) {
            writeCommentDialog.activityDestroy();
        }
        onCollectStatusChangedListener = null;
    }

    public void onResume(Activity activity) {
        if (writeCommentDialog != null) {
            writeCommentDialog.onResume(activity);
        }
    }

    /**
     * Sets the resource id and business-from on the dialog, replacing the "2" set in init. id and
     * hasLiked set up the heart control's starting state.
     */
    public void setData(int businessFrom, String itemID, String id, boolean hasLiked) {
        this.itemID = itemID;
        if (writeCommentDialog != null) {
            writeCommentDialog.setResourceId(this.itemID);
            writeCommentDialog.setBusinessFrom(String.valueOf(businessFrom));
        }
        mLikeCountTVLayout.setHeartStatus(id, hasLiked);
    }


    public void setItemId(String itemId) {
        this.itemID = itemId;
        if (writeCommentDialog != null) {
            writeCommentDialog.setResourceId(this.itemID);
        }
    }

    /**
     * A count of zero or less hides the label, but the formatted text is still set.
     */
    public void setReplyCount(int count) {
        mReplyCountTV.setVisibility(count > 0 ? View.VISIBLE : GONE);
        mReplyCountTV.setText(CommentUtil.setPraiseFormat(count));
    }

    public void setBurySender(IBottomToolbarBurySender burySender) {
        mBurySender = burySender;
    }

    public void setOnCollectStatusChangedListener(VideoCollectLayout.OnCollectStatusChangedListener listener) {
        onCollectStatusChangedListener = listener;
    }
}
