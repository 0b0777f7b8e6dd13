/*
 * Base for the group-class energy plugin. The constructor takes the room's data storage and logger
 * and subscribes to question-control events; an event whose operation is question_close passes its
 * interactionId to the subclass's syncEnergy. updateEneryByTcp writes a message's student and
 * group totals into the shared group info, then broadcasts a group_tcp_event carrying the
 * increment fields. onDestroy removes the observer registered in the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.IQuestionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.utils.GroupUtils;

/**
 * 小组课激励（能量）插件的基类：按长连接消息更新分组数据里的学生和小组能量并通知小组框，
 * 互动收题后由子类决定是否重新拉取分组荣誉数据
 */
public abstract class BaseMotivateGroup extends BaseLivePluginDriver {
    protected final String TAG = "MotivateGroup";
    protected DataStorage dataStorage;
    protected DLLoggerToDebug mLogtf;

    /**
     * Other question-control operations are ignored; only closing a question triggers an energy
     * check.
     */
    private final Observer<PluginEventData> questionObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData data) {
            // The constant is on the left, so an event with a null operation simply does not
            // match.
            if (IQuestionEvent.question_close.equals(data.getOperation())) {
                syncEnergy(data.getString(IQuestionEvent.interactionId));
            }
        }
    };

    public BaseMotivateGroup(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        dataStorage = provider.getDataStorage();
        mLogtf = new DLLoggerToDebug(provider.getDLLogger(), TAG);
        // Registered for the plugin's whole life and removed in onDestroy; without that removal
        // the observer would keep receiving events.
        PluginEventBus.register(this, IQuestionEvent.QUESTION_CONTROL, questionObserver);
    }

    /**
     * 互动收题后核对能量
     */
    protected abstract void syncEnergy(String interactionId);

    /**
     * Energy values are read from storage at call time, giving for example
     * "stuId=12,groupId=3,studentEnery=…,teamTotalEnergy=…" with the current totals, not a
     * message's values.
     */
    protected String getLogInfo(int stuId, long groupId) {
        return "stuId=" + stuId + ",groupId=" + groupId + ",studentEnery=" + GroupUtils.getStudentEnery(dataStorage, stuId)
                + ",teamTotalEnergy=" + GroupUtils.getTeamTotalEnergy(dataStorage, groupId);
    }

    protected String getStudentName(int stuId) {
        GroupClassShareData shareData = dataStorage.getGroupClassShareData();
        String name = "";
        if (shareData != null && shareData.getGroupInfo() != null) {
            GroupHonorStudent student = GroupUtils.getGroupHonorStudent(shareData.getGroupInfo(), stuId);
            if (student != null) {
                name = student.getShowStuName();
            }
        }
        // Missing share data, group info, student or display name all fall back to the placeholder
        // name.
        if (TextUtils.isEmpty(name)) {
            name = GroupUtils.NO_AVAILABLE_NAME;
        }
        return name;
    }

    /**
     * 用消息里的学生总能量和小组总能量更新分组数据，并通知小组框刷新
     */
    protected void updateEneryByTcp(MotivateTcpEntity entity) {
        GroupClassShareData shareData = dataStorage.getGroupClassShareData();
        // Before group info exists, the message is dropped and no event is sent.
        if (shareData == null || shareData.getGroupInfo() == null) {
            return;
        }
        GroupHonorGroups3v3 groups = shareData.getGroupInfo();
        GroupHonorStudent student = GroupUtils.getGroupHonorStudent(groups, entity.getStuId());
        // An unknown student skips only the student update; the group totals and the event still
        // go through.
        if (student != null) {
            student.setEnergy(entity.getStuTotalEnergy());
        }
        // Both own and rival groups are checked because a message can concern either; a group id
        // matching neither updates no group.
        GroupHonorInfo3v3[] infos = {groups.getSelfGroup(), groups.getRival()};
        for (GroupHonorInfo3v3 info : infos) {
            if (info != null && info.getGroupId() == entity.getGroupId()) {
                info.setGroupEnergy(entity.getGroupTotalEnergy());
            }
        }
        // Totals are already written to storage above; the event carries only the student, energy
        // type, increment and continue name.
        PluginEventData data = PluginEventData.obtainData(getClass(), "updateEneryByIrc");
        data.putInt("stuid", entity.getStuId());
        data.putInt("energyType", entity.getEnergyType());
        data.putInt("incrEnergy", entity.getIncrEnergy());
        data.putString("continueName", entity.getContinueName());
        PluginEventBus.onEvent("group_tcp_event", data);
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister(IQuestionEvent.QUESTION_CONTROL, questionObserver);
    }
}
