/*
 * Keeps a ranked, right-aligned stack of rows, each showing a key image and an animated count, and
 * places each row only by its topMargin. handleNewData chooses what to do with each incoming pair.
 * It can raise a row that already shows the key, or add a row while there is room. When the stack
 * is full, it swaps out the bottom row if the new count is higher, and otherwise drops the pair.
 * After an insert or a count change, a row that now outranks the rows above it slides up while
 * they slide down one step. Each branch ends by calling notifyNextData, either directly or when
 * its animation ends. That call is the signal for the pager to feed the next pair, so pairs are
 * handled one at a time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.pager.TextScaleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class LiangChengLayout extends RelativeLayout {
    private Logger logger;
    private LayoutInflater inflater;
    private Context mContext;
    private ChatInteractionPager mChatInteractionPager;
    /**
     * Rows in order from top to bottom, matching their mMarginTop values. The list is sorted again
     * by margin after every move.
     */
    private ArrayList<ItemInfo> displayElements = new ArrayList<>();
    /**
     * Latest counts for keys that arrived while the stack was full. insertElement takes a cached
     * count in place of its argument and removes the entry.
     */
    private HashMap<String, Integer> cacheKeyNum = new HashMap<>();
    /**
     * Held so onDestroy can cancel a delayed insert that has not yet run.
     */
    private Runnable pendingInsert;
    private LayoutTransition mLayoutTransition;
    private int itemHeight;
    private int itemInterval;
    private int itemWidth;
    private AnimatorSet insertAnimatorSet;
    private AnimatorSet moveAnimatorSet;
    private int key;

    public LiangChengLayout(Context context) {
        this(context, null);
    }

    public LiangChengLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiangChengLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        logger = LoggerFactory.getLogger("LiangChengLayout");
        inflater = LayoutInflater.from(mContext);
        //设置渐变效果
        mLayoutTransition = new LayoutTransition();
        setLayoutTransition(mLayoutTransition);
        mLayoutTransition.disableTransitionType(LayoutTransition.CHANGING);
        // Removed rows shrink and fade over 600 ms. The 600 ms delay in handleNewData is matched
        // to this.
        mLayoutTransition.setAnimator(LayoutTransition.DISAPPEARING, removeAnimation());
        mLayoutTransition.setDuration(LayoutTransition.DISAPPEARING, 600);
        // One row step is itemHeight plus itemInterval, which is 34dp converted to pixels.
        itemInterval = XesDensityUtils.dp2px(4.0F);
        itemHeight = XesDensityUtils.dp2px(30.0F);
        itemWidth = XesDensityUtils.dp2px(100.0F);
    }

    /**
     * Worked example with maxCount 3 and rows A=10, B=8, C=5, when D arrives with 9. D is cached
     * and, because C (5) is below 9, C is removed. After 600 ms, D is inserted under A and B.
     * afterInsertCompare then finds B (8) below 9 and moves D above B.
     */
    public void handleNewData(final String key, final int number, int maxCount) {
        if (displayElements.isEmpty()) {
            insertElement(key, number, "3");
            return;
        } else {
            boolean isContainer = false;
            for (int i = 0; i < displayElements.size(); i++) {
                if (displayElements.get(i).key.equals(key)) {
                    isContainer = true;
                    break;
                }
            }
            if (isContainer) {
                updateElement(key, number);
                return;
            } else {
                // While there is room, the new key is simply added as a row at the bottom.
                if (displayElements.size() < maxCount) {
                    insertElement(key, number, "1");
                    return;
                }
                //放入缓存
                cacheKeyNum.put(key, number);
                //取出最后一个
                ItemInfo lastItem = displayElements.get(displayElements.size() - 1);
                // Only a count strictly higher than the bottom row's replaces it. An equal or
                // lower count is dropped, and only its cached value remains.
                if (lastItem.number < number) {
                    removeLastElement(key, number);
                    // 删除动画600ms, 所以延迟600ms插入
                    pendingInsert = new Runnable() {
                        @Override
                        public void run() {
                            pendingInsert = null;
                            insertElement(key, number, "2");
                        }
                    };
                    // The insert runs on the main handler after 600 ms, the length of the removal
                    // animation, so the new row appears once the old one has faded.
                    LiveMainHandler.postDelayed(pendingInsert, 600);
                } else {
                    notifyNextData();
                }
            }
        }
    }

    public void insertElement(String key, int number, String form) {
        View view = inflater.inflate(R.layout.live_business_view_liancheng_item_new, null);
        ImageView iv_liancheng_item_key_bg = (ImageView) view.findViewById(R.id.iv_liancheng_item_key_bg);
        ImageView iv_liancheng_item_key = (ImageView) view.findViewById(R.id.iv_liancheng_item_key);
        TextScaleView sav_liancheng_item_number = (TextScaleView) view.findViewById(R.id.sav_liancheng_item_number);
        //背景
        if (!TextUtils.isEmpty(key) && key.length() > 1) {
            iv_liancheng_item_key_bg.setBackgroundResource(R.drawable.bg_live_business_chat_intera_muti);
        } else {
            iv_liancheng_item_key_bg.setBackgroundResource(R.drawable.bg_live_business_chat_intera_single);
        }
        if (key.equals("[大笑]")) {
            iv_liancheng_item_key_bg.setBackgroundResource(R.drawable.icon_live_business_number15);
        } else if (key.equals("[1]")) {
            iv_liancheng_item_key_bg.setBackgroundResource(R.drawable.icon_live_business_number12);
        } else if (key.equals("[2]")) {
            iv_liancheng_item_key_bg.setBackgroundResource(R.drawable.icon_live_business_number14);
        } else if (key.equals("[666]")) {
            iv_liancheng_item_key_bg.setBackgroundResource(R.drawable.icon_live_business_number11);
        } else if (key.equals("[ok]")) {
            iv_liancheng_item_key_bg.setBackgroundResource(R.drawable.icon_live_business_number10);
        } else if (key.equals("[火箭]")) {
            iv_liancheng_item_key_bg.setBackgroundResource(R.drawable.icon_live_business_number13);
        }
        //num
        Integer realNumber = cacheKeyNum.remove(key);
        if (realNumber != null) {
            logger.d("insertElement:key=" + key + ",num=" + realNumber + ",number=" + number);
            number = realNumber;
        }
        sav_liancheng_item_number.initValue(number);
        //key
        keyToResource(key, iv_liancheng_item_key);
        //位置
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, itemHeight);
        // The row goes below the existing children, for example at 2 × 34dp = 68dp when two rows
        // are shown.
        if (getChildCount() != 0) {
            layoutParams.topMargin = getChildCount() * (itemHeight + itemInterval);
        }

        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        // Index 0 puts the new row first in child order, so it is drawn beneath the rows already
        // there.
        addView(view, 0, layoutParams);
        //item
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.key = key;
        itemInfo.mMarginTop = layoutParams.topMargin;
        itemInfo.view = view;
        // A new ItemInfo starts with number 0, so addNumber equals number here.
        itemInfo.addNumber = number - itemInfo.number;
        itemInfo.number = number;
        itemInfo.numTextView = sav_liancheng_item_number;
        view.setTag(itemInfo);
        //记录
        displayElements.add(itemInfo);
        //动画中心
        view.setPivotX(itemWidth);
        view.setPivotY(itemHeight);
        //动画
        insertAnimation(itemInfo);
    }

    /**
     * Removes the bottom row. The key and number are only logged. removeView starts the layout
     * transition's shrink-and-fade animation.
     */
    public void removeLastElement(String key, int number) {
        if (!displayElements.isEmpty()) {
            ItemInfo itemInfo = displayElements.get(displayElements.size() - 1);
            removeView(itemInfo.view);
            displayElements.remove(itemInfo);
            logger.d("removeLastElement:key=" + key + ",c=" + getChildCount());
        }
    }

    /**
     * Example with rows A=10, B=8, C=5, when C rises to 9. The counter animates up by 4. The scan
     * above C stops at B (8 < 9), so C moves to B's place and B moves down one step. When the key
     * is not shown, this only calls notifyNextData.
     */
    public void updateElement(final String key, int number) {
        int postion = -1;
        ItemInfo target = null;
        for (int i = 0; i < displayElements.size(); i++) {
            ItemInfo itemInfo = displayElements.get(i);
            if (itemInfo.key.equals(key)) {
                postion = i;
                target = itemInfo;
                break;
            }
        }
        if (target != null) {
            target.addNumber = number - target.number;
            target.number = number;
            target.numTextView.smoothAddValue(target.addNumber);
            //比较大小
            int changePosition = -1;
            // Only rows above the target are checked. The first one with a smaller count is where
            // the target moves to.
            for (int i = 0; i < postion; i++) {
                if (displayElements.get(i).number < target.number) {
                    changePosition = i;
                    break;
                }
            }
            if (changePosition != -1) {
                buildAndStartMoveAnimator(target, changePosition, postion);
                return;
            }
        }
        notifyNextData();
    }

    /**
     * 连成key展示资源
     **/
    private void keyToResource(String key, ImageView view) {
        // Keys that match no case leave the resource at 0, so the image shows nothing.
        int resource = 0;
        switch (key) {
            case "0":
                resource = R.drawable.icon_live_business_number0;
                break;
            case "1":
                resource = R.drawable.icon_live_business_number1;
                break;
            case "2":
                resource = R.drawable.icon_live_business_number2;
                break;
            case "3":
                resource = R.drawable.icon_live_business_number3;
                break;
            case "4":
                resource = R.drawable.icon_live_business_number4;
                break;
            case "5":
                resource = R.drawable.icon_live_business_number5;
                break;
            case "6":
                resource = R.drawable.icon_live_business_number6;
                break;
            case "7":
                resource = R.drawable.icon_live_business_number7;
                break;
            case "8":
                resource = R.drawable.icon_live_business_number8;
                break;
            case "9":
                resource = R.drawable.icon_live_business_number9;
                break;
            case "666":
                resource = R.drawable.icon_live_business_number666;
                break;
            case "888":
                resource = R.drawable.icon_live_business_number888;
                break;
            case "999":
                resource = R.drawable.icon_live_business_number999;
                break;
            default:
                break;
        }
        view.setImageResource(resource);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return super.getChildDrawingOrder(childCount, i);
    }

    private void notifyNextData() {
        mChatInteractionPager.notifyNext();
    }

    /**
     * Moves the target up to the margin of the row at changePosition, and moves each row from
     * there up to endPosition (not included) down one step.
     */
    private void buildAndStartMoveAnimator(ItemInfo target, int changePosition, int endPosition) {
        if (target == null) {
            return;
        }
        moveAnimatorSet = new AnimatorSet();
        // A view backed by displayElements. It is only read here, before the sort at the end.
        List<ItemInfo> moveList = displayElements.subList(changePosition, endPosition);
        List<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < moveList.size(); i++) {
            ItemInfo itemInfo = moveList.get(i);
            if (i == 0) {
                // The target's animator is built before the first row's own animator, so the
                // target reads that row's margin before the row's margin changes.
                animatorList.add(target.smoothMarginTopAnmitor(itemInfo.mMarginTop));
            }
            animatorList.add(itemInfo.smoothMarginTopAnmitor(itemInfo.mMarginTop + itemHeight + itemInterval));
        }
        moveAnimatorSet.playTogether(animatorList);
        moveAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // smoothMarginTopAnmitor already stored the new margins, so sorting by margin puts
                // the target in its new index.
                Collections.sort(displayElements);
                notifyNextData();
            }

        });
        moveAnimatorSet.setDuration(600);
        moveAnimatorSet.start();
    }

    private Animator removeAnimation() {
        // The animators have no target here. LayoutTransition applies them to each view being
        // removed.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(null, "scaleX", 1, 0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(null, "scaleY", 1, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(null, "alpha", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(600);
        animatorSet.playTogether(scaleX, scaleY, alpha);
        return animatorSet;
    }

    /**
     * Scales the new row up and fades it in over 600 ms, then calls afterInsertCompare to rank the
     * row.
     */
    private Animator insertAnimation(ItemInfo itemInfo) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(itemInfo.view, "scaleX", 0, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(itemInfo.view, "scaleY", 0, 1);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(itemInfo.view, "alpha", 0, 1);
        insertAnimatorSet = new AnimatorSet();
        insertAnimatorSet.setDuration(600);
        insertAnimatorSet.playTogether(scaleX, scaleY, alpha);
        insertAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                afterInsertCompare();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

        });
        insertAnimatorSet.start();
        return insertAnimatorSet;
    }

    /**
     * The row just inserted is the last one. It moves up to the first row above it with a strictly
     * smaller count. If there is none, it stays put and the next item is requested.
     */
    private void afterInsertCompare() {
        if (displayElements.isEmpty()) {
            return;
        }
        //取出最后一个
        ItemInfo lastItem = displayElements.get(displayElements.size() - 1);
        int changePosition = -1;
        for (int i = 0; i < displayElements.size() - 1; i++) {
            ItemInfo item = displayElements.get(i);
            if (lastItem.number > item.number) {
                changePosition = i;
                break;
            }
        }
        if (changePosition != -1) {
            buildAndStartMoveAnimator(lastItem, changePosition, displayElements.size() - 1);
        } else {
            notifyNextData();
        }
    }

    /**
     * Equality and hashCode use only the key, while ordering uses only mMarginTop.
     */
    class ItemInfo implements Comparable<ItemInfo> {
        public int number, addNumber, drawOrder;
        public String key;
        public View view;
        public TextScaleView numTextView;
        private int mMarginTop;

        /**
         * ObjectAnimator calls this setter for the marginTop property on every frame. It writes
         * only the layout params, not mMarginTop.
         */
        public void setMarginTop(int marginTop) {
            RelativeLayout.LayoutParams req = ((RelativeLayout.LayoutParams) view.getLayoutParams());
            req.topMargin = marginTop;
            view.setLayoutParams(req);
        }

        public Animator smoothMarginTopAnmitor(int marginTop) {
            // The animation runs from the stored margin to the new one. mMarginTop takes the new
            // value at once, so later reads see the destination before the row gets there.
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "marginTop", mMarginTop, marginTop);
            mMarginTop = marginTop;
            return objectAnimator;
        }

        public int getMarginTop() {
            logger.d("getMarginTop");
            return mMarginTop;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ItemInfo itemInfo = (ItemInfo) obj;
            return key.equals(itemInfo.key);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key);
        }

        @Override
        public int compareTo(ItemInfo itemInfo) {
            if (this.mMarginTop > itemInfo.mMarginTop) {
                return 1;
            } else if (this.mMarginTop < itemInfo.mMarginTop) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Must be set before data arrives, since every finished item is reported through this pager.
     */
    public void setPager(ChatInteractionPager chatInteractionPager) {
        this.mChatInteractionPager = chatInteractionPager;
    }

    public void onDestroy() {
        // The pending insert is cancelled first, so no row can be added after teardown.
        if (pendingInsert != null) {
            LiveMainHandler.removeCallbacks(pendingInsert);
            pendingInsert = null;
        }
        displayElements.clear();
        if (insertAnimatorSet != null) {
            // Listeners are removed before cancel, because cancel also sends onAnimationEnd, which
            // would otherwise start a ranking step or request the next item.
            insertAnimatorSet.removeAllListeners();
            insertAnimatorSet.cancel();
        }
        if (moveAnimatorSet != null) {
            moveAnimatorSet.removeAllListeners();
            moveAnimatorSet.cancel();
        }
    }

}
