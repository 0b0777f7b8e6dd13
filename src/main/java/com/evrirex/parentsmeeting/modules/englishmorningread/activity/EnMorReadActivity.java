/*
 * Shows the English morning-reading home screen for one plan: it reads ids from the launching
 * Intent, asks EnglishMorningReadBll for the plan's data and fills the listening and follow-read
 * panels from the returned entity. Taps on those panels open the listening screen, the follow-read
 * page or the result screen, passing along the same ids. An EventBus refresh event only sets a
 * flag, and onResume reloads the data when the flag is set. The back button and system back share
 * one rule: a showing loading overlay is dismissed first, and leaving posts a course-chapter
 * refresh event. A calendar popup builder dims the window while its popup is shown.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.adapter.EngReadCalendarAdapter;
import com.evrirex.parentsmeeting.modules.englishmorningread.bussiness.EnglishMorningReadBll;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadListEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.event.EnglishMorningReadEvent;
import com.evrirex.parentsmeeting.modules.englishmorningread.log.LogBury;
import com.evrirex.parentsmeeting.modules.englishmorningread.view.UnScrollGridView;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 英语晨读
 *
 */
public class EnMorReadActivity extends XesActivity {
    private static final String TAG = "yzl_EnMorReadActivity";
    /**
     * 听力布局
     */
    RelativeLayout rlListenScore;
    /**
     * 跟读次数
     */
    RelativeLayout rlRepeatTimes;
    /**
     * 跟读次数
     */
    private TextView tvCourseFollowReadTime;
    /**
     * 听力时间
     */
    private TextView tvSpeakTime;
    /**
     * 任务名
     */
    private TextView tvTaskName;
    /**
     * 听力按钮
     */
    RelativeLayout mRlListen;
    private String mCourseId;
    private String mStuId;
    /**
     * 标题
     */
    private TextView tvTitleName;
    /**
     * 最佳成绩
     */
    private TextView tvBestResult;
    /**
     * 返回
     */
    private ImageButton ibtnBack;
    private String mPlanId;
    private boolean mIsStop;

    /**
     * Null until a load succeeds. Both click handlers check it and toast instead of navigating,
     * while fillData and popupWindowLayout read it without a check.
     */
    private EnglishReadListEntity englishReadListEntity;
    /**
     * Created in initData; refreshData does nothing while this is still null.
     */
    private EnglishMorningReadBll mEnglishMorningReadBll;
    /**
     * Loading state shared by the request and the back handling; a loading status of 1 is treated
     * as the overlay showing.
     */
    private DataLoadEntity mDataLoadEntityMain;
    /**
     * 跟读按钮
     */
    RelativeLayout mRlRepeat;

    TextView mTvListen;

    TextView mTvRepeat;

    /**
     * Sent back in the chapter refresh event and used as the last part of the follow-read
     * preference key.
     */
    private String mStuCouId;

    private String mTeacherId;
    /**
     * 是否从最佳成绩入口跳转到晨读页面
     */

    private boolean mFromBestTest;
    private String mName;
    private String mClassId;
    private String mSubjectId;

    /**
     * 是否需要刷新数据，收到刷新事件后在onResume时刷新
     */
    private boolean needRefreshData;

