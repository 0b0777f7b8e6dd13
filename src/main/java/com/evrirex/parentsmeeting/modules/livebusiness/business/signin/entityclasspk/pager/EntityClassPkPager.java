/*
 * Shows a head-to-head panel for the student's own class and a rival class: each side's total,
 * attendance and buff energy, and a three-column grid of students with their sign-in state.
 * Nothing is built at construction; showView inflates the layout once and attaches it, and
 * setLiveHttpAction starts the list request. That request's callback fills both headers, puts the
 * student's own entry at index 0 of the own-class list and builds both grids. Later, updateEnergy
 * merges energy events into the headers, which only ever rise, and marks students signed.
 * showIvHead and startHeadAnim fly the student's avatar into the first cell of the own-class grid.
 * Time checks add sysTimeOffset to the local clock in seconds and compare the result with the
 * class start and end times.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.EnergyDetail;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.adapter.StudentPkListAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.entity.EntityClassPkEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.http.EntityClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实体班级签到入口
 */
public class EntityClassPkPager extends LiveBasePager {
    private TextView tvOtherClassAllEnergy;
    private TextView tvMyClassAllEnergy;
    private TextView tvOtherClassName;
    private TextView tvMyClassName;
    private ImageView ivEntityclassClose;
    private ImageView ivOtherTeacherHead;
    private ImageView ivMyTeacherHead;
    private ImageView ivHead;
    /**
     * The first container is the main panel that showContentView and hideContentView toggle. The
     * second is the class-over layer, which is only made visible once the class end time has
     * passed.
     */
    private RelativeLayout rvEntityclassContent,rvEntityclassClassover;
    private RecyclerView rvOtherclassStudent;
    private RecyclerView rvMyclassStudent;
    private LiveGetInfo mGetInfo;
    private EntityClassPKHttpManager mClassPKHttpManager;
    /**
     * Group ids come from the list response and route energy events in updateEnergy. Both stay 0
     * until a response carrying both student lists has been handled.
     */
    private long myGroupId;
    private long otherGroupId;
    private LiveViewAction mViewManager;
    /**是否展示实体班级*/
    private boolean showState;
    /**
     * Offset in seconds, added to the local clock before comparing with getsTime and geteTime. Its
     * default of 0 means the local clock is used unchanged.
     */
    private long sysTimeOffset;
    private ImageView ivGoMyclass;
    private LottieAnimationView lottieAnimationView;
    private TextView tvOtherclassAttendanceEnergy;
    private ImageView ivOtherclassattendance;
    private TextView tvMyclassAttendanceEnergy;
    private ImageView ivMyclassattendance;
    private ImageView ivMyclassBuff;
    private ImageView ivOtherclassBuff;
    private TextView tvOtherclassBuffEnergy;
    private TextView tvMyclassBuffEnergy;
    /**
     * Set by the close button according to whether it was pressed before the class start or after
     * the class end, and read back through the getters below.
     */
    private boolean beforeClassClose;
    private boolean afterClassClose;
    /**
     * True while the floating avatar is meant to be on screen. updateEnergy reads it so it does
     * not mark the student's own grid entry signed while the seat animation is still pending.
     */
    private boolean showIvHead;
    private EntityClassPkEntity mEntityClassEntity;
    /**
     * One popup, together with its view and text, is built lazily and shared by all four info
     * icons.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private TextView tvPopuptext;

    /**
     * Only stores its collaborators. The view is created later, by showView.
     */
    public EntityClassPkPager(Context context, LiveGetInfo getInfo, LiveViewAction viewAction, EntityClassPKHttpManager classPKHttpManager) {
        super(context, false);
        this.mGetInfo = getInfo;
        this.mViewManager = viewAction;
        this.mClassPKHttpManager = classPKHttpManager;
    }

