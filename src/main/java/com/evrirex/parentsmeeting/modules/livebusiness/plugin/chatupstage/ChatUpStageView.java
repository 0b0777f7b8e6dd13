/*
 * Lays out chat-up-stage message cards inside a frame layout, placing each card at a box whose
 * corners arrive as fractions of this view's width and height. performStageInfo either moves a
 * card already on screen (handleMoveMsg) or builds a new one (handleAddMsg → createView → bindView
 * → calculateWidgetSize → checkBounds). Cards are tracked by upStageId in mChatMsgList, which is
 * kept in step with the children of flDisplay by deleteMsgById, handleDeleteMsg and
 * handleOnPageChange. Pixel positions depend on the area size captured in onLayout and on
 * flDisplay assigned in initViews. The listener decides "my class" styling and hears about shown,
 * added and deleted messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.widget.ChatUpStageFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatUpStageView extends BaseLivePluginView {

    /**
     * Design sizes in dp measured against a 480x360 dp reference area; each is scaled by the ratio
     * of the real area to that reference.
     */
    private static final int CONTINUOUS_DP_W = 15;
    private static final int CONTINUOUS_DP_H = 8;
    private static final int AVATAR_DP_W = 16;
    private static final int AVATAR_DP_H = 16;
    private static final float TEXT_SIZE = 10f;
    private static final int FULL_WIDTH_DP = 480;
    private static final int FULL_HEIGHT_DP = 360;

    /**
     * Last nonzero pixel size of this view from onLayout; zero until the first real layout, so
     * fractional positions computed earlier resolve to 0.
     */
    private int mDisplayAreaW;
    private int mDisplayAreaH;

    private ChatUpStageFrameLayout flDisplay;
    /**
     * Pairs of upStageId and card view in insertion order; looked up linearly, first match wins.
     */
    private final ArrayList<Pair<String, View>> mChatMsgList = new ArrayList<>();
    /**
     * Emoji size cached by getMsgSize on its first call and never recomputed.
     */
    private int messageSize;

    private OnChatUpStageListener mListener;

    public ChatUpStageView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_chat_up_stage_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        flDisplay = findViewById(R.id.fl_chat_msg_display);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Zero sizes are skipped so a transient empty layout does not erase the last known area
        // used for positioning.
        if (getWidth() != 0) {
            mDisplayAreaW = getWidth();
        }
        if (getHeight() != 0) {
            mDisplayAreaH = getHeight();
        }
    }

    /**
     * 处理上台聊天消息：已展示则移动位置并返回false，否则添加展示并返回true
     */
    public boolean performStageInfo(WXChatUpDataOuterClass.WXChatUpStageInfo item, boolean isRefresh) {
        // A card found in the list but no longer attached counts as not shown and is rebuilt;
        // handleAddMsg first drops the stale entry by id.
        View view = findViewByUpStageId(item.getUpStageId());
        // 已展示
        if (view != null && view.getParent() != null) {
            handleMoveMsg(view, item);
            return false;
        }
        // 展示
        handleAddMsg(item, isRefresh);
        return true;

    }

    private void loadImage(String avatarPath, ImageView ivItemChatMsgAvatar) {
        // An empty path uses the default logo directly; otherwise the same drawable serves as
        // placeholder and error image, with 8 dp rounded corners.
        if (TextUtils.isEmpty(avatarPath)) {
            ivItemChatMsgAvatar.setImageResource(R.drawable.ic_video_many_peple_default_logo);
        } else {
            int round = XesDensityUtils.dp2px(8);
            ImageLoader.with(getContext())
                    .load(avatarPath)
                    .rectRoundCorner(round)
                    .error(R.drawable.ic_video_many_peple_default_logo)
                    .placeHolder(R.drawable.ic_video_many_peple_default_logo)
                    .into(ivItemChatMsgAvatar);
        }
    }

    /**
     * 动态设置控件宽高参数
     *
     * @param avatarGroup       头像图标容器
     * @param continuousImage   连续上台图片
     * @param avatarTextView    头像文字
     * @param descTextView      上台消息
     * @param classNameTextView 班级名称
     * @param info              origin[0] 为上台消息实际宽参数
     *                          origin[1] 为上台消息实际高参数
     */
    private int calculateWidgetSize(ImageView avatarGroup, ImageView continuousImage, TextView avatarTextView, TextView descTextView, TextView classNameTextView, int[] info) {
        // Right margin of the avatar is read here and later subtracted from the text width budget.
        MarginLayoutParams avatarGroupParams = (MarginLayoutParams) avatarGroup.getLayoutParams();

        // 动态计算头像控件宽高、文本尺寸 use width & height
        int realWidthDp = XesDensityUtils.px2dp(mDisplayAreaW);
        int realHeightDp = XesDensityUtils.px2dp(mDisplayAreaH);
        // 期望宽高
        int gWidth = (int) ((float) AVATAR_DP_W / FULL_WIDTH_DP * realWidthDp);
        int gHeight = (int) ((float) AVATAR_DP_H / FULL_HEIGHT_DP * realHeightDp);
        // 实际宽高
        int realGWidth = XesDensityUtils.dp2px(Math.max(gWidth, gHeight));

        int avatarMarginRight = avatarGroupParams.rightMargin;

        // 头像图标宽高参数
        avatarGroupParams.height = realGWidth;
        avatarGroupParams.width = realGWidth;
        avatarGroup.setLayoutParams(avatarGroupParams);

        // 设置文字尺寸，通过 文字/宽 计算文字大小
        float avatarTextViewSize = Math.min(TEXT_SIZE / FULL_WIDTH_DP * realWidthDp, TEXT_SIZE / FULL_HEIGHT_DP * realHeightDp);
        // 文本尺寸最小为 8
        if (avatarTextViewSize < 8) {
            avatarTextViewSize = 8;
        }
        // setTextSize(float) takes sp units; the name is sized before it is measured below, so the
        // measurement uses the new size.
        avatarTextView.setTextSize(avatarTextViewSize);
        descTextView.setTextSize(avatarTextViewSize);

        // Stays 0 when the badge is hidden, so the badge takes no space in the budget.
        int continuousToImageWidth = 0;
        // 当前消息是否是连续上台消息
        if (continuousImage.getVisibility() == View.VISIBLE) {
            MarginLayoutParams continuousImageLayoutParams = (MarginLayoutParams) continuousImage.getLayoutParams();
            // 根据原始dp尺寸获取期望宽高
            float continuousImageWidthDp = realWidthDp * ((float) CONTINUOUS_DP_W / FULL_WIDTH_DP);
            float continuousImageHeightDp = realHeightDp * ((float) CONTINUOUS_DP_H / FULL_HEIGHT_DP);
            // 计算实际宽高
            int continuousImageWidth = XesDensityUtils.dp2px((int) continuousImageWidthDp);
            int continuousImageHeight = XesDensityUtils.dp2px((int) continuousImageHeightDp);
            int continuousImageMarginRight = continuousImageLayoutParams.rightMargin;
            // 设置实际宽高 约束
            continuousImageLayoutParams.width = continuousImageWidth;
            continuousImageLayoutParams.height = continuousImageHeight;
            continuousImage.setLayoutParams(continuousImageLayoutParams);
            continuousToImageWidth = continuousImageWidth + continuousImageMarginRight;
        }
        // 消息宽度 - 图标 - 连续上台图标 - 图标间隔 - 3 padding 信息直接宽度
        int margin = 3;
        // Width left for the name text: card width in pixels minus avatar, badge with its margin,
        // avatar margin, 8 dp and 3 dp of padding.
        int expectTextViewWidth = info[0] - realGWidth - continuousToImageWidth - avatarMarginRight - XesDensityUtils.dp2px(8) - XesDensityUtils.dp2px(margin);
        // 文本实际宽度
        int widget_w_max_px2dp = Math.max(getTextWidth(avatarTextView), getTextWidth(classNameTextView));
        // 控件参数宽度 - 期望宽度
        int restWidth = 0;
        // When the text is wider than the budget, the overflow is added; example budget 100 px and
        // text 130 px give restWidth 30 and a name width of 130. Empty text measures 0 and never
        // widens.
        boolean contentTooLong = expectTextViewWidth < widget_w_max_px2dp && widget_w_max_px2dp > 0;
        if (contentTooLong) {
            restWidth = Math.max(widget_w_max_px2dp, expectTextViewWidth) - expectTextViewWidth;
        }
        // 设置文本宽度约束，控制换行
        ViewGroup.LayoutParams avatarParams = avatarTextView.getLayoutParams();
        avatarParams.width = expectTextViewWidth + restWidth;
        avatarTextView.setLayoutParams(avatarParams);

        // The card grows by the same overflow so the widened name still fits.
        return info[0] + restWidth;
    }

    /**
     * 生成上台聊天消息布局
     *
     * @return View
     */
    private View createView() {
        // Inflated with this view for layout params but not attached; handleAddMsg attaches it to
        // flDisplay.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_msg_display, this, false);
    }

    /**
     * 布局绑定数据
     *
     * @param view 上台聊天布局
     * @param info 上台聊天数据实体
     * @param size 上台聊天消息尺寸
     * @return 最终上台信息布局宽度
     */
    private int bindView(View view, WXChatUpDataOuterClass.WXChatUpStageInfo info, int[] size) {
        LinearLayout chatContainer = view.findViewById(R.id.ll_chat_msg_container);
        ImageView ivItemChatMsgAvatar = view.findViewById(R.id.iv_item_chat_msg_avatar);
        TextView tvItemChatMsgAvatar = view.findViewById(R.id.tv_item_chat_msg_avatar);
        TextView tvItemChatMsgClass = view.findViewById(R.id.tv_item_chat_msg_classname);
        TextView tvItemChatDesc = view.findViewById(R.id.tv_item_chat_msg_desc);
        ImageView ivItemChatMsgContinue = view.findViewById(R.id.iv_item_chat_msg_continuous);
        LinearLayout llContent = view.findViewById(R.id.ll_chat_msg_info_container);
        // 是否是我的班级
        if (mListener != null && mListener.isMyClass(info)) {
            chatContainer.setBackgroundResource(R.drawable.shape_corner_chatmsg_display_myclass);
            int mineColor = getResources().getColor(R.color.COLOR_FFA61C);
            tvItemChatMsgAvatar.setTextColor(mineColor);
            tvItemChatMsgClass.setTextColor(mineColor);
            tvItemChatDesc.setTextColor(mineColor);
        } else {
            chatContainer.setBackgroundResource(R.drawable.shape_corner_chatmsg_display);
            tvItemChatMsgAvatar.setTextColor(Color.WHITE);
            tvItemChatMsgClass.setTextColor(Color.WHITE);
            tvItemChatDesc.setTextColor(Color.WHITE);
        }
        loadImage(info.getAvatar(), ivItemChatMsgAvatar);
        // 头像下方文字
        tvItemChatMsgAvatar.setText(info.getName());
        // 班级名称消息，为空时隐藏
        if (TextUtils.isEmpty(info.getClassName())) {
            tvItemChatMsgClass.setVisibility(View.GONE);
        } else {
            tvItemChatMsgClass.setVisibility(View.VISIBLE);
            tvItemChatMsgClass.setText("[" + info.getClassName() + "]");
        }
        // 匿名控制，保持内容居左
        llContent.setVisibility(info.getIsAnonymous() ? View.GONE : View.VISIBLE);
        // Emoji are sized by getMsgSize, which depends on this view's width at its first call.
        tvItemChatDesc.setText(LiveMessageEmojiParser.convertToHtml(info.getContent(), getContext(), getMsgSize()));

        // The badge visibility must be set here, before calculateWidgetSize, which reserves badge
        // width only when it is VISIBLE.
        Drawable rightLabel = AchieveLabelUtil.getRightLabel(getContext(), info.getContinouous());
        if (rightLabel != null) {
            ivItemChatMsgContinue.setVisibility(View.VISIBLE);
            ivItemChatMsgContinue.setImageDrawable(rightLabel);
        } else {
            ivItemChatMsgContinue.setVisibility(View.GONE);
        }

        // Only size[0] is read; the height passed in is unused by the sizing step.
        return calculateWidgetSize(ivItemChatMsgAvatar, ivItemChatMsgContinue, tvItemChatMsgAvatar, tvItemChatDesc, tvItemChatMsgClass, size);
    }

    public void setOnChatUpStageListener(OnChatUpStageListener listener) {
        mListener = listener;
    }

    /**
     * 根据实际展示区域设置约束范围，不超出界限
     *
     * @param xy    结果对应值
     * @param viewW viewWidth
     * @param viewH viewHeight
     */
    private void checkBounds(int[] xy, int viewW, int viewH) {
        // 横向约束
        int deltaW = mDisplayAreaW - viewW;
        // Only the right and bottom edges are limited; example area width 1000, view width 300 and
        // x 800 become x 700. Values below zero are left as given.
        if (xy[0] > deltaW) {
            xy[0] = deltaW;
        }
        // 纵向约束
        int deltaH = mDisplayAreaH - viewH;
        if (xy[1] > deltaH) {
            xy[1] = deltaH;
        }
    }

    /**
     * 刷新已展示消息的位置
     */
    private void handleMoveMsg(View view, WXChatUpDataOuterClass.WXChatUpStageInfo info) {
        // Moves use the first regular location only, even for anonymous messages.
        if (info.getLocationsList() == null || info.getLocationsList().size() == 0) {
            return;
        }
        WXChatUpDataOuterClass.WXChatUpPoint p = info.getLocationsList().get(0);
        int x = (int) (p.getX() * mDisplayAreaW);
        int y = (int) (p.getY() * mDisplayAreaH);
        // If either translation is still 0 the card is treated as unplaced and always
        // repositioned; otherwise an unchanged target returns early.
        if (view.getTranslationX() == 0 || view.getTranslationY() == 0) {
            //未设置
        } else if (view.getTranslationX() == x && view.getTranslationY() == y) {
            return;
        }
        int[] location = new int[]{x, y};
        // Relies on the measurement done when the card was added.
        checkBounds(location, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setTranslationX(location[0]);
        view.setTranslationY(location[1]);
    }

    /**
     * Cards are added and removed with the InLayout variants, which do not request layout, so this
     * call is what makes flDisplay lay them out.
     */
    public void requestDisplayViewLayout() {
        if (flDisplay != null) {
            flDisplay.requestLayout();
        }
    }

    /**
     * 处理移除已展示消息
     */
    public void handleDeleteMsg(List<String> upStageIds) {
        // 记录消息是否都删除成功
        boolean shouldDelete = upStageIds.size() > 1;
        boolean needLayoutMsg = false;
        for (String id : upStageIds) {
            if (deleteMsgById(id)) {
                needLayoutMsg = true;
            } else {
                shouldDelete = false;
            }
        }
        // One layout request covers the whole batch.
        if (needLayoutMsg) {
            requestDisplayViewLayout();
        }
        if (mListener != null) {
            mListener.deleteMsg(upStageIds, shouldDelete);
        }
    }


    /**
     * 处理添加消息
     */
    private void handleAddMsg(WXChatUpDataOuterClass.WXChatUpStageInfo info, boolean isRefresh) {
        String upStageId = info.getUpStageId();
        // 上台计数消息刷新
        deleteMsgById(upStageId);

        List<WXChatUpDataOuterClass.WXChatUpPoint> points;
        if (info.getIsAnonymous()) {
            points = info.getAnonymousLocationsList();
        } else {
            points = info.getLocationsList();
        }

        // Exactly two points are expected, top-left and bottom-right; any other count adds nothing
        // and notifies no one.
        if (points != null && points.size() == 2) {
            View view = createView();

            WXChatUpDataOuterClass.WXChatUpPoint pLeftTop = points.get(0);
            WXChatUpDataOuterClass.WXChatUpPoint pRightBottom = points.get(1);
            // Example: points (0.1, 0.2) and (0.4, 0.3) in a 1000x500 area give w = 300 and h =
            // 50.
            int w = (int) ((pRightBottom.getX() - pLeftTop.getX()) * mDisplayAreaW);
            int h = (int) ((pRightBottom.getY() - pLeftTop.getY()) * mDisplayAreaH);

            int realWidth = bindView(view, info, new int[]{w, h});

            // Height stays WRAP_CONTENT; width is replaced by the computed card width.
            FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLp.width = realWidth;
            // The card is at least as tall as the target box.
            view.setMinimumHeight(h);
            // Measured exactly at the card width with free height so getMeasuredHeight is known
            // before the card is attached.
            view.measure(View.MeasureSpec.makeMeasureSpec(realWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            WXChatUpDataOuterClass.WXChatUpPoint pointLeftTop = points.get(0);
            // In the example above this gives 100 and 100 before clamping.
            int locationX = (int) ((pointLeftTop.getX()) * mDisplayAreaW);
            int locationY = (int) ((pointLeftTop.getY()) * mDisplayAreaH);

            int[] location = new int[]{locationX, locationY};

            checkBounds(location, realWidth, view.getMeasuredHeight());

            view.setTranslationX(location[0]);
            view.setTranslationY(location[1]);

            // Appended last so newer cards draw above older ones.
            flDisplay.addViewInLayout(view, flDisplay.getChildCount(), frameLp);
            mChatMsgList.add(new Pair(upStageId, view));
            // Listener callbacks fire only for refresh adds, showMsg before addMsg.
            if (isRefresh) {
                if (mListener != null) {
                    mListener.showMsg(upStageId);
                }
                if (mListener != null) {
                    mListener.addMsg(upStageId);
                }
            }
        }
    }

    /**
     * 根据id删除消息
     */
    private boolean deleteMsgById(String upStageId) {
        // Returns true on the first matching entry that has a view, after removing both the entry
        // and the child.
        for (int i = 0; i < mChatMsgList.size(); i++) {
            Pair pair = mChatMsgList.get(i);
            if (pair == null) {
                continue;
            }
            if (TextUtils.equals((CharSequence) pair.first, upStageId)) {
                mChatMsgList.remove(pair);
                View view = (View) pair.second;
                if (view != null) {
                    flDisplay.removeViewInLayout(view);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 翻页，重置数据
     */
    public void handleOnPageChange() {
        // Clears the id list and the children together so lookups cannot find detached cards.
        mChatMsgList.clear();
        flDisplay.removeAllViewsInLayout();
        requestDisplayViewLayout();
    }

    /**
     * 通过 id 获取指定上台信息 view
     */
    private View findViewByUpStageId(String stageId) {
        // Linear scan; the first pair with an equal id wins, and null pairs are skipped.
        if (!mChatMsgList.isEmpty()) {
            for (int i = 0; i < mChatMsgList.size(); i++) {
                Pair pair = mChatMsgList.get(i);
                if (pair == null) {
                    continue;
                }
                if (TextUtils.equals((CharSequence) pair.first, stageId)) {
                    return (View) pair.second;
                }
            }
        }
        return null;
    }

    /**
     * 动态根据控件宽度计算表情大小
     */
    private int getMsgSize() {
        // Takes the larger of 12 times XesScreenUtils.getScreenDensity() and one thirteenth of the
        // width; example width 1300 and density 3 give max(36, 100) = 100.
        if (messageSize == 0) {
            float defaultSP = 12;
            int mMessageWidth = getWidth();
            int mMessagePadding = mMessageWidth / 13;
            messageSize = Math.max((int) (XesScreenUtils.getScreenDensity() * defaultSP), mMessagePadding);
        }
        return messageSize;
    }

    private int getTextWidth(TextView textView) {
        int width = 0;
        // Null or empty text measures 0, which leaves calculateWidgetSize without overflow.
        if (textView == null || textView.getText() == null || TextUtils.isEmpty(textView.getText().toString())) {
            return width;
        }
        TextPaint textPaint = textView.getPaint();
        String text = textView.getText().toString();
        try {
            // getDesiredWidth measures the text as one unwrapped line; any exception leaves the
            // width at 0.
            width = (int) Layout.getDesiredWidth(text, 0, text.length(), textPaint);
        } catch (Exception e) {
        }
        return width;
    }

    public void onDestroy() { }


    /**
     * Callbacks for display events, plus the check that picks the highlighted style in bindView.
     */
    public interface OnChatUpStageListener {
        // 展示消息
        void showMsg(String upStageId);

        // 删除消息
        void deleteMsg(List<String> upStageIds, boolean success);

        // 添加消息
        void addMsg(String upStageId);

        // 是否是我的班级
        boolean isMyClass(WXChatUpDataOuterClass.WXChatUpStageInfo info);
    }
}
