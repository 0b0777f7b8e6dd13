/*
 * Keeps badge-message state for the app in one shared instance: a local message list held by
 * DigitRedPointBll, server fetch and status sync through DigitRedPointMsgHttpManager, and change
 * fan-out to registered observers through DigitRedPointMsgServer. Pulled responses and pushed
 * payloads both pass through handlerData, which also takes the server's cooldown and display time
 * and then notifies observers. Cancels and clicks report status "2" or "3" for a function id, and
 * a successful sync may trigger a forced re-fetch. The isLoading and isBindingDevice flags keep a
 * second fetch or device-bind request from starting while one is in flight.
 */
package com.evrirex.common.redpoint;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.redpoint.base.DigitRedPointMsgObserver;
import com.evrirex.common.redpoint.entity.DigitRedPointMsgEntity;
import com.evrirex.common.redpoint.entity.DigitRedPointMsgInfo;
import com.evrirex.common.redpoint.entity.DigitRedPointMsgResult;
import com.evrirex.common.redpoint.entity.ObserverData;
import com.evrirex.common.redpoint.http.DigitRedPointMsgHttpManager;
import com.evrirex.common.redpoint.widget.DigitRedPointBll;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.base.R;

import java.util.List;

/**
 * 统一小红点管理
 */


public class DigitRedPointMsgManager {

    /**
     * 调用拉取数据逻辑的间隔时间
     */
    private long delayTime = 5 * 1000;
    /**
     * 是否正在请求
     */
    private boolean isLoading = false;
    /**
     * Copied from each parsed server result in handlerData.
     */
    private String mStrategy;
    /**
     * 服务器控制显示消息的时间 ,默认显示5秒
     */
    private long msgShowTime = 5 * 1000;
    /**
     * True only while a syncClient request is in flight; every overridden callback resets it.
     */
    private boolean isBindingDevice = false;
    /**
     * Set when syncClient succeeds so later calls return early; clear() resets it so the next
     * syncClient binds again.
     */
    private boolean hasBindDevice = false;
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile DigitRedPointMsgManager instance;
    /**
     * Gates updateRequest: until set to true through setIsStart, no per-id sync or fetch happens.
     */
    private boolean isStart;
    /**
     * Owns the local message list, the cooldown check used by getDigitRedPointMsgInfo, the
     * pull-or-push switch returned by isRequest, and logging.
     */
    private volatile DigitRedPointBll redMsgBll = new DigitRedPointBll();
    private DigitRedPointMsgServer mDigitRedPointMsgServer = new DigitRedPointMsgServer();
    private DigitRedPointMsgHttpManager mDigitRedPointMsgHttpManager;

    private DigitRedPointMsgManager() {
        mDigitRedPointMsgHttpManager = new DigitRedPointMsgHttpManager(BaseApplication.getContext());
    }


    /**
     * Double-checked locking: the unsynchronized first check avoids taking the lock once the
     * instance exists, and the second check stops two threads that both saw null from each
     * creating one.
     */
    public static DigitRedPointMsgManager getInstance() {
        if (instance == null) {
            synchronized (DigitRedPointMsgManager.class) {
                if (instance == null) {
                    instance = new DigitRedPointMsgManager();
                }
            }

        }
        return instance;
    }

    public void setIsStart(boolean isStart) {
        this.isStart = isStart;
    }

    /**
     * 当前消息数据结构处理
     *
     * @param tId item tid
     * @return 对应Menu给出的FunctionId
     */
    public String getFounctionIdByTid(int tId) {
        return DigitRedPointRelationConfig.getFounctionIdByTid(tId);
    }

    /**
     * Seeds default local data only when no list exists yet, so existing data is kept, then starts
     * device binding, which syncClient skips when not logged in or already bound.
     */
    public void isUserLogin() {
        if (redMsgBll != null) {
            if (redMsgBll.getmLocalMsgList() == null) {
                redMsgBll.initDefultData();
            }
        }
        syncClient();
    }

