/*
 * Front for role-play data. Task, RTC token, group report and result requests pass unchanged to
 * the remote source given at creation, and are skipped without notice when that source is null.
 * uploadFileToAliCloud sends a recorded audio file to cloud storage. On success it reports the
 * result with the message's speech time and score, then sends the file's HTTP link over IRC; on
 * failure it reports time and score joined by '#'.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data;

import android.content.Context;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.irc.IRolePlayIRCAction;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;

import java.io.File;

public class RolePlayTaskRepository implements ITaskDataSource<RolePlayerEntity> {
    public static final int ROLE_PLAY_CUSTOM_OPERATION = 16;
    public static final short ROLE_PLAY_CUSTOM_TYPE = 11;

    private ITaskDataSource tasksDataRemoteSource;

    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Holds the interaction id of the most recent task request.
     */
    private String testId;
    private Context mContext;


    private RolePlayTaskRepository(Context context, ITaskDataSource tasksDataSource) {
        this.mContext = context;
        tasksDataRemoteSource = tasksDataSource;
    }

    /**
     * Returns a new repository on every call; nothing is cached or shared between callers.
     */
    public static RolePlayTaskRepository getInstance(Context context, ITaskDataSource tasksDataSource) {
        return new RolePlayTaskRepository(context, tasksDataSource);
    }

    @Override
    public void getTaskDataAsyn(String id, RolePlayRequesEntity rolePlayRequesEntity, CallBackLoad<RolePlayerEntity> callBackLoad) {
        if (tasksDataRemoteSource != null) {
            // The id is recorded before forwarding, so it changes at once even though the callback
            // fires later; a null request entity throws here.
            testId = rolePlayRequesEntity.getInteractionId();
            tasksDataRemoteSource.getTaskDataAsyn(id, rolePlayRequesEntity, callBackLoad);
        }

    }

    @Override
    public void requestRTCToken(RolePlayRequesEntity rolePlayRequesEntity, CallBackLoad callBackLoad) {
        if (tasksDataRemoteSource != null) {
            tasksDataRemoteSource.requestRTCToken(rolePlayRequesEntity, callBackLoad);
        }

    }

    @Override
    public void reportGroupDataAsyn(String interactId, LiveHttpAction liveHttpActionParser, String openId, String liveId, String messageId, String role, String filePath, String humpJson, CallBackLoad callBackLoad) {
        if (tasksDataRemoteSource != null) {
            tasksDataRemoteSource.reportGroupDataAsyn(interactId, liveHttpActionParser, openId, liveId, messageId, role, filePath, humpJson, callBackLoad);
        }
    }

    @Override
    public void getResultDataAsyn(String messageId, RolePlayerEntity rolePlayerEntity, RolePlayRequesEntity rolePlayRequesEntity, CallBackLoad callBackLoad) {
        if (tasksDataRemoteSource != null) {
            tasksDataRemoteSource.getResultDataAsyn(messageId, rolePlayerEntity, rolePlayRequesEntity, callBackLoad);
        }

    }

    public void uploadFileToAliCloud(Context context, String mLiveId, String openId, String filePath, final RolePlayerEntity.RolePlayerMessage message, final RolePlayerEntity roleEntity, final int selfRoleId, final IRolePlayIRCAction iRolePlayIRCAction, final AbstractBusinessDataCallBack callBack) {
        // The log computes the file length in bytes; File.length returns 0 for a missing file, and
        // the upload is still attempted.
        logger.i(" 上传文件到阿里云,成功后发通知 uploadFileToAliCloud：filePath = " + new File(filePath).length() + "," + filePath + " selfRoleId = "+selfRoleId);
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(filePath);
        cloudUploadEntity.setType(2);
        cloudUploadEntity.setCloudPath(CloudDir.MICROPHONE);
        XesCloudUploadBusiness xesCloudUploadBusiness = new XesCloudUploadBusiness(context);
        xesCloudUploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {


            }

            @Override
            public void onSuccess(XesCloudResult result) {
                logger.d("RolePlayTaskRepository uploadFileToAliCloud 使用IRC发送");
                // The caller is told of success before the IRC message goes out, so it sees
                // success even if that send then fails.
                callBack.onDataSucess(result, message.getSelfValidSpeechTime(), message.getSpeechScore());
                iRolePlayIRCAction.sendMp3LinkIRCMessage(mLiveId, openId, result.getHttpPath(), message, roleEntity, selfRoleId);
            }

            @Override
            public void onError(XesCloudResult result) {
                logger.d("RolePlayTaskRepository uploadFileToAliCloud onError:result=" + result);
                // The error code is always 0; the message packs speech time and score as
                // time#score, so values 12 and 85 give "12#85".
                callBack.onDataFail(0, message.getSelfValidSpeechTime() + "#" + message.getSpeechScore());
            }
        });

    }

    public void sendAudioList(ILiveRoomProvider mgLiveRoomProvider, boolean hasFile, LiveHttpAction mLiveHttpManager, String agent) {

    }

    public void setLiveViewActionAndGetInfo(ILiveRoomProvider liveRoomProvider) {

    }


}
