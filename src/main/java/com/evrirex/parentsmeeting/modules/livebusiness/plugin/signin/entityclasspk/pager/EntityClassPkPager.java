/*
 * Shows a two-class energy contest panel over the live room: the user's own class against a rival
 * class, each with a teacher avatar, total, attendance and buff energy, and a three-column grid of
 * students. setLiveHttpAction starts the student-list request, and its callback fills the header
 * numbers and builds both grids, putting the current user at the front of their own class list.
 * Later pushes go through updateEnergy, which raises the stored figures to the highest values
 * seen, marks students signed and refreshes the views on the UI thread. sitDown records the user's
 * buff, and startHeadAnim flies the user's avatar into their grid cell. Before-class and
 * after-class behavior is chosen by comparing local seconds plus sysTimeOffset with the plan's
 * start stamp.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.adapter.StudentPkListAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EnergyDetail;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http.EntityClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EntityClassPkPager extends BaseLivePluginView {
    /**
     * Last parsed student-list response, kept from the success callback of getStudentListData.
     */
    private EntityClassPkEntity mEntityClassEntity;
    private LiveHttpAction liveHttpAction;
    private EntityClassPKHttpManager mClassPKHttpManager;
    /**
     * The same list object is handed to myClassStudentListAdapter, so mutating it here and calling
     * notifyDataSetChanged is how sign-in state reaches the grid. When it is loaded from the
     * server, index 0 is the current user's entry.
     */
    private List<EntityClassPkEntity.StuListBean> mMyClassStuList;
    /**
     * Shared with otherClassStudentListAdapter in the same way as mMyClassStuList.
     */
    private List<EntityClassPkEntity.StuListBean> mOtherClassStuList;

    /**
     * Set by the close button when it is pressed before the class start stamp; callers read it
     * through getBeforeClassClose.
     */
    private boolean beforeClassClose;
    /**
     * Set by the close button when it is pressed after the class start stamp.
     */
    private boolean afterClassClose;
    /**
     * Tracks whether the content is logically shown. It flips right away, while the visibility
     * change itself is posted, so repeated show or hide calls are ignored before the UI catches
     * up.
     */
    private boolean showState;

    private TextView tvOtherClassAllEnergy;
    private TextView tvOtherClassName;
    private TextView tvMyClassAllEnergy;
    private TextView tvMyClassName;
    private RecyclerView rvMyclassStudent;
    private RecyclerView rvOtherclassStudent;
    private ImageView ivEntityclassClose;
    private RelativeLayout rvEntityclassClassover;
    private RelativeLayout rvEntityclassContent;
    private LottieAnimationView lottieAnimationView;
    private ImageView ivHead;
    private StudentPkListAdapter otherClassStudentListAdapter;
    private StudentPkListAdapter myClassStudentListAdapter;
    /**
     * True once the class start time has been reached; passed to the own-class adapter either at
     * build time or later from mMissSignInRunnable.
     */
    private boolean mMissSignIn;
    private ImageView ivOtherTeacherHead;
    private ImageView ivMyTeacherHead;
    private TextView tvOtherclassAttendanceEnergy;
    private TextView tvOtherclassBuffEnergy;
    private TextView tvMyclassAttendanceEnergy;
    private TextView tvMyclassBuffEnergy;
    private ImageView ivOtherclassattendance;
    private ImageView ivMyclassattendance;
    private ImageView ivOtherclassBuff;
    private ImageView ivMyclassBuff;
    private TextView tvPopuptext;
    private View popupView;
    private PopupWindow popupWindow;
    private ImageView ivGoMyclass;

    private ILiveRoomProvider mRoomProvider;
    private BaseLivePluginDriver mDriver;

    /**
     * Running maxima for the rival class. They start from the list response and updateEnergy only
     * ever raises them.
     */
    private int mTotalEnergyOther = 0;
    private int mAttendanceEnergyOther = 0;
    private int mBuffEnergyOther = 0;

    /**
     * Running maxima for the user's class, kept the same way as the rival fields above.
     */
    private int mTotalEnergyMy = 0;
    private int mAttendanceEnergyMy = 0;
    private int mBuffEnergyMy = 0;

    /**
     * The current user's entry. It is inserted at index 0 of the own-class list, so setting it
     * signed there also changes the grid row.
     */
    private EntityClassPkEntity.StuListBean mMyInfoBean;
    /**
     * Buff percentage given to sitDown. It is copied into mMyInfoBean and shown as "+N%" after the
     * avatar lands.
     */
    private int myBuff;
    private String invitationUrl;
    private SoundPoolHelper soundPoolHelper;
    /**
     * True while the flying avatar is shown. While it is set, updateEnergy leaves the user's own
     * list entry alone so the animation can mark it signed.
     */
    private boolean showIvHead;
    /**
     * Replaced in the constructor by a handler on the main looper; it schedules
     * mMissSignInRunnable.
     */
    private Handler mainHandler = LiveMainHandler.createMainHandler();
    private Runnable mMissSignInRunnable;
    /**
     * Offset in seconds added to the local clock before it is compared with the plan start stamp.
     */
    private long sysTimeOffset;
    /**
     * Group ids from the list response. updateEnergy uses them to sort each detail into the user's
     * class or the rival class; both are 0 until the response arrives.
     */
    private long myGroupId;
    private long otherGroupId;
    private DataStorage mDataStorage;

    /**
     * Only stores collaborators. Views are bound later in initViews, and data loading waits for
     * setLiveHttpAction.
     */
    public EntityClassPkPager(Context context, BaseLivePluginDriver driver, ILiveRoomProvider provider, EntityClassPKHttpManager mClassPKHttpManager, String invitationUrl) {
        super(context);
        this.mRoomProvider = provider;
        this.mDriver = driver;
        this.invitationUrl = invitationUrl;
        mainHandler = new Handler(Looper.getMainLooper());
        mDataStorage = provider.getDataStorage();
        this.mClassPKHttpManager = mClassPKHttpManager;
    }

    /**
     * Adds the pager to the "ppt" region and logs the before-class or after-class phase. In the
     * after-class phase the class-over layer is also shown.
     */
    public void showView() {
        showState = true;
        mRoomProvider.addView(mDriver, this, "classview", new LiveViewRegion("ppt"));
        if (lottieAnimationView != null) {
            lottieAnimationView.playAnimation();
        }
        // Despite the name this is in seconds: milliseconds divided by 1000 plus the server
        // offset. At exactly the start stamp neither branch below runs.
        long currentTimeMillis = System.currentTimeMillis() / 1000 + sysTimeOffset;
        if (currentTimeMillis < mDataStorage.getPlanInfo().getStartStampTime()) {
            EntityClassLog.beforeClass(mRoomProvider);
        }
        if (currentTimeMillis > mDataStorage.getPlanInfo().getStartStampTime()) {
            EntityClassLog.afterClass(mRoomProvider);
            showClassOverContentView();
        }
    }

    /**
     * Should be set before showView or the close button are used, because both compare against the
     * offset time.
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
     * Binds every view and attaches click handlers. The handlers read mDataStorage and
     * sysTimeOffset when clicked, not when they are bound.
     */
    @Override
    public void initViews() {
        rvEntityclassContent = findViewById(R.id.rv_entityclass_content);
        ivEntityclassClose = findViewById(R.id.iv_entityclass_close);
        ivOtherTeacherHead = findViewById(R.id.otherteacher_head);
        tvOtherClassAllEnergy = findViewById(R.id.otherclass_allenergy);
        tvOtherClassName = findViewById(R.id.otherclass_name);
        tvOtherclassAttendanceEnergy = findViewById(R.id.tv_otherclass_attendance_energy);
        tvOtherclassBuffEnergy = findViewById(R.id.tv_otherclass_buff_energy);
        lottieAnimationView = findViewById(R.id.lottie_vs);
        ivMyTeacherHead = findViewById(R.id.myteacher_head);
        tvMyClassAllEnergy = findViewById(R.id.myclass_allenergy);
        tvMyClassName = findViewById(R.id.myclass_name);
        tvMyclassAttendanceEnergy = findViewById(R.id.tv_myclass_attendance_energy);
        tvMyclassBuffEnergy = findViewById(R.id.tv_myclass_buff_energy);
        rvEntityclassClassover = findViewById(R.id.rv_entityclass_classover);
        ivGoMyclass = findViewById(R.id.iv_go_myclass);
        ivGoMyclass.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Builds a route that carries the current class id and opens it. It then leaves
                // the live room through the provider, or finishes the activity if there is no
                // provider.
                EntityClassLog.switchToMyClass(mRoomProvider);
                String myClassLiveRoom = "xeswangxiao://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":" + mDataStorage.getCourseInfo().getClassId() + "}}";
                if (!TextUtils.isEmpty(myClassLiveRoom)){
                    // Navigation needs an Activity context. With any other context the click only
                    // records analytics.
                    if (mContext instanceof Activity){
                        StartPath.start((Activity) mContext, myClassLiveRoom);
                        if (mRoomProvider != null) {
                            mRoomProvider.backLiveRoom();
                        } else {
                            ((Activity) mContext).finish();
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rvMyclassStudent = findViewById(R.id.rv_myclass_student);
        rvOtherclassStudent = findViewById(R.id.rv_otherclass_student);
        ivHead = findViewById(R.id.iv_head);
        ivEntityclassClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Hides the content first, then records which phase the user closed it in, so the
                // owner can tell a before-class dismissal from an after-class one.
                long currentTimeMillis = System.currentTimeMillis() / 1000 + sysTimeOffset;

                hideContentView();

                if (currentTimeMillis < mDataStorage.getPlanInfo().getStartStampTime()) {
                    beforeClassClose = true;
                }
                if (currentTimeMillis > mDataStorage.getPlanInfo().getStartStampTime()) {
                    afterClassClose = true;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivOtherclassattendance = findViewById(R.id.otherclass_attendance);
        ivOtherclassattendance.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The two attendance icons share one explanation text, and the two buff icons
                // below share another.
                popup(ivOtherclassattendance, "根据出勤率增加相应能量");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivMyclassattendance = findViewById(R.id.myclass_attendance);
        ivMyclassattendance.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                popup(ivMyclassattendance, "根据出勤率增加相应能量");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivOtherclassBuff = findViewById(R.id.otherclass_buff);
        ivOtherclassBuff.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                popup(ivOtherclassBuff, "课前完成课下任务可获取buff能量加成");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivMyclassBuff = findViewById(R.id.myclass_buff);
        ivMyclassBuff.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                popup(ivMyclassBuff, "课前完成课下任务可获取buff能量加成");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Creates the popup lazily on first use and reuses it for all four info icons, changing only
     * its text. It is centered horizontally above the tapped icon.
     */
    private void popup(View targetView, String text) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mContext);
            popupView = View.inflate(mContext, R.layout.live_business_entityclasspk_popup, null);
            tvPopuptext = popupView.findViewById(R.id.tv_popup_text);
            popupWindow.setContentView(popupView);
            popupWindow.setOutsideTouchable(true);
            // A non-null background drawable is set together with outside-touchable so that
            // tapping outside dismisses the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        }
        if (tvPopuptext == null) {
            return;
        }
        if (targetView == null) {
            return;
        }

        tvPopuptext.setText(text);
        int[] xyLocation = new int[2];
        targetView.getLocationInWindow(xyLocation);
        int x = xyLocation[0];
        // Measuring with unspecified specs gives the popup's natural size before it is shown. The
        // size is needed to center the popup and to lift it by its own height.
        popupView.measure(0, 0);
        int measuredWidth = popupView.getMeasuredWidth();
        int measuredHeight = popupView.getMeasuredHeight();
        // Worked example: an icon at window x=100 and 40 px wide, with a popup 120 px wide, gives
        // 100+20-60 minus the 2 dp shift. The y value is the icon's top minus the popup height, so
        // the bubble sits right above the icon.
        popupWindow.showAtLocation(targetView, Gravity.NO_GRAVITY, xyLocation[0] + targetView.getWidth() / 2 - measuredWidth / 2 - XesDensityUtils.dp2px(2), xyLocation[1] - measuredHeight);
    }

    /**
     * Builds a local row of buttons that fill 20 sample students, alternating signed and unsigned,
     * and trigger the head display and the seating animation.
     */
    private void test() {
        Button button = new Button(mContext);
        button.setText("添加学生");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                List<EntityClassPkEntity.StuListBean> arrayList = new ArrayList<>();
                for (int i = 0; i < 20; i++) {
                    EntityClassPkEntity.StuListBean entity = new EntityClassPkEntity.StuListBean();
                    entity.setStuName("学生");
                    entity.setSigned(i % 2 == 0);
                    arrayList.add(entity);
                }
                mMyInfoBean = new EntityClassPkEntity.StuListBean();
                mMyInfoBean.setBuff(1);
                mMyInfoBean.setStuName("安利那");
                showStudentList(arrayList, arrayList);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button button1 = new Button(mContext);
        button1.setText("显示头像");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showIvHead();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button button2 = new Button(mContext);
        button2.setText("落座");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startHeadAnim();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.addView(button);
        linearLayout.addView(button1);
        linearLayout.addView(button2);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_entityclasspk;
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Returns early when already hidden. The visibility change is posted so it runs on the view's
     * UI thread, and it cancels the VS animation along with the content.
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
     * Mirror of hideContentView. On reshow it logs the current phase again, and after the start
     * stamp it also reveals the class-over layer before making the content visible.
     */
    public void showContentView() {
        if (showState) {
            return;
        }
        showState = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (rvEntityclassContent.getVisibility() == View.GONE) {
                    long currentTimeMillis = System.currentTimeMillis() / 1000 + sysTimeOffset;
                    if (currentTimeMillis < mDataStorage.getPlanInfo().getStartStampTime()) {
                        EntityClassLog.beforeClass(mRoomProvider);
                    }
                    if (currentTimeMillis > mDataStorage.getPlanInfo().getStartStampTime()) {
                        EntityClassLog.afterClass(mRoomProvider);

                        showClassOverContentView();
                    }
                    rvEntityclassContent.setVisibility(View.VISIBLE);
                    lottieAnimationView.playAnimation();
                }
            }
        });
    }
    /**
     * Only ever turns the class-over layer on. Nothing in this class hides it again.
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

    /**
     * The visibility change is posted, but the flag is set at once, so updateEnergy starts
     * skipping the user's own entry straight away.
     */
    public void showIvHead() {
        post(new Runnable() {
            @Override
            public void run() {
                int[] xyLocationHead = ViewUtil.getLoc(ivHead, (ViewGroup) ivHead.getRootView());
                ivHead.setX(ivHead.getX() + 0);
                int[] xyLocationHeadNew = ViewUtil.getLoc(ivHead, (ViewGroup) ivHead.getRootView());
                ivHead.setVisibility(View.VISIBLE);
            }
        });

        showIvHead = true;
    }

    /**
     * Clears the flag at once so updateEnergy handles the user's own entry again.
     */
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
     * Moves the user's avatar from its current place to their cell in the own-class grid,
     * shrinking it, then scales it back. When it lands, the user is marked signed and the cell
     * takes the avatar image. Each guard below that fails instead hides the avatar and calls
     * updateHeadData, so the user still ends up seated without animation.
     */
    public void startHeadAnim() {
        EntityClassLog.seated(mRoomProvider);

        if (myClassStudentListAdapter == null) {
            ivHead.setVisibility(View.GONE);
            updateHeadData();
            return;
        }
        // The adapter supplies the image and buff views of the cell the avatar should land in.
        // Either may be missing if the row is not bound yet.
        ImageView targetImg = myClassStudentListAdapter.getTargetAnimationImage();
        TextView targetBuff = myClassStudentListAdapter.getTargetAnimationBuff();

        // A detached target has no usable on-screen position, so the animation is skipped.
        if (targetImg == null || !targetImg.isAttachedToWindow()) {
            ivHead.setVisibility(View.GONE);
            updateHeadData();
            return;
        }

        // The avatar drawable is captured now and placed in the target cell when the animation
        // ends.
        final Drawable drawable = ivHead.getDrawable();
        if (drawable == null || ivHead.getVisibility() != View.VISIBLE) {
            ivHead.setVisibility(View.GONE);
            updateHeadData();
            return;
        }

        int[] xyLocationG = ViewUtil.getLoc(targetImg, (ViewGroup) targetImg.getRootView());
        float targetX = xyLocationG[0];
        float targetY = xyLocationG[1];
        // A 0 coordinate is treated as "not laid out yet", so the code falls back to the static
        // update and refreshes the grid.
        if (targetX == 0 || targetY == 0) {
            ivHead.setVisibility(View.GONE);
            updateHeadData();
            if (myClassStudentListAdapter != null) {
                myClassStudentListAdapter.notifyDataSetChanged();
            }
            return;
        }

        // The end action of the move runs a second animation that scales back by +1. That
        // animation's own end action hides the avatar, marks the user signed, shows the drawable
        // in the cell and releases the sound.
        ivHead.animate().withEndAction(new Runnable() {
            @Override
            public void run() {
                ivHead.animate().withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        ivHead.clearAnimation();
                        ivHead.setVisibility(View.GONE);

                        if (mMyInfoBean != null) {
                            mMyInfoBean.setSigned(true);
                        }
                        targetImg.setImageDrawable(drawable);
                        if (soundPoolHelper != null) {
                            soundPoolHelper.release();
                            soundPoolHelper = null;
                        }
                        // The buff label is written only for a positive buff, so a zero buff
                        // leaves the cell's text as the adapter set it.
                        if (myBuff > 0) {
                            targetBuff.setText("+" + myBuff + "%");
                        }
                    }
                });

                ivHead.animate().scaleXBy(1).scaleYBy(1)
                        .setDuration(500)
                        .setInterpolator(new AccelerateInterpolator())
                        .withLayer().start();
            }
        });
        // A player is created lazily. The landing step releases it and nulls it, so a later
        // seating creates a new one.
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        soundPoolHelper.playMusic(R.raw.live_business_entityclasspk_signin_avater_fly, 1, false);
        int[] xyLocationHead = ViewUtil.getLoc(ivHead, (ViewGroup) ivHead.getRootView());

        // The translation is the gap between the target's and the avatar's positions in the same
        // root view. The -1 scale change takes a view at scale 1 down to 0 over 500 ms as it
        // flies.
        ivHead.animate().translationXBy(targetX - xyLocationHead[0] - 0)
                .translationYBy(targetY - xyLocationHead[1]).scaleXBy(-1).scaleYBy(-1)
                .setDuration(500)
                .setInterpolator(new AccelerateInterpolator())
                .withLayer().start();
    }

    /**
     * Static form of seating: marks list index 0, which getStudentListData fills with the current
     * user, as signed with myBuff. It does nothing when the list is null or empty.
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
     * Prefers the real name, then the nickname, and returns an empty string when both are empty.
     */
    public String getUserName() {
        if (!XesStringUtils.isEmpty(mDataStorage.getUserInfo().getName())) {
            return mDataStorage.getUserInfo().getName();
        } else if (!XesStringUtils.isEmpty(mDataStorage.getUserInfo().getNickName())) {
            return mDataStorage.getUserInfo().getNickName();
        }
        return "";
    }

    /**
     * Parses the given JSON only to refresh mMyInfoBean, building a default entry from the stored
     * user profile when the payload has no own info. The grids are not rebuilt.
     */
    public void updateStudentData(String str) {
        EntityClassPkEntity entityClassPkEntity = new Gson().fromJson(str, EntityClassPkEntity.class);
        try {
            if (entityClassPkEntity.getMyInfo() == null) {
                EntityClassPkEntity.StuListBean stuListBean = new EntityClassPkEntity.StuListBean();
                stuListBean.setStuAvatar(mDataStorage.getUserInfo().getAvatar());
                stuListBean.setStuName(getUserName());
                entityClassPkEntity.setMyInfo(stuListBean);
            }
            mMyInfoBean = entityClassPkEntity.getMyInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the action is what triggers the list request, so the adapters built in its callback
     * get this action.
     */
    public void setLiveHttpAction(LiveHttpAction liveHttpAction){
        this.liveHttpAction = liveHttpAction;
        getStudentListData();
    }

    /**
     * Loads the user's avatar into the flying head view, then fills each side's header when that
     * side exists in the response. The energy fields are overwritten with the response values, not
     * maximised.
     */
    private void showTwoClassInfo(EntityClassPkEntity entityClassPkEntity) {

        if (mMyInfoBean != null) {
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(mMyInfoBean.getStuAvatar())
                    .placeHolder(R.drawable.personal_default_head_img)
                    .into(ivHead);
        }

        // The head avatar above is loaded even when the response is null, because it depends only
        // on mMyInfoBean.
        if (entityClassPkEntity == null) {
            return;
        }
        if (entityClassPkEntity.getRivalClass() != null) {
            if (entityClassPkEntity.getRivalClass().getTeacherAvatar() != null) {
                ImageLoader.with(ContextManager.getContext())
                        .asCircle()
                        .load(entityClassPkEntity.getRivalClass().getTeacherAvatar())
                        .placeHolder(R.drawable.ic_entity_teacher_default)
                        .into(ivOtherTeacherHead);
            }
            mTotalEnergyOther = entityClassPkEntity.getRivalClass().getGroupEnergy();
            mAttendanceEnergyOther = entityClassPkEntity.getRivalClass().getAttendanceEnergy();
            mBuffEnergyOther = entityClassPkEntity.getRivalClass().getBuff();
            tvOtherClassAllEnergy.setText(String.valueOf(mTotalEnergyOther));
            tvOtherClassName.setText(entityClassPkEntity.getRivalClass().getClassName());
            tvOtherclassAttendanceEnergy.setText(String.valueOf(mAttendanceEnergyOther));
            tvOtherclassBuffEnergy.setText(String.valueOf(mBuffEnergyOther));
        }

        if (entityClassPkEntity.getOurClass() != null) {
            if (entityClassPkEntity.getOurClass().getTeacherAvatar() != null) {
                ImageLoader.with(ContextManager.getContext())
                        .asCircle()
                        .load(entityClassPkEntity.getOurClass().getTeacherAvatar())
                        .placeHolder(R.drawable.ic_entity_teacher_default)
                        .into(ivMyTeacherHead);
            }
            mTotalEnergyMy = entityClassPkEntity.getOurClass().getGroupEnergy();
            mAttendanceEnergyMy = entityClassPkEntity.getOurClass().getAttendanceEnergy();
            mBuffEnergyMy = entityClassPkEntity.getOurClass().getBuff();
            tvMyClassAllEnergy.setText(String.valueOf(mTotalEnergyMy));
            tvMyClassName.setText(entityClassPkEntity.getOurClass().getClassName());
            tvMyclassAttendanceEnergy.setText(String.valueOf(mAttendanceEnergyMy));
            tvMyclassBuffEnergy.setText(String.valueOf(mBuffEnergyMy));
        }
    }

    /**
     * Builds fresh three-column grids and adapters over the given lists. Each call adds another
     * item decoration to each RecyclerView.
     */
    private void showStudentList(List<EntityClassPkEntity.StuListBean> ourClassList, List<EntityClassPkEntity.StuListBean> rivalClassList) {

        rvMyclassStudent.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        rvOtherclassStudent.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));

        mMyClassStuList = ourClassList;
        mOtherClassStuList = rivalClassList;

        myClassStudentListAdapter = new StudentPkListAdapter(mContext, mDataStorage, liveHttpAction, mMyClassStuList, invitationUrl);
        // Must run before missSignIn is passed on, because it sets mMissSignIn for the current
        // time and may schedule a later switch.
        checkMissSignIn();
        myClassStudentListAdapter.missSignIn(mMissSignIn);
        myClassStudentListAdapter.setHasStableIds(true);
        // Only the own-class adapter is told it is the user's class, along with the user's name.
        if (mMyInfoBean != null) {
            myClassStudentListAdapter.isMyClass(true, mMyInfoBean.getStuName());
        }
        rvMyclassStudent.setAdapter(myClassStudentListAdapter);
        // With no item animator, the many notifyDataSetChanged calls redraw rows without change
        // animations.
        rvMyclassStudent.setItemAnimator(null);
        rvMyclassStudent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 9 dp top gap to every item from position 3 on. In a three-column grid
                // that is every row but the first; for example positions 0 to 2 get 0 and position
                // 4 gets 9 dp.
                outRect.set(0, parent.getChildAdapterPosition(view) >= 3 ? XesDensityUtils.dp2px(9) : 0, 0, 0);
            }
        });

        otherClassStudentListAdapter = new StudentPkListAdapter(mContext, mDataStorage, liveHttpAction, mOtherClassStuList, invitationUrl);
        otherClassStudentListAdapter.setHasStableIds(true);
        rvOtherclassStudent.setAdapter(otherClassStudentListAdapter);
        rvOtherclassStudent.setItemAnimator(null);
        rvOtherclassStudent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, parent.getChildAdapterPosition(view) >= 3 ? XesDensityUtils.dp2px(9) : 0, 0, 0);
            }
        });
    }

    /**
     * Requests both classes' data. On success it resolves the current user's entry, fills the
     * headers, stores the group ids, puts the user first in their class list and builds the grids.
     */
    private void getStudentListData() {
        if(mClassPKHttpManager == null){
            return;
        }
        mClassPKHttpManager.getStudentListData(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                EntityClassPkEntity entityClassPkEntity = new Gson().fromJson(responseEntity.getJsonObject().toString(), EntityClassPkEntity.class);
                mEntityClassEntity = entityClassPkEntity;
                try {
                    // When the server sends no own info, a default entry is built from the stored
                    // profile. Its id comes from parsing the profile id as an integer; a
                    // non-numeric id throws and is caught below, skipping the rest.
                    if (entityClassPkEntity.getMyInfo() == null) {
                        EntityClassPkEntity.StuListBean stuListBean = new EntityClassPkEntity.StuListBean();
                        stuListBean.setStuAvatar(mDataStorage.getUserInfo().getAvatar());
                        stuListBean.setStuName(getUserName());
                        entityClassPkEntity.setMyInfo(stuListBean);
                        stuListBean.setStuId(Integer.valueOf(mDataStorage.getUserInfo().getId()));
                        mMyInfoBean = stuListBean;
                    } else {
                        mMyInfoBean = entityClassPkEntity.getMyInfo();
                    }
                    // A buff given to sitDown before the response arrived is applied to the new
                    // entry here.
                    if (myBuff > 0) {
                        mMyInfoBean.setBuff(myBuff);
                    }
                    showTwoClassInfo(entityClassPkEntity);
                    // The grids and group ids are set only when both classes and both student
                    // lists are present. Otherwise only the headers are updated.
                    if (entityClassPkEntity.getOurClass() != null && entityClassPkEntity.getOurClass().getStuList() != null &&
                            entityClassPkEntity.getRivalClass() != null && entityClassPkEntity.getRivalClass().getStuList() != null) {
                        myGroupId = entityClassPkEntity.getOurClass().getGroupId();
                        otherGroupId = entityClassPkEntity.getRivalClass().getGroupId();
                        // The user is inserted at the front of the server's list, which is why
                        // index 0 is treated as the user's entry elsewhere.
                        entityClassPkEntity.getOurClass().getStuList().add(0, mMyInfoBean);

                        showStudentList(entityClassPkEntity.getOurClass().getStuList(), entityClassPkEntity.getRivalClass().getStuList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });
    }

    /**
     * Takes the highest group total and the highest round "1" (attendance) and round "2" (buff)
     * values seen per group among details with behavior type 209. It marks matching unsigned
     * students signed with their buff and merges the results into the stored maxima, so displayed
     * numbers never go down. Example: details for the user's group with totals 50 and 80 give 80,
     * but a stored 100 stays 100.
     */
    public void updateEnergy(List<EnergyDetail> energyDetail) {

        int otherGroupTotalEnergy = 0;
        int otherGroupAttendanceEnergy = 0;
        int otherGroupBuffEnergy = 0;


        int myGroupTotalEnergy = 0;
        int myGroupAttendanceEnergy = 0;
        int myGroupBuffEnergy = 0;

        for (int i = 0; i < energyDetail.size(); i++) {
            EnergyDetail detail = energyDetail.get(i);
            // Details with any other behavior type are ignored completely.
            if (detail.getBehaviorType() == 209) {
                if (detail.getGroupId() == myGroupId) {
                    if (myGroupTotalEnergy < detail.getGroupTotalEnergy()) {
                        myGroupTotalEnergy = detail.getGroupTotalEnergy();
                    }

                    HashMap<String, Integer> groupRoundDetail = detail.getGroupRoundDetail();
                    if (groupRoundDetail != null && groupRoundDetail.size() > 0) {
                        // A key that is present but holds a null value would fail on unboxing
                        // here; the rival branch below checks the value for null instead.
                        if (groupRoundDetail.containsKey("1") && groupRoundDetail.get("1") > myGroupAttendanceEnergy) {
                            myGroupAttendanceEnergy = groupRoundDetail.get("1");
                        }
                        if (groupRoundDetail.containsKey("2") && groupRoundDetail.get("2") > myGroupBuffEnergy) {
                            myGroupBuffEnergy = groupRoundDetail.get("2");
                        }
                    }
                    // Only energy type 3 details mark a student signed. Each detail marks at most
                    // the first unsigned student whose id matches.
                    if (detail.getEnergyType() == 3) {
                        if (mMyClassStuList != null && mMyClassStuList.size() > 0 && detail.getBehaviorType() == 209
                                && (!showIvHead || detail.getStuId() != mMyClassStuList.get(0).getStuId())) {
                            for (int j = 0; j < mMyClassStuList.size(); j++) {
                                EntityClassPkEntity.StuListBean stuListBean = mMyClassStuList.get(j);
                                if (!stuListBean.isSigned() && detail.getStuId() == stuListBean.getStuId()) {

                                    stuListBean.setSigned(true);
                                    stuListBean.setBuff(detail.getBuff());
                                    break;
                                }
                            }
                        }
                    }
                } else if (detail.getGroupId() == otherGroupId) {
                    if (otherGroupTotalEnergy < detail.getGroupTotalEnergy()) {
                        otherGroupTotalEnergy = detail.getGroupTotalEnergy();
                    }

                    HashMap<String, Integer> groupRoundDetail = detail.getGroupRoundDetail();
                    if (groupRoundDetail != null && groupRoundDetail.size() > 0) {
                        if (groupRoundDetail.get("1") != null && groupRoundDetail.get("1") > otherGroupAttendanceEnergy) {
                            otherGroupAttendanceEnergy = groupRoundDetail.get("1");
                        }
                        if (groupRoundDetail.get("2") != null && groupRoundDetail.get("2") > otherGroupBuffEnergy) {
                            otherGroupBuffEnergy = groupRoundDetail.get("2");
                        }
                    }
                }
                // This runs for every type 3 detail, whatever its group, so a matching id in the
                // rival list is marked signed too. The continue moves on to the next detail when
                // the rival list is empty.
                if (detail.getEnergyType() == 3) {
                    if (mOtherClassStuList == null || mOtherClassStuList.size() <= 0 || detail.getBehaviorType() != 209) {
                        continue;
                    }
                    for (int j = 0; j < mOtherClassStuList.size(); j++) {
                        EntityClassPkEntity.StuListBean stuListBean = mOtherClassStuList.get(j);
                        if (!stuListBean.isSigned() && detail.getStuId() == stuListBean.getStuId()) {

                            stuListBean.setSigned(true);
                            stuListBean.setBuff(detail.getBuff());
                            break;
                        }
                    }
                }
            }

        }
        // Merging is done with max, so an empty or stale batch never lowers a figure shown before.
        if (mTotalEnergyOther < otherGroupTotalEnergy) {
            mTotalEnergyOther = otherGroupTotalEnergy;
        }

        if (mAttendanceEnergyOther < otherGroupAttendanceEnergy) {
            mAttendanceEnergyOther = otherGroupAttendanceEnergy;
        }

        if (mBuffEnergyOther < otherGroupBuffEnergy) {
            mBuffEnergyOther = otherGroupBuffEnergy;
        }


        if (mTotalEnergyMy < myGroupTotalEnergy) {
            mTotalEnergyMy = myGroupTotalEnergy;
        }

        if (mAttendanceEnergyMy < myGroupAttendanceEnergy) {
            mAttendanceEnergyMy = myGroupAttendanceEnergy;
        }

        if (mBuffEnergyMy < myGroupBuffEnergy) {
            mBuffEnergyMy = myGroupBuffEnergy;
        }

        // List and field changes happen on the calling thread. Only the text and adapter refreshes
        // are posted to the view's UI thread.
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
     * Only stores the buff and applies it to the current entry if there is one. getStudentListData
     * applies it again when the data arrives later.
     */
    public void sitDown(int buff) {
        myBuff = buff;

        if (mMyInfoBean != null) {
            mMyInfoBean.setBuff(myBuff);
        }
    }

    /**
     * Uses the server time from room data rather than the offset clock. At or after the start
     * stamp, the user is marked as having missed sign-in at once. Before it, one runnable is
     * scheduled for the remaining time; for example 90 seconds left gives a 90000 ms delay.
     */
    private void checkMissSignIn() {
        long now = mDataStorage.getRoomData().getServeNowTime();
        long startTime = mDataStorage.getPlanInfo().getStartStampTime();

        if (now >= startTime) {
            mMissSignIn = true;
        } else {
            // The null check keeps repeated grid rebuilds from scheduling more than one runnable.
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
                mainHandler.postDelayed(mMissSignInRunnable, (startTime - now) * 1000);
            }
        }
    }

    /**
     * Releases the sound and cancels the pending miss-sign-in switch at once. The popup, the VS
     * animation and the view removal are posted so they run on the view's UI thread.
     */
    public void onDestroy() {

        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(mMissSignInRunnable);
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                if (lottieAnimationView != null) {
                    lottieAnimationView.cancelAnimation();
                }

                mRoomProvider.removeView(EntityClassPkPager.this);
            }
        });
    }


}