    /**
     * Marks the panel shown, inflates the view only on the first call, and attaches it at the
     * live-entity-class level. The side margins come from the video area, and the top and bottom
     * margins both use y2. Each call logs before-class or after-class depending on the time;
     * between start and end nothing is logged. For example, with a start of 1000, an end of 4000
     * and a current time of 5000, the after-class log fires and the class-over layer is shown.
     */
    public void showView() {
        showState = true;
        if (mView == null) {
            mView = initView();
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
        layoutParams.bottomMargin = LiveVideoPoint.getInstance().y2;
        mViewManager.addView(LiveVideoLevel.LEVEL_LIVE_ENTITY_CLASS, mView, layoutParams);
        if (lottieAnimationView != null) {
            lottieAnimationView.playAnimation();
        }
        // Milliseconds are divided down to whole seconds before the offset is added. For example,
        // 123456789 ms gives 123456 s, and an offset of -6 gives 123450.
        long systemTime = (System.currentTimeMillis() / 1000L + sysTimeOffset);
        if (systemTime < mGetInfo.getsTime()) {
            EntityClassLog.beforeClass(mContext);
        }
        if (systemTime > mGetInfo.geteTime()) {
            EntityClassLog.afterClass(mContext);
            showClassOverContentView();
        }
    }

    /**
     * The offset only affects time checks that run after it is set. Those checks are in showView,
     * the close button and showContentView.
     */
    public void setSysTimeOffset(long sysTimeOffset) {
        this.sysTimeOffset = sysTimeOffset;
    }

    /**课前关闭
     * */
    public boolean getBeforeClassClose() {
        return beforeClassClose;
    }
    /**课后关闭
     * */
    public boolean getAfterClassClose() {
        return afterClassClose;
    }
    /**是否显示实体班级*/
    public boolean getShowState() {
        return showState;
    }
    @Override
    public View initView() {
        // Inflates the layout, looks up every view this class writes to, and wires the click
        // listeners. Most other methods use these fields without checking for null, so the view
        // must be built first.
        View view = View.inflate(mContext, R.layout.live_business_entityclasspk, null);
        rvEntityclassContent = view.findViewById(R.id.rv_entityclass_content);
        ivEntityclassClose = view.findViewById(R.id.iv_entityclass_close);
        ivOtherTeacherHead = view.findViewById(R.id.otherteacher_head);
        tvOtherClassAllEnergy = view.findViewById(R.id.otherclass_allenergy);
        tvOtherClassName = view.findViewById(R.id.otherclass_name);
        tvOtherclassAttendanceEnergy = view.findViewById(R.id.tv_otherclass_attendance_energy);
        tvOtherclassBuffEnergy = view.findViewById(R.id.tv_otherclass_buff_energy);
        lottieAnimationView = view.findViewById(R.id.lottie_vs);
        ivMyTeacherHead = view.findViewById(R.id.myteacher_head);
        tvMyClassAllEnergy = view.findViewById(R.id.myclass_allenergy);
        tvMyClassName = view.findViewById(R.id.myclass_name);
        tvMyclassAttendanceEnergy = view.findViewById(R.id.tv_myclass_attendance_energy);
        tvMyclassBuffEnergy = view.findViewById(R.id.tv_myclass_buff_energy);
        rvEntityclassClassover = view.findViewById(R.id.rv_entityclass_classover);
        ivGoMyclass = view.findViewById(R.id.iv_go_myclass);
        ivGoMyclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntityClassLog.switchToMyClass(mContext);
                // Builds a route that embeds the class id in the query. It is only followed when
                // the context is an Activity, and that Activity is then finished, which leaves the
                // current screen.
                String url = "xeswangxiao://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":" + mGetInfo.getStudentLiveInfo().getClassId() + "}}";
                if (!TextUtils.isEmpty(url) && mContext instanceof Activity) {
                    StartPath.start((Activity) mContext, url);
                    ((Activity) mContext).finish();
                }
            }
        });
        rvMyclassStudent = (RecyclerView) view.findViewById(R.id.rv_myclass_student);
        rvOtherclassStudent = (RecyclerView) view.findViewById(R.id.rv_otherclass_student);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        ivEntityclassClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparisons are strict, so a close at exactly the start or end second sets
                // neither flag. Between start and end the panel is hidden without setting either
                // flag.
                long systemTime = (System.currentTimeMillis() / 1000L + sysTimeOffset);
                hideContentView();
                if (systemTime < mGetInfo.getsTime()) {
                    beforeClassClose = true;
                }
                if (systemTime > mGetInfo.geteTime()) {
                    afterClassClose = true;
                }
            }
        });
        ivOtherclassattendance = view.findViewById(R.id.otherclass_attendance);
        ivOtherclassattendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two attendance icons share one text and the two buff icons share another.
                // Each tip is anchored to the icon that was tapped.
                popup(ivOtherclassattendance,"根据出勤率增加相应能量");
            }
        });
        ivMyclassattendance = view.findViewById(R.id.myclass_attendance);
        ivMyclassattendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup(ivMyclassattendance,"根据出勤率增加相应能量");
            }
        });
        ivOtherclassBuff = view.findViewById(R.id.otherclass_buff);
        ivOtherclassBuff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup(ivOtherclassBuff,"课前完成课下任务可获取buff能量加成");
            }
        });
        ivMyclassBuff = view.findViewById(R.id.myclass_buff);
        ivMyclassBuff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup(ivMyclassBuff,"课前完成课下任务可获取buff能量加成");
            }
        });
        return view;
    }

    /**
     * Builds the popup on first use and then reuses it. The outside-touchable flag and the
     * background drawable are set together so that a tap outside closes it. When the anchor is
     * null, nothing is shown.
     */
    private void popup(View v,String text) {
        if (popupWindow==null){
            popupWindow = new PopupWindow(mContext);
            popupView = View.inflate(mContext, R.layout.live_business_entityclasspk_popup, null);
            tvPopuptext = (TextView)popupView.findViewById(R.id.tv_popup_text);
            popupWindow.setContentView(popupView);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        }
        if (tvPopuptext!=null&&v!=null){
            tvPopuptext.setText(text);
            int[] position = new int[2];
            v.getLocationInWindow(position); //获取在当前窗口内的绝对坐标
            int x = position[0];//获得某View的横坐标
            // The popup is measured with unspecified bounds so its size is known before it is
            // shown, because its position depends on that size.
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int popupWidth = popupView.getMeasuredWidth();//获取测量后的宽度
            int popupHeight = popupView.getMeasuredHeight();//获取测量后的高度
            // Horizontally, the popup is centred on the anchor and then moved 2 dp left.
            // Vertically, its bottom edge sits on the anchor's top edge. For example, an anchor at
            // (300, 500) that is 40 px wide, a 120 by 60 popup, and 2 dp equal to 4 px give x =
            // 300 + 20 - 60 - 4 = 256 and y = 500 - 60 = 440.
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,position[0]+v.getWidth()/2-popupWidth/2-XesDensityUtils.dp2px(2),position[1]-popupHeight);
        }
    }

    /**
     * Adds three buttons that fill both grids with twenty sample students (every even index
     * signed), show the avatar, and run the seat animation.
     */
    private void test() {
        Button button = new Button(mContext);
        button.setText("添加学生");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<EntityClassPkEntity.StuListBean> list = new ArrayList<>();
                for (int i = 0; i < 20; i++) {
                    EntityClassPkEntity.StuListBean bean = new EntityClassPkEntity.StuListBean();
                    bean.setStuName("学生");
                    bean.setSigned(i % 2 == 0);
                    list.add(bean);
                }
                mMyInfoBean = new EntityClassPkEntity.StuListBean();
                mMyInfoBean.setBuff(1);
                mMyInfoBean.setStuName("测试同学");
                showStudentList(list, list);
            }
        });
        Button button2 = new Button(mContext);
        button2.setText("显示头像");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIvHead();
            }
        });
        Button button3 = new Button(mContext);
        button3.setText("落座");
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startHeadAnim();
            }
        });
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.addView(button);
        linearLayout.addView(button2);
        linearLayout.addView(button3);
        mViewManager.addView(linearLayout);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 隐藏弹窗
     */
    public void hideContentView() {
        if (!showState) {
            return;
        }
        showState = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (rvEntityclassContent.getVisibility() == View.VISIBLE) {
                    lottieAnimationView.cancelAnimation();
                    rvEntityclassContent.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 显示弹窗
     */
    public void showContentView() {
        // Mirror of hideContentView. The before-class and after-class checks run inside the posted
        // task, so they use the time at which the panel actually reappears.
        if (showState) {
            return;
        }
        showState = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (rvEntityclassContent.getVisibility() == View.GONE) {
                    long systemTime = (System.currentTimeMillis() / 1000L + sysTimeOffset);
                    if (systemTime < mGetInfo.getsTime()) {
                        EntityClassLog.beforeClass(mContext);
                    }
                    if (systemTime > mGetInfo.geteTime()) {
                        EntityClassLog.afterClass(mContext);
                        showClassOverContentView();
                    }
                    rvEntityclassContent.setVisibility(View.VISIBLE);
                    lottieAnimationView.playAnimation();
                    mLogtf.d("实体班级页面显示");
                }
            }
        });
    }

    /**
     * 显示下课页
     */
    public void showClassOverContentView() {
        // Posted so it can be called from any thread. The GONE check makes repeated calls
        // harmless.
        post(new Runnable() {
            @Override
            public void run() {
                if (rvEntityclassClassover.getVisibility() == View.GONE) {
                    rvEntityclassClassover.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Created on the first seat animation and released either when that animation ends or in
     * onDestroy.
     */
    private SoundPoolHelper soundPoolHelper;

    /**
     * Moves the avatar right by half of (x4 - x3) from its current X, then shows it. For example,
     * x3 = 100 and x4 = 500 add 200 px. Because the shift is relative, each call moves it again.
     * The flag is set at once, before the posted task runs.
     */
    public void showIvHead() {
        post(new Runnable() {
            @Override
            public void run() {
                int[] locations = ViewUtil.getLoc(ivHead, (ViewGroup) ivHead.getRootView());
                logger.i("ivX = " + ivHead.getX() + " locationsx=" + locations[0] + " locations[1]=" + locations[1]);
              // This is the same half-width offset that startHeadAnim later subtracts from the
              // flight distance.
              int x=(LiveVideoPoint.getInstance().x4-LiveVideoPoint.getInstance().x3)/2;
                logger.i("ivX = " + ivHead.getX() + "   LiveVideoPoint.getInstance().x4="+LiveVideoPoint.getInstance().x4+"     x3="+LiveVideoPoint.getInstance().x3+" screenWidth="+LiveVideoPoint.getInstance().screenWidth);
                ivHead.setX(ivHead.getX()+x);
                int[] locations2 = ViewUtil.getLoc(ivHead, (ViewGroup) ivHead.getRootView());
                logger.i("ivX = " + ivHead.getX() + " locationsx=" + locations2[0] + " locations[1]=" + locations2[1]);
                ivHead.setVisibility(View.VISIBLE);
            }
        });
        showIvHead = true;
    }

    public void hideIvHead() {
        post(new Runnable() {
            @Override
            public void run() {
                ivHead.setVisibility(View.GONE);
            }
        });
        showIvHead = false;
    }

    /**
     * 头像落座
     */
    public void startHeadAnim() {
        EntityClassLog.seated(mContext);
        if (myClassStudentListAdapter == null) {
            logger.i("myClassStudentListAdapter == null return");
            ivHead.setVisibility(View.GONE);
            updateHeadData();
            return;
        }
        ImageView targetAnimationImage = myClassStudentListAdapter.getTargetAnimationImage();
        TextView textView = myClassStudentListAdapter.getTargetAnimationBuff();
        if (targetAnimationImage == null || !targetAnimationImage.isAttachedToWindow()) {
            logger.i("targetAnimationImage == null || !targetAnimationImage.isAttachedToWindow() return");
            ivHead.setVisibility(View.GONE);
            updateHeadData();
            return;
        }
        Drawable resource = ivHead.getDrawable();
        if (resource == null || ivHead.getVisibility() != View.VISIBLE) {
            ivHead.setVisibility(View.GONE);
            updateHeadData();
            return;
        }
        int[] locations = ViewUtil.getLoc(targetAnimationImage, (ViewGroup) targetAnimationImage.getRootView());
        float targetX = locations[0];
        float targetY = locations[1];
        // A coordinate of 0 is treated as a target that has not been laid out yet, so the grid is
        // refreshed instead of animating.
        if (targetX == 0 || targetY == 0) {
            ivHead.setVisibility(View.GONE);
            updateHeadData();
            if (myClassStudentListAdapter != null) {
                myClassStudentListAdapter.notifyDataSetChanged();
            }
            logger.i("targetX = 0 return");
            return;
        }
        // The avatar has a single ViewPropertyAnimator, so this end action attaches to the flight
        // that is started below. It must be registered before that start call.
        ivHead.animate().withEndAction(new Runnable() {
            @Override
            public void run() {
                // The second stage's end action finishes the seat. It hides the avatar, marks the
                // own entry signed, copies the avatar image into the target cell and frees the
                // sound player.
                ivHead.animate().withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        ivHead.clearAnimation();
                        ivHead.setVisibility(View.GONE);
                        if (mMyInfoBean != null) {
                            mMyInfoBean.setSigned(true);
                        }
                        targetAnimationImage.setImageDrawable(resource);
                        if (soundPoolHelper != null) {
                            soundPoolHelper.release();
                            soundPoolHelper = null;
                        }
                        // The buff label is only written when a positive buff has been received
                        // through sitDown.
                        if (myBuff > 0) {
                            textView.setText("+" + myBuff + "%");
                        }
                    }
                });
                // Grows the avatar back by one full scale unit, undoing the shrink applied during
                // the flight.
                ivHead.animate().scaleXBy(1).scaleYBy(1)
                        .setDuration(500)
                        .setInterpolator(new AccelerateInterpolator())
                        .withLayer()
                        .start();
            }
        });

        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        soundPoolHelper.playMusic(R.raw.live_business_entityclasspk_signin_avater_fly, 1f, false);
        // Removes the horizontal offset that showIvHead added. For example, a target at x = 600,
        // an avatar at x = 400 and an offset of 200 give a flight of 0 px in x.
        int x=(LiveVideoPoint.getInstance().x4-LiveVideoPoint.getInstance().x3)/2;
        int[] locations2 = ViewUtil.getLoc(ivHead, (ViewGroup) ivHead.getRootView());
        // Moves the avatar by the window-space distance to the target while shrinking it from
        // scale 1 to 0 over 500 ms.
        ivHead.animate().translationXBy(targetX - locations2[0]-x)
                .translationYBy(targetY - locations2[1])
                .scaleXBy(-1).scaleYBy(-1)
                .setDuration(500)
                .setInterpolator(new AccelerateInterpolator())
                .withLayer()
                .start();
    }

    /**
     * Index 0 is the student's own entry, because getStudentListData inserts it there. With a null
     * or empty list nothing changes.
     */
    private void updateHeadData() {
        if (mMyClassStuList != null && mMyClassStuList.size() > 0) {
            mMyClassStuList.get(0).setBuff(myBuff);
            mMyClassStuList.get(0).setSigned(true);
            if (myClassStudentListAdapter != null) {
                myClassStudentListAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Prefers the student name, then the nickname, and otherwise returns an empty string.
     */
    public String getUserName() {
        if (!XesStringUtils.isEmpty(mGetInfo.getStuName())) {
            return mGetInfo.getStuName();
        } else if (!XesStringUtils.isEmpty(mGetInfo.getNickname())) {
            return mGetInfo.getNickname();
        } else {
            return "";
        }
    }

    /**
     * Only replaces mMyInfoBean. When the payload has no own entry, one is built from the live
     * info's avatar and name. The lists and views are left alone.
     */
    public void updateStudentData(String data) {
        Gson gson = new Gson();
        EntityClassPkEntity entity = gson.fromJson(data, EntityClassPkEntity.class);
        try {
            if (entity.getMyInfo() == null) {
                EntityClassPkEntity.StuListBean studentEntity = new EntityClassPkEntity.StuListBean();
                studentEntity.setStuAvatar(mGetInfo.getStuImg());
                studentEntity.setStuName(getUserName());
                entity.setMyInfo(studentEntity);
            }
            mMyInfoBean = entity.getMyInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private LiveHttpAction liveHttpAction;

    /**
     * Setting the action immediately requests the student lists, and the adapters built from that
     * response receive this action.
     */
    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
        getStudentListData();
    }

    /**
     * The own avatar is loaded into the flying head even when the entity is null. For each class
     * that is present, the energies are copied into fields, and those fields act as the floor that
     * updateEnergy compares against.
     */
    private void showTwoClassInfo(EntityClassPkEntity entityClassEntity) {
        if (mMyInfoBean != null) {
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(mMyInfoBean.getStuAvatar())
                    .placeHolder(R.drawable.personal_default_head_img)
                    .into(ivHead);
        }
        if (entityClassEntity == null) {
            return;
        }
        if (entityClassEntity.getRivalClass() != null) {
            if (entityClassEntity.getRivalClass().getTeacherAvatar() != null) {
                ImageLoader.with(ContextManager.getContext())
                        .asCircle()
                        .load(entityClassEntity.getRivalClass().getTeacherAvatar())
                        .placeHolder(R.drawable.ic_entity_teacher_default)
                        .into(ivOtherTeacherHead);
            }
            mTotalEnergyOther = entityClassEntity.getRivalClass().getGroupEnergy();
            mAttendanceEnergyOther = entityClassEntity.getRivalClass().getAttendanceEnergy();
            mBuffEnergyOther = entityClassEntity.getRivalClass().getBuff();
            // Energies are shown as plain integers converted with String.valueOf.
            tvOtherClassAllEnergy.setText(String.valueOf(mTotalEnergyOther));
            tvOtherClassName.setText(entityClassEntity.getRivalClass().getClassName());
            tvOtherclassAttendanceEnergy.setText(String.valueOf(mAttendanceEnergyOther));
            tvOtherclassBuffEnergy.setText(String.valueOf(mBuffEnergyOther));
        }
        if (entityClassEntity.getOurClass() != null) {
            if (entityClassEntity.getOurClass().getTeacherAvatar() != null) {
                ImageLoader.with(ContextManager.getContext())
                        .asCircle()
                        .load(entityClassEntity.getOurClass().getTeacherAvatar())
                        .placeHolder(R.drawable.ic_entity_teacher_default)
                        .into(ivMyTeacherHead);
            }
            mTotalEnergyMy = entityClassEntity.getOurClass().getGroupEnergy();
            mAttendanceEnergyMy = entityClassEntity.getOurClass().getAttendanceEnergy();
            mBuffEnergyMy = entityClassEntity.getOurClass().getBuff();
            tvMyClassAllEnergy.setText(String.valueOf(mTotalEnergyMy));
            tvMyClassName.setText(entityClassEntity.getOurClass().getClassName());
            tvMyclassAttendanceEnergy.setText(String.valueOf(mAttendanceEnergyMy));
            tvMyclassBuffEnergy.setText(String.valueOf(mBuffEnergyMy));
        }
    }

    private List<EntityClassPkEntity.StuListBean> mMyClassStuList;
    private List<EntityClassPkEntity.StuListBean> mOtherClassStuList;
    private StudentPkListAdapter myClassStudentListAdapter;
    private StudentPkListAdapter otherClassStudentListAdapter;

    private void showStudentList(List<EntityClassPkEntity.StuListBean> myList, List<EntityClassPkEntity.StuListBean> otherList) {
        // Both grids use three columns. Each call replaces both adapters and both lists with the
        // ones passed in.
        rvMyclassStudent.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        rvOtherclassStudent.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        mMyClassStuList = myList;
        mOtherClassStuList = otherList;
        myClassStudentListAdapter = new StudentPkListAdapter(mContext, mGetInfo, liveHttpAction, mMyClassStuList);
        // The sign-in flag is computed before it is handed to the new own-class adapter.
        checkMissSignIn();
        myClassStudentListAdapter.missSignIn(mMissSignIn);
        myClassStudentListAdapter.setHasStableIds(true);
        if (mMyInfoBean != null) {
            // Only the own-class adapter is told its class and the student's name.
            myClassStudentListAdapter.isMyClass(true, mMyInfoBean.getStuName());
        }
        rvMyclassStudent.setAdapter(myClassStudentListAdapter);
        // Item animations are turned off, so the frequent notifyDataSetChanged refreshes redraw
        // without animating.
        rvMyclassStudent.setItemAnimator(null);
        rvMyclassStudent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // 第一行之后的每行留出上边距
                int top = parent.getChildAdapterPosition(view) >= 3 ? XesDensityUtils.dp2px(9) : 0;
                outRect.set(0, top, 0, 0);
            }
        });

        otherClassStudentListAdapter = new StudentPkListAdapter(mContext, mGetInfo, liveHttpAction, mOtherClassStuList);
        otherClassStudentListAdapter.setHasStableIds(true);
        rvOtherclassStudent.setAdapter(otherClassStudentListAdapter);
        rvOtherclassStudent.setItemAnimator(null);
        rvOtherclassStudent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Positions 0 to 2 form the first row of three. Every later position gets a 9 dp
                // top gap.
                int top = parent.getChildAdapterPosition(view) >= 3 ? XesDensityUtils.dp2px(9) : 0;
                outRect.set(0, top, 0, 0);
            }
        });
    }

    /**
     * 获取双方班级学生状态列表
     */
    private void getStudentListData() {
        // With no HTTP manager, neither the headers nor the grids are ever filled.
        if (mClassPKHttpManager == null) {
            return;
        }
        mClassPKHttpManager.getStudentListData(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Gson gson = new Gson();
                // The parsed response is kept, and all the following steps run inside the try
                // block, so any exception stops the remaining steps and is only printed.
                EntityClassPkEntity entityClassEntity = gson.fromJson(responseEntity.getJsonObject().toString(), EntityClassPkEntity.class);
                mEntityClassEntity = entityClassEntity;
                try {
                    if (entityClassEntity.getMyInfo() == null) {
                        EntityClassPkEntity.StuListBean studentEntity = new EntityClassPkEntity.StuListBean();
                        studentEntity.setStuAvatar(mGetInfo.getStuImg());
                        studentEntity.setStuName(getUserName());
                        entityClassEntity.setMyInfo(studentEntity);
                        // The student id string is parsed as an integer. A non-numeric id throws
                        // here, which leaves the headers and grids unfilled.
                        studentEntity.setStuId(Integer.valueOf(mGetInfo.getStuId()));
                        mMyInfoBean = studentEntity;
                    } else {
                        mMyInfoBean = entityClassEntity.getMyInfo();
                    }
                    // A buff that arrived through sitDown before this response is re-applied to
                    // the new own entry.
                    if (myBuff > 0) {
                        mMyInfoBean.setBuff(myBuff);
                    }
                    showTwoClassInfo(entityClassEntity);
                    // The grids and group ids are only set when both classes come with student
                    // lists. Otherwise only the headers are filled.
                    if (entityClassEntity.getOurClass() != null && entityClassEntity.getOurClass().getStuList() != null
                            && entityClassEntity.getRivalClass() != null && entityClassEntity.getRivalClass().getStuList() != null) {
                        myGroupId = entityClassEntity.getOurClass().getGroupId();
                        otherGroupId = entityClassEntity.getRivalClass().getGroupId();
                        // Putting the own entry first is what lets updateHeadData and updateEnergy
                        // treat index 0 as the current student.
                        entityClassEntity.getOurClass().getStuList().add(0, mMyInfoBean);
                        showStudentList(entityClassEntity.getOurClass().getStuList(), entityClassEntity.getRivalClass().getStuList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // On error or failure only the default handling runs, so the panel keeps whatever
                // it last showed.
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });
    }

    /**
     * These are the last values shown. updateEnergy only ever raises them.
     */
    private int mTotalEnergyOther = 0;
    private int mAttendanceEnergyOther = 0;
    private int mBuffEnergyOther = 0;
    private int mTotalEnergyMy = 0;
    private int mAttendanceEnergyMy = 0;
    private int mBuffEnergyMy = 0;

    /**
     * Only entries with behaviour type 209 count. For each group, the largest total and the
     * largest round values under keys "1" (attendance) and "2" (buff) are kept, and each field
     * then takes the larger of its old and new value. For example, a field of 50 with totals 40
     * and 60 becomes 60, and a later batch peaking at 55 leaves it at 60. Entries from other
     * groups are ignored for energy.
     */
    public void updateEnergy(List<EnergyDetail> energyDetailList) {
        //当前班级能量值
        int calculateNewTotalEnergyMy = 0;
        //当前班级到课能量值
        int calculateNewAttendanceEnergyMy = 0;
        //当前班级buff能量值
        int calculateNewBuffEnergyMy = 0;
        //pk班级能量值
        int calculateNewTotalEnergyOther = 0;
        //pk班级到课能量值
        int calculateNewAttendanceEnergyOther = 0;
        //pk班级buff能量值
        int calculateNewBuffEnergyOther = 0;
        for (int i = 0; i < energyDetailList.size(); i++) {
            EnergyDetail energyDetailEntity = energyDetailList.get(i);
            if (energyDetailEntity.getBehaviorType() == 209) {
                if (energyDetailEntity.getGroupId() == myGroupId) {
                    if (calculateNewTotalEnergyMy < energyDetailEntity.getGroupTotalEnergy()) {
                        calculateNewTotalEnergyMy = energyDetailEntity.getGroupTotalEnergy();
                    }
                    HashMap<String, Integer> groupRoundDetail = energyDetailEntity.getGroupRoundDetail();
                    if (groupRoundDetail != null && groupRoundDetail.size() > 0) {
                        // Each key is checked before its value is unboxed, so a missing round
                        // entry is skipped instead of failing.
                        if (groupRoundDetail.containsKey("1") && groupRoundDetail.get("1") > calculateNewAttendanceEnergyMy) {
                            calculateNewAttendanceEnergyMy = groupRoundDetail.get("1");
                        }
                        if (groupRoundDetail.containsKey("2") && groupRoundDetail.get("2") > calculateNewBuffEnergyMy) {
                            calculateNewBuffEnergyMy = groupRoundDetail.get("2");
                        }
                    }
                    if (energyDetailEntity.getEnergyType() == 3) {
                        if (mMyClassStuList != null && mMyClassStuList.size() > 0&&energyDetailEntity.getBehaviorType() == 209) {
                            // While the avatar is showing, an event for the student's own entry at
                            // index 0 is skipped, so the seat animation can mark it instead.
                            if (!showIvHead || energyDetailEntity.getStuId() != mMyClassStuList.get(0).getStuId()) {
                                for (int j = 0; j < mMyClassStuList.size(); j++) {
                                    EntityClassPkEntity.StuListBean stuListBean = mMyClassStuList.get(j);
                                    // Only the first unsigned student with a matching id is
                                    // marked, and that student takes the buff carried by the
                                    // event.
                                    if (!stuListBean.isSigned() && energyDetailEntity.getStuId() == stuListBean.getStuId()) {
                                        stuListBean.setSigned(true);
                                        stuListBean.setBuff(energyDetailEntity.getBuff());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if (energyDetailEntity.getGroupId() == otherGroupId) {
                    if (calculateNewTotalEnergyOther < energyDetailEntity.getGroupTotalEnergy()) {
                        calculateNewTotalEnergyOther = energyDetailEntity.getGroupTotalEnergy();
                    }
                    HashMap<String, Integer> groupRoundDetail = energyDetailEntity.getGroupRoundDetail();
                    if (groupRoundDetail != null && groupRoundDetail.size() > 0) {
                        if (groupRoundDetail.get("1") != null && groupRoundDetail.get("1") > calculateNewAttendanceEnergyOther) {
                            calculateNewAttendanceEnergyOther = groupRoundDetail.get("1");
                        }
                        if (groupRoundDetail.get("2") != null && groupRoundDetail.get("2") > calculateNewBuffEnergyOther) {
                            calculateNewBuffEnergyOther = groupRoundDetail.get("2");
                        }
                    }
                }

                // This block sits outside the group branches, so an energy type 3 event from any
                // group is also checked against the rival list.
                if (energyDetailEntity.getEnergyType() == 3) {
                    if (mOtherClassStuList != null && mOtherClassStuList.size() > 0&&energyDetailEntity.getBehaviorType() == 209) {
                        for (int j = 0; j < mOtherClassStuList.size(); j++) {
                            EntityClassPkEntity.StuListBean stuListBean = mOtherClassStuList.get(j);
                            if (!stuListBean.isSigned() && energyDetailEntity.getStuId() == stuListBean.getStuId()) {
                                stuListBean.setSigned(true);
                                stuListBean.setBuff(energyDetailEntity.getBuff());
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (mTotalEnergyOther < calculateNewTotalEnergyOther) {
            mTotalEnergyOther = calculateNewTotalEnergyOther;
        }
        if (mAttendanceEnergyOther < calculateNewAttendanceEnergyOther) {
            mAttendanceEnergyOther = calculateNewAttendanceEnergyOther;
        }
        if (mBuffEnergyOther < calculateNewBuffEnergyOther) {
            mBuffEnergyOther = calculateNewBuffEnergyOther;
        }
        if (mTotalEnergyMy < calculateNewTotalEnergyMy) {
            mTotalEnergyMy = calculateNewTotalEnergyMy;
        }
        if (mAttendanceEnergyMy < calculateNewAttendanceEnergyMy) {
            mAttendanceEnergyMy = calculateNewAttendanceEnergyMy;
        }
        if (mBuffEnergyMy < calculateNewBuffEnergyMy) {
            mBuffEnergyMy = calculateNewBuffEnergyMy;
        }
        // The fields are written first, and only the view refresh is posted to the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                tvOtherClassAllEnergy.setText(String.valueOf(mTotalEnergyOther));
                tvOtherclassAttendanceEnergy.setText(String.valueOf(mAttendanceEnergyOther));
                tvOtherclassBuffEnergy.setText(String.valueOf(mBuffEnergyOther));
                tvMyClassAllEnergy.setText(String.valueOf(mTotalEnergyMy));
                tvMyclassAttendanceEnergy.setText(String.valueOf(mAttendanceEnergyMy));
                tvMyclassBuffEnergy.setText(String.valueOf(mBuffEnergyMy));
                if (myClassStudentListAdapter != null) {
                    myClassStudentListAdapter.notifyDataSetChanged();
                }
                if (otherClassStudentListAdapter != null) {
                    otherClassStudentListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The student's own entry. It comes from the response or is built from the live info, and it
     * is the same object placed at index 0 of the own-class list.
     */
    private EntityClassPkEntity.StuListBean mMyInfoBean;


    /**
     * The buff given through sitDown. It is used when the own entry is rebuilt, when the seat is
     * filled without animation, and for the label after the seat animation.
     */
    private int myBuff;

    /**
     * Stores the buff and applies it to the own entry if one already exists. Otherwise
     * getStudentListData applies it once the list arrives.
     */
    public void sitDown(int buff) {
        myBuff = buff;
        if (mMyInfoBean != null) {
            mMyInfoBean.setBuff(myBuff);
        }
    }

    /**
     * True once the class start time has been reached. It is passed to the own-class adapter.
     */
    private boolean mMissSignIn;
    private Runnable mMissSignInRunnable;

    /**
     * 检查是否补签标记
     */
    private void checkMissSignIn() {
        // The live info's current time is used here rather than the local clock plus the offset.
        long nowTime = mGetInfo.getNowTime();
        long startTime = mGetInfo.getsTime();
        if (nowTime >= startTime) {
            mMissSignIn = true;
        } else {
            // Before the start time, a one-off task is scheduled for the gap in seconds converted
            // to milliseconds. For example, now = 100 and start = 160 give 60000 ms. The task is
            // only created once even if the grids are rebuilt, and onDestroy removes it.
            if (mMissSignInRunnable == null) {
                mMissSignInRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mMissSignIn = true;
                        if (myClassStudentListAdapter != null) {
                            myClassStudentListAdapter.missSignIn(true);
                            myClassStudentListAdapter.notifyDataSetChanged();
                        }
                    }
                };
                mainHandler.postDelayed(mMissSignInRunnable, (startTime - nowTime) * 1000);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(mMissSignInRunnable);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if(popupWindow!=null){
                    popupWindow.dismiss();
                    popupWindow=null;
                }
                if (lottieAnimationView != null) {
                    lottieAnimationView.cancelAnimation();
                }
                if (mViewManager != null && mView != null) {
                    mViewManager.removeView(mView);
                }
            }
        });
    }
}