    /**
     * setContentView must come before initView finds the views. initView must come before
     * initData, because initData sets text and a listener on views found there. The page-view log
     * runs after initData so that mCourseId and mPlanId are already read from the Intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        XesBusinessUtils.setSteep(this, true);
        // Clears keep-screen-on so this page lets the display sleep normally.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_english_morning_read);
        EventBus.getDefault().register(this);
        EngMorReadConstant.logger.i(XesScreenUtils.getScreenWidth()+":"+
                XesScreenUtils.getScreenHeight()+":"
        +XesScreenUtils.getScreenDensity());

        initView();
        initEvent();
        initData();
        LogBury.pv(mCourseId, mPlanId, LogBury.FIST_PAGE_PV);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsStop = true;
    }

    /**
     * Finds the views and attaches the listening and follow-read click handlers. mTvRepeatTime is
     * declared at the end of the class.
     */
    private void initView() {
        ibtnBack = findViewById(R.id.imgbtn_title_bar_back);
        tvTitleName = findViewById(R.id.tv_title_bar_content);
        tvBestResult = findViewById(R.id.tv_best_Result_en_mor_act);
        //听力时间
        tvSpeakTime = findViewById(R.id.tv_activity_english_morning_read_score);
        setTypeface(tvSpeakTime);
        //跟读次数
        tvCourseFollowReadTime = findViewById(R.id.tv_activity_english_morning_read_pounchday);
        setTypeface(tvCourseFollowReadTime);
        //任务名
        tvTaskName = findViewById(R.id.tv_activity_morning_read_unitname);

        mTvListen= findViewById(R.id.tv_listen);

        mTvRepeat = findViewById(R.id.tv_follow);

        mRlListen = findViewById(R.id.rl_listen);

        mRlRepeat = findViewById(R.id.rl_follow);
        //跟读时间
        mTvRepeatTime = findViewById(R.id.tv_follow_Time);
        setTypeface(mTvRepeatTime);
        //跟读布局
        rlRepeatTimes = findViewById(R.id.rl_activity_morning_read_read_times);

        rlListenScore = findViewById(R.id.rl_activity_morning_read_listen_score);
        //点击进入听力
        mRlListen.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {

                // Taps made before the first successful load only show a toast.
                if (englishReadListEntity == null) {
                    XesToastUtils.showToast( "暂无数据,请稍后再试");
                    return;
                }
                EngMorReadConstant.logger.i("进入听力 ："+mStuId+" / "+ englishReadListEntity.getTaskId()
                +" / "+mCourseId+" / " +mPlanId);
                LogBury.click(mCourseId, mPlanId, LogBury.FIST_PAGE_CLICK_LISTENER);
                // The listening screen gets the student, plan, course and task ids plus the unit
                // name from the loaded entity.
                Intent intent = new Intent(mContext,EnMorListenActivity.class);
                intent.putExtra("stuId",mStuId);
                intent.putExtra("planId",mPlanId);
                intent.putExtra("courseId",mCourseId);
                intent.putExtra("taskId", englishReadListEntity.getTaskId());
                intent.putExtra("unitname", englishReadListEntity.getUnitName());
                startActivity(intent);
            }
        });
        //点击进入跟读
        mRlRepeat.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                enterFollowRead();
            }
        });
    }

    /**
     * Any extra the caller did not set reads as null, or false for fromBestTest.
     * openEnglishMorningReadActivity sets only courseId, stuId, planId and stuCourseId, so
     * teacherId, name, classId and subjectId are null on that path.
     */
    private void initData() {
        mCourseId = getIntent().getStringExtra("courseId");
        mStuId = getIntent().getStringExtra("stuId");
        mPlanId = getIntent().getStringExtra("planId");
        mStuCouId = getIntent().getStringExtra("stuCourseId");
        mTeacherId = getIntent().getStringExtra("teacherId");
        mFromBestTest = getIntent().getBooleanExtra("fromBestTest", false);
        mName = getIntent().getStringExtra("name");
        mClassId = getIntent().getStringExtra("classId");
        mSubjectId = getIntent().getStringExtra("subjectId");
        tvTitleName.setText(mName);
        // The entity is bound to the list container id and is handed to every data request made by
        // refreshData.
        mDataLoadEntityMain = new DataLoadEntity(R.id.rl_activity_english_morning_read_list, 1).setWebErrorTip(R.string.web_error_tip_homework).setOverrideBackgroundColor();
        mEnglishMorningReadBll = new EnglishMorningReadBll(mContext);
        //获取英语晨读数据
        refreshData();


        // Same decision as onBackPressed, so both back paths behave alike.
        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果点击返回的时候,DataLodEntity 存在,并且状态为显示,则隐藏
                if (mDataLoadEntityMain != null && mDataLoadEntityMain.getCurrentLoadingStatus() == 1) {
                    // Posting the success event hides the overlay instead of leaving, so a second
                    // tap is needed to finish.
                    postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                } else {
                    finish();
                    // Lets listeners holding this stuCourseId and planId refresh their chapter
                    // info after the user leaves.
                    EventBus.getDefault().post(
                            new AppEvent.OnCourseChapterInfoRefreshEvent(mStuCouId, mPlanId));
                }
            }
        });
    }

    /**
     * 数据加载成功，填充UI
     */
    private void fillData() {

        // A status of 1 shows the best-result entry; any other value hides it.
        if (englishReadListEntity.getStatus() == 1) {
            tvBestResult.setVisibility(View.VISIBLE);
        } else {
            tvBestResult.setVisibility(View.GONE);
        }
        //最佳成绩
        tvBestResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFromBestTest = true;
                LogBury.click(mCourseId, mPlanId, LogBury.FIST_PAGE_CLICK_HIGH_RECORD);
                //打开成绩页面
                EnMorReadResultActivity.openEnglishMorningReadResultActivity(mContext, mPlanId,
                        mStuId, englishReadListEntity.getTaskId(), mCourseId, mStuCouId, mTeacherId,
                        mClassId, mSubjectId, mFromBestTest);
            }
        });

        //总共跟读次数
        tvCourseFollowReadTime.setText(String.valueOf(englishReadListEntity.getTotalRepeat()));
        //总任务名
        tvTaskName.setText(englishReadListEntity.getPlanName());
        //听力布局是否显示 0隐藏，1显示
        int listenFlag = 1 == englishReadListEntity.getmFollowReadTaskEntity().getListeningShow()?
                1 :0;
        //跟读布局是否显示 0隐藏，1显示
        int repeatFlag = 1 == englishReadListEntity.getmFollowReadTaskEntity().getRepeatShow()?
                1:0;
        mRlListen.setVisibility(0 == listenFlag ? View.GONE : View.VISIBLE);
        mRlRepeat.setVisibility(0 == repeatFlag ? View.GONE : View.VISIBLE);
        //这里处理听力跟读隐藏情况
        if(0 == listenFlag && 1 == repeatFlag
                && mRlListen.getParent() != null && mRlRepeat.getParent() != null){
            //听力布局隐藏,跟读布局显示处理
            ViewGroup group0 = (ViewGroup)mRlListen.getParent();
            group0.removeAllViews();
            ViewGroup group1 = (ViewGroup)mRlRepeat.getParent();
            group1.removeAllViews();
            group0.addView(mRlRepeat);
        }


        //听力完成时间
        if(1 == listenFlag) {
            // The listening time string is parsed as a long and converted by getMinuteNum. It is
            // filled only when the listening panel is shown.
            tvSpeakTime.setText("" + EngMorReadConstant.getMinuteNum(Long.parseLong(englishReadListEntity.getListeningTime())));
        }
        //跟读布局是否存在，存在则填充数据
        if(1 == repeatFlag){
            //这是跟读时间
            if (!TextUtils.isEmpty(englishReadListEntity.getRepeatTime())) {
                mTvRepeatTime.setText(englishReadListEntity.getRepeatTime());
            }
        }
    }

    /**
     * 点击进入跟读
     */
    private void enterFollowRead() {
        if (englishReadListEntity == null) {
            XesToastUtils.showToast("暂无数据,请稍后再试");
            return;
        }
        LogBury.click(mCourseId, mPlanId, LogBury.FIST_PAGE_CLICK_FOLLOW_READ);
        //获取是否为第一次点击跟读按钮数据
        boolean isFirst = ShareDataManager.getInstance()
                .getBoolean("follow_read_status_key" +
                                mCourseId + "_" + mPlanId + "_" + englishReadListEntity
                                .getTaskId() + "_" + mStuCouId, true,
                        2);
        // On the first visit the user goes to the follow-read page. On later visits the result
        // screen opens with mFromBestTest reset to false, so it is not opened as a best-result
        // entry.
        if (isFirst) {
            enterEnMorReadPageNewActivity(mContext, mCourseId, mPlanId, mStuId,
                    englishReadListEntity.getTaskId(), mStuCouId, mTeacherId, mClassId, mSubjectId);
        } else {
            mFromBestTest = false;
            EnMorReadResultActivity.openEnglishMorningReadResultActivity(mContext, mPlanId,
                    mStuId, englishReadListEntity.getTaskId(), mCourseId, mStuCouId, mTeacherId,
                    mClassId, mSubjectId, mFromBestTest);
        }
    }

    /**
     * 进入跟读
     */
    private void enterEnMorReadPageNewActivity(Context context, String courseId, String planId,
                                               String stuId, String taskId, String stuCourseId,
                                               String teacherId, String classid, String subjectId) {
        // Copies the eight ids into extras. The display name is not passed on.
        Intent intent = new Intent(context, EnMorReadPageNewActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("planId", planId);
        intent.putExtra("stuId", stuId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("stuCourseId", stuCourseId);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("classId", classid);
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsStop = false;
        // Reloads only after a refresh event has arrived. Resuming without one keeps the data
        // already shown.
        if (needRefreshData) {
            //获取英语晨读数据
            refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EngMorReadConstant.logger.i("onDestroy");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only records the request. The reload waits for onResume, so an event received while another
     * screen is in front reloads the data when the user returns here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnFreshEnglishMorningReadListEvent(EnglishMorningReadEvent.
                                                           OnFreshEnglishMorningReadListEvent event) {
        needRefreshData = true;
    }

    /**
     * Requests the plan's data with the current ids; the result arrives in the callback.
     */
    private void refreshData() {
        if (mEnglishMorningReadBll != null) {
            mEnglishMorningReadBll.getEnglishMorningReadHttpManager(mDataLoadEntityMain,
                    mCourseId, mPlanId, mStuId, mStuCouId,
                    new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objData) {
                            // The first callback argument is taken as the entity. The flag is
                            // cleared before the null check, so a null result is not reloaded
                            // until another refresh event arrives.
                            englishReadListEntity = (EnglishReadListEntity) objData[0];
                            needRefreshData = false;
                            if (englishReadListEntity == null) {
                                XesToastUtils.showToast("没有跟读数据");
                                return;
                            }
                            fillData();
                        }
                    });
        }
    }



    /**
     * 弹窗
     */
    private PopupWindow popupWindow;
    private View popupWindowLayout;


    /**
     * Works as a toggle. If the popup is showing, it is dismissed and the window is made opaque
     * again. Otherwise a new 315 x 450 dp popup is built around layoutView, centered on parent,
     * and the window is dimmed to 0.5.
     */
    private void showWindow(View parent, View layoutView) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            backgroundAlpha(1f);
            return;
        }
        //参数为1.View 2.宽度 3.高度
        popupWindow = new PopupWindow(layoutView,
                XesDensityUtils.dp2px(315), XesDensityUtils.dp2px(450));
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        //动画效果
        popupWindow.setFocusable(true);
        //设置PopupWindow获取焦点
        popupWindow.setOutsideTouchable(false);

        // The dismiss listener restores full opacity however the popup closes, including the timed
        // auto-close.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //添加pop窗口关闭事件
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        popupWindow.showAtLocation(parent, Gravity.CENTER,
                0, 0);
        backgroundAlpha(0.5f);
    }

    /**
     * Changes the alpha of the whole activity window, from 0 (transparent) to 1 (opaque), which is
     * how the popup dims what lies behind it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 日历弹窗
     */
    private UnScrollGridView gridView;
    private RelativeLayout rlDelete;
    private EngReadCalendarAdapter calV = null;
    private TextView topText = null;
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private boolean isAutoAlert;
    /**
     * 日历记录提示
     */
    private TextView tvCalendarTip;
    private String currentDate = "";

    /**
     * Builds the calendar popup content. englishReadListEntity must already be loaded, because its
     * tip text and calendar list are read without a null check.
     */
    private View popupWindowLayout() {

        //LayoutInflater是用来找layout文件夹下的xml布局文件
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.
                LAYOUT_INFLATER_SERVICE);
        //把日历弹窗布局文件转换为View对象
        @SuppressLint("InflateParams")
        final View view = inflater.inflate(R.layout.dialog_english_morning_read_calendar,
                null);
        rlDelete = view.findViewById(R.id.rl_dialog_english_morning_read_calendar_delete);
        gridView = view.findViewById(R.id.gv_dialog_english_morning_read);
        topText = (TextView) view.findViewById(R.id.tv_dialog_english_morning_read_month);
        //日历提示
        tvCalendarTip = (TextView) view.findViewById(R.id.tv_dialog_english_morning_read_calendartip);
        tvCalendarTip.setText(englishReadListEntity.getCalendarTip());
        Date date = new Date();
        // The pattern "yyyy-M-d" has no zero padding, and splitting on "-" always gives three
        // numeric parts: year, month numbered from 1, and day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date); // 当期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        List<String> list = englishReadListEntity.getCalendarList();
        // The adapter receives today's year, month and day together with the entity's calendar
        // list, and the month header is built from it.
        calV = new EngReadCalendarAdapter(mContext, year_c, month_c, day_c, list);
        gridView.setAdapter(calV);
        addTextToTopTextView(topText);
        // When isAutoAlert is false, the popup closes itself 3000 ms later. Any exception thrown
        // by that dismissal is logged instead of thrown.
        if (!isAutoAlert) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (popupWindow != null) {
                            backgroundAlpha(1f);
                            popupWindow.dismiss();
                        }
                    } catch (Exception e) {
                        EngMorReadConstant.logger.e("error :" + e);
                    }
                }
            }, 3000);
        }
        //关闭dialog
        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same close path as closeCalendarPop: dismiss the popup, then restore window
                // opacity.
                closeCalendarPop();

            }
        });

        return view;
    }


    /**
     * Loads the font from assets on every call. If loading fails, the stack trace is printed and
     * the view keeps its current typeface.
     */
    public void setTypeface(TextView textView) {
        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "DINCond-Bold.otf");
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeCalendarPop() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            backgroundAlpha(1f);
        }
    }

    /**
     * 添加头部的年份月份信息
     */

    public void addTextToTopTextView(TextView view) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(calV.getShowYear()).append("年").append(calV.getShowMonth()).append("月").append("\t");
        view.setText(buffer);
        view.setTextColor(Color.BLACK);
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * 重写返回事件
     */
    @Override
    public void onBackPressed() {
        // The system back key follows the same two-step rule as the title-bar back button.
        if (mDataLoadEntityMain != null && mDataLoadEntityMain.getCurrentLoadingStatus() == 1) {
            postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
        } else {
            super.onBackPressed();
            EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent(mStuCouId,mPlanId));
        }
    }

    private void initEvent() {
    }

    /**
     * 开始英语晨读页面
     *
     * @param context
     * @param courseId 课程id
     * @param stuId
     * @param planId   英语晨读id
     */
    public static void openEnglishMorningReadActivity(Context context, String courseId,
                                                      String stuId, String planId,
                                                      String stuCourseId) {
        // Sets only four extras. The remaining fields read by initData stay null or false.
        Intent intent = new Intent(context, EnMorReadActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("stuId", stuId);
        intent.putExtra("planId", planId);
        intent.putExtra("stuCourseId", stuCourseId);
        context.startActivity(intent);
    }

    /**
     * Found in initView and filled in fillData only when repeatFlag is 1 and the repeat time is
     * not empty.
     */
    TextView mTvRepeatTime;
}
