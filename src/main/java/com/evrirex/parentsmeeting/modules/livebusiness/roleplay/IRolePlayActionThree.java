/*
 * Declares the contract between the role-play pages and their controller: getters for the current
 * pager, bottom view and role entity, plus steps such as uploading a recorded file, ending a
 * self-read turn, requesting results, retrying, closing the page and releasing. Two single-method
 * callbacks are nested here, one for a finished grouping and one for an error that carries the
 * question entity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay;

import com.evrirex.common.entity.BaseVideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.page.RolePlayerPagerThree;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

public interface IRolePlayActionThree {
    RolePlayerPagerThree getRolePlayPager();

    void cancelDZ();

    LiveViewAction getBottomView();

    RolePlayerEntity getRoleEntry();

    void toOtherDZ(int headerSource, String speech);

    void release();

    void reTry();

    interface OnGroupSuc {
        void onGroupSuc();
    }


    void uploadFileToAliCloud(String url, RolePlayerEntity.RolePlayerMessage rolePlayerMessage, RolePlayerEntity rolePlayerEntity, int look);

    void requestNewArtsResult();

    void selfReadEnd(int svr, int headerSource, int type, int indexOfArts, int size, RolePlayerEntity rolePlayerEntity, int circle);

    void closeCurPage();

    void sendAudioToServer();

    void goToRobot();

    interface OnError {
        void onError(BaseVideoQuestionEntity baseVideoQuestionEntity);
    }
}
