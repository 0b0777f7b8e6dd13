/*
 * Sends audit-plugin commands over PluginEventBus under the IAuditContract event id: status
 * messages, plus starting and stopping a cross-channel media relay. Every caller shares one lazily
 * created instance, and its state lives in static fields. Each getInstance call refreshes that
 * state from the room data, and the group drivers toggle the group flag. Status messages are
 * dropped while a group room is active, unless the caller turns the check off.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

public class AuditHelper {

    /**
     * These static flags are shared by all callers. getInstance overwrites the accompany flag and
     * the mode whenever room data is present, but only setIsGroup changes the group flag.
     */
    private static   boolean  mIsAccompany = false;
    private static   boolean  mIsGroup     = false;
    //直播模式
    private static   String   mMode        = "in-training";


    private AuditHelper() {
    }

    /**
     * The holder class defers creating the single instance until getInstance first reads it, and
     * the JVM's class initialisation makes that creation happen once.
     */
    private static class AuditHelperClassInstance {
        private static final AuditHelper instance = new AuditHelper();
    }

    /**
     * The same instance is returned every time. If dataStorage or its room data is null, the
     * previously cached accompany flag and mode are kept unchanged.
     */
    public static AuditHelper getInstance(DataStorage dataStorage) {
        if (dataStorage != null && dataStorage.getRoomData() != null) {
            mIsAccompany = isAccompany(dataStorage);
            mMode = dataStorage.getRoomData().getMode();
        }
        return AuditHelperClassInstance.instance;
    }

    /**
     * 小组课状态标记
     *
     * @param isGroup true 代表是一对六或者 3v3
     */
    public void setIsGroup(boolean isGroup) {
        mIsGroup = isGroup;
    }

    /**
     * 发送审核状态消息
     *
     * @param msg 消息
     */
    public void auditStatusChange(String msg) {
        auditStatusChange(true, msg, null);
    }

    /**
     * 发送审核状态消息
     *
     * @param msg 消息
     * @param typeName 消息标签
     */
    public void auditStatusChange(String msg, String typeName) {
        auditStatusChange(true, msg, typeName);
    }

    /**
     * 发送审核状态消息
     *
     * @param msg 消息
     */
    public void auditStatusChange(boolean needCheck, String msg) {
        auditStatusChange(needCheck, msg, null);
    }

    /**
     * 发送审核状态消息
     *
     * @param msg 消息
     * @param typeName 消息标签
     */
    public void auditStatusChange(boolean needCheck, String msg, String typeName) {
        // The message is posted when needCheck is false or no group room is active. For example,
        // needCheck true with the group flag set in class mode means nothing is sent.
        if (!needCheck || !hasGroupRoom()) {
            PluginEventData data = PluginEventData.obtainData(AuditHelper.class, IAuditContract.OP_SEND_MESSAGE);
            data.putString(IAuditContract.KEY_MSG, msg);
            data.putString(IAuditContract.KEY_TAG, typeName);
            PluginEventBus.onEvent(IAuditContract.EVENT_ID, data);
        }
    }

    //是否有小组课
    private boolean hasGroupRoom() {
        // There are two ways to count as a group room: the group flag set while in class mode, or
        // an accompanied room while in training mode.
        return (mIsGroup && LiveBussUtil.isInClassMode(mMode))
                || (LiveBussUtil.isInTraningMode(mMode) && mIsAccompany);
    }

    private static boolean isAccompany(DataStorage dataStorage) {
        return dataStorage.getRoomData().isAccompany();
    }

    /**
     * 开始跨频道媒体转发
     *
     * @param srcToken   源频道 token
     */
    public void startChannelMediaRelay(String srcToken) {
        PluginEventData data = PluginEventData.obtainData(AuditHelper.class, IAuditContract.OP_START_RELAY);
        data.putString(IAuditContract.KEY_SRC_TOKEN, srcToken);
        PluginEventBus.onEvent(IAuditContract.EVENT_ID, data);
    }

    /**
     * The stop command carries no payload beyond its operation code.
     */
    public void stopChannelMediaRelay() {
        PluginEventData data = PluginEventData.obtainData(AuditHelper.class, IAuditContract.OP_STOP_RELAY);
        PluginEventBus.onEvent(IAuditContract.EVENT_ID, data);
    }

}
