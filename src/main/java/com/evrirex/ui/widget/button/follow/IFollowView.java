/*
 * Lets a BaseFollowProvider drive a follow button: register or drop the provider, read and flip
 * the followed state, restyle, set the click listener and re-enable the button.
 */
package com.evrirex.ui.widget.button.follow;

/**
 * 关注按钮：由BaseFollowProvider更新关注状态
 */
public interface IFollowView {

    void registerFollowProvider(BaseFollowProvider provider);

    void unregisterFollowProvider();

    /**
     * 只翻转关注状态，changeStyle后界面才变
     */
    void reverseFollowStatus();

    void changeStyle();

    boolean getFollowSate();

    void setFollowClickListener(FollowClickListener followClickListener);

    void stopLoading();
}
