/*
 * Shows a newest-first list of text live messages in a RecyclerView and folds child messages into
 * the sub-list of their parent message. The constructor calls prepareSubMsg to fold children
 * already in the list, initView builds the list and the new-message hint, and initData wires the
 * adapter, so initView must run before initData and both before onNewMsg. Each arriving message
 * goes through prepareSubMsgForNewMsg, whose result decides whether it stays out of the top level,
 * is inserted with single-row updates or is inserted with a full refresh. Children whose parent
 * has not arrived yet wait in subMsgs until a parent with the same interactId shows up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文本直播消息列表，支持合并子消息
 *
 */
public class TextLiveMsgPager extends BasePager {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private RCommonAdapter<TextLiveMsgEntity> mAdapter;
    private View vNewMsg;
    private View btnTestAdd;
    /**
     * Index 0 is the newest message and the only one flagged latest; the same list object backs
     * the adapter, so every change to it needs a matching notify call.
     */
    private List<TextLiveMsgEntity> mMsgList;
    /**
     * Child messages (mergeType 2) that had no parent in the list when they were seen; a later
     * parent with the same interactId takes them out of here.
     */
    private List<TextLiveMsgEntity> subMsgs = new ArrayList<>();
    private Map<String, String> mParamMap;
    private LiveViewAction liveViewAction;

    /**
     * Set the first time the last item is off screen, so the app-bar scroll flags are changed only
     * once per pager.
     */
    private boolean setFooter = false;

    public TextLiveMsgPager(Context context, List<TextLiveMsgEntity> msgList, Map<String, String> paramMap, LiveViewAction liveViewAction) {
        super(context);
        mMsgList = msgList;
        // Folding runs before the adapter exists, so only the list is changed here and no notify
        // call is needed.
        prepareSubMsg();
        mParamMap = paramMap;
        this.liveViewAction = liveViewAction;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_text_live_msg, null);
        mRecyclerView = view.findViewById(R.id.rv_text_live_msg_list);
        mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Position 0 holds the newest message, so once it is visible the new-message hint
                // is hidden; -1, when no item is laid out, hides it too.
                if (mLayoutManager.findFirstVisibleItemPosition() <= 0) {
                    vNewMsg.setVisibility(View.GONE);
                }

