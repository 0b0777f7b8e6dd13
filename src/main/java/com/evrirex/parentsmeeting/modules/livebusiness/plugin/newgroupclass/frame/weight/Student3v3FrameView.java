/*
 * Shows one student's slot in a group video frame: avatar, name, gold and energy counters, a title
 * image, and a video container that the base class gets through getSurfaceContainer. setUserStatus
 * fills the slot from the status's honor student, or shows an empty-seat placeholder when there is
 * none, and onVideoState toggles an offline overlay. Both overlays are ViewStubs inflated on first
 * use, and each one rewrites the shared root background, so whichever of setNoneStudentVisible or
 * setOfflineVisible runs last decides it. Title changes go through updateTitle, which sets the
 * first title directly and animates later ones; isTitleAnimationRunning keeps setUserStatus from
 * replacing a title while it slides.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.VideoTitleUtils;

/**
 * 头像界面
 */
public class Student3v3FrameView extends StudentView<GroupClassUserRtcStatus> {
    protected View infoRoot;
    protected View noneStudentLayout;
    protected View offlineLayout;
    protected View infoContainer;
    protected ImageView ivHead;
    protected TextView tvName;
    protected SmoothAddView tvCoin;
    protected SmoothAddView tvEnergy;
    protected View infoAllRoot;
    protected ImageView ivTitle;
    protected ImageView ivHeadCover;
    protected ImageView ivTitleBelow;

    /**
     * Set to true when titleAnimation starts and cleared in the top animation's end callback;
     * while it is true, setUserStatus leaves ivTitle alone.
     */
    private boolean isTitleAnimationRunning = false;
    protected ViewGroup videoContainer;

    public Student3v3FrameView(Context context) {
        super(context);
    }

