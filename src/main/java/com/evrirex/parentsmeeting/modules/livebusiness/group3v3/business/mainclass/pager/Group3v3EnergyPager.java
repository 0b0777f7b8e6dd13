/*
 * Shows the 3v3 group energy bar. bindData writes both groups' energy, the seek-bar split and an
 * optional lead label from the stored GroupHonorGroups3v3, while showEnergyView and hideEnergyView
 * slide the whole view down or up along Y. The view starts invisible and slid up; showEnergyView
 * makes it visible, rebinds it and slides it back down when isShrink is set. updateMyEnergy and
 * updateEnergyByTcp replace the group data and rebind, and updateMyEnergy may also store an
 * incrEnergy amount. The next completed slide-down shows that amount as a growing label, which
 * hides itself two seconds later. The shrink button toggles between the two slides using isShrink,
 * which only hideEnergyView's posted runnable sets to true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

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
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.contentcommon.comment.dialog.view.ShadowLayout;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 刷新能量条显示
 */
public class Group3v3EnergyPager extends LiveBasePager implements View.OnClickListener {
    private TextView tvClassPkMygroupWin;
    private SmoothAddView tvSimplePkMyCount;
    private SmoothAddView tvSimplePkOtherCount;
    private AppCompatSeekBar simplePkSeekbar;
    private LogToFile mLogtf;
    private GroupHonorGroups3v3 mGroupsInfo;
    private ImageView ivClassPkMyGroup;
    private ImageView ivClassPkOtherGroup;
    /**
     * 我贡献了多少能量
     */
    private TextView myContributeEnergyView;
    /**
     * 收起/展开按钮
     */
    private ImageView ivEnergyShrink;
    private ShadowLayout slEnergyBg;

    private static final int ANIMATE_TIME = 300;
    /**
     * Energy to announce after the next slide-down. It is set only for the listed event types in
     * updateMyEnergy and reset to 0 once the label is shown, so 0 means nothing is pending.
     */
    private int incrEnergy;
    /**
     * True once the bar has been slid up; onClick and showEnergyView read it to pick the slide
     * direction.
     */
    boolean isShrink = false;


    public Group3v3EnergyPager(Context context, LogToFile mLogtf, GroupHonorGroups3v3 group) {
        super(context, false);
        this.mLogtf = mLogtf;
        this.mGroupsInfo = group;
        mView = initView();
        // Registers this instance with ProxUtil under mContext and its own class.
        ProxUtil.getProxUtil().put(mContext, Group3v3EnergyPager.class, this);

    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.live_business_3v3_energy_layout, null);
        tvSimplePkMyCount = view.findViewById(R.id.group3v3_simple_pk_my_energy_count_2);
        tvSimplePkOtherCount = view.findViewById(R.id.group3v3_simple_pk_other_energy_count_2);
        simplePkSeekbar = view.findViewById(R.id.energy_progress_seek_bar_2);
        // Consuming every touch keeps the seek bar display-only, so its progress changes only
        // through bindData.
        simplePkSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        ivClassPkMyGroup = view.findViewById(R.id.iv_class_pk_mygroup);
        tvClassPkMygroupWin = view.findViewById(R.id.tv_class_pk_mygroup_win);
        ivClassPkOtherGroup = view.findViewById(R.id.iv_class_pk_othergroup);

        myContributeEnergyView = view.findViewById(R.id.tv_my_contribute_energy);
        ivEnergyShrink = view.findViewById(R.id.iv_live_business_energy_shrink);
        slEnergyBg = view.findViewById(R.id.sl_live_business_bg);
        //监听收起/展开的操作
        ivEnergyShrink.setOnClickListener(this);
        // Starts hidden and slid up. hideEnergyView(0) posts its work, and the posted runnable
        // reads mView, which the constructor assigns only after initView returns.
        view.setVisibility(View.INVISIBLE);
        //初始化能量条位置
        hideEnergyView(0);

