/*
 * Turns whiteboard room actions that carry chat-up-stage data into view updates run on the main
 * thread. Actions are filtered by business type 2 and the current page key. A single record
 * becomes a move or delete message, while a batch is de-duplicated by upStageId into one
 * create-all message. A main-looper Handler applies each message to ChatUpStageView, and
 * mQueuedMoves holds the newest pending move per upStageId so earlier queued moves for that id are
 * cancelled. initialize must run first so the view's listener can log events and check class
 * ownership, and onDestroy drops pending messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.bll;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.ChatUpStageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.log.ChatUpStageLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description 系统发布消息类
 */
public class ChatUpStageBll {
    /** 消息处理 */
    public static final int CHAT_MSG_VIEW_MOVE = 112;
    public static final int CHAT_MSG_VIEW_DELETE = 113;
    public static final int CHAT_MSG_VIEW_PAGE_CHANGE = 114;
    /**
     * Message what codes for the Handler below; they only need to differ from one another.
     */
    public static final int CHAT_MSG_VIEW_CREATE_ALL = 115;

    private final static String TAG = "ChatUpStageBll";
    /**
     * Bound to the main looper, so every call on mView happens on the UI thread, whichever thread
     * posted the message.
     */
    private Handler mHandler;
    private ChatUpStageView mView;
    /** 作用于切页 */
    private String mPageKey;
    private ILiveLogger mLogger;
    /**
     * Stays 0 until initialize runs, and isMyClass compares parsed class ids against it.
     */
    private int mClassId;
    /** 每个 upStageId 最后排队的移动 */
    private final Map<String, WXChatUpStageInfo> mQueuedMoves = new ConcurrentHashMap<>();