    public Student3v3FrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Student3v3FrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Student3v3FrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_custom_group3v3_student_info_new;
    }

    @Override
    protected void initViews(View root) {
        infoAllRoot = root.findViewById(R.id.fr_group3v3_student_all_root);
        infoRoot = root.findViewById(R.id.ll_group3v3_student_info_root);
        ivHead = root.findViewById(R.id.iv_group3v3_student_info_head);
        ivHeadCover = root.findViewById(R.id.iv_group3v3_student_info_mask);
        tvName = root.findViewById(R.id.iv_group3v3_student_info_name);
        infoContainer = root.findViewById(R.id.ll_group3v3_student_info_container);
        tvCoin = root.findViewById(R.id.tv_group3v3_student_info_gold);
        tvEnergy = root.findViewById(R.id.tv_group3v3_student_info_energy);
        videoContainer = root.findViewById(R.id.fl_item_3v3_three_rtc_video_container);

        // Forces the outer root to 68 by 96 dp, converted to pixels, whatever size the inflated
        // layout declares.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XesDensityUtils.dp2px(68f), XesDensityUtils.dp2px(96f));
        infoAllRoot.setLayoutParams(layoutParams);


        ivTitle = root.findViewById(R.id.iv_item_3v3_three_rtc_title);
        ivTitleBelow = root.findViewById(R.id.iv_item_3v3_three_rtc_title_below);
        //无学员占位
        setNoneStudentVisible(View.VISIBLE);
    }

    @Override
    protected void onVideoState(RTCVideoState state) {
        boolean isOffline = false;
        // Only OFFLINE shows the offline overlay; every other state hides it and restores the
        // yellow background.
        switch (state) {
            case OFFLINE:
                isOffline = true;
                break;
            default:
                break;
        }
        setOfflineVisible(isOffline ? View.VISIBLE : View.GONE);
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    public SmoothAddView getTvCoin() {
        return tvCoin;
    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus status) {
        super.setUserStatus(status);
        // A null status, or one without an honor student, only shows the placeholder; the name,
        // avatar and counters keep whatever they last showed underneath it.
        if (status == null || status.getGroupHonorStudent() == null) {
            setNoneStudentVisible(View.VISIBLE);
        } else {
            GroupHonorStudent student = status.getGroupHonorStudent();
            String name = student == null ? "" : student.getStuName();
            if (TextUtils.isEmpty(name)) {
                name = "网校学员";
            }
            tvName.setText(name);

            if (student != null && student.isMe()) {
                tvName.setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_FF5C3C));
            } else {
                tvName.setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_FF5B4837));
            }

            ImageLoader.with(ContextManager.getContext()).asCircle().load(student.getIconUrl()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
            //如果是自己，显示头像框
            ivHeadCover.setVisibility(student.isMe() ? View.VISIBLE : View.GONE);

            tvEnergy.setText(String.valueOf(student.getEnergy()));
            // The old gold is read back from the counter's displayed text, not from a stored
            // number, and a text that does not parse counts as 0. For example, shown "120" and new
            // gold 100 posts a caught exception with the message "120-100", yet 100 is still
            // displayed below.
            String oldGoldText = "" + tvCoin.getText();
            String goldText = "" + student.getGold();
            // Any failure in the check is swallowed, so the counter text is still set afterwards.
            try {
                int oldGoldNum = XesConvertUtils.tryParseInt(oldGoldText, 0);
                int goldNum = XesConvertUtils.tryParseInt(goldText, 0);
                if (goldNum < oldGoldNum) {
                    XrsCrashReport.postCatchedException(new Exception(oldGoldText + "-" + goldText));
                }
            } catch (Exception e) {
            }
            tvCoin.setText(goldText);
            // Hiding the placeholder also switches the root background back to the yellow shape.
            setNoneStudentVisible(View.GONE);

            // Skipped while a title animation runs, because the animation's end callback sets the
            // final title and its tag; this path sets only the drawable, not the tag.
            if (student.getContinueName() != null && !isTitleAnimationRunning) {
                //设置称号
                if (ivTitle != null) {
                    ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, student.getContinueName()));

                }
            }
        }
    }

    protected void setNoneStudentVisible(int visibility) {
        if (noneStudentLayout == null) {
            // Inflating a ViewStub removes it from the hierarchy, so it is inflated once and the
            // inflated view is cached; a second lookup of the stub id would not find it. rootView
            // comes from the base class.
            noneStudentLayout = ((ViewStub) rootView.findViewById(R.id.vs_group3v3_none_student)).inflate();
        }

        //控制无人的背景
        if (visibility == View.VISIBLE) {
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_none_or_noline_student));
        } else {
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_rectangle_yellow));
        }

        noneStudentLayout.setVisibility(visibility);
        // The placeholder and the info block are mutually exclusive: showing one hides the other.
        infoRoot.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void smoothAddEnergyNum(int i) {
        tvEnergy.smoothAddNum(i);
    }

    @Override
    public void smoothAddGoldNum(int i) {
        tvCoin.smoothAddNum(i);
    }

    protected void setOfflineVisible(int visibility) {
        if (offlineLayout == null) {
            // Same lazy ViewStub inflation as the placeholder, but looked up from this view rather
            // than rootView.
            offlineLayout = ((ViewStub) findViewById(R.id.vs_group3v3_offline)).inflate();
        }

        //控制无人的背景
        if (visibility == View.VISIBLE) {
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_none_or_noline_student));
        } else {
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_rectangle_yellow));
        }

        offlineLayout.setVisibility(visibility);
        // The offline overlay hides only infoContainer, so the parts of infoRoot outside it stay
        // visible.
        infoContainer.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onChoose(boolean isChoose) {

    }

    @Override
    protected void reportAudioVolumeOfSpeaker(int volume) {

    }

    @Override
    protected void onMicEnable(boolean isEnable) {

    }

    @Override
    protected void onMicError() {

    }

    @Override
    public void displayGold(int gold) {
        // Sets the text directly, with no check against the displayed value.
        tvCoin.setText(gold + "");
    }

    /**
     * @param addGold 新增加量
     * @param newGold 新数量
     */
    @Override
    public void displayGold(int addGold, int newGold) {
        // Same drop check as setUserStatus, comparing newGold with the displayed text, but the
        // posted exception carries no message.
        String oldGoldText = "" + tvCoin.getText();
        try {
            int oldGoldNum = XesConvertUtils.tryParseInt(oldGoldText, 0);
            if (newGold < oldGoldNum) {
                XrsCrashReport.postCatchedException(new Exception());
            }
        } catch (Exception e) {
        }
        tvCoin.setText(newGold + "");
    }

    @Override
    public void updateGold(int gold, int addGold) {
        // Only the increment is handed to the counter's smooth add.
        tvCoin.smoothAddNum(addGold);
    }

    /**
     * An empty URL is ignored. A null or empty tag on ivTitle means no title has been shown yet,
     * so it is set at once and the URL is stored as the tag; later changes slide up by 10 dp,
     * converted to pixels, over 500 ms.
     */
    public void updateTitle(String image_url) {
        if (TextUtils.isEmpty(image_url)) {
            return;
        }
        if (null != ivTitle && (ivTitle.getTag() == null || ivTitle.getTag().equals(""))) {
            ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, image_url));
            ivTitle.setTag(image_url);
        } else {
            titleAnimation(XesDensityUtils.dp2px(-10f), 500, image_url);
        }
    }


    /**
     * Expects ivTitle's tag to be set already, as updateTitle ensures before calling. Returns
     * early when the requested title is the one already shown.
     */
    public void titleAnimation(int taranslateY, int duration, final String name) {
        if (ivTitle == null) {
            return;
        }

        if (ivTitle.getTag().equals(name)) {
            return;
        }
        isTitleAnimationRunning = true;
        // The new title is drawn into the lower view first, and then both views slide by the same
        // offset, so the new one moves into the place of the old one.
        ivTitleBelow.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, name));
        TranslateAnimation topAnimation = new TranslateAnimation(0, 0, 0, taranslateY);
        TranslateAnimation bottomAnimation = new TranslateAnimation(0, 0, 0, taranslateY);
        topAnimation.setDuration(duration);
        bottomAnimation.setDuration(duration);

        topAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only at the end is the top view given the new drawable and tag, and the flag
                // cleared so setUserStatus may set titles again.
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, name));
                ivTitle.setTag(name);
                isTitleAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Both animations are attached and started together so the two views move in step.
        ivTitle.setAnimation(topAnimation);
        ivTitleBelow.setAnimation(bottomAnimation);
        topAnimation.startNow();
        bottomAnimation.startNow();

    }
}
