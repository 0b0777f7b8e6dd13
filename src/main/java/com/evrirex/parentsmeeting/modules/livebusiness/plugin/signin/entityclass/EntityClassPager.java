/*
 * Shows a live-room panel with a class's teachers and a three-column grid of students, and moves
 * the current user's avatar into a seat in that grid. setLiveHttpAction starts the flow. It posts
 * the plan, business and class ids to a URL read from the module's init JSON and parses the reply
 * with Gson. When the reply has no info about the user, that info is filled from DataStorage; the
 * students are then sorted and the adapter is built. Later payloads passed to updateStudentData
 * refill the same list in place. The seat animations, head refreshes and show or hide calls post
 * their view work to the UI queue and share isSign, mMyInfoBean and mStuList, and isSign becomes
 * true once the avatar has reached its seat.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.Photo1v6BgView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityClassPager extends BaseLivePluginView {

    private TextView tvLeftTeacherName;
    private TextView tvLeftTeacherRole;
    private TextView tvRightTeacherName;
    private TextView tvRightTeacherRole;
    private ImageView ivLeftTeacherHead;
    private ImageView ivEntityclassClose;
    private RecyclerView rvStudent;
    private RelativeLayout rvEntityclassClassover;
    private RelativeLayout rvEntityclassContent;
    private RelativeLayout rvEntityclassLeft;

    private ImageView ivRightTeacherHead;
    private LiveHttpManager liveHttpAction;
    private ImageView ivGoMyclass;
    private ImageView ivHead;
    private Photo1v6BgView ivHeadCamera;
    private ILiveRoomProvider mLiveRoomProvider;
    private StudentListAdapter studentListAdapter;
    /**
     * Sorted student rows. showStudentList assigns this list and hands it to the adapter, and
     * updateStudentList later clears and refills it in place. It stays null until the first list
     * response, error or failure callback arrives.
     */
    List<EntityClassEntity.StuListSortBean> mStuList;
    /**
     * Set when the close button is pressed before the plan's start stamp (beforeClassClose) or
     * after its end stamp (afterClassClose). Nothing in this class clears them; callers read them
     * through the getters.
     */
    boolean beforeClassClose;
    boolean afterClassClose;
    /**
     * Passed to SortStuList on every sort. It is set to true once the user's avatar has been
     * placed, by either animation path or by updateHeadView.
     */
    boolean isSign;
    /**
     * Seconds added to the device clock (itself reduced to seconds) before it is compared with the
     * plan's start and end stamps.
     */
    private long sysTimeOffset;
    /**
     * Module init JSON; getStudentListData reads the list URL from its signedStudentsGetList key.
     */
    private String mInitModuleJsonStr;
    private DLLoggerToDebug mLogtf;
    private DataStorage dataStorage;
    /**
     * Set synchronously by showContentView and hideContentView before their posted visibility
     * change runs, so it reflects the last request rather than what is already on screen.
     */
    private boolean showState;
    /**
     * The user's own name and avatar from the last parsed payload. When the payload has no myInfo,
     * it is built from DataStorage's user avatar and show name.
     */
    EntityClassEntity.MyInfoBean mMyInfoBean;

    /**
     * The constructor reads rvEntityclassLeft's layout params, so that view must already be bound
     * when this body runs. The right margin equals the width of the chat_message anchor rect: a
     * rect with left 900 and right 1200 gives a 300 px margin.
     */
    public EntityClassPager(ILiveRoomProvider mLiveRoomProvider, String mInitModuleJsonStr) {
        super(mLiveRoomProvider.getWeakRefContext().get());
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        dataStorage = mLiveRoomProvider.getDataStorage();
        this.mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), "EntityClassPager");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvEntityclassLeft.getLayoutParams();
        Rect anchorPointViewRect = mLiveRoomProvider.getAnchorPointViewRect("chat_message");
        layoutParams.rightMargin = (anchorPointViewRect.right - anchorPointViewRect.left);
        rvEntityclassLeft.setLayoutParams(layoutParams);

    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_entityclass;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    /**
     * Read each time a click or show computes the current time, so a later change affects only
     * later checks.
     */
    public void setSysTimeOffset(long sysTimeOffset) {
        this.sysTimeOffset = sysTimeOffset;
    }

    public boolean getBeforeClassClose() {
        return beforeClassClose;
    }

    public boolean getAfterClassClose() {
        return afterClassClose;
    }

    public boolean getShowState() {
        return showState;
    }

    @Override
    public void initViews() {
        rvEntityclassContent = (RelativeLayout) findViewById(R.id.rv_entityclass_content);
        rvEntityclassLeft = (RelativeLayout) findViewById(R.id.rl_entityclass_left);
        ivEntityclassClose = (ImageView) findViewById(R.id.iv_entityclass_close);
        ivLeftTeacherHead = (ImageView) findViewById(R.id.iv_left_teacher_head);
        tvLeftTeacherRole = (TextView) findViewById(R.id.tv_left_teacher_role);
        tvLeftTeacherName = (TextView) findViewById(R.id.tv_left_teacher_name);
        ivRightTeacherHead = (ImageView) findViewById(R.id.iv_right_teacher_head);
        tvRightTeacherRole = (TextView) findViewById(R.id.tv_right_teacher_role);
        tvRightTeacherName = (TextView) findViewById(R.id.tv_right_teacher_name);
        rvEntityclassClassover = (RelativeLayout) findViewById(R.id.rv_entityclass_classover);
        ivGoMyclass = (ImageView) findViewById(R.id.iv_go_myclass);
        // Builds a deep link that carries the course's class id and then parses that id. Only a
        // positive numeric id opens the link before leaving the live room; otherwise the code only
        // leaves the room. Both paths need mContext to be an Activity.
        ivGoMyclass.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EntityClassLog.switchToMyClass(mLiveRoomProvider);
                final String url = "xeswangxiao://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":" + dataStorage.getCourseInfo().getClassId() + "}}";
                if (!TextUtils.isEmpty(url)) {
                    if (mContext instanceof Activity) {
                        int classId = -1;
                        try {
                            classId = Integer.valueOf(dataStorage.getCourseInfo().getClassId());
                        } catch (Exception e) {
                        }
                        // Example: class id "123" opens the link and then calls backLiveRoom.
                        // Class id "abc" throws, the exception is swallowed, classId stays -1, and
                        // only backLiveRoom runs.
                        if (classId > 0) {
                            StartPath.start((Activity) mContext, url);
                            mLiveRoomProvider.backLiveRoom();
                        } else {
                            mLiveRoomProvider.backLiveRoom();
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rvStudent = (RecyclerView) findViewById(R.id.rv_student);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        ivHeadCamera = (Photo1v6BgView) findViewById(R.id.iv_head_camera);
        ivEntityclassClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Example: 10,500 ms of device time becomes 10 s, and an offset of 5 gives 15,
                // which is compared directly with the plan stamps. A close between start and end
                // sets neither flag.
                long sysTime = System.currentTimeMillis() / 1000 + sysTimeOffset;
                hideContentView();
                if (sysTime < dataStorage.getPlanInfo().getStartStampTime()) {
                    beforeClassClose = true;
                }
                if (sysTime > dataStorage.getPlanInfo().getEndStampTime()) {
                    afterClassClose = true;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

    }

    /**
     * The flag changes immediately; the view is hidden on a later pass of the UI queue, and only
     * if it is currently visible.
     */
    public void hideContentView() {
        showState = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (rvEntityclassContent.getVisibility() == View.VISIBLE) {
                    rvEntityclassContent.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The posted work acts only when the content is GONE, so repeated calls log and track once per
     * show. Before the start stamp it logs a before-class event. After the end stamp it logs an
     * after-class event and also reveals the class-over panel; in between it just shows the
     * content. Without plan info the content stays hidden, although showState is already true.
     */
    public void showContentView() {
        showState = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (rvEntityclassContent.getVisibility() == View.GONE) {
                    //显示时候在进行埋点
                    long sysTime = System.currentTimeMillis() / 1000 + sysTimeOffset;
                    PlanInfoProxy planInfoProxy = dataStorage.getPlanInfo();
                    if (planInfoProxy == null) {
                        return;
                    }
                    if (sysTime < planInfoProxy.getStartStampTime()) {
                        EntityClassLog.beforeClass(mLiveRoomProvider);
                    }
                    if (sysTime > planInfoProxy.getEndStampTime()) {
                        EntityClassLog.afterClass(mLiveRoomProvider);
                        showClassOverContentView();
                    }
                    rvEntityclassContent.setVisibility(View.VISIBLE);
                    mLogtf.d("实体班级页面显示");
                }
            }
        });

    }

    /**
     * Only turns a GONE panel VISIBLE; nothing in this class hides it again.
     */
    public void showClassOverContentView() {
        post(new Runnable() {
            @Override
            public void run() {
                if (rvEntityclassClassover.getVisibility() == View.GONE) {
                    rvEntityclassClassover.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void showIvHead() {
        post(new Runnable() {
            @Override
            public void run() {
                ivHead.setVisibility(View.VISIBLE);
            }
        });
    }

    public void showCameraHead() {
        post(new Runnable() {
            @Override
            public void run() {
                ivHeadCamera.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Besides hiding the moving head, updateHeadView also completes the seat immediately: it sets
     * isSign, updates the list data and fills the target seat without animation.
     */
    public void hideIvHead() {
        post(new Runnable() {
            @Override
            public void run() {
                updateHeadView();
            }
        });
    }

    /**
     * Loads the user's avatar as a circle into the camera head, moves the camera head over the
     * target seat by setting its translation, then runs startOut. When the animation ends, the
     * user counts as signed in, the list data gets the user's info and the adapter rebinds. The
     * avatar load is asynchronous, so its drawable may arrive after the animation has started.
     * Without an adapter or a target seat, only the avatar load happens.
     */
    public void startSeatedAnim() {
        if (mMyInfoBean != null) {
            ImageLoader.with(ContextManager.getContext()).load(mMyInfoBean.getAvatar()).asCircle().
                    asBitmap(new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            ivHeadCamera.setDrawable(drawable);
                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }
        if (studentListAdapter == null) {
            return;
        }
        ImageView targetAnimationImage = studentListAdapter.getTargetAnimationImage();
        if (targetAnimationImage == null) {
            return;
        }
        int[] locations = new int[2];
        targetAnimationImage.getLocationOnScreen(locations);
        int targetX = locations[0];
        int targetY = locations[1];
        XesLog.e("targetX  target" + targetX);
        ivHeadCamera.getLocationOnScreen(locations);
        XesLog.e("targetX   locations " + locations[0]);
        // The camera head is moved by the screen-position difference. For example, a target at
        // (400, 300) and the head at (100, 300) give translationX = 300. Nothing is applied when
        // both positions already match.
        if (targetX != locations[0] || targetY != locations[1]) {
            ivHeadCamera.setTranslationX(targetX - locations[0]);
            ivHeadCamera.setTranslationY(targetY - locations[1]);
        }
        XesLog.e("targetX    " + locations[0]);
        ivHeadCamera.startOut();
        ivHeadCamera.setListener(new Photo1v6BgView.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                isSign = true;
                updateHeadData();
                if (studentListAdapter != null) {
                    studentListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Three cases skip the animation and seat the user at once: there is no adapter yet, the
     * target seat is missing or detached, or the target has an x or y of 0 on screen. Without an
     * adapter mStuList is also unset, so only the flag is changed. Otherwise ivHead moves to the
     * seat over 1000 ms with an accelerating curve.
     */
    public void startHeadAnim() {
        EntityClassLog.seated(mLiveRoomProvider);
        if (studentListAdapter == null) {
            ivHead.setVisibility(View.GONE);
            isSign = true;
        } else {
            final ImageView targetAnimationImage = studentListAdapter.getTargetAnimationImage();
            final TextView targetAnimationName = studentListAdapter.getTargetAnimationName();
            if (targetAnimationImage == null || !targetAnimationImage.isAttachedToWindow()) {
                ivHead.setVisibility(View.GONE);
                isSign = true;
                updateHeadData();
                studentListAdapter.notifyDataSetChanged();
            } else {
                // The same array first holds the target's position, copied into targetX and
                // targetY, and is then overwritten with ivHead's own position.
                final int[] locations = new int[2];
                targetAnimationImage.getLocationOnScreen(locations);
                float targetX = locations[0];
                float targetY = locations[1];
                if (targetX == 0 || targetY == 0) {
                    ivHead.setVisibility(View.GONE);
                    isSign = true;
                    updateHeadData();
                    studentListAdapter.notifyDataSetChanged();
                } else {
                    ivHead.getLocationOnScreen(locations);
                    // Runs after the move. It writes the user into the list data, fills the seat's
                    // name and avatar (payload values first, DataStorage user values when those
                    // are empty), hides ivHead and sets isSign. It fills the seat views directly
                    // instead of calling notifyDataSetChanged.
                    ivHead.animate().setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            updateHeadData();
                            if (mMyInfoBean != null) {
                                if (!TextUtils.isEmpty(mMyInfoBean.getName())) {
                                    targetAnimationName.setText(mMyInfoBean.getName());
                                } else {
                                    targetAnimationName.setText(getUserName());
                                }
                                if (!TextUtils.isEmpty(mMyInfoBean.getAvatar())) {
                                    ImageLoader.with(ContextManager.getContext()).asCircle().load(mMyInfoBean.getAvatar())
                                            .placeHolder(R.drawable.personal_default_head_img).into(targetAnimationImage);

                                } else {
                                    ImageLoader.with(ContextManager.getContext()).asCircle().load(dataStorage.getUserInfo().getAvatar())
                                            .placeHolder(R.drawable.personal_default_head_img).into(targetAnimationImage);

                                }
                            } else {
                                targetAnimationName.setText(getUserName());
                                ImageLoader.with(ContextManager.getContext()).asCircle().load(dataStorage.getUserInfo().getAvatar())
                                        .placeHolder(R.drawable.personal_default_head_img).into(targetAnimationImage);
                            }

                            ivHead.setVisibility(View.GONE);
                            isSign = true;
                        }

                    });
                    // Translation is relative to the current offset. Example: a seat at (500, 400)
                    // and a head at (200, 100) move the head by (300, 300).
                    ivHead.animate().translationXBy(targetX - locations[0]).translationYBy(targetY - locations[1]).setDuration(1000).setInterpolator(new AccelerateInterpolator()).withLayer().start();
                }
            }

        }

    }

    /**
     * Reaches the same end state as the animated path, but at once. With an attached seat, the
     * seat views are filled directly. Without one, only the adapter is notified, so it rebinds
     * from the updated list data.
     */
    private void updateHeadView() {
        ivHead.setVisibility(View.GONE);
        if (studentListAdapter == null) {
            return;
        }
        final ImageView targetAnimationImage = studentListAdapter.getTargetAnimationImage();
        final TextView targetAnimationName = studentListAdapter.getTargetAnimationName();
        if (targetAnimationImage == null || !targetAnimationImage.isAttachedToWindow()) {
            isSign = true;
            updateHeadData();
            studentListAdapter.notifyDataSetChanged();
        } else {
            isSign = true;
            updateHeadData();
            if (mMyInfoBean != null) {
                if (!TextUtils.isEmpty(mMyInfoBean.getName())) {
                    targetAnimationName.setText(mMyInfoBean.getName());
                } else {
                    targetAnimationName.setText(getUserName());
                }
                if (!TextUtils.isEmpty(mMyInfoBean.getAvatar())) {
                    ImageLoader.with(ContextManager.getContext()).asCircle().load(mMyInfoBean.getAvatar())
                            .placeHolder(R.drawable.personal_default_head_img).into(targetAnimationImage);

                } else {
                    ImageLoader.with(ContextManager.getContext()).asCircle().load(dataStorage.getUserInfo().getAvatar())
                            .placeHolder(R.drawable.personal_default_head_img).into(targetAnimationImage);

                }
            } else {
                targetAnimationName.setText(getUserName());
                ImageLoader.with(ContextManager.getContext()).asCircle().load(dataStorage.getUserInfo().getAvatar())
                        .placeHolder(R.drawable.personal_default_head_img).into(targetAnimationImage);
            }
        }
    }

    /**
     * Writes the user's name and avatar into the entry at index 1, and only when the list has at
     * least two entries. Empty payload values are replaced by DataStorage's show name and avatar.
     * The replacements are also stored back into mMyInfoBean, so later seat fills use them.
     */
    private void updateHeadData() {
        if (mStuList != null && mStuList.size() > 1) {
            if (mMyInfoBean != null) {
                if (!TextUtils.isEmpty(mMyInfoBean.getName())) {
                    mStuList.get(1).setLeftStuName(mMyInfoBean.getName());
                } else {
                    mStuList.get(1).setLeftStuName(getUserName());
                    mMyInfoBean.setName(getUserName());
                }
                if (!TextUtils.isEmpty(mMyInfoBean.getAvatar())) {
                    mStuList.get(1).setLeftStuAvatar(mMyInfoBean.getAvatar());
                } else {
                    mStuList.get(1).setLeftStuAvatar(dataStorage.getUserInfo().getAvatar());
                    mMyInfoBean.setAvatar(dataStorage.getUserInfo().getAvatar());
                }
            } else {
                mStuList.get(1).setLeftStuName(getUserName());
                mStuList.get(1).setLeftStuAvatar(dataStorage.getUserInfo().getAvatar());
            }
        }
    }

    public String getUserName() {
        String showName = dataStorage.getUserInfo().getShowName();
        return showName;
    }

    /**
     * Handles a pushed JSON payload like the HTTP response, without teacher info. It sorts with
     * the current isSign and user id, then posts updateStudentList so the list changes on the
     * view's queue. The Gson parse sits outside the try, so its exceptions reach the caller. A
     * non-numeric user id throws inside the try; the stack trace is printed and the update is
     * dropped.
     */
    public void updateStudentData(final String data) {
        final EntityClassEntity entityClassEntity = new Gson().fromJson(data, EntityClassEntity.class);
        try {
            if (entityClassEntity.getMyInfo()==null){
                EntityClassEntity.MyInfoBean myInfoBean=new EntityClassEntity.MyInfoBean();
                myInfoBean.setAvatar(dataStorage.getUserInfo().getAvatar());
                myInfoBean.setName(getUserName());
                entityClassEntity.setMyInfo(myInfoBean);
            }
            mMyInfoBean = entityClassEntity.getMyInfo();
            entityClassEntity.SortStuList(isSign, Integer.valueOf(dataStorage.getUserInfo().getId()));
            post(new Runnable() {
                @Override
                public void run() {
                    updateStudentList(entityClassEntity.getStuListSort());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Storing the manager fires the list request at once, so DataStorage's plan and course info
     * must be ready before this call.
     */
    public void setLiveHttpAction(LiveHttpManager liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
        getStudentListData();
    }

    /**
     * Also loads the user's avatar into ivHead, ready for the later move. Only lists of size one
     * or two are drawn: one fills the left slot, two fill left then right. Null, empty or longer
     * lists leave the teacher views unchanged.
     */
    private void showTeacherInfo(List<EntityClassEntity.TeacherInfosBean> teacherList) {
        if (mMyInfoBean != null) {
            ImageLoader.with(ContextManager.getContext()).asCircle().load(mMyInfoBean.getAvatar()).placeHolder(R.drawable.personal_default_head_img).into(ivHead);
        }
        if (teacherList == null) {
            return;
        }
        if (teacherList.size() == 1) {
            ImageLoader.with(ContextManager.getContext()).asCircle().load(teacherList.get(0).getTeacherAvatar()).placeHolder(R.drawable.ic_entity_teacher_default).into(ivLeftTeacherHead);
            tvLeftTeacherRole.setText(teacherList.get(0).getRoleDesc());
            tvLeftTeacherName.setText(teacherList.get(0).getTeacherName());
        } else if (teacherList.size() == 2) {
            ImageLoader.with(ContextManager.getContext()).asCircle().load(teacherList.get(0).getTeacherAvatar()).placeHolder(R.drawable.ic_entity_teacher_default).into(ivLeftTeacherHead);
            tvLeftTeacherRole.setText(teacherList.get(0).getRoleDesc());
            tvLeftTeacherName.setText(teacherList.get(0).getTeacherName());
            ImageLoader.with(ContextManager.getContext()).asCircle().load(teacherList.get(1).getTeacherAvatar()).placeHolder(R.drawable.ic_entity_teacher_default).into(ivRightTeacherHead);
            tvRightTeacherRole.setText(teacherList.get(1).getRoleDesc());
            tvRightTeacherName.setText(teacherList.get(1).getTeacherName());
        }
    }

    /**
     * Each call builds a new adapter over the given list and keeps that list as mStuList. Later
     * updateStudentList calls therefore change the list the adapter was built with. Item
     * animations are off, so notifyDataSetChanged rebinds without change animations.
     */
    private void showStudentList(List<EntityClassEntity.StuListSortBean> stuList) {
        rvStudent.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        mStuList = stuList;
        studentListAdapter = new StudentListAdapter(mContext, mStuList);
        studentListAdapter.setHasStableIds(true);
        rvStudent.setAdapter(studentListAdapter);
        rvStudent.setItemAnimator(null);
        rvStudent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Positions 0 to 2 form the first row of the three-column grid. Position 4, for
                // example, is in the second row and gets a 15 dp top offset.
                int position = parent.getChildAdapterPosition(view);
                // first row has no top spacing
                outRect.set(0, position >= 3 ? XesDensityUtils.dp2px(15) : 0, 0, 0);

            }
        });
    }

    /**
     * Refills mStuList in place rather than replacing it, so the adapter keeps working on the same
     * list. Before the first showStudentList, mStuList is null and the update is dropped. A null
     * stuList empties the current list.
     */
    public void updateStudentList(List<EntityClassEntity.StuListSortBean> stuList) {

        if (mStuList != null) {
            mStuList.clear();
        }
        if (mStuList != null && stuList != null) {
            mStuList.addAll(stuList);
        }
        if (studentListAdapter != null) {
            studentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The request body holds bizId, planId and classId. A missing signedStudentsGetList key
     * returns before any request is sent, so the grid is never built.
     */
    private void getStudentListData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("bizId", dataStorage.getPlanInfo().getBizId());
        hashMap.put("planId", dataStorage.getPlanInfo().getId());
        hashMap.put("classId", dataStorage.getCourseInfo().getClassId());
        String url = "";
        try {
            url = new JSONObject(mInitModuleJsonStr).getString("signedStudentsGetList");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        liveHttpAction.sendJsonPost(url, hashMap, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Order matters here. mMyInfoBean is set before showTeacherInfo, which reads it
                // for ivHead, and sorting runs before showStudentList builds the adapter.
                final EntityClassEntity entityClassEntity = new Gson().fromJson(responseEntity.getJsonObject().toString(), EntityClassEntity.class);
                try {
                    if (entityClassEntity.getMyInfo()==null){
                        EntityClassEntity.MyInfoBean myInfoBean=new EntityClassEntity.MyInfoBean();
                        myInfoBean.setAvatar(dataStorage.getUserInfo().getAvatar());
                        myInfoBean.setName(getUserName());
                        entityClassEntity.setMyInfo(myInfoBean);
                    }
                    mMyInfoBean = entityClassEntity.getMyInfo();
                    showTeacherInfo(entityClassEntity.getTeacherInfos());
                    entityClassEntity.SortStuList(isSign, Integer.valueOf(dataStorage.getUserInfo().getId()));
                    showStudentList(entityClassEntity.getStuListSort());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // The grid is still built from an empty entity sorted with the current isSign and
                // user id, so an adapter exists for the later seat calls.
                EntityClassEntity entityClassEntity = new EntityClassEntity();
                entityClassEntity.SortStuList(isSign, Integer.valueOf(dataStorage.getUserInfo().getId()));
                showStudentList(entityClassEntity.getStuListSort());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Same handling as the error path: an empty entity is sorted and passed to
                // showStudentList.
                EntityClassEntity entityClassEntity = new EntityClassEntity();
                entityClassEntity.SortStuList(isSign, Integer.valueOf(dataStorage.getUserInfo().getId()));
                showStudentList(entityClassEntity.getStuListSort());
            }
        });

    }
}
