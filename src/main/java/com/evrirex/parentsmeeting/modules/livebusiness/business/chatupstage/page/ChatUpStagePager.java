/*
 * Receives whiteboard room actions for the chat-up-stage feature, keeps those of business type 2
 * on the current page, and forwards the decoded WXChatUpData to ChatUpStageFrameLayout for
 * display. initialize must run first: it binds the root view and display layout and registers a
 * listener that turns show, add and delete callbacks into ChatUpStageLog events. Before a message
 * is forwarded, initScaleAndLocation measures the courseware area and passes its size and window
 * position to the layout, and messages are dropped while that area has zero width or height. A
 * single action is handled directly, while a batch is first folded by filterRepeatData. mPageKey,
 * set by onPageStateChange, decides which actions count as current.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData;
import com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.log.ChatUpStageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.widget.ChatUpStageFrameLayout;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatUpStagePager {
    private static final String TAG = "ChatUpStagePager";
    private Context mContext;
    private View mParentView;
    private ChatUpStageFrameLayout flDisplay;
    private String mPageKey;
    private int disPlayAreaW;
    private int displayAreaH;
    private int mLocationX;
    private int mLocationY;
    private LiveAndBackDebug mDebug;

    public ChatUpStagePager(Context context, LiveAndBackDebug liveAndBackDebug) {
        mContext = context;
        mDebug = liveAndBackDebug;
    }

    public void initialize(ViewGroup root, FrameLayout fl_display, String testClassID) {
        mParentView = root;
        // The cast throws ClassCastException unless the passed layout really is a
        // ChatUpStageFrameLayout.
        flDisplay = (ChatUpStageFrameLayout) fl_display;
        flDisplay.setClassId(testClassID);
        flDisplay.setOnChatUpStageListener(new ChatUpStageFrameLayout.OnChatUpStageListener() {
            @Override
            public void showMsg(String id) {
                if (mDebug != null) {
                    //100.2 interactionid 大屏展示的互动id
                    ChatUpStageLog.sno_100_2(mDebug, id);
                    //100.3  interactionid 蓝色气泡展示时id
                    ChatUpStageLog.sno_100_3(mDebug, id);
                }
            }

            @Override
            public void deleteMsg(List<String> deletedIds, boolean deleteAll) {
                if (mDebug == null) {
                    return;
                }
                if (deleteAll) {
                    //102.1 全部删除时打点（多条id，逗号分割）
                    StringBuffer stringBuffer = new StringBuffer();
                    // Each id is followed by a comma, so ids A and B give "A,B," with a trailing
                    // comma, and an empty list gives an empty string.
                    for (int i = 0; i < deletedIds.size(); i++) {
                        stringBuffer.append(deletedIds.get(i));
                        stringBuffer.append(",");
                    }
                    ChatUpStageLog.sno_102_1(mDebug, stringBuffer.toString());
                    // The same joined string is also logged as a 100.1 queue event.
                    ChatUpStageLog.sno_100_1(mDebug, stringBuffer.toString());
                } else {
                    // Only the first id is logged on a single delete, and any further ids in the
                    // list are not logged.
                    if (deletedIds.size() > 0) {
                        //单条删除  此处删除的部分与退出队列在这里一起打点
                        ChatUpStageLog.sno_101_1(mDebug, deletedIds.get(0));
                        ChatUpStageLog.sno_100_1(mDebug, deletedIds.get(0));
                    }
                }
            }

            @Override
            public void addMsg(String interactionUpStageId) {
                if (mDebug != null) {
                    //100.1  interactionid 大屏走马灯排队成功时，排队id
                    ChatUpStageLog.sno_100_1(mDebug, interactionUpStageId);
                }
            }
        });
    }

    public void onRoomMessage(List<WXWBAction> actions) {
        if (actions == null || actions.isEmpty()) {
            return;
        }
        // A single action is checked for type and page here. A batch leaves those checks to
        // filterRepeatData.
        if (actions != null && actions.size() == 1) {
            //单条执行正常的逻辑流程即可
            WXWBAction wxwbAction = actions.get(0);
            if (wxwbAction.getBusinessType() == 2) {
                boolean isCurPage = isCurPage(wxwbAction);
                if (isCurPage) {
                    onRoomMessage(wxwbAction);
                }
            }
        } else {
            ArrayList<WXChatUpData> chatUpDatas = filterRepeatData(actions);
            if (chatUpDatas.isEmpty()) {
                return;
            }
            initScaleAndLocation();
            if (disPlayAreaW == 0 || displayAreaH == 0) {
                return;
            }
            flDisplay.receiveMsg(chatUpDatas);
        }
    }

    /**
     * This overload does not check business type or page itself, so callers must filter before
     * calling it.
     */
    public void onRoomMessage(WXWBAction businessData) {
        WXChatUpData wxChatUpData = null;
        try {
            // A parse failure is printed and leaves wxChatUpData null, so the action is ignored.
            wxChatUpData = businessData.getBusiness(WXChatUpData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wxChatUpData == null) {
            return;
        }
        initScaleAndLocation();
        // A zero size means the area was not found or not yet laid out, and the message is dropped
        // rather than queued.
        if (disPlayAreaW == 0 || displayAreaH == 0) {
            return;
        }
        if (flDisplay != null) {
            flDisplay.receiveMsg(wxChatUpData);
        }
    }

    /**
     * 初始化数据
     */
    private void initScaleAndLocation() {
        // Measurement is skipped once width, height and mLocationX are all non-zero, so cached
        // values are reused and later size changes are not picked up. An area whose window x is 0
        // is measured again on every call.
        if (disPlayAreaW != 0 && displayAreaH != 0 && mLocationX != 0) {
            return;
        }
        if (mParentView == null) {
            return;
        }
        ViewGroup display = mParentView.findViewById(R
                .id.live_business_canvas_triple_screen_courseware_area);
        // If the area is missing, the fields stay as they were and callers drop the message when
        // width or height is still zero.
        if (display == null) {
            return;
        }
        disPlayAreaW = display.getWidth();
        displayAreaH = display.getHeight();
        final int[] pos = new int[2];
        // Coordinates are taken relative to the window, not the parent view.
        display.getLocationInWindow(pos);
        mLocationX = pos[0];
        mLocationY = pos[1];
        // The layout is told the new size and position each time a measurement happens.
        flDisplay.init(disPlayAreaW, displayAreaH, mLocationX, mLocationY);
    }

    public void onPageStateChange(String mPageKey, int state) {
        // The key is stored before the layout is notified, so isCurPage sees the new page from
        // here on.
        this.mPageKey = mPageKey;
        //页面发送变化  处理队列数据
        if (flDisplay != null) {
            flDisplay.onPageChange();
        }
    }

    /**
     * 操作数据
     */
    private ArrayList<WXChatUpData> filterRepeatData(List<WXWBAction> actions) {
        //移除同一时间的重复消息
        LinkedHashMap<String, WXChatUpData> dataLinkedHashMap = new LinkedHashMap<>();
        // Actions are folded in order, so a delete only cancels ids added earlier in the same
        // batch. For example, add A, add B, delete A yields just B. Deletes for ids not in the
        // batch are passed on to flDisplay ahead of the batch. A repeated upStageId keeps its first
        // position but takes the later data.
        for (int i = 0; i < actions.size(); i++) {
            WXWBAction wxwbAction = actions.get(i);
            //解析数据
            WXChatUpData wxChatUpData = null;
            try {
                wxChatUpData = wxwbAction.getBusiness(WXChatUpData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Parsing happens before the type and page checks, so unparsable actions are skipped
            // first.
            if (wxChatUpData == null) {
                continue;
            }
            if (wxwbAction.getBusinessType() != 2) {
                continue;
            }
            boolean isCurPage = isCurPage(wxwbAction);
            if (!isCurPage) {
                continue;
            }
            //操作队列 构建数据
            if (wxChatUpData.getDeletedChatUpStageInfosList().size() > 0) {
                //我是删除队列
                boolean hasOuterDelete = false;
                // Each deleted id that was added earlier in this batch is dropped locally. Any
                // other id marks the delete as outer.
                for (String id : wxChatUpData.getDeletedChatUpStageInfosList()) {
                    if (dataLinkedHashMap.containsKey(id)) {
                        dataLinkedHashMap.remove(id);
                    } else {
                        hasOuterDelete = true;
                    }
                }
                // If any id is outer, the whole delete message is forwarded, including ids already
                // removed locally.
                if (hasOuterDelete && flDisplay != null) {
                    flDisplay.receiveMsg(wxChatUpData);
                }
            } else {
                //我是新的数据  收集起来
                dataLinkedHashMap.put(wxChatUpData.getChatUpStageInfo().getUpStageId(), wxChatUpData);
            }
        }
        //收集结果
        ArrayList<WXChatUpData> chatUpDatas = new ArrayList<>();
        // LinkedHashMap keeps insertion order, so the result follows the order in which ids were
        // first added.
        for (Map.Entry<String, WXChatUpData> entry : dataLinkedHashMap.entrySet()) {
            chatUpDatas.add(entry.getValue());
        }
        return chatUpDatas;
    }

    private boolean isCurPage(WXWBAction wxwbAction) {
        // With no page key yet set, every action counts as current.
        if (TextUtils.isEmpty(mPageKey)) {
            return true;
        }
        // A null action is never treated as current.
        return wxwbAction != null && TextUtils.equals(wxwbAction.getPageKey(), mPageKey);
    }

    public void onDestroy() {
        if (flDisplay != null) {
            // Teardown is passed on to the display layout when one is bound.
            flDisplay.onDestroy();
        }
    }
}
