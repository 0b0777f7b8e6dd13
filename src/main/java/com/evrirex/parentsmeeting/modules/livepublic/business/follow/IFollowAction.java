/*
 * Callbacks for creator info and follow request results; LiveBackFollowBll implements them by
 * forwarding to its BllDelegate.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.follow;

import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.FollowInfoLight;

public interface IFollowAction {
    void onCreatorInfoInit(CreatorInfoEntity creatorInfoEntity);

    void onFollowStateInit(FollowInfoLight followInfoLight);
}