    public ChatUpStageBll(ChatUpStageView view, ILiveLogger logger) {
        // The callback only runs later on the main looper, so mView, assigned after this line, is
        // already set when messages arrive.
        this.mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // After the view is gone, messages are consumed without doing anything.
                if (mView == null) {
                    return true;
                }
                switch (msg.what) {
                    case CHAT_MSG_VIEW_MOVE:
                        WXChatUpStageInfo info = (WXChatUpStageInfo) msg.obj;
                        // Handled, so it no longer counts as queued.
                        mQueuedMoves.remove(info.getUpStageId(), info);
                        // A single move passes true and triggers layout only when performStageInfo
                        // reports a change; the batch case below passes false.
                        if (mView.performStageInfo(info, true)) {
                            mView.requestDisplayViewLayout();
                        }
                        break;
                    case CHAT_MSG_VIEW_DELETE:
                        List<String> deleteList = (List<String>) msg.obj;
                        mView.handleDeleteMsg(deleteList);
                        break;
                    case CHAT_MSG_VIEW_PAGE_CHANGE:
                        mView.handleOnPageChange();
                        break;
                    case CHAT_MSG_VIEW_CREATE_ALL:
                        List<WXChatUpData> chatUpDataList = (List<WXChatUpData>) msg.obj;
                        for (int position = 0; position < chatUpDataList.size(); position++) {
                            WXChatUpData data = chatUpDataList.get(position);
                            // Null entries, or entries without stage info, are skipped instead of
                            // failing the whole batch.
                            if (data == null || data.getChatUpStageInfo() == null) {
                                continue;
                            }
                            mView.performStageInfo(data.getChatUpStageInfo(), false);
                        }
                        // Layout is requested once after the whole batch is drawn, not once per
                        // item.
                        mView.requestDisplayViewLayout();
                        break;
                }
                // Returning false lets the Handler's own handleMessage run, which does nothing for
                // a plain Handler.
                return false;
            }
        });
        this.mLogger = logger;
        this.mView = view;
    }

    /**
     * Must be called after construction and before messages arrive; mView is used here without a
     * null check.
     */
    public void initialize(int classId) {
        mClassId = classId;
        mView.setOnChatUpStageListener(new ChatUpStageView.OnChatUpStageListener() {
            @Override
            public void showMsg(String upStageId) {
                if (mLogger != null) {
                    ChatUpStageLog.sno_100_2(mLogger, upStageId);
                    ChatUpStageLog.sno_100_3(mLogger, upStageId);
                }
            }

            @Override
            public void deleteMsg(List<String> list, boolean isDeleteAll) {
                if (mLogger == null) {
                    return;
                }
                // Delete-all joins the ids with a trailing comma, e.g. ["a","b"] gives "a,b,". A
                // single delete logs only the first id, and an empty list logs nothing.
                if (isDeleteAll) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < list.size(); i++) {
                        buffer.append(list.get(i)).append(",");
                    }
                    ChatUpStageLog.sno_102_1(mLogger, buffer.toString());
                    ChatUpStageLog.sno_100_1(mLogger, buffer.toString());
                } else if (list.size() > 0) {
                    ChatUpStageLog.sno_101_1(mLogger, list.get(0));
                    ChatUpStageLog.sno_100_1(mLogger, list.get(0));
                }
            }

            @Override
            public void addMsg(String upStageId) {
                if (mLogger != null) {
                    ChatUpStageLog.sno_100_1(mLogger, upStageId);
                }
            }

            @Override
            public boolean isMyClass(WXChatUpStageInfo info) {
                return ChatUpStageBll.this.isMyClass(info);
            }
        });
    }

    /**
     * Anonymous entries never match. An unparsable classId counts as 0, e.g. mClassId 12 with
     * classId "12" is true, and with "abc" it is false.
     */
    private boolean isMyClass(WXChatUpStageInfo info) {
        if (info != null && !info.getIsAnonymous()) {
            int temp = 0;
            try {
                temp = Integer.parseInt(info.getClassId());
            } catch (Exception e) {
            }
            if (mClassId == temp) {
                return true;
            }
        }
        return false;
    }

    private void receiveMsg(WXChatUpData chatUpData) {
        if (mHandler == null) {
            return;
        }
        // A non-empty delete list takes precedence, so a record with both stage info and deletions
        // posts only the delete message.
        boolean isDelete = !(chatUpData.getDeletedChatUpStageInfosList() == null || chatUpData.getDeletedChatUpStageInfosList().size() <= 0);
        boolean isHas = chatUpData.getChatUpStageInfo() != null && !isDelete;
        //有主信息且没有删除列表时才展示
        if (isHas) {
            // Only the newest pending move of each upStageId matters: its earlier queued move is
            // discarded, so a burst of updates renders once with the last info.
            WXChatUpStageInfo info = chatUpData.getChatUpStageInfo();
            // put returns the still-pending info for the same id, and removeMessages matches that
            // exact object. Three updates for "x" before the handler runs leave only the third one
            // queued.
            WXChatUpStageInfo queued = mQueuedMoves.put(info.getUpStageId(), info);
            if (queued != null) {
                mHandler.removeMessages(CHAT_MSG_VIEW_MOVE, queued);
            }
            Message message = Message.obtain(mHandler);
            message.what = CHAT_MSG_VIEW_MOVE;
            message.obj = info;
            mHandler.sendMessage(message);
        }
        if (isDelete) {
            Message message = Message.obtain(mHandler);
            message.what = CHAT_MSG_VIEW_DELETE;
            message.obj = chatUpData.getDeletedChatUpStageInfosList();
            mHandler.sendMessage(message);
        }
    }

    /**
     * Posts the whole list without touching mQueuedMoves, so single moves queued earlier still run
     * after it.
     */
    public void receiveMsg(List<WXChatUpData> chatUpDataList) {
        if (mHandler == null) {
            return;
        }
        Message message = Message.obtain(mHandler);
        message.what = CHAT_MSG_VIEW_CREATE_ALL;
        message.obj = chatUpDataList;
        mHandler.sendMessage(message);
    }

    public void onRoomMessage(List<WXWBAction> wxwbActions) {
        if (wxwbActions == null || wxwbActions.isEmpty()) {
            return;
        }
        // One action is checked and handled directly. Several go through filterRepeatData, which
        // may post delete messages itself before the create-all message.
        if (wxwbActions.size() == 1) {
            WXWBAction wxwbAction = wxwbActions.get(0);
            if (wxwbAction.getBusinessType() == 2 && isCurPage(wxwbAction)) {
                onRoomMessage(wxwbAction);
            }
        } else {
            ArrayList<WXChatUpData> result = filterRepeatData(wxwbActions);
            if (!result.isEmpty()) {
                receiveMsg(result);
            }
        }

    }

    /**
     * Unlike onRoomMessage, deletions whose ids are not in this batch are posted only when the
     * batch leaves no entries to create. For [add A, delete B], only A is posted.
     */
    public void onRoomBackMessage(List<WXWBAction> wxwbActions) {
        if (wxwbActions == null || wxwbActions.isEmpty()) {
            return;
        }
        if (wxwbActions.size() == 1) {
            WXWBAction wxwbAction = wxwbActions.get(0);
            if (wxwbAction.getBusinessType() == 2 && isCurPage(wxwbAction)) {
                onRoomMessage(wxwbAction);
            }
        } else {
            ArrayList<WXChatUpData> delData = new ArrayList<>();
            ArrayList<WXChatUpData> result = filterBackRepeatData(wxwbActions, delData);
            if (!result.isEmpty()) {
                receiveMsg(result);
            } else if (!delData.isEmpty()) {
                for (WXChatUpData del : delData) {
                    receiveMsg(del);
                }
            }
        }
    }

    /**
     * A parse failure is printed and ignored. This method does not check business type or page
     * itself; the callers in this class do that first.
     */
    public void onRoomMessage(WXWBAction wxwbAction) {
        WXChatUpData chatUpData = null;
        try {
            chatUpData = wxwbAction.getBusiness(WXChatUpData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (chatUpData != null) {
            receiveMsg(chatUpData);
        }
    }

    public void switchCourseWare(CourseWareBean courseWareBean) {
        // A null bean keeps the previous page key, but the page-change message is still posted.
        if (courseWareBean != null) {
            mPageKey = courseWareBean.getKey();
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(CHAT_MSG_VIEW_PAGE_CHANGE);
        }
    }

    /**
     * 排重处理，以最新为准
     */
    private ArrayList<WXChatUpData> filterRepeatData(List<WXWBAction> actions) {
        // LinkedHashMap keeps each upStageId at its first position while put replaces its value
        // with the newest, e.g. [A1, B1, A2] gives [A2, B1].
        Map<String, WXChatUpData> map = new LinkedHashMap();
        for (int position = 0; position < actions.size(); position++) {
            WXWBAction wxwbAction = actions.get(position);
            WXChatUpData chatUpData = null;
            try {
                chatUpData = wxwbAction.getBusiness(WXChatUpData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (chatUpData != null && wxwbAction.getBusinessType() == 2 && isCurPage(wxwbAction)) {
                // Deleted ids that are still pending in the batch simply drop out. If any id was
                // not pending, the whole record is posted as a delete right away. For [A1,
                // delete(A,C)], A is dropped, and the delete with [A,C] is posted while the result
                // stays empty.
                if (chatUpData.getDeletedChatUpStageInfosList().size() > 0) {
                    boolean isOuter = false;
                    for (String key : chatUpData.getDeletedChatUpStageInfosList()) {
                        if (map.containsKey(key)) {
                            map.remove(key);
                        } else {
                            isOuter = true;
                        }
                    }
                    // 删除本批之外已展示的消息
                    if (isOuter) {
                        receiveMsg(chatUpData);
                    }
                } else {
                    // Records with no deletions are assumed to carry stage info, which is keyed by
                    // its upStageId.
                    map.put(chatUpData.getChatUpStageInfo().getUpStageId(), chatUpData);
                }
            }
        }
        ArrayList<WXChatUpData> result = new ArrayList<>();
        for (Map.Entry<String, WXChatUpData> entry : map.entrySet()) {
            result.add(entry.getValue());
        }
        return result;
    }

    private ArrayList<WXChatUpData> filterBackRepeatData(List<WXWBAction> actions, ArrayList<WXChatUpData> data) {
        Map<String, WXChatUpData> map = new LinkedHashMap();
        for (int position = 0; position < actions.size(); position++) {
            WXWBAction wxwbAction = actions.get(position);
            WXChatUpData chatUpData = null;
            try {
                chatUpData = wxwbAction.getBusiness(WXChatUpData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (chatUpData != null && wxwbAction.getBusinessType() == 2 && isCurPage(wxwbAction)) {
                // The record is collected into data only when none of its ids matched the batch.
                // For [A1, delete(A,C)], A is dropped and nothing is collected for C.
                if (chatUpData.getDeletedChatUpStageInfosList().size() > 0) {
                    boolean isHas = false;
                    for (String key : chatUpData.getDeletedChatUpStageInfosList()) {
                        if (map.containsKey(key)) {
                            map.remove(key);
                            isHas = true;
                        }
                    }
                    if (!isHas && data != null) {
                        data.add(chatUpData);
                    }
                } else {
                    map.put(chatUpData.getChatUpStageInfo().getUpStageId(), chatUpData);
                }
            }
        }
        ArrayList<WXChatUpData> result = new ArrayList<>();
        for (Map.Entry<String, WXChatUpData> entry : map.entrySet()) {
            result.add(entry.getValue());
        }
        return result;
    }

    private boolean isCurPage(WXWBAction wxwbAction) {
        // An empty key, before any switchCourseWare or for a blank key, accepts actions from every
        // page.
        if (TextUtils.isEmpty(mPageKey)) {
            return true;
        }
        return wxwbAction != null && TextUtils.equals(wxwbAction.getPageKey(), mPageKey);
    }

    public void onDestroy() {
        if (mHandler != null) {
            // Pending messages are removed, but mQueuedMoves is left as it is and the handler
            // stays usable.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
