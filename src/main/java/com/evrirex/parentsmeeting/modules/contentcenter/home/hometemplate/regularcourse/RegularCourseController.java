/*
 * A deprecated controller for a course section: a title, up to three course cards separated by
 * spaces, and a "flipper" strip that cycles through student avatars and names. onBindData rebuilds
 * the cards and stores the student list. onViewAttachedToWindow reports card shows and starts the
 * flipper unless parentPos is 3, and detaching stops it. CourseHandler drives the flipper by
 * alternating two delayed messages: each item is shown for 3 seconds, hidden, and then followed by
 * a random 3 to 10 second pause. stuList, mIndex and mHandler are the state shared between
 * binding, the handler and the animations.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.regularcourse;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.DataLengthListener;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.RankItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.live.HomeListBuryHelper;
import com.evrirex.ui.widget.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

/**
 * @description:常规课
 */
@Deprecated
public class RegularCourseController extends TemplateController<RankItemList> {

    private LinearLayout llCourseLayout;
    private TextView tvTitle;

    private LinearLayout llFlipperLayout;
    private CircleImageView stuAvatar;
    private TextView tvStuName;
    private CourseHandler mHandler;
    /**
     * These two message codes take turns in the handler queue, and each one schedules the other.
     */
    private static final int MSG_HIDE_FLIPPER = 0;
    private static final int MSG_SHOW_NEXT_FLIPPER = 1;
    /**
     * This value, in milliseconds, is both the delay before the first show and how long each shown
     * item stays up before the hide message fires.
     */
    private final int flipperShowTime = 3000;
    /**
     * Set in onBindData and set to null when the entity has no students. An empty list makes
     * startFlipper and showNextFlipper return without doing anything.
     */
    private List<NormalEntity.StuAvatarItem> stuList;

    /**
     * Starts at -1 so the first getShowPosition returns 0. Every bind resets it.
     */
    private int mIndex = -1;

    public static Factory<RegularCourseController> FACTORY = new Factory<RegularCourseController>() {
        @Override
        public RegularCourseController get(Context context, LifecycleOwner lifecycleOwner) {
            return new RegularCourseController(context);
        }
    };

    public RegularCourseController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // The row is inflated against the parent so its layout params are resolved, but it is not
        // attached; the container adds it later.
        View view = LayoutInflater.from(context).inflate(R.layout.content_template_regular_course, parent, false);
        llCourseLayout = view.findViewById(R.id.ll_regular_course_layout);
        tvTitle = view.findViewById(R.id.tv_title);

