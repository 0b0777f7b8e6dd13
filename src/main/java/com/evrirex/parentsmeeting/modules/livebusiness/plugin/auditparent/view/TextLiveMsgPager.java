/*
 * Shows the text-live messages in a vertical RecyclerView, newest at position 0, and folds "child"
 * messages (merge type 2) into the sub-list of the "parent" message (merge type 1) that has the
 * same interact id. The constructor folds the initial list, initView builds the views and initData
 * attaches the adapter. After those have run, onNewMsg folds each incoming message through
 * prepareSubMsgForNewMsg and then inserts it or refreshes the list. Children whose parent has not
 * arrived wait in subMsgs until a matching parent comes in. The message list is shared with the
 * adapter, so every change to it is followed by a notify call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description 文本直播消息列表
 */
public class TextLiveMsgPager extends BasePager {

    private RecyclerView mRecyclerView;

    /**
     * Backing list of the adapter, newest first; only parents and unmerged messages stay in it
     * after folding, and the item at index 0 carries the "latest" flag.
     */
    private List<TextLiveMsgEntity> mMsgList;

    /**
     * Children whose parent was not found yet; a later parent with the same interact id drains its
     * matches from here.
     */
    private List<TextLiveMsgEntity> subMsgs = new ArrayList<>();

    private RCommonAdapter<TextLiveMsgEntity> mAdapter;

    private LinearLayoutManager mLayoutManager;

    /**
     * Indicator shown when a message arrives while the user is scrolled away from the top; tapping
     * it jumps back to position 0.
     */
    private View vNewMsg;

    private View btnTestAdd;

    private boolean setFooter = false;

    private Map<String, String> mParamMap;//有些文本消息需要参数解析，比较方便

    private final ILiveRoomProvider liveRoomProvider;

