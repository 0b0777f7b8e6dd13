/*
 * Holds the view a follow button registers with, and declares the work a subclass supplies: the
 * login check, the follow or unfollow request, and tracking of unfollows.
 */
package com.evrirex.ui.widget.button.follow;

/**
 * 关注按钮的业务：登录检查、关注/取消关注请求、埋点。请求成功后通过followView更新按钮
 */
public abstract class BaseFollowProvider {

    /**
     * Set by register and cleared by unregister; null when no button is attached.
     */
    protected IFollowView followView;

    public void register(IFollowView followView) {
        this.followView = followView;
    }

    public void unregister() {
        this.followView = null;
    }

    /**
     * @return 已登录；未登录时由实现去登录
     */
    public abstract boolean checkLogin();

    /**
     * @param type "1"关注，"2"取消关注
     */
    public abstract void updateFollowStatus(String creatorId, String type, String followChannel);

    public abstract void buryUnFollow(String creatorId);
}