        tvStuName = view.findViewById(R.id.tv_regular_stu_name);
        stuAvatar = view.findViewById(R.id.iv_regular_stu_avatar);
        llFlipperLayout = view.findViewById(R.id.ll_flipper_layout);
        return view;
    }

    /**
     * The reset steps run before the early return, so a reused row never shows old cards or an old
     * flipper item, even when the new entity is empty. Pending handler messages are not removed
     * here.
     */
    @Override
    public void onBindData(View view, RankItemList entity, int position) {
        llCourseLayout.removeAllViews();
        llFlipperLayout.setVisibility(View.INVISIBLE);
        llFlipperLayout.clearAnimation();
        mIndex = -1;
        if (entity == null || XesEmptyUtils.isEmpty(entity.getItemList())) {
            return;
        }
        List<NormalItemList> itemLists = entity.getItemList();
        // getTitleEntity is used without a null check.
        tvTitle.setText(entity.getTitleEntity().getFrameTitle());
        // Only the first three items are used. For three items, addSpace adds a space after
        // indexes 0 and 1, giving card, space, card, space, card. An item whose view is null adds
        // no card but still gets its trailing space.
        for (int i = 0; i < itemLists.size() && i < 3; i++) {
            LinearLayout.LayoutParams lp = getLayoutParams(i);
            NormalItemList normalItemList = itemLists.get(i);
            View courseItemView = createCourseItemView(normalItemList);
            if (courseItemView != null) {
                llCourseLayout.addView(courseItemView, lp);
            }
            addSpace(llCourseLayout, i, Math.min(3, itemLists.size()));
        }
        // With no students stuList is cleared, and startFlipper decides whether to run.
        if (XesEmptyUtils.isEmpty(entity.getStuList())) {
            stuList = null;
            return;
        }
        // The list is only stored here; the flipper starts later from onViewAttachedToWindow.
        stuList = entity.getStuList();
    }

    /**
     * Pending messages are removed first, and the one handler is then reused for the life of the
     * controller. The no-argument Handler constructor binds to the calling thread's Looper, so
     * this must run on a thread that has one.
     */
    private void initHandler() {
        removeHandler();
        if (mHandler == null) {
            mHandler = new CourseHandler(this);
        }
    }

    /**
     * Null or empty becomes "", so the name and content concatenation never shows the text "null".
     */
    private String getNotNullText(String content) {
        return TextUtils.isEmpty(content) ? "" : content;
    }

    /**
     * Returns early if onCreateView has not yet created the avatar and name views.
     */
    private void showFlipperView(NormalEntity.StuAvatarItem stuAvatarItem) {
        if (stuAvatar == null || tvStuName == null) {
            return;
        }
        ImageLoader.with(mContext)
                .load(stuAvatarItem.getAvatar())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .placeHolder(R.color.avatar_placeholder)
                .error(R.color.avatar_placeholder)
                .setDataLengthListener(new DataLengthListener() {
                    @Override
                    public void onGetDataLength(int length, DataSource dataSource) {
                        // Only loads with a REMOTE data source and a length of at least 400000 are
                        // logged. Loads from cache or local sources never are.
                        if (dataSource == DataSource.REMOTE && length >= 400000) {
                            UmsAgentManager.bigImgWarningLog("home_big_img", stuAvatarItem.getAvatar(), length, mContext);
                        }
                    }
                })
                .into(stuAvatar);
        // Name and content are joined with no separator.
        tvStuName.setText(getNotNullText(stuAvatarItem.getName()) + getNotNullText(stuAvatarItem.getContent()));
    }

    /**
     * For (3, 10): nextInt(10) gives 0 to 9, mod 8 gives 0 to 7, plus 3 gives 3 to 10, and times
     * 1000 gives 3000 to 10000 ms. Draws of 8 and 9 wrap to 3 and 4, so those two values come up
     * twice as often.
     */
    private int getRandomNum(int min, int max) {

        return (new Random().nextInt(max) % (max - min + 1) + min) * 1000;
    }

    /**
     * Returns null when the item or its content message is missing, and the caller then adds no
     * card.
     */
    private View createCourseItemView(NormalItemList normalItemList) {
        if (normalItemList.getItemMsg() == null || normalItemList.getItemMsg().getContentMsg() == null) {
            return null;
        }
        View cView = LayoutInflater.from(mContext).inflate(R.layout.content_template_regular_course_item, null);
        NormalEntity.ContentMsg contentMsg = normalItemList.getItemMsg().getContentMsg();
        TextView itemTitle = cView.findViewById(R.id.tv_regular_course_title);
        TextView itemPriceTv = cView.findViewById(R.id.tv_regular_course_price);

        CircleImageView avatarIv = cView.findViewById(R.id.iv_regular_course_avatar);

        itemTitle.setText(contentMsg.getCourseName());
        itemPriceTv.setText(contentMsg.getPrice());
        ImageLoader.with(mContext)
                .load(contentMsg.getTeacherAvatar())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .placeHolder(R.color.avatar_placeholder)
                .error(R.color.avatar_placeholder)
                .setDataLengthListener(new DataLengthListener() {
                    @Override
                    public void onGetDataLength(int length, DataSource dataSource) {
                        if (dataSource == DataSource.REMOTE && length >= 400000) {
                            UmsAgentManager.bigImgWarningLog("home_big_img", contentMsg.getTeacherAvatar(), length, mContext);
                        }
                    }
                })
                .into(avatarIv);

        // The jump and the source-ID update happen only when a jump message exists, but clickCard
        // is reported on every tap.
        cView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (normalItemList.getJumpMsg() != null) {
                    TemplateUtil.jumpScheme((Activity) mContext, normalItemList.getJumpMsg());
                    setUmsLog(normalItemList.getJumpMsg().getJumpUrl());
                }
                HomeListBuryHelper.clickCard(normalItemList);
            }
        });
        return cView;
    }

    /**
     * Reads the xeswx_sourceid query parameter from the jump URL and passes it to
     * setXesFunnelSourceID. An empty URL or missing parameter does nothing, and any exception is
     * caught and printed so the tap handler still finishes.
     */
    public void setUmsLog(String jumpUrl) {
        try {
            if (TextUtils.isEmpty(jumpUrl)) {
                return;
            }
            Uri uri = Uri.parse(jumpUrl);
            String paramValue = uri.getQueryParameter("xeswx_sourceid");
            if (TextUtils.isEmpty(paramValue)) {
                return;
            }
            XesBusinessUtils.setXesFunnelSourceID(paramValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every card gets the same params, MATCH_PARENT with weight 1, whatever its index.
     */
    private LinearLayout.LayoutParams getLayoutParams(int index) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1f;
        return lp;
    }

    /**
     * A 6dp-wide, zero-height Space is added only when another card follows. With size 2, index 0
     * gets a space and index 1 does not.
     */
    private void addSpace(LinearLayout linearLayout, int index, int size) {
        if (index + 1 < size) {
            LinearLayout.LayoutParams spaceLp = new LinearLayout.LayoutParams(XesDensityUtils.dp2px(6), 0);
            Space space = new Space(mContext);
            space.setLayoutParams(spaceLp);
            linearLayout.addView(space);
        }
    }

    /**
     * Shows are reported for every non-null item in the whole list, not just the three shown
     * cards. A parentPos of 3 skips both the reporting and the flipper.
     */
    @Override
    public void onViewAttachedToWindow(final RankItemList entity, int type, int parentPos) {
        super.onViewAttachedToWindow(entity, type, parentPos);

        if (entity != null && XesEmptyUtils.isNotEmpty(entity.getItemList())) {
            for (int i = 0; i < entity.getItemList().size(); i++) {
                final NormalItemList itemList = entity.getItemList().get(i);
                if (itemList != null && parentPos != 3) {
                    //数据曝光
                    HomeListBuryHelper.showCard(itemList);
                }
            }
            if (parentPos != 3) {
                startFlipper();
            }
        }
    }

    /**
     * Detaching stops the flipper and drops every queued message, so no show or hide runs on a
     * detached view.
     */
    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        stopFlipper();
        removeHandler();
    }

    private void removeHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Does nothing without a laid-out strip or students. Otherwise the strip stays hidden and the
     * first item appears after flipperShowTime.
     */
    public void startFlipper() {
        if (llFlipperLayout == null || XesEmptyUtils.isEmpty(stuList)) {
            return;
        }
        initHandler();
        llFlipperLayout.setVisibility(View.INVISIBLE);
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_NEXT_FLIPPER, flipperShowTime);
    }

    /**
     * Removes all pending messages and hides the strip at once, without an exit animation.
     */
    public void stopFlipper() {
        removeHandler();
        if (llFlipperLayout != null) {
            llFlipperLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Wraps around the list: with 3 students the index goes -1→0, 0→1, 1→2, 2→0.
     */
    private int getShowPosition() {
        if (mIndex == stuList.size() - 1) {
            mIndex = 0;
        } else {
            mIndex++;
        }
        return mIndex;
    }

    /**
     * Any running animation is cleared before the new item is drawn, so an unfinished hide cannot
     * overlap it.
     */
    private void showNextFlipper() {
        if (XesEmptyUtils.isEmpty(stuList)) {
            return;
        }
        llFlipperLayout.clearAnimation();
        showFlipperView(stuList.get(getShowPosition()));
        llFlipperLayout.startAnimation(getStartAnim());
    }

    /**
     * Plays the exit animation; the strip becomes INVISIBLE when it ends.
     */
    private void hideCurrentFlipper() {
        llFlipperLayout.clearAnimation();
        llFlipperLayout.startAnimation(getEndAnim());
    }

    /**
     * Slides up from 30% of the strip's own height below its place while fading from 0 to 1 over
     * 500 ms. On end, the strip is set VISIBLE and the animation is cleared, so it rests at its
     * normal position.
     */
    private AnimationSet getStartAnim() {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF, 0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(500);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llFlipperLayout.setVisibility(View.VISIBLE);
                llFlipperLayout.clearAnimation();
            }
        });
        return set;
    }

    /**
     * Moves up by 35% of its height while fading from 1 to 0 over 500 ms. On end, the strip is set
     * INVISIBLE and the animation is cleared.
     */
    private AnimationSet getEndAnim() {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.35f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(500);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llFlipperLayout.setVisibility(View.INVISIBLE);
                llFlipperLayout.clearAnimation();
            }
        });
        return set;
    }

    /**
     * The handler is static and holds the controller only through a WeakReference, so queued
     * messages do not keep the controller alive. Once the controller is collected, messages are
     * ignored.
     */
    static class CourseHandler extends Handler {

        WeakReference<RegularCourseController> weakReference;

        CourseHandler(RegularCourseController controller) {
            weakReference = new WeakReference<>(controller);
        }

        /**
         * Each case queues the next message before acting. The cycle therefore keeps running even
         * when showNextFlipper returns early on an empty list, and only removeCallbacksAndMessages
         * ends it.
         */
        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() == null) {
                return;
            }
            RegularCourseController controller = weakReference.get();
            switch (msg.what) {
                // After a hide, the next show waits a random 3000 to 10000 ms.
                case MSG_HIDE_FLIPPER:
                    sendEmptyMessageDelayed(MSG_SHOW_NEXT_FLIPPER, controller.getRandomNum(3, 10));
                    controller.hideCurrentFlipper();
                    break;
                // A shown item stays up for flipperShowTime, 3000 ms, before the hide message
                // runs.
                case MSG_SHOW_NEXT_FLIPPER:
                    sendEmptyMessageDelayed(MSG_HIDE_FLIPPER, controller.flipperShowTime);
                    controller.showNextFlipper();
                    break;
            }
        }
    }

}