    /**
     * prepareSubMsg runs here, before initData hands the list to the adapter, so the adapter never
     * sees unfolded children; it relies on the subMsgs field initializer having already run.
     */
    public TextLiveMsgPager(Context context, List<TextLiveMsgEntity> list, Map<String, String> paramMap, ILiveRoomProvider liveRoomProvider) {
        super(context);
        this.mMsgList = list;
        prepareSubMsg();
        this.mParamMap = paramMap;
        this.liveRoomProvider = liveRoomProvider;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_text_live_msg, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_text_live_msg_list);
        // The listener reads mLayoutManager and vNewMsg, which are both assigned further down in
        // this method.
        mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Position 0 holds the newest message, so reaching the top means nothing unseen is
                // left and the indicator can go.
                if (mLayoutManager.findFirstVisibleItemPosition() <= 0) {
                    vNewMsg.setVisibility(View.GONE);
                }
                if (mLayoutManager.findLastVisibleItemPosition() < mMsgList.size() - 1 && !setFooter) {
                    setFooter = true;
                }
            }
        });
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        vNewMsg = view.findViewById(R.id.tv_text_live_msg_new_msg);
        vNewMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    /**
     * Shows the test button, which builds two sample entities from JSON, gives each the current
     * time as its timestamp and feeds both through onNewMsg, exactly like live input.
     */
    private void showTest(View view) {
        btnTestAdd = view.findViewById(R.id.bt_audit_msg_test_add);
        btnTestAdd.setVisibility(View.VISIBLE);
        btnTestAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                TextLiveMsgEntity msgEntity = JsonUtil.jsonToObject("{\"eventType\":1,\"viewType\":1,\"interactId\":2222,\"parentInteractId\":111,\"isMerge\":false,\"stuId\":1111,\"timestamp\":1231242141,\"params\":{\"text\":\"纯文本\"}}", TextLiveMsgEntity.class);
                msgEntity.setTimestamp(System.currentTimeMillis());
                onNewMsg(msgEntity);
                msgEntity = JsonUtil.jsonToObject("{\"eventType\":10,\"interactId\":\"\",\"isMerge\":false,\"params\":{\"avatar\":\"{teacherAvatar}\",\"duration\":2,\"text\":\"班主任给{stuName}同学发送了一条私信\",\"url\":\"http://audio.example/tutorAudio/1265115_5642_2021_06_14_16_22_46.aac\"},\"parentInteractId\":\"\",\"stuId\":59634,\"timestamp\":1623658969,\"viewType\":5}", TextLiveMsgEntity.class);
                msgEntity.setTimestamp(System.currentTimeMillis());
                onNewMsg(msgEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initData() {
        // Makes sure the adapter and onNewMsg always have a list to work on.
        if (mMsgList == null) {
            mMsgList = new ArrayList<>();
        }
        if (mMsgList.size() > 0) {
            // Only the head item is flagged latest; onNewMsg moves the flag when a new head is
            // inserted.
            mMsgList.get(0).setLatest(true);
        }
        mAdapter = new RCommonAdapter<TextLiveMsgEntity>(mContext, mMsgList) {

            @Override
            public void itemBuryShow(int position) {
                super.itemBuryShow(position);
                // Guards against positions reported outside the list before logging the exposure;
                // items whose view type is -1 are not logged.
                if (mMsgList != null && mMsgList.size() > position && position >= 0) {
                    if (mMsgList.get(position).getViewType() != -1) {
                        StableLogHashMap logHashMap = new StableLogHashMap("content");
                        logHashMap.addEx(mMsgList.get(position).getViewType() + "");
                        AuditClassLog.getInstance().snoPv(AuditClassLog.EVENT_TYPE_VERTICAL, "100.1", "1", logHashMap);
                    }
                }
            }
        };
        // A single delegate renders every item and gets the param map for variable substitution
        // and the live-room provider.
        mAdapter.addItemViewDelegate(new TextLiveMsgItem(mContext, mParamMap, liveRoomProvider));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Requires initView and initData to have run, since it uses mAdapter, mLayoutManager and
     * vNewMsg.
     */
    public void onNewMsg(TextLiveMsgEntity msg) {
        int newMsgRes = prepareSubMsgForNewMsg(msg);
        XesLog.it("TextLiveMsg", "newMsgRes:" + newMsgRes);
        if (newMsgRes == 0) {//新消息已经进了子消息列表，不做任何操作
            return;
        }
        // Clears the latest flag on the old head before the new message takes index 0.
        if (mMsgList.size() > 0) {
            mMsgList.get(0).setLatest(false);
        }
        msg.setLatest(true);
        mMsgList.add(0, msg);
        if (newMsgRes < 0) {//主消息合并了子消息，整个列表刷新
            mAdapter.notifyDataSetChanged();
        } else {
            // Item 1 is the previous head, refreshed so it redraws without the latest flag.
            mAdapter.notifyItemInserted(0);
            mAdapter.notifyItemChanged(1);
        }
        // If the user is within the first three items, follows the new message to the top;
        // otherwise leaves the scroll position alone and shows the indicator.
        if (mLayoutManager.findFirstVisibleItemPosition() <= 2) {
            mRecyclerView.scrollToPosition(0);
            vNewMsg.setVisibility(View.GONE);
        } else {
            vNewMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理子消息和主消息
     */
    private void prepareSubMsg() {
        if (mMsgList == null) {
            return;
        }
        // Collects the positions of all children, attaches each one to the first parent with the
        // same interact id in list order, and parks it in subMsgs if there is none.
        List<Integer> removePos = new ArrayList<>();
        for (int i = 0; i < mMsgList.size(); i++) {
            if (mMsgList.get(i).getMergeType() == 2) {
                removePos.add(i);
                boolean needAdd = false;
                for (int j = 0; j < mMsgList.size(); j++) {
                    if (mMsgList.get(j).getMergeType() == 1
                            && TextUtils.equals(mMsgList.get(j).getInteractId(), mMsgList.get(i).getInteractId())) {
                        mMsgList.get(j).getSubMsgList().add(mMsgList.get(i));
                        needAdd = true;
                        break;
                    }
                }
                if (!needAdd) {
                    subMsgs.add(mMsgList.get(i));
                }
            }
        }
        //移掉子消息
        for (int i = removePos.size() - 1; i >= 0; i--) {
            // Removes from the highest index down so that earlier indices stay valid; with
            // children at 1 and 3, index 3 is removed first, then 1.
            mMsgList.remove(removePos.get(i).intValue());
        }
    }

    /**
     * 更新新来的消息
     *
     * @param msg
     * @return 0：新消息已经进了子消息列表，不做任何处理，1：主消息没有合并，做一般更新处理，-1：主消息合并了子消息，整个列表刷新
     */
    private int prepareSubMsgForNewMsg(TextLiveMsgEntity msg) {
        // Plain messages, and the case with no list, get the normal insert path (result 1).
        if (msg.getMergeType() == 0 || mMsgList == null) {
            return 1;
        }
        if (msg.getMergeType() == 2) {//子消息
            for (int i = mMsgList.size() - 1; i >= 0; i--) {//先从就消息中找主消息
                if (mMsgList.get(i).getMergeType() == 1
                        && TextUtils.equals(mMsgList.get(i).getInteractId(), msg.getInteractId())) {
                    mMsgList.get(i).getSubMsgList().add(msg);
                    // Only the parent's row changes, since the child is never inserted into the
                    // list itself.
                    mAdapter.notifyItemChanged(i);
                    // When the grown parent is the first visible row, scrolling to it keeps it in
                    // view as its height changes.
                    if (mLayoutManager.findFirstVisibleItemPosition() == i) {
                        mRecyclerView.scrollToPosition(i);
                    }
                    return 0;
                }
            }
            //找不到主消息，只能进到子消息里面，之后进来的主消息再处理
            subMsgs.add(msg);
            // Either way the child is absorbed, so onNewMsg adds nothing to the list.
            return 0;
        } else if (msg.getMergeType() == 1) {//主消息
            List<Integer> removePos = new ArrayList<>();
            // Scans from the end, so removePos ends up in descending order, which makes the
            // removal loop below safe; with matches at 5 and 2, index 5 is removed before 2.
            for (int i = mMsgList.size() - 1; i >= 0; i--) {
                if (mMsgList.get(i).getMergeType() == 2
                        && TextUtils.equals(mMsgList.get(i).getInteractId(), msg.getInteractId())) {
                    msg.getSubMsgList().add(mMsgList.get(i));
                    removePos.add(i);
                }
            }
            //子消息表里面的子消息添加进来
            for (int i = subMsgs.size() - 1; i >= 0; i--) {
                // Iterates backwards because matches are removed from subMsgs inside the loop.
                if (subMsgs.get(i).getMergeType() == 2
                        && TextUtils.equals(subMsgs.get(i).getInteractId(), msg.getInteractId())) {
                    msg.getSubMsgList().add(subMsgs.get(i));
                    subMsgs.remove(i);
                }
            }
            //移掉主消息中已经插进来的子消息
            for (int i = 0; i < removePos.size(); i++) {
                mMsgList.remove(removePos.get(i).intValue());
            }
            // A parent always triggers a full refresh, even when no children were merged, because
            // list positions may have shifted.
            return -1;
        }
        // Merge types other than 0, 1 and 2 are treated as plain messages.
        return 1;
    }
}
