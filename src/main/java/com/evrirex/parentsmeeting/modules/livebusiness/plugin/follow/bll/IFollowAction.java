/*
 * Callbacks for the follow feature: creator info and follow state once they are initialized, and
 * destruction of the outer activity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.FollowInfoLight;

public interface IFollowAction {

    void onCreatorInfoInit(CreatorInfoEntity creatorInfoEntity);

    void onFollowStateInit(FollowInfoLight followInfoLight);

    void onOutActivityDestroy();
}
