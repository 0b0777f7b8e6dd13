package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg.VerticalLiveMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IVerKeyBoardShow;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.RotationTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.ScrollSpeedLinearLayoutManger;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VerticalLiveMsgRecycelView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竖屏聊天View
 */

public class LiveMessageVerView extends BaseLiveMessageView implements IVerKeyBoardShow {
    //消息列表
    private VerticalLiveMsgRecycelView rvMessage;
    //消息列表滚动布局管理
    private ScrollSpeedLinearLayoutManger layoutManager;
    //消息列表适配器
    private VerticalLiveMsgAdapter mMsgAdapter;
    //gap高度动画
    private ValueAnimator moveAnim;
    //一般文本运营场景动画控件
    private RotationTextView mRotationTextView;
    //控制高度变化的变量
    private boolean isFirstConnect = true;
    private int mOneThirdScreenHeight = 0;
    private int mHorizontalMaxHeight = 0;
    private int mHorizontalMinHeight = 0;
    //控制子布局顶部gap
    private View vGap;
    private int mGapHeight = (int) mContext.getResources().getDimension(R.dimen.vertical_msg_gap);
    //当前是否滚动到底部
    private boolean isInBottom = true;

    //未读消息个数
    private TextView tvNewMsg;
    private int mNewMsgCount;
    //默认字号
    private int messageSize = 0;

    //控制横竖屏
    private AtomicBoolean mIsLand = new AtomicBoolean(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);  //是否横屏
    private ValueAnimator heightAnim;
    private boolean isShowGap;
    private static final int UI_TYPE_OVERCHAT = 2;

    public LiveMessageVerView(@NonNull Context context, IMsgProvider provider, ArrayList<LiveMsgEntity> datas) {
        super(context, provider, datas);
        //竖屏表情调整
        LiveMessageEmojiParser.map.put("[e]em_18[e]", R.drawable.vertical_emoji_heart);
        LiveMessageEmojiParser.map.put("[e]em_19[e]", R.drawable.vertical_emoji_sml);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_vertical_msg_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        rvMessage = (VerticalLiveMsgRecycelView) findViewById(R.id.rv_livebusiness_vertical_msg);
        layoutManager = new ScrollSpeedLinearLayoutManger(mContext, LinearLayoutManager.VERTICAL, true);
        rvMessage.setLayoutManager(layoutManager);
        vGap = findViewById(R.id.v_livebusiness_vertical_gap);
        mRotationTextView = (RotationTextView) findViewById(R.id.rv_livebusiness_vertical_msg_rotation);
        tvNewMsg = (TextView) findViewById(R.id.tv_livebusiness_vertical_new_msg);
    }

    /**
     * 默认字号，也就是label的字号
     */
    @Override
    protected int getMsgSize() {
        if (messageSize == 0) {
            int width = XesScreenUtils.getScreenWidth();
            int msgWidth = (int) (320f * width / 12800);
            int msgSize = msgWidth / 13;
            int defMsgSize = (int) (XesScreenUtils.getScreenDensity() * 12);
            messageSize = Math.max(defMsgSize, msgSize);
        }
        return messageSize;
    }

