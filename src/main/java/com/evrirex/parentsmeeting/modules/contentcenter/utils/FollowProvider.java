/*
 * Supplies the follow button's business logic to BaseFollowProvider: checkLogin gates on login,
 * updateFollowStatus sends the follow or unfollow request, and buryUnFollow logs a click.
 * followView comes from the base class and is null-checked at each use. The readersRecording flag,
 * set from outside, replaces the request with a toast.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import android.content.Context;
import android.view.View;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;
import com.evrirex.parentsmeeting.share.business.follow.FollowEvent;
import com.evrirex.ui.widget.button.follow.BaseFollowProvider;

import org.greenrobot.eventbus.EventBus;

/**
 * 内容中心的关注按钮业务：未登录先去登录；关注/取消关注请求成功后翻转按钮并发 FollowEvent；跟读录音中只提示
 */
public class FollowProvider extends BaseFollowProvider {
    /**
     * 跟读录音中：不发关注请求，只提示
     */
    private boolean readersRecording;

    public void setReadersRecording(boolean readersRecording) {
        this.readersRecording = readersRecording;
    }

    private Context getContext() {
        // Falls back to the application Context when followView is null or is not a View.
        return followView instanceof View ? ((View) followView).getContext() : ContextManager.getContext();
    }

    @Override
    public boolean checkLogin() {
        if (AppBll.getInstance().isAlreadyLogin()) {
            return true;
        }
        // Opens the login screen and returns false, so the check fails while the user is not
        // logged in.
        LoginEnter.openLogin(getContext(), false, null);
        return false;
    }

    @Override
    public void updateFollowStatus(final String creatorId, final String type, String followChannel) {
        if (readersRecording) {
            // Stops the view's loading state here because no request callback will arrive to do
            // it.
            XesToastUtils.showToastCenterWithDuration(getContext().getString(R.string.audio_reader_recording_toast), R.drawable.browser_shape_mid_toast_bg, 0);
            if (followView != null) {
                followView.stopLoading();
            }
            return;
        }
        // A new HomeHttpManager is created per call; type and followChannel are passed through
        // unchanged.
        new HomeHttpManager(getContext()).getFollowed(creatorId, type, followChannel, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (followView != null) {
                    // Flips the button state locally rather than reading it from the response,
                    // then restyles it.
                    followView.reverseFollowStatus();
                    followView.changeStyle();
                }
                // Posted on the default EventBus whether or not followView exists; the first
                // argument is true only when type is "1".
                EventBus.getDefault().post(new FollowEvent("1".equals(type), creatorId));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                fail(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                fail(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Shared by both failure paths: it stops the loading state and toasts the message, which may
     * be null.
     */
    private void fail(String msg) {
        if (followView != null) {
            followView.stopLoading();
        }
        XesToastUtils.showToast(msg);
    }

    @Override
    public void buryUnFollow(String creatorId) {
        BuryUtil.click(R.string.click_12_01_004, creatorId, 0);
    }
}
