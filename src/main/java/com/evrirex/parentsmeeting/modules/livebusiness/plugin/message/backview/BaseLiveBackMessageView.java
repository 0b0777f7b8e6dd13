/*
 * Shows a capped, filterable list of playback chat messages in a RecyclerView. The list, adapter
 * and view are created by subclasses in initRecycleListView, which this constructor calls. addMsg,
 * removeAllMsg, removeOverMsg and showMsgList each post their work to LiveMainHandler, so list
 * changes and adapter refreshes happen inside those posted runnables rather than on the calling
 * thread. filterMsg decides per message whether addMsg drops it, using the filter type and group
 * id set beforehand.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Subclasses must assign rvMessage and mMsgAdapter; the posted methods return early while the
 * adapter is null.
 */
public abstract class BaseLiveBackMessageView extends BaseLivePluginView {

    /**
     * 是否点击
     */
    protected boolean isTouch = false;
    protected RecyclerView rvMessage;
    /**
     * 消息条数
     */
    protected int messageSize = 0;
    protected ArrayList<LiveMsgEntity> mMsgList = new ArrayList<>();
    protected RecyclerView.Adapter mMsgAdapter;
    protected int[] msgColors;
    protected int[] nameColors;

    protected ImageView mMsgIvMarkUnknow;
    protected View mMsgLineMarkUnknow;

    public BaseLiveBackMessageView(@NonNull Context context) {
        super(context);
        // Runs inside this constructor, before subclass field initializers, so subclass code here
        // cannot rely on its own fields; rvMessage must already be assigned.
        initRecycleListView();
    }

    protected abstract void initRecycleListView();

    public void addMsg(final LiveMsgEntity entity) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMsgList == null || mMsgAdapter == null) {
                    return;
                }
                // Keeps at most 30 messages: at 30 the oldest is dropped first, even when the new
                // entity is then filtered, leaving 29.
                if (mMsgList.size() > 29) {
                    mMsgList.remove(0);
                }
                if (!filterMsg(entity)) {
                    mMsgList.add(entity);
                }
                mMsgAdapter.notifyDataSetChanged();
                // Auto-scroll to the newest message only while isTouch is false.
                if (!isTouch && mMsgList.size() > 1) {
                    rvMessage.scrollToPosition(mMsgList.size() - 1);
                }
            }
        });
    }

    private int mFilterType;
    private String mGroupId;

    /**
     * 过滤消息 NONE = 0, SELF = 1, OTHER = 2,
     */
    public void setFilterType(int filterType) {
        this.mFilterType = filterType;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    /**
     * Returns true to drop a message. Type 1 drops every type-2 message; type 2 drops type-2
     * messages whose group id differs from mGroupId, where two null ids count as equal. Any other
     * value keeps everything.
     */
    protected boolean filterMsg(LiveMsgEntity entity) {
        if (mFilterType == 0) {
            return false;
        }
        if (mFilterType == 1) {
            return entity.getType() == 2;
        }
        if (mFilterType == 2) {
            return entity.getType() == 2 && !TextUtils.equals(mGroupId, entity.getGroupId());
        }
        return false;
    }

    public void removeAllMsg() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMsgList == null || mMsgAdapter == null) {
                    return;
                }
                mMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Drops every message whose id is greater than pos: with pos 100, id 101 goes and id 100
     * stays.
     */
    public void removeOverMsg(final long pos) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMsgList == null || mMsgAdapter == null) {
                    return;
                }
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                Iterator<LiveMsgEntity> it = mMsgList.iterator();
                while (it.hasNext()) {
                    LiveMsgEntity entity = it.next();
                    long id = entity.getId();
                    if (id > pos) {
                        it.remove();
                    }

                }
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    public void showMsgList(final boolean isShow) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rvMessage != null) {
                    if (isShow) {
                        rvMessage.setVisibility(VISIBLE);
                    } else {
                        rvMessage.setVisibility(GONE);
                    }
                }

            }
        });
    }

    /**
     * No-op here; subclasses with a top spacer override it.
     */
    public void setTopHeight(int topHeight) {

    }

    /**
     * 是否展示标记不认识
     */
    public void showUnknown(boolean show) {
        if (mMsgIvMarkUnknow != null) {
            mMsgIvMarkUnknow.setVisibility(show ? VISIBLE : GONE);
        }
        if (mMsgLineMarkUnknow != null) {
            mMsgLineMarkUnknow.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void onDestroy() {
    }

}