    @Override
    protected void initMsgRecycleView() {
        mMsgAdapter = new VerticalLiveMsgAdapter(liveMessageEntities);
        mMsgAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onItemRangeInserted(final int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (isInBottom) {
                    tvNewMsg.setVisibility(View.GONE);
                    mNewMsgCount = 0;
                    rvMessage.post(new Runnable() {
                        @Override
                        public void run() {
                            rvMessage.scrollToPosition(0);
                        }
                    });
                } else {
                    tvNewMsg.setVisibility(rvMessage.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                }
            }
        });
        rvMessage.setAdapter(mMsgAdapter);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rvMessage.setLayoutParams(layoutParams);
        rvMessage.setHasFixedSize(true);
        if (rvMessage.getItemDecorationCount() == 0) {
            rvMessage.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(0, XesDensityUtils.dp2px(4), 0, 0);
                }
            });
        }
        rvMessage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mMsgAdapter != null && rvMessage != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
                    if (mOneThirdScreenHeight <= rvMessage.getHeight()) {
                        layoutParams.height = mOneThirdScreenHeight;
                        rvMessage.setLayoutParams(layoutParams);
                        if (isInBottom) {
                            rvMessage.scrollToPosition(0);
                        }
                        rvMessage.requestLayout();
                        rvMessage.removeOnLayoutChangeListener(this);
                    }

                    if (rvMessage.getVisibility() != View.VISIBLE) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rvMessage.setVisibility(VISIBLE);
                            }
                        }, 500);
                    }

                }
            }
        });
    }

    @Override
    public void initListener() {
        rvMessage.setOnTouchListener(new View.OnTouchListener() {
            float startY = 0f;
            float endY = 0f;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isInBottom = false;
                    startY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    endY = event.getY();
                    if (startY - endY >= 0) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rvMessage.getLayoutManager();
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            isInBottom = true;
                            mNewMsgCount = 0;
                        }
                    }

                }
                return false;
            }
        });

        rvMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                            isInBottom = false;
                        } else {
                            isInBottom = true;
                            mNewMsgCount = 0;
                            tvNewMsg.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        tvNewMsg.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                rvMessage.scrollToPosition(0);
                isInBottom = true;
                mNewMsgCount = 0;
                tvNewMsg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void limitMaxMsg() {
        while (isInBottom && liveMessageEntities.size() > 30) {
            liveMessageEntities.remove(0);
        }
        if (!isInBottom) {
            this.mNewMsgCount++;
            tvNewMsg.setText(this.mNewMsgCount + "条新消息");
        }
    }

    /**
     * 收到消息后更新UI
     */
    @Override
    protected void displayMsg(LiveMsgEntity liveMsgEntity) {
        if (mMsgAdapter != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
            if (mOneThirdScreenHeight <= rvMessage.getHeight()) {
                layoutParams.height = mOneThirdScreenHeight;
            } else {
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            rvMessage.setLayoutParams(layoutParams);
            mMsgAdapter.notifyItemInserted(0);
        }
        int childCount = layoutManager.getChildCount();
        if (!layoutManager.getStackFromEnd() && childCount > 3 && childCount < liveMessageEntities.size()) {
            layoutManager.setStackFromEnd(true);
        }
    }

    /**
     * 刷新list，不支持动画，同样需要回到最下面
     */
    @Override
    public void refreshList() {
        super.refreshList();
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            rvMessage.scrollToPosition(0);
        }
    }

    /**
     * 浮层类消息交给滚动文本控件显示
     */
    @Override
    public void addMessage(JSONObject msgJson) {
        if (msgJson.optInt("msgUIType") == UI_TYPE_OVERCHAT) {
            mRotationTextView.addMessage(msgJson);
        } else {
            super.addMessage(msgJson);
        }

    }

    /**
     * gap的动画
     */
    private void startTranslateAnim(int height, int duration) {
        if (moveAnim != null) {
            moveAnim.cancel();
        }
        moveAnim = ValueAnimator.ofInt(vGap.getLayoutParams().height, height);
        vGap.setPivotX(0);
        vGap.setPivotY(0);
        moveAnim.setDuration(duration);
        moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = vGap.getLayoutParams();
                lp.height = value;
                vGap.setLayoutParams(lp);
            }
        });
        moveAnim.start();
    }

    /**
     * 横屏高度变化
     */
    private void startHeightAnim(int duration, int startHeight, int endHeight) {
        if (endHeight == rvMessage.getLayoutParams().height) {
            return;
        }
        if (heightAnim != null) {
            heightAnim.cancel();
        }
        heightAnim = ValueAnimator.ofInt(startHeight, endHeight);
        heightAnim.setDuration(duration);
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = rvMessage.getLayoutParams();
                lp.height = value;
                rvMessage.setLayoutParams(lp);
            }
        });
        heightAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                rvMessage.scrollToPosition(0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        heightAnim.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mIsLand.set(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        updateHeightValue();
        updateMessageViewSize();
        changeLandAndPort(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void changeLandAndPort(boolean mIsLand) {
        RelativeLayout.LayoutParams vGapParams = (RelativeLayout.LayoutParams) vGap.getLayoutParams();
        RelativeLayout.LayoutParams rvParms = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
        RelativeLayout.LayoutParams rotationParams = (RelativeLayout.LayoutParams) mRotationTextView.getLayoutParams();

        if (mIsLand) {
            vGapParams.addRule(RelativeLayout.ABOVE, 0);
            vGapParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rvParms.leftMargin = XesDensityUtils.dp2px(12);
            rotationParams.leftMargin = XesDensityUtils.dp2px(12);
        } else {
            vGapParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            vGapParams.addRule(RelativeLayout.ABOVE, R.id.ll_livebusiness_msg_input);
            rvParms.leftMargin = XesDensityUtils.dp2px(8);
            rotationParams.leftMargin = XesDensityUtils.dp2px(12);
        }

        vGap.setLayoutParams(vGapParams);
    }

    private void updateHeightValue() {
        Point point = new Point();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getSize(point);
        mOneThirdScreenHeight = (int) (point.y * 0.3);
        mHorizontalMaxHeight = (int) (point.y * 0.25);
        mHorizontalMinHeight = (int) (point.y * 0.16);
    }

    /**
     * 根据横竖屏更新消息列表高度
     */
    private void updateMessageViewSize(){
        RelativeLayout.LayoutParams msgLayoutParms = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
        if (mIsLand.get()) {
            if (isShowGap) {
                msgLayoutParms.height = mHorizontalMinHeight;
            } else {
                msgLayoutParms.height = mHorizontalMaxHeight;
            }
        } else {
            if (mOneThirdScreenHeight <= rvMessage.getHeight()) {
                msgLayoutParms.height = mOneThirdScreenHeight;
            } else {
                msgLayoutParms.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
        }
        rvMessage.setLayoutParams(msgLayoutParms);
    }

    /**
     * H5活动条事件
     */
    public void onNewH5Event(int eventId, JSONObject data) {
        if (eventId == 1) {
            //活动添加
            if (data != null) {
                try {
                    float density = XesScreenUtils.getScreenDensity();
                    int height = data.getInt("insertHeight");
                    double duration = data.optDouble("duration", 0.2);
                    int ms = (int) (duration * 1000);
                    int h5Height = (int) (height * density);
                    if (h5Height > 0) {
                        isShowGap = true;
                        startTranslateAnim(h5Height + mGapHeight + XesDensityUtils.dp2px(8), ms);
                        if (mIsLand.get()) {
                            startHeightAnim(ms, mHorizontalMaxHeight, mHorizontalMinHeight);
                        }
                    } else {
                        isShowGap = false;
                        startTranslateAnim(mGapHeight, ms);
                        if (mIsLand.get()) {
                            startHeightAnim(ms,mHorizontalMinHeight, mHorizontalMaxHeight);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 键盘显示
     */
    @Override
    public void onKeyBoardShow(boolean show, int keyboardHeight) {
        if (show) {
            vGap.setVisibility(View.GONE);
            mIsLand.get();
        } else {
            vGap.setVisibility(View.VISIBLE);
        }

        if (!mIsLand.get()) {
            RelativeLayout.LayoutParams msgParams = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
            msgParams.bottomMargin = keyboardHeight + XesDensityUtils.dp2px(8);
            rvMessage.setLayoutParams(msgParams);
        }

        rvMessage.setVisibility(mIsLand.get() && show ? GONE : View.VISIBLE);

        if (show && mIsLand.get()) {
            tvNewMsg.setVisibility(View.GONE);
        } else {
            if (!isInBottom && mNewMsgCount > 0) {
                tvNewMsg.setVisibility(View.VISIBLE);
            } else {
                tvNewMsg.setVisibility(View.GONE);
            }
        }
    }

    public void onResume() {
        updateHeightValue();
        updateMessageViewSize();
        //重置消息滑动问题
        if (mMsgAdapter != null && rvMessage != null && liveMessageEntities != null && !liveMessageEntities.isEmpty()) {
            LiveMsgEntity removeEntry = liveMessageEntities.remove(liveMessageEntities.size() - 1);
            initMsgRecycleView();
            liveMessageEntities.add(removeEntry);
            mMsgAdapter.notifyItemInserted(0);
        }
    }

    public void onPause() {
        rvMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //恢复默认表情
        LiveMessageEmojiParser.map.put("[e]em_18[e]", R.drawable.emoji_heart);
        LiveMessageEmojiParser.map.put("[e]em_19[e]", R.drawable.emoji_sml);
        if (null != moveAnim) {
            moveAnim.cancel();
        }
        if (null != heightAnim) {
            heightAnim.cancel();
        }
    }

    @Override
    protected void switchChatFilter(int position) {

    }
}