    /**
     * 小红点消除，状态总会同步至后台
     *
     * @param needSync 是否到达消息，否则触达消息
     */
    public void cancel(boolean needSync, ObserverData observerData) {
        // The flag is passed as isReach, not needSync; the five-argument overload always syncs, so
        // this path always reports status "2", never records a click and never notifies observers.
        cancel(0, needSync, false, false, observerData);
    }

    /**
     * 一级小红点消除
     *
     * @param isReach      是否到达消息，否则触达消息
     * @param isClick      是否为点击事件
     * @param needNotify   是否需要通知
     */
    public void cancel(int position, boolean isReach, boolean isClick, boolean needNotify, ObserverData observerData) {
        // Fixes needSync to true, so every call through this overload reports status to the
        // server.
        cancel(position, true, isReach, isClick, needNotify, observerData);
    }

    /**
     * 二级小红点消除
     *
     * @param needSync     是否同步状态至后台
     * @param isReach      是否到达消息，否则触达消息
     * @param isClick      是否为点击事件
     * @param needNotify   是否需要通知
     */
    public void cancel(boolean needSync, boolean isReach, boolean isClick, boolean needNotify, ObserverData observerData) {
        cancel(0, needSync, isReach, isClick, needNotify, observerData);
    }


    /**
     * 二级小红点消除
     *
     * @param needSync     是否同步状态至后台
     * @param isReach      是否到达消息，否则触达消息
     * @param isClick      是否为点击事件
     * @param needNotify   是否需要通知
     */
    public void cancel(int position, boolean needSync, boolean isReach, boolean isClick, boolean needNotify, ObserverData observerData) {

        // Click tracking runs before the null check, but clickSingleEvent itself ignores null or
        // hidden data.
        if (isClick) {
            clickSingleEvent(observerData, position);
        }

        if (observerData == null) {
            return;
        }

        // In pull mode a successful sync re-fetches the whole list (isUpdate false); in push mode
        // nothing is re-fetched.
        boolean isMobileRequest = isRequest();
        if (needSync) {

            if (isClick) {
                // A click sends status "3", otherwise "2". A reach message sends a null touch id
                // with reachMsgId; a touch message sends touchBizId with msgId. For example, a
                // click on a reach message sends (functionId, null, reachMsgId, "3").
                syncDigitRedPointStaus(isMobileRequest, false, observerData.functionId,
                        !isReach ? observerData.touchBizId : null, isReach ? observerData.reachMsgId : observerData.msgId, String.valueOf(3));
            } else {
                syncDigitRedPointStaus(isMobileRequest, false, observerData.functionId,
                        !isReach ? observerData.touchBizId : null, isReach ? observerData.reachMsgId : observerData.msgId, String.valueOf(2));
            }

        }

        // Notifies observers at once from local state; it does not wait for the sync response.
        if (needNotify) {
            notifyObserver();
        }
    }

    /**
     * 单独请求消息数据
     *
     * @param functionId 功能ID
     */
    public void updateRequest(String... functionId) {
        updateRequest(false, false, functionId);
    }


    public void updateRequest(boolean forceRequest, boolean isClick, String... functionId) {
        updateRequest(0, forceRequest, isClick, functionId);
    }

    /**
     * 单独请求消息数据
     *
     * @param forceRequest 是否需要强制拉取本地数据
     * @param functionId   功能ID
     */
    public void updateRequest(int position, boolean forceRequest, boolean isClick, String... functionId) {
        // Works only in pull mode, and only after setIsStart(true).
        if (!isRequest()) {
            return;
        }
        if (isStart) {
            if (functionId != null && functionId.length > 0) {
                // An id with a local entity reports status "3" with its reachMsgId and asks for a
                // forced re-fetch of that id on success. An id with no entity fetches using the
                // whole id array. When several ids miss, the fetches either fall inside the
                // cooldown or are blocked by isLoading while a request is pending.
                for (String ids : functionId
                ) {
                    if (isClick) {
                        clickListEvent(redMsgBll.getSingleNodeData(ids), position);
                    }
                    DigitRedPointMsgEntity digitRedPointMsgEntity = redMsgBll.getMsgDataByFunctionId(ids);
                    if (digitRedPointMsgEntity != null) {
                        syncDigitRedPointStaus(true, true, ids, null, digitRedPointMsgEntity.reachMsgId, String.valueOf(3));
                    } else {
                        getDigitRedPointMsgInfo(forceRequest, functionId);
                    }
                }
            } else {
                // An empty id array goes straight to the fetch, which is not forced unless
                // forceRequest is set.
                getDigitRedPointMsgInfo(forceRequest, functionId);
            }
        }
    }

