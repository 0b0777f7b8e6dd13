package com.evrirex.ui.widget.button.follow;

/**
 * 关注按钮被点击
 */
public interface FollowClickListener {
    /**
     * @param creatorId 被关注的名师id
     * @param followed  点击前是否已关注
     */
    void onClick(String creatorId, boolean followed);
}
