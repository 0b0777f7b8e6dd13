/*
 * Shows a scrolling list of playback chat messages, capped at 30 entries, through the IBackMsgView
 * callbacks. initView must run first: through initMsgListView it builds the list, adapter and text
 * size that addMsg, removeAllMsg and removeOverMsg rely on. Those three change liveMessageEntities
 * on the calling thread and post the adapter refresh to the ListView. A touch listener stops new
 * messages from pulling the list to the bottom while a finger is down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LiveBackMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;

import java.util.ArrayList;
import java.util.Iterator;

public class LiveBackHalfBodyMsgPager extends BasePager implements IBackMsgView {

    ArrayList<LiveBackMessageEntity> liveMessageEntities;
    private ListView msgListView;
    private LiveBackMsgAdapter messageAdapter;

    private boolean isTouch = false;
    private int[] nameColors;
    private int messageSize = 0;

    private View mView;

    public LiveBackHalfBodyMsgPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_playback_halfbody_msg_layout, null);
        initMsgListView();
        return mView;
    }

    @Override
    public void initData() {

    }

    private void initMsgListView() {
        msgListView = (ListView) mView.findViewById(R.id.lv_livevideo_message);
        // The list's container starts hidden and nothing in this class shows it again; messages
        // are still stored and the adapter still refreshed.
        mView.findViewById(R.id.live_business_msglist_container).setVisibility(View.GONE);
        msgListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;

                }
                // Returning false leaves the event unconsumed, so the ListView still scrolls
                // normally; the listener only records touch state in isTouch.
                return false;
            }
        });
        // Text size is the larger of 12dp in pixels and one thirteenth of a quarter of the screen
        // width. For a 1280px-wide screen at density 2: 320*1280/1280 = 320, 320/13 = 24, 12*2 =
        // 24, so messageSize is 24.
        int msgMinSize = (int) (320.0f * XesScreenUtils.getScreenWidth() / 1280);
        msgMinSize = msgMinSize / 13;
        messageSize = (int) Math.max(12 * XesScreenUtils.getScreenDensity(), msgMinSize);
        liveMessageEntities = new ArrayList<LiveBackMessageEntity>();
        Resources resource = mContext.getResources();
        nameColors = new int[]{resource.getColor(R.color.COLOR_MSG_CONTENT),
                resource.getColor(R.color.COLOR_MSG_CONTENT), resource.getColor(R.color.COLOR_MSG_CONTENT),
                resource.getColor(R.color.COLOR_MSG_TYPE_SYS),};
        messageAdapter = new LiveBackMsgAdapter(liveMessageEntities, nameColors);
        messageAdapter.setMsgTextSize(messageSize);
        msgListView.setAdapter(messageAdapter);
    }

    @Override
    public void addMsg(final LiveBackMessageEntity entity) {
        int px12 = XesDensityUtils.dp2px(12);
        // The raw text goes through chatSendContentDeal, then the emoji parser with a 12dp icon
        // size, and replaces the entity's text before it is stored, so the caller's entity is
        // modified.
        CharSequence charSequence = LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(entity.getText().toString()), mContext, px12);
        entity.setText(charSequence);
        // Drops the oldest entry before appending, so the list never exceeds 30: at 30 entries one
        // is removed and the new one brings it back to 30.
        if (liveMessageEntities.size() > 29) {
            liveMessageEntities.remove(0);
        }
        liveMessageEntities.add(entity);
        if (messageAdapter != null) {
            msgListView.post(new Runnable() {
                @Override
                public void run() {
                    messageAdapter.notifyDataSetChanged();
                    // Jumps to the newest row only when no finger is on the list, so a manual
                    // scroll back is not interrupted.
                    if (!isTouch) {
                        msgListView.setSelection(msgListView.getCount() - 1);
                    }
                }
            });
        }
    }

    @Override
    public void removeAllMsg() {
        liveMessageEntities.clear();
        msgListView.post(new Runnable() {
            @Override
            public void run() {
                messageAdapter.notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public void removeOverMsg(long pos) {
        for (Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator(); iterator.hasNext(); ) {
            LiveBackMessageEntity next = iterator.next();
            // Keeps messages whose id is at most pos: with pos 100, ids 101 and above are removed
            // and 100 stays.
            if (next.getId() > pos) {
                iterator.remove();
            }
        }
        msgListView.post(new Runnable() {
            @Override
            public void run() {
                messageAdapter.notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

}
