/*
 * Shows chat messages as bubble views that float over a video display area. Each bubble is keyed
 * by an upStageId and placed by scaling the message's point coordinates by the display area size,
 * then adding the area's offset. Every public receive or page-change call only posts a message to
 * a main-looper Handler, and its callback adds, moves, deletes or clears child views, so the list
 * of (upStageId, view) pairs and the children change on the main thread. init must supply a
 * non-zero display area first, because sizes and positions are multiplied by it. Bubble sizes are
 * scaled from a 480x360 dp reference layout, and an optional listener is told about adds, shows
 * and deletes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.entity.WXChatUpDataOuterClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatUpStageFrameLayout extends FrameLayout {
    private final static String TAG = "ChatUpStageFrameLayout";
    /**
     * Handler "what" codes: a move also covers the first appearance of an id, a page change clears
     * everything, and create-all rebuilds from a list without listener callbacks.
     */
    public static final int CHAT_MSG_VIEW_MOVE = 112;
    public static final int CHAT_MSG_VIEW_DELETE = 113;
    public static final int CHAT_MSG_VIEW_PAGE_CHANGE = 114;
    public static final int CHAT_MSG_VIEW_CREATE_ALL = 115;
    /**
     * Pairs are kept in insertion order, and lookups and deletions scan it linearly, acting on the
     * first pair whose id matches.
     */
    private final ArrayList<Pair<String, View>> mChatMsgList = new ArrayList<>();
    /**
     * Reference area in dp for the design sizes below; each design size is multiplied by the
     * actual area in dp divided by this reference.
     */
    private static final int FULL_WIDTH_DP = 480;
    private static final int FULL_HEIGHT_DP = 360;
    /**
     * Display area size in pixels and its top-left offset within this layout; both stay zero until
     * init.
     */
    private float mDisplayAreaW = 0;
    private float mDisplayAreaH = 0;
    private int mLocationX;
    private int mLocationY = 0;
    /**
     * May be null; every callback site checks it first.
     */
    private OnChatUpStageListener mListener;
    /**
     * Compared against each message's class id in isMyClass to pick the own-class style.
     */
    private String myClassId;
    /**
     * Last stage info posted as a move for each upStageId.
     */
    private final Map<String, WXChatUpDataOuterClass.WXChatUpStageInfo> mQueuedMoves = new ConcurrentHashMap<>();
    /**
     * Runs every posted message on the main thread; returning false lets the Handler fall through
     * to its own handleMessage, which this instance does not override.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case CHAT_MSG_VIEW_MOVE:
                    WXChatUpDataOuterClass.WXChatUpStageInfo rightMsg = (WXChatUpDataOuterClass.WXChatUpStageInfo) msg.obj;
                    performStageInfo(rightMsg, true);
                    break;
                case CHAT_MSG_VIEW_DELETE:
                    List<String> deleteMsg = (List<String>) msg.obj;
                    // The flag passed to the listener starts true only for a list of more than one
                    // id, and drops to false as soon as any id has no view to remove; e.g.
                    // ["a","b"] both shown gives true, while ["a"] gives false.
                    boolean isSingal = deleteMsg.size() > 1;
                    boolean hasDelete = false;
                    for (String deleteId : deleteMsg) {
                        if (handleDeleteMsg(deleteId)) {
                            hasDelete = true;
                        } else {
                            isSingal = false;
                        }
                    }
                    // Children are removed with removeViewInLayout, which does not request layout
                    // itself, so one request here covers the whole batch.
                    if (hasDelete) {
                        requestLayout();
                    }
                    // The listener gets the whole requested list, even when none of the ids had a
                    // view.
                    if (mListener != null) {
                        mListener.deleteMsg(deleteMsg, isSingal);
                    }
                    break;
                case CHAT_MSG_VIEW_PAGE_CHANGE:
                    // The pair list must be cleared together with the views, or later lookups
                    // would find stale entries whose views are detached.
                    mChatMsgList.clear();
                    removeAllViewsInLayout();
                    requestLayout();
                    break;
                case CHAT_MSG_VIEW_CREATE_ALL:
                    List<WXChatUpDataOuterClass.WXChatUpData> messageList = (List<WXChatUpDataOuterClass.WXChatUpData>) msg.obj;
                    for (int i = 0; i < messageList.size(); i++) {
                        WXChatUpDataOuterClass.WXChatUpData data = messageList.get(i);
                        if (data != null && data.getChatUpStageInfo() != null) {
                            // addMsg is false here, so a bulk rebuild creates views without
                            // showMsg or addMsg callbacks.
                            performStageInfo(data.getChatUpStageInfo(), false);
                        }
                    }
                    requestLayout();
                    break;
            }
            return false;
        }
    });

    /**
     * A known id whose view is still attached is only repositioned and keeps its size; otherwise a
     * fresh view is built, which first drops any stale entry for the id. addMsg is forwarded so
     * that only the single-message path notifies the listener.
     */
    private void performStageInfo(WXChatUpDataOuterClass.WXChatUpStageInfo rightMsg, boolean addMsg) {
        View msgVideoView = findViewByUpStageId(rightMsg.getUpStageId());
        if (msgVideoView != null && msgVideoView.getParent() != null) {
            handleMoveMsg(msgVideoView, rightMsg);
        } else {
            handleAddMsg(rightMsg, addMsg);
            requestLayout();
        }
    }

    /**
     * Fixed id put on every message that buildData makes.
     */
    private String upStageId = "111111";

    public ChatUpStageFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ChatUpStageFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatUpStageFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sizes are the area's pixel size, and the offsets are added to every translation; they are
     * stored as floats so the point multiplications stay in floating point.
     */
    public void init(int displayAreaW, int displayAreaH, int locationX, int locationY) {
        this.mDisplayAreaW = displayAreaW;
        this.mDisplayAreaH = displayAreaH;
        this.mLocationX = locationX;
        this.mLocationY = locationY;
    }

    /**
     * Splits one incoming message into at most one posted move and at most one posted delete. It
     * only posts to the main-looper handler, so it can be called from another thread, as test
     * does.
     */
    public void receiveMsg(WXChatUpDataOuterClass.WXChatUpData msg) {
        if (mHandler == null) {
            return;
        }
        boolean b = false;
        boolean b2 = false;
        if (msg.getChatUpStageInfo() != null) {
            b = true;
        }
        // a message carrying deletions only performs the deletions
        if (msg.getDeletedChatUpStageInfosList() != null && msg.getDeletedChatUpStageInfosList().size() > 0) {
            b = false;
            b2 = true;
        } else {
            b2 = false;
        }
        if (b) {
            // Drops the still-queued move for the same upStageId, so a burst of updates ends in one
            // move to the newest position.
            WXChatUpDataOuterClass.WXChatUpStageInfo stageInfo = msg.getChatUpStageInfo();
            WXChatUpDataOuterClass.WXChatUpStageInfo queued = mQueuedMoves.put(stageInfo.getUpStageId(), stageInfo);
            // Matching is by the posted object, so only the message carrying that exact earlier
            // stage info is dropped; if it was already handled, nothing matches.
            if (queued != null) {
                mHandler.removeMessages(CHAT_MSG_VIEW_MOVE, queued);
            }
            Message message = Message.obtain(mHandler);
            message.what = CHAT_MSG_VIEW_MOVE;
            message.obj = stageInfo;
            mHandler.sendMessage(message);
        }
        if (b2) {
            Message message = Message.obtain(mHandler);
            message.what = CHAT_MSG_VIEW_DELETE;
            message.obj = msg.getDeletedChatUpStageInfosList();
            mHandler.sendMessage(message);
        }
    }

    /**
     * Unlike the single receive, this one is ignored until init gives a non-zero area, since every
     * view's width and position would otherwise be zero.
     */
    public void receiveMsg(List<WXChatUpDataOuterClass.WXChatUpData> messageList) {
        if (mHandler == null) {
            return;
        }
        if (mDisplayAreaW == 0 || mDisplayAreaH == 0) {
            return;
        }
        Message message = Message.obtain(mHandler);
        message.what = CHAT_MSG_VIEW_CREATE_ALL;
        message.obj = messageList;
        mHandler.sendMessage(message);
    }

    public void onPageChange() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(CHAT_MSG_VIEW_PAGE_CHANGE);
        }
    }

    /**
     * Builds one bubble: removes any old view for the id, then reads the two-corner rectangle
     * (anonymous messages use their own point list). It sizes the view from the rectangle and
     * places it at the top-left corner, clamped to the area.
     */
    private void handleAddMsg(WXChatUpDataOuterClass.WXChatUpStageInfo rightMsg, boolean addMsg) {
        String upStageId = rightMsg.getUpStageId();
        handleDeleteMsg(upStageId);
        List<WXChatUpDataOuterClass.WXChatUpPoint> pointList;
        if (rightMsg.getIsAnonymous()) {
            pointList = rightMsg.getAnonymousLocationsList();
        } else {
            pointList = rightMsg.getLocationsList();
        }
        // Exactly two points are required, the top-left corner and then the bottom-right; any
        // other count leaves the id without a view, and its old view is already removed.
        if (pointList == null || pointList.size() != 2) {
            return;
        }
        View msgView = createView();
        WXChatUpDataOuterClass.WXChatUpPoint leftTopPoint = pointList.get(0);
        WXChatUpDataOuterClass.WXChatUpPoint rightBottomPoint = pointList.get(1);
        // Rectangle size in pixels; e.g. x from 0.1 to 0.4 over a 960 px area gives (0.4-0.1)*960
        // = 288 px.
        int dispalyw = (int) ((rightBottomPoint.getX() - leftTopPoint.getX()) * mDisplayAreaW);
        int displayh = (int) ((rightBottomPoint.getY() - leftTopPoint.getY()) * mDisplayAreaH);
        int textWidth = bindView(msgView, rightMsg, new int[]{dispalyw, displayh});
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width comes from bindView and can exceed the rectangle width when the name line is
        // wider; the height is only a minimum, so the content can grow.
        layoutParams.width = textWidth;
        msgView.setMinimumHeight(displayh);
        // Measured before attachment so checkBounds can use the real height; handleMoveMsg later
        // reuses these measured sizes.
        msgView.measure(View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        WXChatUpDataOuterClass.WXChatUpPoint point = pointList.get(0);
        // e.g. x=0.8 over 960 px with offset 0 gives 768; for a 288 px wide bubble, checkBounds
        // pulls it back to 960-288 = 672.
        int[] moveToDirection = {(int) (point.getX() * mDisplayAreaW) + mLocationX, (int) (point.getY() * mDisplayAreaH) + mLocationY};
        checkBounds(moveToDirection, textWidth, msgView.getMeasuredHeight());
        msgView.setTranslationX(moveToDirection[0]);
        msgView.setTranslationY(moveToDirection[1]);
        // addViewInLayout skips the layout request; performStageInfo and the create-all case
        // request layout afterwards.
        addViewInLayout(msgView, getChildCount(), layoutParams);
        mChatMsgList.add(new Pair(upStageId, msgView));
        // showMsg is called before addMsg, and each only when a listener is set.
        if (addMsg) {
            if (mListener != null) {
                mListener.showMsg(upStageId);
            }
            if (mListener != null) {
                mListener.addMsg(upStageId);
            }
        }
    }

    /**
     * Clamps only the right and bottom edges so the bubble's far edge stays inside the area; left
     * and top are not clamped.
     */
    private void checkBounds(int[] moveToDirection, int textWidth, int measuredHeight) {
        int right = (int) (mDisplayAreaW + mLocationX - textWidth);
        int bottom = (int) (mDisplayAreaH + mLocationY - measuredHeight);
        if (moveToDirection[0] > right) {
            moveToDirection[0] = right;
        }
        if (moveToDirection[1] > bottom) {
            moveToDirection[1] = bottom;
        }
    }

    /**
     * Repositions from the first point of the normal location list; the view keeps the size it was
     * measured with when it was added.
     */
    private void handleMoveMsg(View msgView, WXChatUpDataOuterClass.WXChatUpStageInfo rightMsg) {
        if (rightMsg.getLocationsList() == null || rightMsg.getLocationsList().size() == 0) {
            return;
        }
        WXChatUpDataOuterClass.WXChatUpPoint point = rightMsg.getLocationsList().get(0);
        int moveToX = (int) (point.getX() * mDisplayAreaW) + mLocationX;
        int moveToY = (int) (point.getY() * mDisplayAreaH) + mLocationY;
        boolean isStartPoint = true;
        // Repositions unless both translations are non-zero and already equal the unclamped
        // target; a zero translation on either axis always counts as not yet placed.
        if (msgView.getTranslationX() == 0 || msgView.getTranslationY() == 0) {
            isStartPoint = false;
        } else if (msgView.getTranslationX() != moveToX || msgView.getTranslationY() != moveToY) {
            isStartPoint = false;
        }
        if (!isStartPoint) {
            int[] moveToDirection = {moveToX, moveToY};
            checkBounds(moveToDirection, msgView.getMeasuredWidth(), msgView.getMeasuredHeight());
            msgView.setTranslationX(moveToDirection[0]);
            msgView.setTranslationY(moveToDirection[1]);
        }
    }

    /**
     * Removes the first pair for the id from the list and its view from the layout, returning true
     * only when a view was removed; the caller requests layout.
     */
    private boolean handleDeleteMsg(String upStageId) {
        for (int i = 0; i < mChatMsgList.size(); i++) {
            Pair<String, View> pair = mChatMsgList.get(i);
            if (pair != null && TextUtils.equals(pair.first, upStageId)) {
                mChatMsgList.remove(pair);
                View msgVideoView = pair.second;
                if (msgVideoView != null) {
                    removeViewInLayout(msgVideoView);
                    return true;
                }
            }
        }
        return false;
    }

    private View createView() {
        // Inflated with this layout as parent so the layout params resolve, but not attached;
        // handleAddMsg attaches it.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_msg_display, this, false);
        return itemView;
    }

    /**
     * Design sizes in dp at the 480x360 reference; TEXT_SIZE is scaled and then passed to
     * setTextSize, which takes sp.
     */
    private static final int AVATAR_DP_W = 16;
    private static final int AVATAR_DP_H = 16;
    private static final float TEXT_SIZE = 10;
    private static final int CONTINUOUS_DP_W = 15;
    private static final int CONTINUOUS_DP_H = 8;

    /**
     * Own-class messages get an orange background and text colour, others get white text. The
     * class name shows in brackets only when set, the name/class row is hidden for anonymous
     * messages, and the streak icon shows only when AchieveLabelUtil returns a drawable.
     * Visibilities must be set before calculateWidgetSize, which checks the icon's visibility.
     */
    private int bindView(View view, WXChatUpDataOuterClass.WXChatUpStageInfo msg, int[] displayInfo) {
        LinearLayout chatMsgDisplayFlag = view.findViewById(R.id.ll_chat_msg_container);
        ImageView avatarImg = view.findViewById(R.id.iv_item_chat_msg_avatar);
        TextView avatarText = view.findViewById(R.id.tv_item_chat_msg_avatar);
        TextView className = view.findViewById(R.id.tv_item_chat_msg_classname);
        TextView chatMsg = view.findViewById(R.id.tv_item_chat_msg_desc);
        ImageView continuous = view.findViewById(R.id.iv_item_chat_msg_continuous);
        LinearLayout chatMsgInfoContainer = view.findViewById(R.id.ll_chat_msg_info_container);
        boolean isMyClass = isMyClass(msg);
        if (isMyClass) {
            chatMsgDisplayFlag.setBackgroundResource(R.drawable.shape_corner_chatmsg_display_myclass);
            int colorFFA61C = getResources().getColor(R.color.COLOR_FFA61C);
            avatarText.setTextColor(colorFFA61C);
            className.setTextColor(colorFFA61C);
            chatMsg.setTextColor(colorFFA61C);
        } else {
            chatMsgDisplayFlag.setBackgroundResource(R.drawable.shape_corner_chatmsg_display);
            avatarText.setTextColor(Color.WHITE);
            className.setTextColor(Color.WHITE);
            chatMsg.setTextColor(Color.WHITE);
        }
        loadImage(msg.getAvatar(), avatarImg);
        avatarText.setText(msg.getName());
        if (TextUtils.isEmpty(msg.getClassName())) {
            className.setVisibility(GONE);
        } else {
            className.setVisibility(VISIBLE);
            className.setText("[" + msg.getClassName() + "]");
        }
        chatMsgInfoContainer.setVisibility(msg.getIsAnonymous() ? GONE : VISIBLE);
        chatMsg.setText(LiveMessageEmojiParser.convertToHtml(msg.getContent(), getContext(), getMsgSize()));
        Drawable continuousIcon = AchieveLabelUtil.getRightLabel(getContext(), msg.getContinouous());
        if (continuousIcon != null) {
            continuous.setVisibility(VISIBLE);
            continuous.setImageDrawable(continuousIcon);
        } else {
            continuous.setVisibility(GONE);
        }
        return calculateWidgetSize(avatarImg, continuous, avatarText, chatMsg, className, displayInfo);
    }

    /**
     * Scales the avatar, text and streak icon by the area's dp size over the reference, then works
     * out the room left for the name line. For example, a 960x720 px area at density 2 is 480x360
     * dp, so the avatar is 16 dp (32 px) and the text 10 sp.
     */
    private int calculateWidgetSize(ImageView avatarImg, ImageView continuous, TextView avatarText, TextView chatMsg, TextView className, int[] displayInfo) {
        ViewGroup.MarginLayoutParams avatarLayoutParams1 = (ViewGroup.MarginLayoutParams) avatarImg.getLayoutParams();
        int wDp = XesDensityUtils.px2dp(mDisplayAreaW);
        int hDp = XesDensityUtils.px2dp(mDisplayAreaH);
        float avatarDpW = AVATAR_DP_W / (float) FULL_WIDTH_DP * wDp;
        float avatarDpH = AVATAR_DP_H / (float) FULL_HEIGHT_DP * hDp;
        // The avatar stays square, using the larger of its two scaled sides.
        float maxavatar = Math.max((int) avatarDpW, (int) avatarDpH);
        int avatarSize = XesDensityUtils.dp2px(maxavatar);
        int avatarSpace = avatarLayoutParams1.rightMargin;
        avatarLayoutParams1.height = avatarSize;
        avatarLayoutParams1.width = avatarSize;
        avatarImg.setLayoutParams(avatarLayoutParams1);
        float textSize = TEXT_SIZE / (float) FULL_WIDTH_DP * wDp;
        float textSizeDpH = TEXT_SIZE / (float) FULL_HEIGHT_DP * hDp;
        // The smaller of the two scales is used so the text fits both ways, and it never goes
        // below 8; e.g. a 240x180 dp area gives 5, which is raised to 8.
        float txtSize = Math.min(textSize, textSizeDpH);
        if (txtSize < 8) {
            txtSize = 8;
        }
        // Text sizes must be set before getTextWidth below, which measures with each view's
        // current paint; className keeps its inflated size.
        avatarText.setTextSize(txtSize);
        chatMsg.setTextSize(txtSize);
        int continuousWidth = 0;
        if (continuous.getVisibility() == VISIBLE) {
            int continusSpace;
            ViewGroup.MarginLayoutParams avatarLayoutParams2 = (ViewGroup.MarginLayoutParams) continuous.getLayoutParams();
            float continusW = CONTINUOUS_DP_W / (float) FULL_WIDTH_DP * wDp;
            float continusH = CONTINUOUS_DP_H / (float) FULL_HEIGHT_DP * hDp;
            continuousWidth = XesDensityUtils.dp2px((int) continusW);
            continusSpace = avatarLayoutParams2.rightMargin;
            avatarLayoutParams2.width = continuousWidth;
            avatarLayoutParams2.height = XesDensityUtils.dp2px((int) continusH);
            continuous.setLayoutParams(avatarLayoutParams2);
            continuousWidth += continusSpace;
        }
        // Space left for the name after the avatar, the avatar margin, the streak icon plus its
        // margin, and fixed 8 dp and 3 dp gaps. For example, at density 2 a 288 px rectangle with
        // a 32 px avatar, no icon and zero margin leaves 288-32-16-6 = 234 px.
        int maxWidth = displayInfo[0] - avatarSize - continuousWidth - avatarSpace - XesDensityUtils.dp2px(8) - XesDensityUtils.dp2px(3);
        int maxLineWidth = Math.max(getTextWidth(avatarText), getTextWidth(className));
        int lessLineWidth = 0;
        // When the wider of the name and class text exceeds that space, the overflow widens both
        // the name view and the returned bubble width. For example, a 260 px name against 234 px
        // gives 26 px extra, so the name view becomes 260 px and the bubble 314 px.
        if (maxWidth < maxLineWidth && maxLineWidth > 0) {
            maxLineWidth = Math.max(maxLineWidth, maxWidth);
            lessLineWidth = maxLineWidth - maxWidth;
        }
        ViewGroup.LayoutParams avatarTextParams = avatarText.getLayoutParams();
        avatarTextParams.width = maxWidth + lessLineWidth;
        avatarText.setLayoutParams(avatarTextParams);
        int outWidth = displayInfo[0] + lessLineWidth;
        return outWidth;
    }

    private void loadImage(String url, ImageView imageView) {
        // An empty url shows the default logo without loading; otherwise the same logo is the
        // placeholder and error image, with 8 dp rounded corners.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.ic_video_many_peple_default_logo);
            return;
        }
        ImageLoader.with(getContext())
                .load(url)
                .rectRoundCorner(XesDensityUtils.dp2px(8f))
                .error(R.drawable.ic_video_many_peple_default_logo)
                .placeHolder(R.drawable.ic_video_many_peple_default_logo)
                .into(imageView);
    }

    /**
     * Returns the first view for the id, or null; the view may already be detached, which
     * performStageInfo checks.
     */
    private View findViewByUpStageId(String upStageId) {
        if (mChatMsgList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < mChatMsgList.size(); i++) {
            Pair<String, View> pair = mChatMsgList.get(i);
            if (pair != null && TextUtils.equals(pair.first, upStageId)) {
                return pair.second;
            }
        }
        return null;
    }

    /**
     * Drops all pending messages so no queued add or move touches views after teardown; the
     * handler itself is kept, so later posts still run.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setOnChatUpStageListener(OnChatUpStageListener listener) {
        this.mListener = listener;
    }

    private int messageSize;

    /**
     * Computed once and cached, with zero meaning not yet computed. A 2560 px wide screen gives
     * 2560*320/1280 = 640, then 640/13 = 49, kept unless 12 times the density is larger (36 at
     * density 3). The value is passed to LiveMessageEmojiParser along with the content.
     */
    private int getMsgSize() {
        if (messageSize == 0) {
            messageSize = (int) (XesScreenUtils.getScreenWidth() * 320.0f / 1280.0f);
            messageSize = (messageSize / 13);
            messageSize = Math.max((int) (XesScreenUtils.getScreenDensity() * 12), messageSize);
        }
        return messageSize;
    }

    /**
     * Width of the text on a single line with the view's current paint, ignoring wrapping; returns
     * 0 for null or empty text, or if measuring throws.
     */
    private int getTextWidth(TextView chatMsg) {
        if (chatMsg == null || chatMsg.getText() == null || TextUtils.isEmpty(chatMsg.getText().toString())) {
            return 0;
        }
        TextPaint textPaint = chatMsg.getPaint();
        String text = chatMsg.getText().toString();
        int textWidth;
        try {
            textWidth = (int) Layout.getDesiredWidth(text, 0, text.length(), textPaint);
        } catch (Exception e) {
            textWidth = 0;
        }
        return textWidth;
    }

    /**
     * Callbacks are invoked on the main thread from the handler.
     */
    public interface OnChatUpStageListener {
        void addMsg(String upStageId);

        void showMsg(String upStageId);

        void deleteMsg(List<String> upStageId, boolean isSingal);
    }

    private boolean isMyClass(WXChatUpDataOuterClass.WXChatUpStageInfo msg) {
        // Anonymous messages never count as own class; otherwise the class id must equal the one
        // given to setClassId.
        return msg != null && !msg.getIsAnonymous() && TextUtils.equals(myClassId, msg.getClassId());
    }

    public void setClassId(String classId) {
        this.myClassId = classId;
    }

    /**
     * Running point offsets that the test thread adds to before building each message.
     */
    private int mCurDisX;
    private int mCurDisY;

    @VisibleForTesting
    public void test() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                SystemClock.sleep(4000);
                init(getWidth(), getHeight(), 0, 0);
                for (int i = 0; i < 30; i++) {
                    SystemClock.sleep(200);
                    mCurDisX += 30;
                    mCurDisY += 20;
                    WXChatUpDataOuterClass.WXChatUpData data = buildData(mCurDisX, mCurDisY);
                    receiveMsg(data);
                }
            }
        }.start();
    }

    @VisibleForTesting
    private WXChatUpDataOuterClass.WXChatUpData buildData(int disx, int disy) {
        WXChatUpDataOuterClass.WXChatUpPoint.Builder point = WXChatUpDataOuterClass.WXChatUpPoint.newBuilder();
        point.setX(disx).setY(disy);
        WXChatUpDataOuterClass.WXChatUpStageInfo.Builder builder = WXChatUpDataOuterClass.WXChatUpStageInfo.newBuilder();
        builder.setAvatar("test")
                .setContent("老师,这道题我有一个问题,刚刚老师说的那个方法,在昨天的作业里,第四道题可第四111111111111111")
                .addLocations(point)
                .setContinouous(9)
                .setName("测试学生11").setUpStageId(upStageId);
        return WXChatUpDataOuterClass.WXChatUpData.newBuilder()
                .setChatUpStageInfo(builder)
                .build();
    }
}
