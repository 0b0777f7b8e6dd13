/*
 * Declares what a role-play page controller exposes: its pager and current RolePlayerEntity, page
 * actions such as retry, robot mode, closing and release, and submission of reading results and
 * audio. It also covers the upload of one recorded file tied to a message, reported through a
 * callback. The two nested single-method callbacks carry an error with its question entity and a
 * group success.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.entity.BaseVideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.RolePlayerPagerThree;

public interface IRolePlayActionThree {


	interface OnError {
		void onError(BaseVideoQuestionEntity baseVideoQuestionEntity);
	}
	interface OnGroupSuc {
		void onGroupSuc();
	}

	RolePlayerPagerThree getRolePlayPager();

	void toOtherDZ(int zanType,String userName);

	void cancelDZ();

	void requestNewArtsResult();


	void release();

	void selfReadEnd(int pageRightNum, int correctRate, int basicScore, int lastPageRightNum,
					 int lastCorrectRate, RolePlayerEntity entity, int pageUserRightCount);

	void sendAudioToServer();

	void reTry();

	void closeCurPage();

	void goToRobot();

	RolePlayerEntity getRoleEntry();

	void uploadFileToAliCloud(String filePath, RolePlayerEntity.RolePlayerMessage message,
							  RolePlayerEntity rolePlayerEntity, int selfRoleId,
							  AbstractBusinessDataCallBack callBack);
}
