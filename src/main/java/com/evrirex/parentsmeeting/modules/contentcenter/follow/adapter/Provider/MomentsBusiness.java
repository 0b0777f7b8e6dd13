/*
 * Callbacks a content card makes for taps on the card, head, like, comment, outside-comment and
 * extra areas, plus follow-button registration. Each call passes the card's ItemMsgBean so the
 * provider knows which item was tapped.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider;

import com.evrirex.common.widget.personheart.VideoCollectLayout;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardEntity;
import com.evrirex.ui.widget.button.follow.IFollowView;

/**
 * 内容卡片把点击交给所在的 provider：跳转与打点由 provider 完成
 */
public interface MomentsBusiness {

    void onClickCardBury(FollowContentCardEntity.ItemMsgBean itemMsgBean);

    void onClickHeadBury(FollowContentCardEntity.ItemMsgBean itemMsgBean);

    void registerFollow(IFollowView followView, FollowContentCardEntity.ItemMsgBean itemMsgBean);

    /**
     * Also receives the VideoCollectLayout, so the provider can update the like control the tap
     * came from.
     */
    void onClikLike(VideoCollectLayout collect, FollowContentCardEntity.ItemMsgBean itemMsgBean);

    void onClikComment(FollowContentCardEntity.ItemMsgBean itemMsgBean);

    void onClickOutsideComment(FollowContentCardEntity.ItemMsgBean itemMsgBean);

    void onClickExtra(FollowContentCardEntity.ItemMsgBean itemMsgBean);
}
