/*
 * Shows the chat messages of a recorded-lesson playback in a vertical RecyclerView laid out in
 * reverse, backed by a LinkedList that the adapter reads and that is changed mostly through
 * LiveMainHandler posts. Each insert is reported at adapter position 0, and an observer then
 * scrolls to position 0 unless a finger is on the list. removeOverMsg drops messages past a
 * timestamp, rebuilds the adapter and re-adds the last kept message after a delay.
 * dispatchH5EventToModule animates the height of a gap view from page events. The constructor
 * swaps two entries in the static emoji map, and onDestroy swaps them back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nineoldandroids.animation.ValueAnimator;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.VerticalLiveBackMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackDispatchH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.ScrollSpeedLinearLayoutManger;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VerticalLiveMsgRecycelView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBackVerticalMsgPager extends BasePager implements IBackMsgView, IBackDispatchH5Event {

    VerticalLiveBackMsgAdapter mMsgAdapter;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while set, inserts do not
     * auto-scroll the list.
     */
    private boolean isTouch;
    /**
     * Message held back by removeOverMsg so that initReclItemState can re-insert it later.
     */
    private LiveBackMessageEntity mLastMsg;
    /**
     * Resting height in pixels of vGap, used when a page event asks for no inserted content.
     */
    private int mGapHeight;
    private View vGap;
    private VerticalLiveMsgRecycelView msgListView;
    private ScrollSpeedLinearLayoutManger layoutManager;
    private VideoLivePlayBackEntity mVideoEntity;
    /**
     * Backing list, shared by reference with every adapter this pager creates.
     */
    LinkedList<LiveBackMessageEntity> liveMessageEntities;

    public LiveBackVerticalMsgPager(Context context, VideoLivePlayBackEntity entity) {
        super(context);

        mVideoEntity = entity;
        // The map is static, so other code that uses the parser sees these drawables until
        // onDestroy puts the other ones back.
        LiveMessageEmojiParser.map.put("[e]em_18[e]", R.drawable.vertical_emoji_heart);
        LiveMessageEmojiParser.map.put("[e]em_19[e]", R.drawable.vertical_emoji_sml);
        liveMessageEntities = new LinkedList<>();
        initData();
        initListener();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_playback_vertical_msg_layout, null);
        msgListView = mView.findViewById(R.id.rv_livebusiness_vertical_msg);
        layoutManager = new ScrollSpeedLinearLayoutManger(mContext, RecyclerView.VERTICAL, true);
        msgListView.setLayoutManager(layoutManager);
        vGap = mView.findViewById(R.id.v_ivebusiness_vertical_gap);
        return mView;
    }

    @Override
    public void initData() {

        // Depends on initView having already set msgListView; getDimension returns pixels,
        // truncated here.
        mGapHeight = (int) mContext.getResources().getDimension(R.dimen.vertical_msg_gap);
        initMsgRcyclView();
        // After 500 ms, adds a header entry with from 11 and the course name; mVideoEntity must be
        // non-null when this runs.
        msgListView.postDelayed(new Runnable() {
            @Override
            public void run() {

                LiveBackMessageEntity entity = new LiveBackMessageEntity();
                entity.setFrom(11);
                entity.setName("直播主题");
                entity.setText(mVideoEntity.getCourseName());
                liveMessageEntities.add(entity);
                mMsgAdapter.notifyItemInserted(0);
            }
        }, 500);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        changeLandAndPort(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Gives the list 25% of the display height in landscape and 30% in portrait, e.g. a height of
     * 2000 px gives 500 or 600; the left margin is 12dp in both cases.
     */
    private void changeLandAndPort(boolean isLand) {

        Point screenSize = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(screenSize);
        int h = screenSize.y;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msgListView.getLayoutParams();
        if (isLand) {
            params.leftMargin = XesDensityUtils.dp2px(12);
            params.height = (int) (h * 0.25);
        } else {
            params.leftMargin = XesDensityUtils.dp2px(12);
            params.height = (int) (h * 0.3);
        }
        LayoutParamsUtil.setViewLayoutParams(msgListView, params);
    }

    private void initMsgRcyclView() {
        mLastMsg = null;
        mMsgAdapter = new VerticalLiveBackMsgAdapter(liveMessageEntities);
        msgListView.setAdapter(mMsgAdapter);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msgListView.getLayoutParams();
        Point screenSize = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(screenSize);
        int h = screenSize.y;
        // Sets the starting height to 30% of the display height, e.g. 1920 px gives 576;
        // changeLandAndPort changes it later on rotation.
        params.height = (int) (h * 0.3);
        msgListView.setLayoutParams(params);
        msgListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 4dp above each child whose adapter position is below the list size, and no
                // space above any other child.
                outRect.set(0, parent.getChildAdapterPosition(view) < liveMessageEntities.size() ? XesDensityUtils.dp2px(4) : 0, 0, 0);
            }
        });


    }

    @Override
    public void initListener() {
        super.initListener();

        msgListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                // Returns false so the RecyclerView still gets the event and scrolls; the listener
                // only tracks isTouch.
                return false;
            }
        });
        // Registered on this adapter instance only, so removeOverMsg has to register it again on
        // each adapter it creates.
        mMsgAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (!isTouch) {
                    msgListView.scrollToPosition(0);
                }
            }
        });
    }

    @Override
    public void addMsg(final LiveBackMessageEntity entity) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleans the text, turns it into emoji spans sized 12dp and writes them back into
                // the caller's entity, all on the main handler so the list changes on the same
                // thread as the adapter.
                SpannableStringBuilder spannable = LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(entity.getText().toString()), mContext, XesDensityUtils.dp2px(12));
                entity.setText(spannable);
                liveMessageEntities.add(entity);
                mMsgAdapter.notifyItemInserted(0);
            }
        });
    }

    @Override
    public void removeAllMsg() {

        // Clears the list and refreshes the whole adapter, because a full clear has no single
        // ranged notification.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                liveMessageEntities.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void removeOverMsg(long ts) {
        // Attaches an empty adapter first, so the list is detached from the RecyclerView while the
        // iterator removes entries.
        msgListView.setAdapter(new VerticalLiveBackMsgAdapter(new ArrayList<LiveBackMessageEntity>() {
        }));
        Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator();
        while (iterator.hasNext()) {
            LiveBackMessageEntity next = iterator.next();
            // Keeps null entries and those with id at most ts; e.g. ids 5, 9, 12 with ts 10 leave
            // 5 and 9, and the next step moves 9 into mLastMsg, leaving only 5.
            if (next != null && next.getId() > ts)
                iterator.remove();
        }
        mLastMsg = null;
        // Takes the tail of the list, so an empty list leaves mLastMsg null and nothing is
        // re-added.
        if (liveMessageEntities != null && liveMessageEntities.size() > 0)
            mLastMsg = liveMessageEntities.remove(liveMessageEntities.size() - 1);
        mMsgAdapter = new VerticalLiveBackMsgAdapter(liveMessageEntities);
        // Same auto-scroll observer as in initListener, needed again because this adapter is new.
        mMsgAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (!isTouch) {
                    msgListView.scrollToPosition(0);
                }
            }
        });
        msgListView.setAdapter(mMsgAdapter);
        // re-insert the last message after a short delay so its insert animation plays
        initReclItemState();
    }

    private void initReclItemState() {
        // Copies the field into a final local, so a later change to mLastMsg does not alter what
        // the delayed task adds.
        final LiveBackMessageEntity lastMsg = mLastMsg;
        if (lastMsg != null)
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveMessageEntities.add(lastMsg);
                    mMsgAdapter.notifyItemInserted(0);
                }
            }, 100);
    }

    ValueAnimator moveAnim;

    @Override
    public void dispatchH5EventToModule(int flag, JSONObject data) {
        // Only flag 1 is handled, and a null payload is ignored; a missing insertHeight makes
        // getInt throw, so the exception is printed and no animation starts.
        if (flag == 1) {
            if (data != null) {
                try {
                    float screenDensity = XesScreenUtils.getScreenDensity();
                    int insertHeight = data.getInt("insertHeight");
                    // Duration is in seconds, with a default of 0.2, which becomes 200 ms below.
                    double duration = data.optDouble("duration", 0.2);
                    // Converts the page's size into pixels, e.g. an insertHeight of 100 at density
                    // 3 gives 300 px.
                    final int translation = (int) (insertHeight * screenDensity);

                    final int durationInt = (int) (duration * 1000);
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A positive size grows the gap to the content height plus mGapHeight
                            // plus 8dp; zero or a negative size brings it back to mGapHeight.
                            if (translation > 0) {
                                startPropertyAnim(translation + mGapHeight + XesDensityUtils.dp2px(8), durationInt);
                            } else {
                                startPropertyAnim(mGapHeight, durationInt);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Cancels any running animation and starts from the gap's current height, so a new event
     * continues from wherever the last one stopped.
     */
    private void startPropertyAnim(final int toHeight, int dur) {
        if (moveAnim != null) {
            moveAnim.cancel();
        }
        moveAnim = ValueAnimator.ofInt(vGap.getLayoutParams().height, toHeight);
        vGap.setPivotX(0);
        vGap.setPivotY(0);
        moveAnim.setDuration(dur);

        moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes the animated height into the layout params on each frame so the gap is
                // laid out again at that size.
                int h = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = vGap.getLayoutParams();
                lp.height = h;
                LayoutParamsUtil.setViewLayoutParams(vGap, lp);
            }
        });
        moveAnim.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the two emoji mappings from the livevideo module that the constructor
        // replaced, and cancels the gap animation so it no longer changes vGap.
        LiveMessageEmojiParser.map.put("[e]em_18[e]", com.evrirex.parentsmeeting.modules.livevideo.R.drawable.emoji_heart);
        LiveMessageEmojiParser.map.put("[e]em_19[e]", com.evrirex.parentsmeeting.modules.livevideo.R.drawable.emoji_sml);
        if (moveAnim != null) {
            moveAnim.cancel();
        }
    }
}
