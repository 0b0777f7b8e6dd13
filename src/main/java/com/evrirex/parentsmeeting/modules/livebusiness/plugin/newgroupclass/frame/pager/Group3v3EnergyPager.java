/*
 * Shows a collapsible panel that compares my group's energy with the rival group's in a 3v3 class,
 * using counts, a read-only progress bar, group icons and an optional ahead/tie/behind label. The
 * constructor finds the views and posts an immediate collapse. showEnergyView binds data and
 * slides the panel down, and hideEnergyView slides it up after a delay. updateData,
 * updateEnergyByTcp and updateMyEnergy each replace the shared group info, but only the last two
 * rebind right away. updateMyEnergy also stores a contribution that is shown once the next expand
 * animation ends, and isShrink records the collapsed state that the shrink button toggles.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.contentcommon.comment.dialog.view.ShadowLayout;

public class Group3v3EnergyPager extends BaseLivePluginView implements View.OnClickListener {
    private SmoothAddView tvSimplePkMyCount;

    private SmoothAddView tvSimplePkOtherCount;

    private AppCompatSeekBar simplePkSeekbar;
    private ImageView ivClassPkMyGroup;
    private TextView tvClassPkMygroupWin;
    private ImageView ivClassPkOtherGroup;
    private TextView myContributeEnergyView;
    private ImageView ivEnergyShrink;
    private static final int ANIMATE_TIME = 300;

    private DLLoggerToDebug mLogtf;
    /**
     * 小组信息
     */
    private GroupHonorGroups3v3 mGroupsInfo;
    /**
     * Energy passed to the last updateMyEnergy call; it is shown as a banner when the next expand
     * animation ends and is then reset to 0, and a value of 0 shows nothing.
     */
    private int incrEnergy;
    private ShadowLayout slEnergyBg;

    public Group3v3EnergyPager(Context context, DLLoggerToDebug logtf, GroupHonorGroups3v3 newGroupInfo) {
        super(context);
        mLogtf = logtf;
        mGroupsInfo = newGroupInfo;
        initView();
    }

    public void initView() {
        tvSimplePkMyCount = findViewById(R.id.group3v3_simple_pk_my_energy_count_2);
        tvSimplePkOtherCount = (SmoothAddView) findViewById(R.id.group3v3_simple_pk_other_energy_count_2);
        simplePkSeekbar = findViewById(R.id.energy_progress_seek_bar_2);
        // Returning true for every touch consumes it, so the seek bar only displays progress and
        // cannot be dragged.
        simplePkSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        ivClassPkMyGroup = findViewById(R.id.iv_class_pk_mygroup);
        tvClassPkMygroupWin = findViewById(R.id.tv_class_pk_mygroup_win);
        ivClassPkOtherGroup = findViewById(R.id.iv_class_pk_othergroup);
        myContributeEnergyView = findViewById(R.id.tv_my_contribute_energy);
        ivEnergyShrink = findViewById(R.id.iv_live_business_energy_shrink);
        slEnergyBg = findViewById(R.id.sl_live_business_bg);
        ivEnergyShrink.setOnClickListener(this);
        // The panel starts invisible and collapsed; a duration of 0 means the collapse is posted
        // without delay and does not set the view to GONE when it ends.
        setVisibility(View.INVISIBLE);
        hideEnergyView(0);
    }

    /**
     * 展示能量view
     *
     * @param showResult 是否展示最终结果
     */
    public void showEnergyView(boolean showResult) {
        mLogtf.d("showEnergyView");
        setVisibility(View.VISIBLE);
        ivEnergyShrink.setImageResource(R.drawable.bg_live_business_energy_shrink_new);
        bindData(showResult);
        // bindData already skips a null info, and the icon loading below needs it too, so stop
        // here.
        if (mGroupsInfo == null) {
            return;
        }
        if (mGroupsInfo.getSelfGroup() != null) {
            ImageLoader.with(ContextManager.getContext()).placeHolder(R.drawable.ic_group3v3_group_icon_default).load(mGroupsInfo.getSelfGroup().getGroupNameIcon()).into(ivClassPkMyGroup);
        }
        if (mGroupsInfo.getRival() != null) {
            ImageLoader.with(ContextManager.getContext()).placeHolder(R.drawable.ic_group3v3_group_icon_default).load(mGroupsInfo.getRival().getGroupNameIcon()).into(ivClassPkOtherGroup);
        }
        // The panel only animates when collapsed: it slides from the collapsed offset, its
        // measured height minus 11dp upward, to 10dp below its layout position, which is where the
        // hide animation starts.
        if (isShrink) {
            isShrink = false;
            startAnimY(true, -(slEnergyBg.getMeasuredHeight() - XesDensityUtils.dp2px(11)),
                    XesDensityUtils.dp2px(10), 0);

        }

    }

    /**
     * @param duration 延迟时间
     */
    public void hideEnergyView(int duration) {
        mLogtf.d("hideEnergyView");
        // The body runs from the main handler even when duration is 0, so the measured height is
        // read when the Runnable runs rather than when this method is called.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivEnergyShrink.setImageResource(R.drawable.bg_live_business_energy_expand_new);
                isShrink = true;
                // The collapsed offset moves the panel up by all but 11dp of its measured height;
                // for example, a height of 200px with 11dp = 33px gives by = 167 and an end
                // translation of -167.
                int by = slEnergyBg.getMeasuredHeight() - XesDensityUtils.dp2px(11);
                startAnimY(false, XesDensityUtils.dp2px(10), -by, duration);
            }
        }, duration);
    }

    /**
     * @param show     隐藏还是显示
     * @param fromYy   起始位置
     * @param toY      终止位置
     * @param duration 大于0时隐藏动画结束后隐藏view
     */
    public void startAnimY(boolean show, float fromYy, float toY, int duration) {
        mLogtf.d("startAnimation show===" + show + ",endY=" + toY);
        // Animates this view's translationY for ANIMATE_TIME ms; the duration argument does not
        // change the animation length and only decides what happens when it ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(Group3v3EnergyPager.this, "translationY", fromYy, toY);
        animator.setDuration(ANIMATE_TIME);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    // The contribution banner appears only after an expand. incrEnergy is cleared
                    // so a later expand does not repeat it.
                    if (incrEnergy != 0) {
                        myContributeEnergyView.setText("我贡献了" + incrEnergy + "个能量");
                        myContributeEnergyView.setVisibility(View.VISIBLE);
                        // Shrinking the banner to 10px lets startShowAnimator widen it to 238dp as
                        // a reveal.
                        myContributeEnergyView.getLayoutParams().width = 10;
                        myContributeEnergyView.requestLayout();
                        startShowAnimator(myContributeEnergyView);
                        incrEnergy = 0;
                    }
                } else {
                    // Only a delayed hide (duration > 0) removes the panel from layout, while a
                    // button collapse with 0 leaves the collapsed strip visible.
                    if (duration > 0) {
                        setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Set to true when a collapse runs and back to false when showEnergyView expands; onClick
     * reads it to decide whether to expand or collapse.
     */
    boolean isShrink = false;

    /**
     * @param newGroupInfo 新的信息更新数据
     */
    public void updateData(GroupHonorGroups3v3 newGroupInfo) {
        // Replaces the info without rebinding, so the new values appear only at the next
        // showEnergyView.
        mGroupsInfo = newGroupInfo;
    }

    private void bindData(boolean showResult) {
        if (mGroupsInfo == null) {
            return;
        }

        mLogtf.d("bindData===" + showResult);
        int myGroupEnergy = mGroupsInfo.getMyGroupEnergy();
        int otherGroupEnergy = mGroupsInfo.getOtherGroupEnergy();
        tvSimplePkMyCount.setText(myGroupEnergy + "本队");
        tvSimplePkOtherCount.setText("对手" + otherGroupEnergy);

        int progress;
        // When both energies are 0, the bar is centered instead of dividing by zero.
        if (myGroupEnergy == 0 && otherGroupEnergy == 0) {
            progress = 50;
        } else {
            // Progress is the rival's share in percent, truncated to an integer: my 30 and rival
            // 10 gives 10*100/40 = 25.
            progress = otherGroupEnergy * 100
                    / (myGroupEnergy + otherGroupEnergy);

        }
        simplePkSeekbar.setProgress(progress);
        if (showResult) {
            // The label defaults to behind, becomes a tie on equal energy and ahead when my group
            // has more.
            String text = "落后";
            if (myGroupEnergy == otherGroupEnergy) {
                text = "平手";
            } else if (myGroupEnergy > otherGroupEnergy) {
                text = "领先";
            }
            tvClassPkMygroupWin.setText(text);
            tvClassPkMygroupWin.setVisibility(View.VISIBLE);
        } else {
            tvClassPkMygroupWin.setVisibility(View.GONE);
        }

    }


    /**
     * 根据tcp消息更新能量
     *
     * @param newGroupInfo 新的信息更新数据
     */
    public void updateEnergyByTcp(GroupHonorGroups3v3 newGroupInfo) {
        // A TCP push rebinds the counts and bar at once with no result label, and leaves the group
        // icons unchanged.
        mGroupsInfo = newGroupInfo;
        bindData(false);
    }

    /**
     * 点击能量块更新能量
     *
     * @param incrEnergy   更新增加能量
     * @param newGroupInfo 新的信息更新数据
     */
    public void updateMyEnergy(int incrEnergy, GroupHonorGroups3v3 newGroupInfo) {
        mGroupsInfo = newGroupInfo;
        // Only stored here; the banner is shown after the next expand animation in startAnimY, not
        // by this call.
        this.incrEnergy = incrEnergy;
        bindData(false);
    }

    private void startShowAnimator(View view) {
        // Animates from the current layout width (10px as set in startAnimY) to 238dp. ViewWrapper
        // exposes the "width" property to ObjectAnimator as getter and setter methods on the
        // layout params.
        ObjectAnimator animator = ObjectAnimator.ofInt(new ViewWrapper(view), "width",
                XesDensityUtils.dp2px(238));
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 显示2s
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myContributeEnergyView.setVisibility(GONE);
                    }
                }, 2 * 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 代理设置宽度属性
     */
    private static class ViewWrapper {

        private View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public int getWidth() {
            return mTarget.getLayoutParams().width;
        }

        public void setWidth(int width) {
            mTarget.getLayoutParams().width = width;
            // Changing the layout params alone does not re-measure the view, so each animation
            // frame requests a layout.
            mTarget.requestLayout();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.iv_live_business_energy_shrink) {
            // The button toggles: expand without a result label when collapsed, otherwise collapse
            // at once.
            if (isShrink) {
                showEnergyView(false);
            } else {
                hideEnergyView(0);
            }
        }
        // Every click is reported to the analytics tracker after it is handled, whatever view was
        // clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_3v3_energy_layout_new;
    }
}