        return view;
    }

    /**
     * 显示能量条
     */
    public void showEnergyView(boolean showWin) {
        mLogtf.d("showEnergyView");
        // Makes the bar visible, since initView leaves it invisible and a delayed hide leaves it
        // gone.
        mView.setVisibility(View.VISIBLE);
        ivEnergyShrink.setImageResource(R.drawable.bg_live_business_energy_shrink);
        bindData(showWin);
        if (mGroupsInfo.getSelfGroup() != null) {
            ImageLoader.with(ContextManager.getContext())
                    .placeHolder(R.drawable.ic_group3v3_group_icon_default)
                    .load(mGroupsInfo.getSelfGroup().getGroupNameIcon())
                    .into(ivClassPkMyGroup);
        }
        if (mGroupsInfo.getRival() != null) {
            ImageLoader.with(ContextManager.getContext())
                    .placeHolder(R.drawable.ic_group3v3_group_icon_default)
                    .load(mGroupsInfo.getRival().getGroupNameIcon())
                    .into(ivClassPkOtherGroup);
        }
        // Slides down only when the bar is currently up, starting from the offset where
        // hideEnergyView ends. For example, with a 100px background at 2px per dp, it moves from
        // -(100-22) = -78px to 20px.
        if (isShrink) {
            isShrink = false;
            int height = slEnergyBg.getMeasuredHeight();
            height = height - XesDensityUtils.dp2px(11);
            startAnimY(true, mView, height * -1, XesDensityUtils.dp2px(10), 0);
        }
    }

    /**
     * 收起/隐藏能量条
     */
    public void hideEnergyView(int delayTime) {
        mLogtf.d("hideEnergyView");
        // postDelayed runs the slide after delayTime ms. isShrink flips only when the runnable
        // runs, so a click before then still sees the old state.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivEnergyShrink.setImageResource(R.drawable.bg_live_business_energy_expand);
                isShrink = true;
                int height = slEnergyBg.getMeasuredHeight();
                height = height - XesDensityUtils.dp2px(11);
                // Passing delayTime on lets the end handler tell the two kinds of hide apart. A
                // delayed hide sets the view GONE, while an immediate one leaves it visible,
                // shifted up by all but 11dp of the background's height.
                startAnimY(false, mView, XesDensityUtils.dp2px(10), height * -1, delayTime);
            }
        }, delayTime);
    }

    /**
     * 伸缩动画 围绕Y轴
     * show true 伸出动画，false 收缩动画
     */

    public void startAnimY(boolean show, final View view, float from, float to, final int delayTime) {
        mLogtf.d("startAnimation show===" + show);
        // Animates the view's translationY property from 'from' to 'to' over ANIMATE_TIME (300
        // ms).
        ObjectAnimator headerScale = ObjectAnimator.ofFloat(view, "translationY", from, to);
        headerScale.setDuration(ANIMATE_TIME);
        headerScale.start();
        headerScale.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a slide-down, a pending incrEnergy is shown once. The label width is reset
                // to 10px so startShowAnimator grows it from there. incrEnergy is then zeroed, so
                // the next slide-down shows nothing unless updateMyEnergy sets it again.
                if (show) {
                    if (incrEnergy != 0) {
                        myContributeEnergyView.setText("我贡献了" + incrEnergy + "个能量");
                        myContributeEnergyView.setVisibility(View.VISIBLE);
                        myContributeEnergyView.getLayoutParams().width = 10;
                        myContributeEnergyView.requestLayout();
                        startShowAnimator(myContributeEnergyView);
                        incrEnergy = 0;
                    }
                } else {
                    // Only a hide with a positive delay removes the view from layout; a hide with
                    // delay 0 keeps it visible in its shifted position.
                    if (delayTime > 0) {
                        mView.setVisibility(View.GONE);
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
     * 更新数据
     */
    public void updateData(GroupHonorGroups3v3 mGroupsInfo) {
        // Stores the data only; nothing is redrawn until showEnergyView or another update calls
        // bindData.
        this.mGroupsInfo = mGroupsInfo;
    }

    /**
     * 绑定数据
     */

    private void bindData(boolean showWin) {
        // With no group data, the labels and seek bar keep their previous values.
        if (mGroupsInfo == null) {
            return;
        }
        mLogtf.d("bindData===" + showWin);
        int myGroupEnergy = mGroupsInfo.getMyGroupEnergy();
        int otherGroupEnergy = mGroupsInfo.getOtherGroupEnergy();
        String myCountStr = myGroupEnergy + "本队";
        String otherCountStr = "对手" + otherGroupEnergy + "";
        tvSimplePkMyCount.setText(myCountStr);
        tvSimplePkOtherCount.setText(otherCountStr);
        // The seek bar shows the rival's share of the total as an integer percent. For example,
        // mine 30 and rival 10 gives 10*100/40 = 25. When both are zero, the 50 default is used,
        // which avoids dividing by zero.
        int progress = 50;
        if (myGroupEnergy == 0 && otherGroupEnergy == 0) {
            progress = 50;
        } else {
            progress = otherGroupEnergy * 100 / (myGroupEnergy + otherGroupEnergy);
        }
        simplePkSeekbar.setProgress(progress);

        // The label compares raw energies: equal shows the tie text, higher shows the lead text
        // and lower shows the behind text. When showWin is false, the label is removed from
        // layout.
        if (showWin) {
            //显示本组胜
            String win = "平手";
            if (myGroupEnergy == otherGroupEnergy) {
                win = "平手";
            } else if (myGroupEnergy > otherGroupEnergy) {
                win = "领先";
            } else {
                win = "落后";
            }
            tvClassPkMygroupWin.setText(win);
            tvClassPkMygroupWin.setVisibility(View.VISIBLE);
        } else {
            tvClassPkMygroupWin.setVisibility(View.GONE);
        }
    }

    public void updateEnergyByTcp(int type, GroupHonorGroups3v3 groupsInfo) {
        this.mGroupsInfo = groupsInfo;
        // Unlike updateMyEnergy, the rebind runs through post instead of being called directly.
        post(new Runnable() {
            @Override
            public void run() {
                bindData(false);
            }
        });
    }

    /**
     * 更新能量
     */
    public void updateMyEnergy(int type, int incrEnergy, GroupHonorGroups3v3 groupsInfo) {
        this.mGroupsInfo = groupsInfo;
        //以下几种情况是自己贡献的能量，展示动画
        if (type == 62 || type == 59 || type == 65 || type == 127) {
            this.incrEnergy = incrEnergy;
        }
        bindData(false);
    }

    /**
     * 添加显示效果
     */
    private void startShowAnimator(View view) {

        // With a single target value, ObjectAnimator reads the start width from
        // ViewWrapper.getWidth, which is the 10px set just before, and grows it to 238dp.
        ObjectAnimator animator = ObjectAnimator.ofInt(new ViewWrapper(view), "width", XesDensityUtils.dp2px(238));
        animator.setDuration(ANIMATE_TIME);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The label stays fully grown for 2000 ms after the animation ends and is then
                // removed from layout.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myContributeEnergyView.setVisibility(View.GONE);
                    }
                }, 2000);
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
     * Exposes the layout-param width as a width property so ObjectAnimator can drive it through
     * setWidth and getWidth. Each set calls requestLayout so the new width takes effect.
     */
    private static class ViewWrapper {
        private View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public void setWidth(int width) {
            mTarget.getLayoutParams().width = width;
            mTarget.requestLayout();
        }

        public int getWidth() {
            return mTarget.getLayoutParams().width;
        }
    }

    public View getView() {
        return mView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Toggles by isShrink. When the bar is up, showEnergyView(false) slides it down without
        // the lead label; otherwise hideEnergyView(0) slides it up at once and keeps the view
        // visible.
        if (v.getId() == R.id.iv_live_business_energy_shrink) {
            if (isShrink) {
                //展开
                showEnergyView(false);
            } else {
                //收起
                hideEnergyView(0);
            }
        }
        // Reports every click to the analytics helper, after the toggle has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