    public void update(String msg) {
        //长连接没有及时关闭的情况 过滤一下
        if (AppBll.getInstance().isAlreadyLogin() && !isRequest()) {
            redMsgBll.log("收到消息：", msg);
            // Pushed payloads use the same parsing and notify path as pulled responses, with no
            // function ids.
            handlerData(msg);
        }
    }

    public boolean isRequest() {
        return redMsgBll.isRequest();
    }


    /**
     * 调用服务获取后台侧统一配置小红点信息
     *
     * @param forceRequest 是否需要强制拉取本地数据
     * @param functionId   功能ID
     */
    private void getDigitRedPointMsgInfo(boolean forceRequest, String... functionId) {
        // Checks run in order: login, then cooldown, then the in-flight flag. Inside the cooldown
        // window an unforced call only restores local status for the given ids and notifies, with
        // no network call.
        redMsgBll.log("判断是否需要从服务器上拉取数据!!", "");
        if (!AppBll.getInstance().isAlreadyLogin()) {
            return;
        }
        // delayTime comes from the server's coolTime. For example, coolTime 10 gives 10000 ms;
        // within that window canRequest is expected to refuse.
        if (!forceRequest && !redMsgBll.canRequest(delayTime)) {
            for (String s : functionId
            ) {
                redMsgBll.syncStatusLocal(s);
            }
            notifyObserver();
            return;
        }
        if (isLoading) {
            return;
        }
        isLoading = true;
        redMsgBll.log("需要从服务器上拉取了数据!", "");

        // Every callback clears isLoading, so a failed request does not block later fetches; on
        // success it is cleared before parsing.
        mDigitRedPointMsgHttpManager.getDigitRedPointMsgInfo(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                isLoading = false;
                handlerData(responseEntity.getJsonObject().toString(), functionId);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                isLoading = false;
            }

            @Override
            public void onFailure(String strMsg, Exception e, String responseString) {
                super.onFailure(strMsg, e, responseString);
                isLoading = false;
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                isLoading = false;
            }
        });
    }

    /**
     * 消息数据处理
     *
     * @param result     请求回调数据
     * @param functionId 需要刷新Id
     */
    private void handlerData(String result, String... functionId) {
        // An unparsable payload leaves the list and both timings unchanged.
        DigitRedPointMsgResult digitRedPointMsgResult = JsonUtil.jsonToObject(result, DigitRedPointMsgResult.class);
        if (digitRedPointMsgResult == null) {
            return;
        }
        redMsgBll.log("最终列表数据==》", digitRedPointMsgResult.list);

        // coolTime and showTime are in seconds and become milliseconds here. For example, showTime
        // 3 gives msgShowTime 3000.
        delayTime = digitRedPointMsgResult.coolTime * 1000;
        msgShowTime = digitRedPointMsgResult.showTime * 1000;
        mStrategy = digitRedPointMsgResult.strategy;
        // The merged list returned by fixServerListState, using the trace id and the requested
        // ids, replaces the local list before observers are notified.
        List<DigitRedPointMsgEntity> list = redMsgBll.fixServerListState(digitRedPointMsgResult.traceId,digitRedPointMsgResult.list, functionId);
        redMsgBll.setmLocalMsgList(list);
        //分发数据
        notifyObserver();
    }

    public DigitRedPointMsgEntity getNodeMsgEntity(String functionId) {
        return redMsgBll.getMsgDataByFunctionId(functionId);
    }

    public void clear() {
        // Dropping the list and notifying lets observers redraw with no messages.
        redMsgBll.setmLocalMsgList(null);
        hasBindDevice = false;
        notifyObserver();
    }

    /**
     * Every entry is tracked with the same position.
     */
    public void clickListEvent(List<ObserverData> dataList, int position) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        for (ObserverData observerMsgEntity : dataList) {
            clickSingleEvent(observerMsgEntity, position);
        }

    }

    public void showSingleEvent(ObserverData observerData) {
        // Only messages flagged isShow are reported to the show tracking event.
        if (observerData == null || !observerData.isShow) {
            return;
        }
        XrsBury.showBury(BaseApplication.getContext().getString(R.string.show_05_143_001), observerData.functionId, observerData.unRead,
                observerData.showType, observerData.traceId, observerData.isTeacher, observerData.subType, observerData.msgType, observerData.showTime);
        redMsgBll.log("maidian", "触发了Show埋点事件：" + " functionid:" + observerData.functionId + " showtype:" + observerData.showType + "  unread：" + observerData.unRead + " messagetype:" + observerData.isTeacher + " traceId:" + observerData.traceId + " source:" + observerData.subType + " msgType:" + observerData.msgType);
    }

    public void syncShowEvent(ObserverData observerData) {
    }


    public void clickSingleEvent(ObserverData observerData, int position) {
        if (observerData == null || !observerData.isShow) {
            return;
        }

        XrsBury.clickBury(BaseApplication.getContext().getString(R.string.click_05_143_001), observerData.functionId, observerData.unRead,
                (observerData.showType), observerData.traceId, observerData.isTeacher, position, observerData.subType, observerData.msgType, observerData.showTime);
        redMsgBll.log("maidian", "触发了点击埋点事件：" + " functionid:" + observerData.functionId + " showtype:" + observerData.showType + "  unread：" + observerData.unRead + " messagetype:" + observerData.isTeacher + " traceId:" + observerData.traceId + " newlocation:" + position + " source:" + observerData.subType + " msgType:" + observerData.msgType);

    }

    /**
     * 注册接收消息通知回调
     *
     * @param functionId 功能ID
     * @param observer   回调实现
     */

    public void addRedPointObserver(String functionId, DigitRedPointMsgObserver observer) {
        if (mDigitRedPointMsgServer == null) {
            return;
        }
        mDigitRedPointMsgServer.registerObserver(functionId, observer);
    }

    /**
     * 清理观察者
     */
    public void removeRedPointObserver(String functionId) {
        if (mDigitRedPointMsgServer == null) {
            return;
        }
        mDigitRedPointMsgServer.removeObserver(functionId);
    }

    /**
     * 局部刷新通知观察者
     */
    public void notifyObserver() {
        if (mDigitRedPointMsgServer == null) {
            return;
        }
        mDigitRedPointMsgServer.notifyObserver();
    }

    public void notifyBubbleCancel(String functionId) {
        if (mDigitRedPointMsgServer == null) {
            return;
        }
        mDigitRedPointMsgServer.notifyBubbleCancel(functionId);
    }

    /**
     * 按展现类型查找消息，用于消除红点时判断触达/到达
     *
     * @param list 当前功能点下的消息
     * @return 消息
     */
    public ObserverData getShowMsgData(List<ObserverData> list, int showType) {
        if (list == null) {
            return null;
        }
        for (ObserverData data : list) {
            if (data != null && data.showType == showType) {
                return data;
            }
        }
        return null;
    }


    /**
     * Milliseconds, taken from the last parsed server result; 5000 until one arrives.
     */
    public long getMsgAnimTime() {
        return msgShowTime;
    }

    /**
     * 获取对应功能点下的消息
     *
     * @param functionId 功能ID
     * @return observerData
     */
    public List<ObserverData> getSingleNodeData(String functionId) {
        return redMsgBll.getSingleNodeData(functionId);
    }

    public void syncPushDigitRedPointStaus(boolean isChange, String functionId) {
        syncPushDigitRedPointStaus(0, isChange, functionId);
    }

    /**
     * Records clicks when isChange is set. When the node has unread messages of showType 3 or 4,
     * it clears local unread first so the UI updates without waiting, then reports status "3" with
     * no re-fetch.
     */
    public void syncPushDigitRedPointStaus(int position, boolean isChange, String functionId) {
        if (isChange) {
            clickListEvent(redMsgBll.getSingleNodeData(functionId), position);
        }
        DigitRedPointMsgEntity digitRedPointMsgEntity = getNodeMsgEntity(functionId);
        if (digitRedPointMsgEntity != null && hasUnRead(digitRedPointMsgEntity.list)) {
            clearLocalFunctionUnread(functionId);
            getInstance().syncDigitRedPointStaus(
                    false, true, digitRedPointMsgEntity.functionId, null, digitRedPointMsgEntity.reachMsgId, String.valueOf(3));
        }
    }


    private void clearLocalFunctionUnread(String functionId) {
        redMsgBll.clearLocalFunctionUnread(functionId);
    }

    /**
     * Expects a non-null list; true as soon as any message of showType 3 or 4 has unRead above
     * zero.
     */
    private boolean hasUnRead(List<DigitRedPointMsgInfo> list) {
        for (DigitRedPointMsgInfo digitRedPointMsgInfo : list
        ) {
            if ((digitRedPointMsgInfo.showType == 3 || digitRedPointMsgInfo.showType == 4) && digitRedPointMsgInfo.unRead > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 小红点同步接口
     *
     * @param isRequest  同步成功后是否重新拉取数据
     * @param functionId 功能Id
     * @param reachId    到达Id
     * @param msgId      触达Id
     * @param status     状态
     * @param isUpdate   重新拉取时是否只针对该功能Id
     */
    private void syncDigitRedPointStaus(boolean isRequest, boolean isUpdate, String functionId, String reachId, String msgId, String status) {
        // Only a response status of 1 counts as success. The follow-up fetch is forced past the
        // cooldown, either for functionId alone or for everything with no ids. The failure
        // callbacks only log and do not retry.
        mDigitRedPointMsgHttpManager.syncDigitRedPointStaus(functionId, reachId, msgId, status, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {

                redMsgBll.log("同步状态接口成功：", "stat：" + responseEntity.getmStatus());
                if (responseEntity.getmStatus() != 1) {
                    return;
                }
                if (isRequest) {
                    if (isUpdate) {
                        getDigitRedPointMsgInfo(true, functionId);
                    } else {
                        getDigitRedPointMsgInfo(true);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                redMsgBll.log("同步状态接口成功：", "onPmError()");
            }

            @Override
            public void onFailure(String strMsg, Exception e, String responseString) {
                super.onFailure(strMsg, e, responseString);
                redMsgBll.log("同步状态接口成功：", "onFailure()");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                redMsgBll.log("同步状态接口成功：", "onPmFailure()");
            }
        });
    }

    /**
     * Skips when not logged in, already bound, or a bind is in flight; success marks the device
     * bound until clear() is called.
     */
    public void syncClient() {
        if (mDigitRedPointMsgHttpManager == null
                || !AppBll.getInstance().isAlreadyLogin()
                || hasBindDevice
                || isBindingDevice) {
            return;
        }
        isBindingDevice = true;
        mDigitRedPointMsgHttpManager.syncClient(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                isBindingDevice = false;
                hasBindDevice = true;
                redMsgBll.log("绑定设备：", "onPmSuccess()");
            }

            @Override
            public void onFailure(String strMsg, Exception e, String responseString) {
                super.onFailure(strMsg, e, responseString);
                isBindingDevice = false;
                redMsgBll.log("绑定设备：", "onFailure()   " + responseString);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                isBindingDevice = false;
                redMsgBll.log("绑定设备：", "onFailure()   " + responseEntity.getErrorMsg());
            }
        });
    }

}
