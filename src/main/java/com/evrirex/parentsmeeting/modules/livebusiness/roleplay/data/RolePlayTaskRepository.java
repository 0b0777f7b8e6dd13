/*
 * Serves as the single entry point for role play, forwarding HTTP calls to a remote
 * ITaskDataSource and TCP calls to an IRolePlayTCPAction. It also builds the JSON messages sent to
 * teammates. Recorded audio is uploaded to cloud storage first. The resulting link then goes out
 * over IRC or TCP, depending on mGetInfo. Each link sent through the TCP path is kept in audioList
 * for a later batch post in sendAudioList. getTaskDataAsyn sets testId, which the check logs then
 * read. setLiveViewActionAndGetInfo must run before an upload finishes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.http.SpeechAssessHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.constant.RoleplayConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.irc.IRolePlayIRCAction;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.tcp.IRolePlayTCPAction;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RolePlayTaskRepository implements ITaskDataSource<RolePlayerEntity>, IRolePlayTCPAction {
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private ITaskDataSource tasksDataRemoteSource;
    IRolePlayTCPAction iRolePlayTCPAction;
    private LiveGetInfo mGetInfo;
    private LiveViewAction liveViewAction;
    /**
     * Taken from the interaction id in getTaskDataAsyn and stamped on every debug check log. It
     * stays null until that call.
     */
    private String testId;
    /**
     * Grows by one entry for each successful upload on the TCP path and is never cleared here, so
     * sendAudioList posts every link collected so far.
     */
    private List<SpeechAssessHttpManager.AudioUploadParam> audioList = new ArrayList<>();

    private Context mContext;
    private RolePlayTaskRepository(Context mContext,
                                   ITaskDataSource tasksDataRemoteSource, IRolePlayTCPAction iRolePlayTCPAction) {
        this.mContext = mContext;
        this.tasksDataRemoteSource = tasksDataRemoteSource;
        this.iRolePlayTCPAction = iRolePlayTCPAction;
    }

    /**
     * Builds a new repository on every call; no instance is cached or shared.
     */
    public static RolePlayTaskRepository getInstance(Context mContext,
                                                     ITaskDataSource tasksDataRemoteSource, IRolePlayTCPAction iRolePlayTCPAction) {
        return new RolePlayTaskRepository(mContext,
                tasksDataRemoteSource, iRolePlayTCPAction);
    }

    /**
     * Every delegating method below silently does nothing when its delegate is null, so the
     * callback is never invoked in that case.
     */
    @Override
    public void getTaskDataAsyn(String TASK_LIST_URL, RolePlayRequesEntity entity, final CallBackLoad<RolePlayerEntity> callBackLoad) {
        if (tasksDataRemoteSource != null) {
            // Recorded before the request is sent, so check logs carry this interaction id even
            // while the request is still running.
            testId = entity.getInteractionId();
            tasksDataRemoteSource.getTaskDataAsyn(TASK_LIST_URL, entity, callBackLoad);
        }
    }

    @Override
    public void requestRTCToken(RolePlayRequesEntity param, CallBackLoad callBackLoad) {
        if (tasksDataRemoteSource != null) {
            tasksDataRemoteSource.requestRTCToken(param, callBackLoad);
        }
    }

    @Override
    public void reportGroupDataAsyn(String REPORT_BIZID_URL, LiveHttpAction liveHttpAction, String mLiveId,
                                    String mStuId, String mGroupId, String mRoleId, String mRoleName,
                                    String mInteractionId, CallBackLoad callBackLoad) {
        if (tasksDataRemoteSource != null) {
            tasksDataRemoteSource.reportGroupDataAsyn(REPORT_BIZID_URL, liveHttpAction, mLiveId, mStuId,
                    mGroupId, mRoleId, mRoleName, mInteractionId, callBackLoad);
        }
    }

    @Override
    public void getResultDataAsyn(String TASK_LIST_URL, RolePlayerEntity rolePlayerEntity,
                                  RolePlayRequesEntity rolePlayRequesEntity, CallBackLoad callBackLoad) {
        if (tasksDataRemoteSource != null) {
            tasksDataRemoteSource.getResultDataAsyn(TASK_LIST_URL, rolePlayerEntity, rolePlayRequesEntity,
                    callBackLoad);
        }
    }

    @Override
    public void sendTCPMessage(short acid, int id, String message) {
        if (iRolePlayTCPAction != null) {
            iRolePlayTCPAction.sendTCPMessage(acid, id, message);
        }
    }

    @Override
    public void getGroupDataAsync(IRolePlayTCPAction.TCPCallBack callBack) {
        if (iRolePlayTCPAction != null) {
            iRolePlayTCPAction.getGroupDataAsync(callBack);
        }
    }
    @Override
    public void setTCPReadOverListener(TCPCallBack callBack) {
        if (iRolePlayTCPAction != null) {
            iRolePlayTCPAction.setTCPReadOverListener(callBack);
        }
    }
    @Override
    public void setTCPMP3Listener(TCPCallBack callBack) {
        if (iRolePlayTCPAction != null) {
            iRolePlayTCPAction.setTCPMP3Listener(callBack);
        }
    }
    @Override
    public void setTCPDZListener(TCPCallBack callBack) {
        if (iRolePlayTCPAction != null) {
            iRolePlayTCPAction.setTCPDZListener(callBack);
        }
    }

    /**
     * Only the TCP delegate is torn down; the remote source and audioList are left as they are.
     */
    @Override
    public void onDestroy() {
        if (iRolePlayTCPAction != null) {
            iRolePlayTCPAction.onDestroy();
        }
    }

    /**
     * 向服务器发送读完信息
     * @param rolePlayerHeads
     * @param realName
     * @param live_id
     * @param max_stars
     * @param totalScore
     * @param fluency
     * @param accuracy
     * @param mRoleId
     * @param rolePlayerEntity
     * @param mSelfSeatdId
     */
    public void sendSelfReadEnd(List<RolePlayerEntity.RolePlayerHead> rolePlayerHeads, String realName,
                                String live_id, int max_stars, int totalScore, int fluency, int accuracy,
                                int mRoleId, RolePlayerEntity rolePlayerEntity, int mSelfSeatdId) {
        // Builds {"live_id", "data": {"content":"finish", "type":110, "uid", "index", "data"}}.
        // sendTCPMesage then adds team_mate. Only JSONException is caught, so a null
        // rolePlayerEntity or role list throws out of this method.
        JSONObject mess = new JSONObject();
        try {
            mess.put("live_id", live_id);
            JSONObject data = new JSONObject();
            data.put("content", "finish");
            data.put("type", 110);
            data.put("uid", realName);
            data.put("index", mRoleId);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("stars", max_stars);
            jsonObject.put("totalScore", totalScore);
            jsonObject.put("fluency", fluency);
            jsonObject.put("accuracy", accuracy);
            // The score object is stored as a string, not a nested object. For example, stars 3
            // and totalScore 80 give "data":"{\"stars\":3,\"totalScore\":80,...}", so receivers
            // must parse it a second time.
            data.put("data", jsonObject.toString());
            logger.i("sendSelfReadEnd data=" + jsonObject.toString().replaceAll("\\\\", ""));
            mess.put("data", data);
            // Recipients come from rolePlayerEntity's role list, not from the rolePlayerHeads
            // argument.
            List<RolePlayerEntity.RolePlayerHead> rolePlayerHeadLst = rolePlayerEntity.getLstRoleInfo();
            int size = rolePlayerHeadLst.size();
            logger.i("rolePlayerHeads:" + size);
            sendWebSMessage(3, rolePlayerHeadLst, mSelfSeatdId, mess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播上传阿里云
     * @param context
     * @param mLiveId
     * @param realName
     * @param fullPath
     * @param pressMessage
     * @param rolePlayerEntity
     * @param selfSeatId
     * @param iIRCAction
     */
    public void uploadFileToAliCloud(Context context, final String mLiveId, final String realName, String fullPath,
                                     final RolePlayerEntity.RolePlayerMessage pressMessage,
                                     final RolePlayerEntity rolePlayerEntity, final int selfSeatId, final IRolePlayIRCAction iIRCAction) {
        logger.i(" 上传文件到阿里云,成功后发通知 uploadFileToAliCloud：filePath = "
                + new File(fullPath).length() + "," + fullPath + " selfRoleId = " + selfSeatId);
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(fullPath);
        // 保存存储器类型
        cloudUploadEntity.setType(2);
        // 保存到的Bucket
        cloudUploadEntity.setCloudPath(CloudDir.MICROPHONE);
        XesCloudUploadBusiness xesCloudUpload = new XesCloudUploadBusiness(context);
        // The upload runs asynchronously, and the link is sent only from onSuccess. Progress is
        // ignored.
        xesCloudUpload.asyncUpload(cloudUploadEntity,new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {
            }

            // mGetInfo must already be set through setLiveViewActionAndGetInfo, because it is read
            // here to choose the channel. The IRC path sends the link itself and does not add to
            // audioList. The TCP path does both through audioUpdateSuccess.
            @Override
            public void onSuccess(XesCloudResult result) {
                // 上传ali的成功,回调接口
                if (mGetInfo.ircReplaceTcp()){
                    logger.d("RolePlayTaskRepository uploadFileToAliCloud 使用IRC发送");
                    iIRCAction.sendMp3LinkIRCMessage(mLiveId,realName,result.getHttpPath(), pressMessage, rolePlayerEntity, selfSeatId);
                }else {
                    logger.d("RolePlayTaskRepository uploadFileToAliCloud 使用TCP发送");
                    audioUpdateSuccess(mLiveId, realName, result.getHttpPath(), pressMessage, rolePlayerEntity, selfSeatId);
                }
            }

            // On failure the error is only logged: no message is sent, nothing is added to
            // audioList, and the caller is not notified.
            @Override
            public void onError(XesCloudResult result) {
                logger.d("RolePlayTaskRepository uploadFileToAliCloud onError: code: "
                        + result.getErrorCode()
                        + " ErrorMsg: " + result.getErrorMsg());
            }
        });
    }

    /**
     * 上传Ali成功后调用该接口
     * @param mLiveId
     * @param realName
     * @param url
     * @param pressMessage
     * @param rolePlayerEntity
     * @param selfSeatId
     */
    private void audioUpdateSuccess(String mLiveId, String realName, String url,
                                    RolePlayerEntity.RolePlayerMessage pressMessage,
                                    RolePlayerEntity rolePlayerEntity, int selfSeatId) {
        // Stores the link on the caller's pressMessage object, so the caller can see the web URL
        // after the upload.
        pressMessage.setWebVoiceUrl(url);
        JSONObject mess = new JSONObject();
        SpeechAssessHttpManager.AudioUploadParam res = new SpeechAssessHttpManager.AudioUploadParam(url,
                pressMessage.getSpeechScore(), (int) pressMessage.getSelfValidSpeechTime());
        // The entry is added before the JSON is built, so it stays in audioList even if building
        // the message later fails.
        audioList.add(res);
        try {
            mess.put("live_id", mLiveId);
            JSONObject data = new JSONObject();
            data.put("uid", realName);
            data.put("type", 120);
            data.put("content", url);
            data.put("index", pressMessage.getPosition());
            mess.put("data", data);
            sendWebSMessage(3, rolePlayerEntity.getLstRoleInfo(), selfSeatId, mess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过webs发送消息
     *
     * @param acid
     * @param rolePlayerHeads
     * @param mRoleId
     * @param mess
     */
    private void sendWebSMessage(int acid,
                                 List<RolePlayerEntity.RolePlayerHead> rolePlayerHeads, int mRoleId, JSONObject mess) {
        // acid and mRoleId appear only in this log line. The message goes out through
        // sendTCPMesage, which adds a team_mate array taken from rolePlayerHeads.
        logger.i("sendWebSMessage : acid = " + acid + " tos.size() = "
                + rolePlayerHeads.size() + " selfRoleId = " + mRoleId);
        try {
            sendTCPMesage(mess, rolePlayerHeads);
            logger.i("send :" + mess.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 给某个人点赞
     * @param mRoleId
     * @param bizId
     * @param live_id
     * @param realName
     */
    public void toOtherDZ(int mRoleId, String bizId, String live_id,
                          String realName) {
        // The like message uses type 100 and content "parise". Its recipient list is the single
        // bizId, added in sendDZMessage, not the team roster.
        JSONObject mess = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("type", 100);
            data.put("content", "parise");
            data.put("index", mRoleId);
            data.put("uid", realName);
            mess.put("data", data);
            mess.put("live_id", live_id);
            sendDZMessage(mess, bizId);
        } catch (JSONException e) {
            e.printStackTrace();
            logger.e("给他人点赞发生异常：" + e.getMessage());
        }
    }
    /**
     * 通过webs发送消息
     *
     * @param tos
     * @param acid
     * @param mess
     */
    private void sendWebSMessage(List<RolePlayerEntity.RolePlayerHead> tos, int acid, int selfSeatId, JSONObject mess) {
        try {
            sendTCPMesage(mess, tos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 通过TCP发送消息给队友
     *
     * @param mess
     * @param tos
     */
    private void sendTCPMesage(JSONObject mess, List<RolePlayerEntity.RolePlayerHead> tos) {
        try {
            // A null list yields an empty team_mate array and the message is still sent. Otherwise
            // the array holds each role's stuId in list order.
            JSONArray mateArr = new JSONArray();
            if (tos != null){
                for (RolePlayerEntity.RolePlayerHead role : tos) {
                    Loger.i(RoleplayConstant.TAG,"team_mate"+" 不包含自己的stuid "+role.getStuId());
                    mateArr.put(role.getStuId());
                }
            }
            // put replaces any existing team_mate key, so reusing the same mess object does not
            // add duplicate recipients.
            mess.put("team_mate", mateArr);
            //埋点检测
            RolePlayCheckLog.sendCheckLog(mContext,testId,mateArr.toString());

            // All teammate messages go out with the same acid (11) and id (16), so receivers tell
            // them apart by the type field inside data.
            if (iRolePlayTCPAction != null) {
                iRolePlayTCPAction.sendTCPMessage((short) 11, 16, mess.toString());
            }

        } catch (Exception e) {
            logger.e(e);
            e.printStackTrace();
        }

    }
    /**
     * 给某个人点赞
     * @param mess
     * @param bzid
     */
    private void sendDZMessage(JSONObject mess, String bzid) {
        try {
            JSONArray mateArr = new JSONArray();
            // Same message format as sendTCPMesage, but team_mate holds only the one target id.
            mateArr.put(bzid);
            mess.put("team_mate", mateArr);

            //埋点检测
            RolePlayCheckLog.sendDZCheckLog(mContext,testId,mateArr.toString());
            if (iRolePlayTCPAction != null) {
                iRolePlayTCPAction.sendTCPMessage((short) 11, 16, mess.toString());
            }
        } catch (Exception e) {
            logger.e(e);
            e.printStackTrace();
        }
    }

    /**
     * Must be called before any upload completes, because mGetInfo is read in the upload success
     * callback.
     */
    public void setLiveViewActionAndGetInfo(LiveViewAction liveViewAction, LiveGetInfo getInfo) {
        this.liveViewAction = liveViewAction;
        this.mGetInfo = getInfo;
    }

    public void sendAudioList(LiveGetInfo getInfo, boolean isPrimary, LiveHttpAction liveHttpAction, String crowdId) {
        // Posting happens only when a save URL exists for this live info and at least one audio
        // link has been collected. Otherwise the call does nothing.
        String url = SpeechAssessHttpManager.getSaveAudioUrl(getInfo, 64);
        if (!TextUtils.isEmpty(url)) {
            if (audioList.size() > 0) {
                SpeechAssessHttpManager mAssessHttpManager = new SpeechAssessHttpManager(liveHttpAction);
                mAssessHttpManager.postAudioUrl(url, getInfo, isPrimary, audioList, crowdId);
            }
        }
    }
}
