/*
 * Shows a ranked column of key icons with counts, right-aligned and stacked from the top, with
 * larger counts kept above smaller ones. Each entry from handleNewData either updates a shown row,
 * inserts a new one while fewer than multiple rows exist, or replaces the smallest row. Inserts
 * scale in, removals scale out through the LayoutTransition, and rows that outgrow those above
 * them slide up with margin animations. displayElements mirrors the rows from top to bottom. When
 * a step and its animations finish, notifyNextData asks the pager for the next entry, so entries
 * are handled one at a time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.pager;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class LiangChengLayout extends RelativeLayout {
    /**
     * Row geometry in pixels, from 30dp, 100dp and a 4dp gap; one slot is itemHeight +
     * itemInterval, so row n (from 0) sits n * 34dp down.
     */
    private int itemHeight;
    private int itemWidth;
    private int itemInterval;
    private Logger logger;

    public LiangChengLayout(Context context) {
        this(context,null);
    }

    public LiangChengLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private int key;
    private ChatInteractionPager mChatInteractionPager;
    private Context mContext;
    private LayoutInflater inflater;
    private LayoutTransition mLayoutTransition;
    /**
     * Shown rows in top-to-bottom order with counts not increasing; the last entry is the one
     * replaced. It is re-sorted by mMarginTop after each move.
     */
    private ArrayList<ItemInfo> displayElements = new ArrayList<>();
    private AnimatorSet insertAnimatorSet;
    private AnimatorSet moveAnimatorSet;
    /**
     * Latest count for a key that arrived while the column was full; insertElement takes and
     * removes it, and it overrides the number passed in.
     */
    private HashMap<String,Integer> cacheKeyNum = new HashMap<>();
    /**
     * Delayed insert posted after a removal, kept so onDestroy can take it off the main handler.
     */
    private Runnable pendingInsert;

    public LiangChengLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        logger = LoggerFactory.getLogger("ChatInteraction");
        inflater = LayoutInflater.from(mContext);
        // Removed children scale and fade out through removeAnimation over 600 ms; appearing
        // children get no transition because insertAnimation animates them.
        mLayoutTransition = new LayoutTransition();
        setLayoutTransition(mLayoutTransition);
        mLayoutTransition.disableTransitionType(LayoutTransition.APPEARING); //第一次增加item时候的动画，我们不需要这个动画
        mLayoutTransition.setAnimator(LayoutTransition.DISAPPEARING, removeAnimation());
        mLayoutTransition.setDuration(LayoutTransition.DISAPPEARING, 600);
        itemInterval = XesDensityUtils.dp2px(4);
        itemHeight = XesDensityUtils.dp2px(30);
        itemWidth = XesDensityUtils.dp2px(100);
    }

    /**
     * Example with multiple 3 and rows 10, 8, 5: a new key with 6 removes the 5 row, inserts 6
     * into the freed bottom slot 600 ms later, and nothing moves since 8 > 6. A new key with 4 is
     * only cached and the next entry is requested.
     */
    public void handleNewData(final String key, final int number, int multiple){
        if (displayElements.isEmpty()) {
            insertElement(key, number, "3");
        } else {
            boolean contains = false;
            for (int i = 0; i < displayElements.size(); i++) {
                ItemInfo itemInfo = displayElements.get(i);
                if (itemInfo.key.equals(key)){
                    contains = true;
                    break;
                }
            }
            if (contains) { //原来存在，更新数字
                updateElement(key, number);
            } else {
                if (displayElements.size() < multiple) {
                    insertElement(key, number, "1");
                } else {
                    // Kept so a later insert of this key shows this count even if the key is not
                    // shown now.
                    cacheKeyNum.put(key, number);
                    //判断目前最小的是否小于它，小于它移除最小的，展示它
                    if (displayElements.get(displayElements.size() - 1).number < number) {
                        removeLastElement(key, number);
                        pendingInsert = new Runnable() {
                            @Override
                            public void run() {
                                pendingInsert = null;
                                insertElement(key, number,"2");
                            }
                        };
                        // Waits the 600 ms DISAPPEARING duration so the new row appears after the
                        // old one has scaled out of that slot.
                        LiveMainHandler.getMainHandler().postDelayed(pendingInsert, 600);
                    }else{
                        // The count cannot enter the full column; move straight on.
                        notifyNextData();
                    }
                }
            }
        }
    }



    /**
     * 添加一个布局
     * @param key
     * @param number
     */
    public void insertElement(String key, int number, String tag){
        //解析view
        View view = inflater.inflate(R.layout.live_business_view_liancheng_item, null);
        ImageView key_icon_bg = (ImageView) view.findViewById(R.id.iv_liancheng_item_key_bg);
        ImageView key_icon = (ImageView) view.findViewById(R.id.iv_liancheng_item_key);
        TextScaleView numTextView = (TextScaleView) view.findViewById(R.id.sav_liancheng_item_number);

        // Keys longer than one character, such as 666, get the multi background; single-character,
        // empty and null keys get the single one.
        if (!TextUtils.isEmpty(key) && key.length() > 1) {
            key_icon_bg.setBackgroundResource(R.drawable.bg_live_business_chat_intera_muti);
        } else {
            key_icon_bg.setBackgroundResource(R.drawable.bg_live_business_chat_intera_single);
        }

        Integer num = cacheKeyNum.remove(key);
        if (null != num) {
            logger.d("insertElement:key="+key+",num="+num+",number="+number);
            number = num;
        }

        //设置文本的值
        numTextView.initValue(number);

        keyToResource(key, key_icon);
        //添加到相应的位置处
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);

        // With two children present the new row gets topMargin 2 * (30dp + 4dp) = 68dp; the first
        // row stays at 0.
        if (getChildCount() != 0) {
            layoutParams.topMargin = getChildCount() * (itemHeight + itemInterval);
        }
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        // Child index 0 draws beneath existing children, while displayElements appends; positions
        // come from margins, not child order.
        addView(view,0,layoutParams);

        ItemInfo itemInfo = new ItemInfo();
        itemInfo.key = key;
        itemInfo.mMarginTop = layoutParams.topMargin;
        itemInfo.view = view;
        // itemInfo.number is still 0 here, so addNumber equals the inserted count.
        itemInfo.addNumber = number - itemInfo.number;
        itemInfo.number = number;
        itemInfo.numTextView = numTextView;
        view.setTag(itemInfo);
        displayElements.add(itemInfo);

        //播放插入的动画
        view.setPivotX(itemWidth);
        // Pivot at the lower right corner so the right-aligned row grows from that corner.
        view.setPivotY(itemHeight);
        insertAnimation(itemInfo);
    }

    /**
     * 移除底部的最后一个元素
     * @param removeKey
     * @param number
     */
    public void removeLastElement(String removeKey, int number){
        if (displayElements.isEmpty()) {
            return;
        }
        ItemInfo itemInfo = displayElements.get(displayElements.size() - 1);
        View removeView = itemInfo.view;
        // The LayoutTransition plays the scale-out before the view goes; the list entry is dropped
        // at once.
        removeView(removeView);
        displayElements.remove(itemInfo);
        logger.d("removeLastElement:key="+removeKey+",c="+getChildCount());
    }

    /**
     * 存在则更新数据
     * @param key
     * @param number
     */
    public void updateElement(String key, int number){
        ItemInfo obj = null;
        int index = -1;
        for (int i = 0; i < displayElements.size(); i++) {
            ItemInfo itemInfo = displayElements.get(i);
            if (itemInfo.key.equals(key)){
                obj = itemInfo;
                index = i;
                break;
            }
        }

        int newIndex = -1;
        //数据相加，更新后，判断是否要上移，上移的话，记录新的位置
        if (obj != null) {
            // Stores the change from the old total and animates the number view by it, e.g. 8 to
            // 11 adds 3.
            obj.addNumber = number - obj.number;
            obj.number = number;
            obj.numTextView.smoothAddValue(obj.addNumber);

            // Scans only the rows above, top first, for the first smaller count. Rows 10, 8, 5
            // with the 5 row updated to 9 give index 2 and newIndex 1.
            for (int i = 0; i < index; i++) {
                ItemInfo temp = displayElements.get(i);
                if (temp.number < obj.number) {
                    newIndex = i;
                    break;
                }
            }
        }

        //需要上移时播放移动动画
        if (newIndex != -1) {
            buildAndStartMoveAnimator(obj, newIndex, index);
        } else {
            notifyNextData();
        }
    }

    /**
     * Maps each known key to its icon; any other key leaves resId 0, so no drawable is set.
     */
    private void keyToResource(String key, ImageView key_icon) {
        int resId = 0;
        switch (key) {
            case "1": {
                resId = R.drawable.icon_live_business_number1;
            }break;
            case "2": {
                resId = R.drawable.icon_live_business_number2;
            }break;
            case "3": {
                resId = R.drawable.icon_live_business_number3;
            }break;
            case "4": {
                resId = R.drawable.icon_live_business_number4;
            }break;
            case "5": {
                resId = R.drawable.icon_live_business_number5;
            }break;
            case "6": {
                resId = R.drawable.icon_live_business_number6;
            }break;
            case "7": {
                resId = R.drawable.icon_live_business_number7;
            }break;
            case "8": {
                resId = R.drawable.icon_live_business_number8;
            }break;
            case "9": {
                resId = R.drawable.icon_live_business_number9;
            }break;
            case "0": {
                resId = R.drawable.icon_live_business_number0;
            }break;
            case "666": {
                resId = R.drawable.icon_live_business_number666;
            }break;
            case "888": {
                resId = R.drawable.icon_live_business_number888;
            }break;
            case "999": {
                resId = R.drawable.icon_live_business_number999;
            }break;
            default:
                break;
        }
        key_icon.setImageResource(resId);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return super.getChildDrawingOrder(childCount, i);
    }

    /**
     * 通知外部处理下一条数据
     */
    private void notifyNextData(){
        // Hands control back through the pager to its business logic; setPager must have run
        // first.
        mChatInteractionPager.notifyNext();
    }

    /**
     * 构建并启动移动的动画
     * @param obj
     * @param newIndex
     * @param index
     */
    private void buildAndStartMoveAnimator(final ItemInfo obj, int newIndex, int index) {
        if (obj == null) {
            return;
        }
        moveAnimatorSet = new AnimatorSet();
        // Rows from the target slot to just above the mover; each is pushed down one slot.
        List<ItemInfo> itemInfos = displayElements.subList(newIndex, index);
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < itemInfos.size(); i++) {
            ItemInfo temp = itemInfos.get(i);
            // The mover's animator is built first, taking that row's old margin before the row's
            // own animator overwrites mMarginTop.
            if (i == 0) {
                animators.add(obj.smoothMarginTopAnmitor(temp.mMarginTop));
            }
            //这种就是前后交换位置
            animators.add(temp.smoothMarginTopAnmitor(temp.mMarginTop + itemHeight + itemInterval));
        }
        // All rows move together over 600 ms; in the 10, 8, 5 example the updated row goes from
        // 68dp to 34dp and the 8 row from 34dp to 68dp.
        moveAnimatorSet.playTogether(animators);
        moveAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Margins were stored at build time, so sorting by mMarginTop restores
                // top-to-bottom order before the next entry.
                Collections.sort(displayElements);
                notifyNextData();
            }
        });
        moveAnimatorSet.setDuration(600);
        moveAnimatorSet.start();
    }

    /**
     * 移除动画
     * @return
     */
    private Animator removeAnimation(){
        float start = 1f,end = 0f;
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(null, "scaleX", start, end);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(null, "scaleY", start, end);
        ObjectAnimator objectAnimatorA = ObjectAnimator.ofFloat(null, "alpha", start, end);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(600);
        animatorSet.playTogether(objectAnimatorX,objectAnimatorY,objectAnimatorA);
        return animatorSet;
    }

    /**
     * 添加一个view
     * @param itemInfo
     * @return
     */
    private Animator insertAnimation(ItemInfo itemInfo){
        float start = 0f, end = 1f;
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(itemInfo.view, "scaleX", start, end);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(itemInfo.view, "scaleY", start, end);
        ObjectAnimator objectAnimatorA = ObjectAnimator.ofFloat(itemInfo.view, "alpha", start, end);
        insertAnimatorSet = new AnimatorSet();
        insertAnimatorSet.setDuration(600);
        insertAnimatorSet.playTogether(objectAnimatorX,objectAnimatorY,objectAnimatorA);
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
     * 插入数据后，判断当前的数据是否需要排序
     */
    private void afterInsertCompare() {
        // Runs when the insert animation ends; the row just inserted is the last list entry, since
        // insertElement appends it.
        if (displayElements.isEmpty()) {
            return;
        }
        ItemInfo lastItemInfo = displayElements.get(displayElements.size() - 1);
        ItemInfo compareItemInfo;
        int index = -1;
        // Ties leave the new row below. Rows 10, 5 plus a new 7 give index 1, so 7 moves above 5.
        for (int i = 0; i < displayElements.size() - 1; i++) {
            compareItemInfo = displayElements.get(i);
            if (lastItemInfo.number > compareItemInfo.number) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            buildAndStartMoveAnimator(lastItemInfo, index, displayElements.size() - 1);
        } else {
            notifyNextData();
        }
    }

    /**
     * Per-row state. Equality and hash use the key alone, while ordering uses mMarginTop, so
     * sorting gives visual top-to-bottom order.
     */
    class ItemInfo implements Comparable<ItemInfo> {
        public int drawOrder;
        public int number;
        public String key;
        public int addNumber;
        public TextScaleView numTextView;
        public View view;
        private int mMarginTop;

        /**
         * Called through reflection by the marginTop ObjectAnimator on each frame to reposition
         * the row.
         */
        public void setMarginTop(int marginTop) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = marginTop;
            view.setLayoutParams(layoutParams);
        }

        /**
         * Records the target at once, so mMarginTop holds the destination while the animation
         * still runs.
         */
        public Animator smoothMarginTopAnmitor(int marginTop){
            ObjectAnimator marginTopAnimator = ObjectAnimator.ofInt(this, "marginTop", mMarginTop, marginTop);
            mMarginTop = marginTop;
            return marginTopAnimator;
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
        public int compareTo(ItemInfo o) {
            return this.mMarginTop>o.mMarginTop?1:this.mMarginTop<o.mMarginTop?-1:0;
        }
    }

    /**
     * Call before any data arrives, since every finished step calls back into this pager.
     */
    public void setPager(ChatInteractionPager chatInteractionPager) {
        mChatInteractionPager = chatInteractionPager;
    }

    /**
     * Listeners are removed before cancel because cancel also fires onAnimationEnd, which would
     * otherwise sort or compare rows and request more data.
     */
    public void onDestroy() {
        if (pendingInsert != null) {
            LiveMainHandler.getMainHandler().removeCallbacks(pendingInsert);
            pendingInsert = null;
        }
        displayElements.clear();
        if (insertAnimatorSet != null) {
            insertAnimatorSet.removeAllListeners();
            insertAnimatorSet.cancel();
        }
        if (moveAnimatorSet != null) {
            moveAnimatorSet.removeAllListeners();
            moveAnimatorSet.cancel();
        }
    }
}
