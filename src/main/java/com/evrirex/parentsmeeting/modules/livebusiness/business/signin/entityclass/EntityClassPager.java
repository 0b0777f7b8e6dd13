/*
 * Shows a class-roster panel over a live lesson, with teacher cards, a three-column student grid
 * and the student's own avatar, and animates that avatar into its seat after sign-in. Once a
 * LiveHttpAction is supplied, the roster is fetched from a configured URL and parsed with Gson. It
 * is then sorted by sign-in state and the student's id and bound to a StudentListAdapter that
 * shares the same list instance. Seconds since epoch plus a server offset, compared with the
 * lesson's start and end times, decide which log is sent, whether the class-over overlay appears
 * and which close flag is set. View changes are posted so they run through the pager's post queue.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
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
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.Photo1v6BgView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.util.HashMap;
import java.util.List;

public class EntityClassPager extends LiveBasePager {

    /**
     * Lesson data used for time bounds, ids, the request URL and fallback name and avatar; set
     * before initView runs, so click handlers can read it.
     */
    LiveGetInfo mGetInfo;

    private RelativeLayout rvEntityclassContent, rvEntityclassLeft;
    private ImageView ivEntityclassClose;
    private ImageView ivLeftTeacherHead, ivRightTeacherHead;
    private TextView tvLeftTeacherRole, tvLeftTeacherName, tvRightTeacherRole, tvRightTeacherName;
    private RecyclerView rvStudent;
    private ImageView ivGoMyclass;

    /***
     * head---自己的头像
     */
    private ImageView ivHead;
    private Photo1v6BgView ivHeadCamera;

    /**
     * 课前预约---课前预约关闭标志
     */
    boolean beforeClassClose;
    /**
     * 课后关闭--课后关闭标志
     */
    boolean afterClassClose;


    private RelativeLayout rvEntityclassClassover;
    private LiveHttpAction liveHttpAction;

    /**
     * Own profile from the roster response; when the response has none it is filled with the
     * lesson's avatar and user name, so after a fetch it is not null.
     */
    EntityClassEntity.MyInfoBean mMyInfoBean;
    /**
     * Same list object the adapter holds, so updates clear and refill it in place rather than
     * replacing it; index 1 is written as the student's own slot.
     */
    List<EntityClassEntity.StuListSortBean> mStuList;
    private StudentListAdapter studentListAdapter;
    /**
     * Passed to the roster sort; the head animations set it to true once the avatar reaches its
     * seat.
     */
    boolean isSign;
    /**
     * Updated at once by show/hide, while the visibility change it stands for runs later in a
     * posted task.
     */
    private boolean showState;
    /**
     * Seconds added to device time before comparing with the lesson's start and end times.
     */
    private long sysTimeOffset;

    /**
     * initView needs mGetInfo for its click handlers, so it is assigned before the view is built.
     */
    public EntityClassPager(Context context, LiveGetInfo getInfo) {
        super(context, false);
        mGetInfo = getInfo;
        mView = initView();
    }

    /**
     * 设置自己是否已经签到
     */
    public void setSign(boolean b) {
        this.isSign = b;
    }

    /**
     * Applied on every later time check, so set it before show/close happen; the default 0
     * compares raw device time.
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

    /**
     * Inflates the panel, wires the "go to my class" and close buttons, and fits the left
     * container to the video area.
     */
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.live_business_entityclass, null);
        rvEntityclassContent = view.findViewById(R.id.rv_entityclass_content);
        rvEntityclassLeft = view.findViewById(R.id.rl_entityclass_left);
        ivEntityclassClose = view.findViewById(R.id.iv_entityclass_close);
        ivLeftTeacherHead = view.findViewById(R.id.iv_left_teacher_head);
        tvLeftTeacherRole = view.findViewById(R.id.tv_left_teacher_role);
        tvLeftTeacherName = view.findViewById(R.id.tv_left_teacher_name);
        ivRightTeacherHead = view.findViewById(R.id.iv_right_teacher_head);
        tvRightTeacherRole = view.findViewById(R.id.tv_right_teacher_role);
        tvRightTeacherName = view.findViewById(R.id.tv_right_teacher_name);
        rvEntityclassClassover = view.findViewById(R.id.rv_entityclass_classover);
        ivGoMyclass = view.findViewById(R.id.iv_go_myclass);
        ivGoMyclass.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EntityClassLog.switchToMyClass(mContext);
                // The classId is put into a deep link that opens the class page; the link is built
                // before the id is checked.
                String string = "xeswangxiao://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":" + mGetInfo.getStudentLiveInfo().getClassId() + "}}";
                if (!TextUtils.isEmpty(string) && mContext instanceof Activity) {
                    //跳转链接
                    int classId = -1;
                    // A non-numeric class id makes Integer.valueOf throw, leaving -1, so the
                    // activity just finishes without navigating; for example "1234" opens the link
                    // and then finishes, while "abc" only finishes.
                    try {
                        classId = Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId());
                    } catch (Exception e) {
                        // 非数字时保持 -1
                    }
                    if (classId > 0) {
                        StartPath.start((Activity) mContext, string);
                        ((Activity) mContext).finish();
                    } else {
                        ((Activity) mContext).finish();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rvStudent = view.findViewById(R.id.rv_student);
        ivHead = view.findViewById(R.id.iv_head);
        ivHeadCamera = view.findViewById(R.id.iv_head_camera);

        ivEntityclassClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Milliseconds become whole seconds before the offset is added; e.g. 1700000000123
                // ms with offset 5 gives 1700000005.
                long systemTime = System.currentTimeMillis() / 1000 + sysTimeOffset;
                hideContentView();
                // Closing before start sets beforeClassClose and closing after end sets
                // afterClassClose; within the lesson neither changes, and nothing in this class
                // sets them back to false.
                if (systemTime < mGetInfo.getsTime()) {
                    beforeClassClose = true;
                }
                if (systemTime > mGetInfo.geteTime()) {
                    afterClassClose = true;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Side margins come from the video layout, and the same y2 value is used for top and
        // bottom, so the container covers the video rectangle.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
        layoutParams.bottomMargin = LiveVideoPoint.getInstance().y2;
        rvEntityclassLeft.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Visibility only changes when the content is VISIBLE, so repeated calls do nothing extra.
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
     * Acts only when the content is GONE, so a repeated show sends no duplicate logs; before start
     * it only logs, after end it also shows the class-over overlay, and within the lesson it just
     * shows the panel.
     */
    public void showContentView() {
        showState = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (rvEntityclassContent.getVisibility() == View.GONE) {
                    long systemTime = System.currentTimeMillis() / 1000 + sysTimeOffset;
                    if (systemTime < mGetInfo.getsTime()) {
                        EntityClassLog.beforeClass(mContext);
                    }
                    if (systemTime > mGetInfo.geteTime()) {
                        EntityClassLog.afterClass(mContext);
                        showClassOverContentView();
                    }
                    rvEntityclassContent.setVisibility(View.VISIBLE);
                    mLogtf.d("实体班级页面显示");
                }
            }
        });
    }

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
     * Despite the name, this runs updateHeadView, which hides the floating head and writes the
     * student's name and avatar into the seat without animation.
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
     * Loads the avatar as a bitmap into the camera head view, then moves that view onto the seat
     * image and runs its exit effect; nothing moves if there is no adapter or target.
     */
    public void startSeatedAnim() {
        if (mMyInfoBean != null) {
            ImageLoader.with(ContextManager.getContext())
                    .load(mMyInfoBean.getAvatar())
                    .asCircle()
                    .asBitmap(new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable bitmap) {
                            ivHeadCamera.setDrawable(bitmap);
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

        // One array is reused: it first holds the target's screen position, copied to
        // targetX/targetY, and is then overwritten with the camera view's position.
        final int[] location = new int[2];
        targetAnimationImage.getLocationOnScreen(location);
        int targetX = location[0];
        int targetY = location[1];
        XesLog.e("targetX  target" + targetX);

        ivHeadCamera.getLocationOnScreen(location);
        XesLog.e("targetX   locations " + location[0]);
        // Translation is set, not added, and only when the x or y positions differ.
        if (targetX != location[0] || targetY != location[1]) {
            // Example: target at (300, 500) and camera at (100, 200) give translation (200, 300).
            ivHeadCamera.setTranslationX(targetX - location[0]);
            ivHeadCamera.setTranslationY(targetY - location[1]);
        }
        XesLog.e("targetX    " + location[0]);
        ivHeadCamera.startOut();
    }

    /**
     * Sends the seated log, then moves the floating head onto the seat image over 1000 ms with
     * acceleration; each exit path ends with the head hidden and isSign true.
     */
    public void startHeadAnim() {
        EntityClassLog.seated(mContext);
        // Without an adapter there is no seat to fill, so the head is just hidden and marked
        // signed, and the list data is not touched.
        if (studentListAdapter == null) {
            ivHead.setVisibility(View.GONE);
            isSign = true;
            return;
        }
        ImageView targetAnimationImage = studentListAdapter.getTargetAnimationImage();
        final TextView targetAnimationName = studentListAdapter.getTargetAnimationName();
        // A missing or detached seat view has no usable screen position, so the data is updated
        // and the grid redrawn with no animation.
        if (targetAnimationImage == null || !targetAnimationImage.isAttachedToWindow()) {
            ivHead.setVisibility(View.GONE);
            isSign = true;
            updateHeadData();
            studentListAdapter.notifyDataSetChanged();
            return;
        }
        final int[] location = new int[2];
        targetAnimationImage.getLocationOnScreen(location);
        float targetX = location[0];
        float targetY = location[1];
        // A 0 coordinate on either axis is treated as not yet laid out and takes the same
        // no-animation path.
        if (targetX == 0 || targetY == 0) {
            ivHead.setVisibility(View.GONE);
            isSign = true;
            updateHeadData();
            studentListAdapter.notifyDataSetChanged();
            return;
        }

        // location now holds the head's position while targetX/targetY keep the seat's, so the By
        // offsets are relative moves; e.g. seat (400, 600) and head (50, 900) move by (350, -300).
        ivHead.getLocationOnScreen(location);
        ivHead.animate()
                .setListener(new AnimatorListenerAdapter() {
                    // After the move the list data is updated first, then the seat view gets the
                    // name and avatar directly, preferring the profile's values and otherwise the
                    // lesson's user name and image.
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
                                ImageLoader.with(ContextManager.getContext())
                                        .asCircle()
                                        .load(mMyInfoBean.getAvatar())
                                        .placeHolder(R.drawable.personal_default_head_img)
                                        .into(targetAnimationImage);
                            } else {
                                ImageLoader.with(ContextManager.getContext())
                                        .asCircle()
                                        .load(mGetInfo.getStuImg())
                                        .placeHolder(R.drawable.personal_default_head_img)
                                        .into(targetAnimationImage);
                            }
                        } else {
                            targetAnimationName.setText(getUserName());
                            ImageLoader.with(ContextManager.getContext())
                                    .asCircle()
                                    .load(mGetInfo.getStuImg())
                                    .placeHolder(R.drawable.personal_default_head_img)
                                    .into(targetAnimationImage);
                        }
                        ivHead.setVisibility(View.GONE);
                        isSign = true;
                    }
                })
                .translationXBy(targetX - location[0])
                .translationYBy(targetY - location[1])
                .setDuration(1000)
                .setInterpolator(new AccelerateInterpolator())
                .withLayer()
                .start();
    }

    /**
     * Same end state as the animated path but immediate; a missing or detached seat view only gets
     * list data and a full redraw.
     */
    private void updateHeadView() {
        ivHead.setVisibility(View.GONE);
        if (studentListAdapter == null) {
            return;
        }
        ImageView targetAnimationImage = studentListAdapter.getTargetAnimationImage();
        final TextView targetAnimationName = studentListAdapter.getTargetAnimationName();
        if (targetAnimationImage == null || !targetAnimationImage.isAttachedToWindow()) {
            isSign = true;
            updateHeadData();
            studentListAdapter.notifyDataSetChanged();
            return;
        }
        isSign = true;
        updateHeadData();
        if (mMyInfoBean != null) {
            if (!TextUtils.isEmpty(mMyInfoBean.getName())) {
                targetAnimationName.setText(mMyInfoBean.getName());
            } else {
                targetAnimationName.setText(getUserName());
            }
            if (!TextUtils.isEmpty(mMyInfoBean.getAvatar())) {
                ImageLoader.with(ContextManager.getContext())
                        .asCircle()
                        .load(mMyInfoBean.getAvatar())
                        .placeHolder(R.drawable.personal_default_head_img)
                        .into(targetAnimationImage);
            } else {
                ImageLoader.with(ContextManager.getContext())
                        .asCircle()
                        .load(mGetInfo.getStuImg())
                        .placeHolder(R.drawable.personal_default_head_img)
                        .into(targetAnimationImage);
            }
        } else {
            targetAnimationName.setText(getUserName());
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(mGetInfo.getStuImg())
                    .placeHolder(R.drawable.personal_default_head_img)
                    .into(targetAnimationImage);
        }
    }

    /**
     * Writes the student's name and avatar into entry 1 of the roster, so the change survives
     * rebinding; needs at least two entries. Empty profile fields are also back-filled, so later
     * reads of mMyInfoBean see the fallback values.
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
                    mStuList.get(1).setLeftStuAvatar(mGetInfo.getStuImg());
                    mMyInfoBean.setAvatar(mGetInfo.getStuImg());
                }
            } else {
                mStuList.get(1).setLeftStuName(getUserName());
                mStuList.get(1).setLeftStuAvatar(mGetInfo.getStuImg());
            }
        }
    }


    /**
     * Falls back from student name to nickname to an empty string.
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
     * Parses a pushed roster body and replaces the list contents; profile handling matches the
     * fetch path, but teacher cards are not refreshed.
     */
    public void updateStudentData(String body) {
        Gson gson = new Gson();
        // Parsing is outside the try, so a syntax error from Gson reaches the caller; a null
        // result, or a non-numeric student id in Integer.valueOf, is caught inside and the list
        // stays as it was.
        final EntityClassEntity entityClassEntity = gson.fromJson(body, EntityClassEntity.class);
        try {
            if (entityClassEntity.getMyInfo() == null) {
                EntityClassEntity.MyInfoBean myInfo = new EntityClassEntity.MyInfoBean();
                myInfo.setAvatar(mGetInfo.getStuImg());
                myInfo.setName(getUserName());
                entityClassEntity.setMyInfo(myInfo);
            }
            mMyInfoBean = entityClassEntity.getMyInfo();
            entityClassEntity.SortStuList(isSign, Integer.valueOf(mGetInfo.getStuId()));
            // Posting makes the in-place refresh of the adapter's list go through the pager's post
            // queue.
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
     * Setting the action starts the roster request at once, so this call is what loads the panel's
     * data.
     */
    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
        getStudentListData();
    }

    /**
     * Loads the student's own avatar into the floating head, then fills one or both teacher cards;
     * with zero or more than two teachers the cards keep their layout defaults.
     */
    private void showTeacherInfo(List<EntityClassEntity.TeacherInfosBean> teacherInfosBeans) {
        if (mMyInfoBean != null) {
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(mMyInfoBean.getAvatar())
                    .placeHolder(R.drawable.personal_default_head_img)
                    .into(ivHead);
        }
        if (teacherInfosBeans == null) {
            return;
        }
        if (teacherInfosBeans.size() == 1) {
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(teacherInfosBeans.get(0).getTeacherAvatar())
                    .placeHolder(R.drawable.ic_entity_teacher_default)
                    .into(ivLeftTeacherHead);
            tvLeftTeacherRole.setText(teacherInfosBeans.get(0).getRoleDesc());
            tvLeftTeacherName.setText(teacherInfosBeans.get(0).getTeacherName());
        } else if (teacherInfosBeans.size() == 2) {
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(teacherInfosBeans.get(0).getTeacherAvatar())
                    .placeHolder(R.drawable.ic_entity_teacher_default)
                    .into(ivLeftTeacherHead);
            tvLeftTeacherRole.setText(teacherInfosBeans.get(0).getRoleDesc());
            tvLeftTeacherName.setText(teacherInfosBeans.get(0).getTeacherName());

            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(teacherInfosBeans.get(1).getTeacherAvatar())
                    .placeHolder(R.drawable.ic_entity_teacher_default)
                    .into(ivRightTeacherHead);
            tvRightTeacherRole.setText(teacherInfosBeans.get(1).getRoleDesc());
            tvRightTeacherName.setText(teacherInfosBeans.get(1).getTeacherName());
        }
    }

    /**
     * Creates the adapter over the given list and keeps that same list in mStuList, so later
     * updates change what the adapter shows.
     */
    private void showStudentList(List<EntityClassEntity.StuListSortBean> stuList) {
        rvStudent.setLayoutManager(new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false));
        mStuList = stuList;
        studentListAdapter = new StudentListAdapter(mContext, mStuList);
        studentListAdapter.setHasStableIds(true);
        rvStudent.setAdapter(studentListAdapter);
        // Clearing the item animator removes the grid's default item animations during refreshes.
        rvStudent.setItemAnimator(null);
        rvStudent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // With three columns, positions 3 and above are in rows after the first and get a
                // 15 dp top gap; e.g. position 4 gets the gap, position 2 does not.
                outRect.set(0, parent.getChildAdapterPosition(view) >= 3 ? XesDensityUtils.dp2px(15) : 0, 0, 0);
            }
        });
    }

    /**
     * Clearing happens even when stuListSort is null, which leaves an empty grid; before
     * showStudentList has run, mStuList is null and the call does nothing.
     */
    public void updateStudentList(List<EntityClassEntity.StuListSortBean> stuListSort) {
        if (mStuList != null) {
            mStuList.clear();
        }
        if (mStuList != null && stuListSort != null) {
            mStuList.addAll(stuListSort);
        }
        if (studentListAdapter != null) {
            studentListAdapter.notifyDataSetChanged();
        }
    }

    private void getStudentListData() {
        HashMap params = new HashMap<>();
        params.put("bizId", mGetInfo.getBizId());
        // planId and classId are sent as integers; a non-numeric value throws here, before any
        // request goes out.
        params.put("planId", Integer.valueOf(mGetInfo.getId()));
        params.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        // The request URL is looked up from the lesson's properties by a configured key rather
        // than hard-coded.
        String properties = mGetInfo.getProperties(1, BusinessHttpConfig.ENTITY_CLASS_URL_KEY);
        liveHttpAction.sendJsonPost(properties, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Gson gson = new Gson();
                final EntityClassEntity entityClassEntity = gson.fromJson(responseEntity.getJsonObject().toString(), EntityClassEntity.class);
                try {
                    if (entityClassEntity.getMyInfo() == null) {
                        EntityClassEntity.MyInfoBean myInfo = new EntityClassEntity.MyInfoBean();
                        myInfo.setAvatar(mGetInfo.getStuImg());
                        myInfo.setName(getUserName());
                        entityClassEntity.setMyInfo(myInfo);
                    }
                    // The profile is set before showTeacherInfo so the floating head can load its
                    // avatar.
                    mMyInfoBean = entityClassEntity.getMyInfo();
                    showTeacherInfo(entityClassEntity.getTeacherInfos());
                    entityClassEntity.SortStuList(isSign, Integer.valueOf(mGetInfo.getStuId()));
                    showStudentList(entityClassEntity.getStuListSort());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // On error the grid is still built from an empty entity, so an adapter exists for
                // the head animations and later updates.
                EntityClassEntity entityClassEntity = new EntityClassEntity();
                entityClassEntity.SortStuList(isSign, Integer.valueOf(mGetInfo.getStuId()));
                showStudentList(entityClassEntity.getStuListSort());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Network failure takes the same path as an error response.
                EntityClassEntity entityClassEntity = new EntityClassEntity();
                entityClassEntity.SortStuList(isSign, Integer.valueOf(mGetInfo.getStuId()));
                showStudentList(entityClassEntity.getStuListSort());
            }
        });
    }
}