                // When the last item is not on screen the list is longer than its view, so the
                // container found through liveViewAction gets scroll and exit-until-collapsed
                // flags and can collapse while the list scrolls; setFooter makes this happen once.
                if (mLayoutManager.findLastVisibleItemPosition() < mMsgList.size()-1 && !setFooter) {
                    setFooter = true;
                    ConstraintLayout constraintLayout = (ConstraintLayout) liveViewAction.findViewById(R.id.cl_vertical_audit_ppt_container);
                    AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) constraintLayout.getLayoutParams();
                    layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                    constraintLayout.setLayoutParams(layoutParams);
                }
            }
        });
        // The manager is created after the scroll listener is set, which works because the
        // listener reads mLayoutManager only when a scroll happens.
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        vNewMsg = view.findViewById(R.id.tv_text_live_msg_new_msg);
        vNewMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
            }
        });
        return view;
    }

    private void showTest(View view) {
        btnTestAdd = view.findViewById(R.id.bt_audit_msg_test_add);
        btnTestAdd.setVisibility(View.VISIBLE);
        btnTestAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextLiveMsgEntity textLiveMsgEntity = JsonUtil.jsonToObject("{\"eventType\":1,\"viewType\":1,\"interactId\":2222,\"parentInteractId\":111,\"isMerge\":false,\"stuId\":1111,\"timestamp\":1231242141,\"params\":{\"text\":\"纯文本\"}}", TextLiveMsgEntity.class);
                textLiveMsgEntity.setTimestamp(System.currentTimeMillis());
                TextLiveMsgPager.this.onNewMsg(textLiveMsgEntity);
                TextLiveMsgEntity textLiveMsgEntity2 = JsonUtil.jsonToObject("{\"eventType\":10,\"interactId\":\"\",\"isMerge\":false,\"params\":{\"avatar\":\"{teacherAvatar}\",\"duration\":2,\"text\":\"班主任给{stuName}同学发送了一条私信\",\"url\":\"http://media.example/tutorAudio/1265115_5642_2021_06_14_16_22_46.aac\"},\"parentInteractId\":\"\",\"stuId\":59634,\"timestamp\":1623658969,\"viewType\":5}", TextLiveMsgEntity.class);
                textLiveMsgEntity2.setTimestamp(System.currentTimeMillis());
                TextLiveMsgPager.this.onNewMsg(textLiveMsgEntity2);
            }
        });
    }

    @Override
    public void initData() {
        if (mMsgList == null) {
            mMsgList = new ArrayList<>();
        }
        // Marks the newest message as latest so its row can be drawn differently; onNewMsg moves
        // this flag when a message is added on top.
        if (mMsgList.size() > 0) {
            mMsgList.get(0).setLatest(true);
        }
        mAdapter = new RCommonAdapter<TextLiveMsgEntity>(mContext, mMsgList) {
            @Override
            public void itemBuryShow(int position) {
                super.itemBuryShow(position);

                // Logs a view of the shown item with its view type as extra data, skipping
                // positions outside the list and items whose view type is -1.
                if (null != mMsgList && mMsgList.size() > position && position >= 0 && mMsgList.get(position).getViewType() != -1) {
                    StableLogHashMap logHashMap = new StableLogHashMap("content");
                    logHashMap.addEx(mMsgList.get(position).getViewType()+"");

                    AuditClassLog.getInstance().snoPv(AuditClassLog.EVENT_TYPE_VERTICAL, "100.1", "1", logHashMap);
                }


            }
        };
        mAdapter.addItemViewDelegate(new TextLiveMsgItem(mContext, mParamMap));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.scrollToPosition(0);
    }

    public void onNewMsg(TextLiveMsgEntity textLiveMsgEntity) {
        // Result 0 means the message was folded into a parent or parked in subMsgs and gets no
        // row; -1 means it is a parent that took children out of the list, so indices shifted; any
        // other value is a plain insert at the top.
        int newMsgRes = prepareSubMsgForNewMsg(textLiveMsgEntity);
        XesLog.it("TextLiveMsg", "newMsgRes:" + newMsgRes);
        if (newMsgRes == 0) {
            return;
        }
        if (mMsgList.size() > 0) {
            mMsgList.get(0).setLatest(false);
        }
        textLiveMsgEntity.setLatest(true);
        mMsgList.add(0, textLiveMsgEntity);
        if (newMsgRes < 0) {
            // Children were removed at several positions, so single-row notifications would point
            // at wrong rows and the whole list is rebound.
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyItemInserted(0);
            // Row 1 is the former newest message, which just lost its latest flag and must be
            // rebound.
            mAdapter.notifyItemChanged(1);
        }
        // Within the top three rows the list follows the new message; further down it stays put
        // and the hint appears. Example: first visible 2 scrolls to 0, first visible 3 shows the
        // hint.
        if (mLayoutManager.findFirstVisibleItemPosition() <= 2) {
            mRecyclerView.scrollToPosition(0);
            vNewMsg.setVisibility(View.GONE);
        } else {
            vNewMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves each child (mergeType 2) into the sub-list of the first parent (mergeType 1) with the
     * same interactId, or into subMsgs if there is none, then drops all children from the top
     * level; a null list is left alone.
     */
    private void prepareSubMsg() {
        if (mMsgList == null) {
            return;
        }
        List<Integer> removeIndex = new ArrayList<>();
        for (int i = 0; i < mMsgList.size(); i++) {
            // mergeType 2: 子消息，1: 父消息
            if (mMsgList.get(i).getMergeType() == 2) {
                removeIndex.add(i);
                boolean parentFound = false;
                for (int j = 0; j < mMsgList.size(); j++) {
                    if (mMsgList.get(j).getMergeType() == 1) {
                        if (TextUtils.equals(mMsgList.get(j).getInteractId(), mMsgList.get(i).getInteractId())) {
                            mMsgList.get(j).getSubMsgList().add(mMsgList.get(i));
                            parentFound = true;
                            break;
                        }
                    }
                }
                if (!parentFound) {
                    subMsgs.add(mMsgList.get(i));
                }
            }
        }
        // Removes from the highest index down so earlier removals don't shift indices still
        // waiting; e.g. indices [1, 3] remove 3 first, then 1.
        for (int i = removeIndex.size()-1; i >= 0; i--) {
            mMsgList.remove(removeIndex.get(i).intValue());
        }
    }

    /**
     * Returns 1 for ordinary messages (mergeType 0 or any other unhandled value) and when there is
     * no list, 0 when a child was absorbed or parked, and -1 when a parent was built; the child
     * path calls the adapter, so initData must have run.
     */
    private int prepareSubMsgForNewMsg(TextLiveMsgEntity newMsg) {
        if (newMsg.getMergeType() == 0) {
            return 1;
        }
        if (mMsgList == null) {
            return 1;
        }
        if (newMsg.getMergeType() == 2) {
            // Scans from the highest index, the oldest end, so the oldest matching parent receives
            // the child; the parent row is rebound in place and the child never gets its own row.
            for (int i = mMsgList.size() - 1; i >= 0; i--) {
                if (mMsgList.get(i).getMergeType() == 1) {
                    if (TextUtils.equals(mMsgList.get(i).getInteractId(), newMsg.getInteractId())) {
                        mMsgList.get(i).getSubMsgList().add(newMsg);
                        mAdapter.notifyItemChanged(i);
                        // Keeps the parent row in view when it is the first visible row, since the
                        // added child can change its height.
                        if (mLayoutManager.findFirstVisibleItemPosition() == i) {
                            mRecyclerView.scrollToPosition(i);
                        }
                        return 0;
                    }
                }
            }
            // No parent yet: the child waits in subMsgs and still returns 0, so it is not shown
            // until its parent arrives.
            subMsgs.add(newMsg);
            return 0;
        }
        if (newMsg.getMergeType() == 1) {
            List<Integer> removeIndex = new ArrayList<>();
            // Walking from high to low fills removeIndex in descending order, which the removal
            // loop below relies on.
            for (int i = mMsgList.size() - 1; i >= 0; i--) {
                if (mMsgList.get(i).getMergeType() == 2) {
                    if (TextUtils.equals(mMsgList.get(i).getInteractId(), newMsg.getInteractId())) {
                        newMsg.getSubMsgList().add(mMsgList.get(i));
                        removeIndex.add(i);
                    }
                }
            }
            // Also takes waiting orphans with this interactId; iterating backwards keeps remove(i)
            // from skipping the next element.
            for (int i = subMsgs.size() - 1; i >= 0; i--) {
                if (subMsgs.get(i).getMergeType() == 2) {
                    if (TextUtils.equals(subMsgs.get(i).getInteractId(), newMsg.getInteractId())) {
                        newMsg.getSubMsgList().add(subMsgs.get(i));
                        subMsgs.remove(i);
                    }
                }
            }
            // removeIndex runs from high to low, so each removal leaves the indices still pending
            // unchanged.
            for (int i = 0; i < removeIndex.size(); i++) {
                mMsgList.remove(removeIndex.get(i).intValue());
            }
            return -1;
        }

        return 1;
    }


}
