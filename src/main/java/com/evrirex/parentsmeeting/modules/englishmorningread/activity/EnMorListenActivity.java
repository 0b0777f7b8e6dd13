/*
 * Plays and displays one English listening passage, identified by a task id from the launch
 * intent. onCreate wires the views and click handlers, reads the ids, requests the passage detail,
 * then binds three services and registers two broadcast receivers. When the detail arrives,
 * onDataBack creates the player once and hands it to the PlayAndProgressView, which owns playback,
 * progress and saved state. The playback speed is chosen from a bottom popup and persisted per
 * student and task. Both back paths upload the listened time before finishing. onDestroy releases
 * the player, unbinds the services and unregisters the receivers, while the static fields let
 * other classes query the passage and playing state.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity;

import static com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant.logger;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.receiver.MediaButtonReceiver;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.utils.EnglishMorReadUtils;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.utils.HeadSetUtil;
import com.evrirex.parentsmeeting.modules.englishmorningread.bussiness.EnglishMorningReadBll;
import com.evrirex.parentsmeeting.modules.englishmorningread.callback.EnglishMorReadAbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EngMorReadHearEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.event.EnglishMorningReadEvent;
import com.evrirex.parentsmeeting.modules.englishmorningread.log.LogBury;
import com.evrirex.parentsmeeting.modules.englishmorningread.manager.EnglishPlayerManager;
import com.evrirex.parentsmeeting.modules.englishmorningread.service.KillNotificationsService;
import com.evrirex.parentsmeeting.modules.englishmorningread.service.LockService;
import com.evrirex.parentsmeeting.modules.englishmorningread.service.NoticeService;
import com.evrirex.parentsmeeting.modules.englishmorningread.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.englishmorningread.view.PlayAndProgressView;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Listening page: the play view drives playback, and the notification, lock and kill services are
 * bound only while the page lives.
 */
public class EnMorListenActivity extends XesActivity {

    private static final String TAG = "yzl_EnMorListenActivity";
    private static final float SPEED1X = 1.0f;
    private static final float DEFAULT_PITCH = 1.0f;
    private static final float SPEED1_2X = 1.2f;
    private static final float SPEED1_5X = 1.5f;
    private static final float SPEED2X = 2.0f;
    private static final float SPEED0_8X = 0.8f;
    /**
     * Static so isPlaying() can reach the current page's view from outside; onDestroy nulls it
     * only if it still points at this instance's view, so a newer page's view is not cleared.
     */
    private static PlayAndProgressView mPlayView;
    private DataLoadEntity mDataLoadEntityMain;
    private SimpleExoPlayer mPlayer;
    private Context mContext;
    private CustomActionbar mCusActionBar;
    private TextView mTvBs, mTvChapterTitle, mTvChapterContent, mTv_2_0_speed, mTv_0_8_speed,
            mTv_1_0_speed, mTv_1_2_speed, mTv_1_5_speed;
    private PopupWindow mPopupWindow;
    private CustomActionbar mCustomActionbar;
    private EnglishMorningReadBll mEnglishMorningReadBll;

    /**
     * Static copy of the last fetched passage, returned by getEngMorReadHearEntity(); nothing in
     * this class resets it after the page closes.
     */
    private static EngMorReadHearEntity mEngMorReadHearEntity;

    /**
     * 听力时长
     */
    private long mAudioDuration;
    /**
     * Set on the first back request and never reset, so repeated back presses cannot upload twice
     * or call finish twice.
     */
    private boolean mIsUploading;
    private MediaButtonReceiver mediaBtReceiver;
    /**
     * Filled from intent extras in initData and replaced in onNewIntent; mUrl stays null until the
     * passage detail has returned.
     */
    private String mStuId, mPlanId, mCourseId, mTaskId, mUrl, mChapterText, unitName;
    private PlayBtChangeReceiver playBtChangeReceiver;
    private ShowNoticeReceiver showNoticeReceiver;
    private NoticeService noticeService;
    private LockService lockService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesBusinessUtils.setSteep(EnMorListenActivity.this, true);
        // Clears keep-screen-on, so the screen may turn off while audio plays in the background.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isServiceRunning("com.evrirex.parentsmeeting.modules.englishmorningread.service.NoticeService");
        setContentView(R.layout.activity_en_mor_read_listen);
        mContext = this;
        // Order matters: views must exist before listeners attach, and initData must run before
        // initReceiver because unitName is passed to LockService.
        initView();
        initEvent();
        initData();
        initReceiver();

        // Logged after initData so the course and plan ids are already read.
        LogBury.pv(mCourseId, mPlanId, LogBury.LISTENER_PAGE_PV);
    }

    private void initReceiver() {
        // Headset callbacks only log, so headset clicks change nothing here.
        HeadSetUtil.getInstance().setOnHeadSetListener(headSetListener);
        HeadSetUtil.getInstance().open(EnMorListenActivity.this);
        Intent intent = new Intent(EnMorListenActivity.this, NoticeService.class);
        // noticeService is set only in connection's callback, so notifyNotice and cancelNotice do
        // nothing until the bind completes.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);

        Intent locked = new Intent(EnMorListenActivity.this, LockService.class);
        locked.putExtra("unitname", unitName);
        bindService(locked, lockConnection, Context.BIND_AUTO_CREATE);

        playBtChangeReceiver = new PlayBtChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EngMorReadConstant.ACTION_CHANGE_NOTICE_UI);
        // This broadcast toggles play and pause via PlayBtChangeReceiver.
        EnMorListenActivity.this.registerReceiver(playBtChangeReceiver, intentFilter);

        showNoticeReceiver = new ShowNoticeReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(EngMorReadConstant.ACTION_SHOW_NOTICE);
        EnMorListenActivity.this.registerReceiver(showNoticeReceiver, intentFilter2);


        Intent kill = new Intent(EnMorListenActivity.this, KillNotificationsService.class);
        // mConnection starts this service once bound, so it keeps running after onDestroy unbinds
        // it.
        bindService(kill, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 服务是否存活
     *
     * @param serviceName
     * @return
     */
    private boolean isServiceRunning(String serviceName) {
        // Matches on the fully qualified class name and returns false for a null or empty service
        // list.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(Integer.MAX_VALUE);

        if (runningServiceInfos == null || runningServiceInfos.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : runningServiceInfos) {
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void initData() {
        mStuId = getIntent().getStringExtra("stuId");
        mPlanId = getIntent().getStringExtra("planId");
        mCourseId = getIntent().getStringExtra("courseId");
        mTaskId = getIntent().getStringExtra("taskId");
        unitName = getIntent().getStringExtra("unitname");
        // Without a task id there is nothing to fetch, so it opens the home screen on the course
        // tab by reflection, drops the notification and finishes; the return skips speed setup and
        // the request.
        if (TextUtils.isEmpty(mTaskId)) {
            //容错
            ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.module.home.HomeActivity", "openHomeActivity",
                    new Class[]{Context.class, String.class}, new Object[]{mContext, ReflexCenter.getStaticStringField("com.evrirex.parentsmeeting.module.home.HomeActivity", "TAB_TAG_SEL_COURSE")});
            cancelNotice();
            finish();
            return;
        }
        // The saved speed must be loaded before initBeisuBt labels the speed button with it.
        initSpeedVaule();
        initBeisuBt();
        // The load entity targets the page root, so loading and error states cover the whole page.
        mDataLoadEntityMain = new DataLoadEntity(R.id.rl_activity_listen_page, 1).setWebErrorTip(R.string
                .web_error_tip_homework).setOverrideBackgroundColor();
        mEnglishMorningReadBll = new EnglishMorningReadBll(mContext);
        // Only success is handled here; objData[0] is cast to the passage entity and the unit name
        // from the intent is attached before the UI is filled.
        mEnglishMorningReadBll.getEnglishMorningReadHearDetailHttpManager(mDataLoadEntityMain, mTaskId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                mEngMorReadHearEntity = (EngMorReadHearEntity) objData[0];
                mEngMorReadHearEntity.setUnitName(unitName);
                logger.i("听力数据已返回" + mEngMorReadHearEntity.toString());
                onDataBack();
            }
        });
        EnglishMorReadUtils.getVolume(TAG, mContext);
    }

    private void initEvent() {
        // The action bar back button takes the same upload-then-finish path as the system back
        // key.
        mCusActionBar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            public void onClick(View v) {
                logger.i("听力界面，点击返回按钮");
                uploadListenDetail();
            }
        });
        mTvBs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogBury.click(mCourseId, mPlanId, LogBury.LISTENER_PAGE_CLICK_SPEED);
                showSpeedList();
            }
        });
    }

    /**
     * 上传听力时长
     */
    private void uploadListenDetail() {
        // Guards against a second upload while the first is in flight or after it finished.
        if (mIsUploading) {
            return;
        }
        mIsUploading = true;
        // Total played time in milliseconds, as reported by the play view.
        mAudioDuration = mPlayView.getTotalPlayTimeWhenBackActivity();
        logger.i("听力总时长 mAudioDuration = " + mAudioDuration);
        // Zero or negative time means nothing was heard, so the page closes without a network
        // call.
        if (mAudioDuration <= 0) {
            logger.i("听力值小于或者等于0，直接退出界面");
            finishAndSendRefreshEvent();
        } else {
            // Milliseconds are rounded to whole seconds: 90,600 ms gives 90.6 and is sent as 91,
            // while 1,400 ms is sent as 1.
            mEnglishMorningReadBll.uploadEnglishMorningReadListenPageHttpManager(mDataLoadEntityMain, mStuId, mPlanId, mTaskId, mCourseId,
                    Math.round(mAudioDuration / 1000f), new EnglishMorReadAbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objData) {
                            logger.i("onDataSucess");
                            // Only on success is the list refresh event posted, so the task list
                            // reloads after a recorded upload.
                            finishAndSendRefreshEvent();
                            //听力或者作答详情提交后发送给任务单页面，刷新数据
                            EventBus.getDefault().post(new EnglishMorningReadEvent.OnFreshEnglishMorningReadListEvent());
                        }

                        @Override
                        public void onDataFail(int errStatus, String failMsg) {
                            logger.i("onDataFail");
                            // Failures still close the page, so the user is never stuck on a
                            // failed upload.
                            super.onDataFail(errStatus, failMsg);
                            //退出听力界面
                            finishAndSendRefreshEvent();
                        }

                        @Override
                        public void onPmError(int httpResponseParser, String responseMsg) {
                            logger.i("onPmError");
                            // Server-side errors likewise close the page after the base handling
                            // runs.
                            super.onPmError(httpResponseParser, responseMsg);
                            //退出听力界面
                            finishAndSendRefreshEvent();
                        }
                    });
        }
    }

    private void finishAndSendRefreshEvent() {
        // Only finishes; the refresh event is posted separately in the upload success branch.
        finish();
    }

    private void onDataBack() {
        mTvChapterTitle.setText(mEngMorReadHearEntity.getTitle());
        mTvChapterContent.setText(mEngMorReadHearEntity.getBody());
        mUrl = mEngMorReadHearEntity.getAudio();
        mChapterText = mTvChapterContent.getText().toString();
        // The player is created once; a repeated detail callback reuses it instead of starting a
        // second stream.
        if (mPlayer == null) {
            // Starts at 1x, default pitch and position 0; the saved speed reaches playback through
            // the play view next.
            mPlayer = EnglishPlayerManager.getmInstance().startWithSpeed(getApplicationContext(), mUrl, SPEED1X, DEFAULT_PITCH, 0);
        }
        // The view receives both the saved speed and the 1x base speed along with the audio URL.
        mPlayView.setPlayer(mPlayer, mSpeed, SPEED1X, mUrl);
        // Restores cached progress and state before the ids and player status are applied.
        mPlayView.justRecoverCacheData();
        mPlayView.setIds(mStuId, mTaskId, "");
        mPlayView.recoverPlayerStatus(true);
    }

    private void initView() {
        mCusActionBar = findViewById(R.id.action_bar_en_mor_avtivity_rct_list);
        mTvBs = findViewById(R.id.tv_beisu);
        mPlayView = findViewById(R.id.play_and_pro_in_hearing);
        mTvChapterTitle = findViewById(R.id.tv_listen_activity_title);
        mTvChapterContent = findViewById(R.id.tv_chapter_content);
        mCustomActionbar = findViewById(R.id.action_bar_en_mor_avtivity_rct_list);
        // The play-button callback is empty, so play and pause are handled inside the view itself.
        mPlayView.setOnClickPlayBt(new PlayAndProgressView.OnClickPlayListener() {
            @Override
            public void onClick() {
            }
        });
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // The binder exposes the service instance, and starting it makes it a started service
            // that outlives the bind.
            KillNotificationsService.KillBinder binder = (KillNotificationsService.KillBinder) service;
            //获取service
            KillNotificationsService killNotificationsService = binder.service;
            //开启KillNotificationsService
            killNotificationsService.startService(new Intent(EnMorListenActivity.this, KillNotificationsService.class));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private ServiceConnection lockConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LockService.LockBinder lockBinder = (LockService.LockBinder) service;
            // Kept so the lock service instance is reachable while the page is bound.
            lockService = lockBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; the ids change, but the
        // passage is not refetched and the speed is not reloaded.
        setIntent(intent);
        mStuId = getIntent().getStringExtra("stuId");
        mPlanId = getIntent().getStringExtra("planId");
        mCourseId = getIntent().getStringExtra("courseId");
        mTaskId = getIntent().getStringExtra("taskId");
        unitName = getIntent().getStringExtra("unitname");
        logger.i("debugNoticeService:EnMorListenActivity:onNewIntent:" + mStuId + " " + mStuId + "  " + mTaskId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        logger.i("debugNoticeService:EnMorListenActivity:onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        logger.i("debugNoticeService:EnMorListenActivity:onStop");
        if (mPlayView != null) {
            logger.i(" mPlayView.getOldPos() = " + mPlayView.getOldPos()
                    + " mPlayView.getCurPos()" + mPlayView.getCurPos());
            // Saves position and state so a later resume or the notification can pick them up.
            mPlayView.savePlayerStatus();
        }
        // Refreshes the notification so it shows the state as of leaving the foreground.
        notifyNotice();

    }

    private void cancelNotice() {
        if (noticeService != null) {
            // Calls the service's onDestroy directly to tear down its notification, then drops the
            // reference so later notify calls do nothing.
            noticeService.onDestroy();
            noticeService = null;
        }
    }

    private void notifyNotice() {
        if (noticeService != null) {
            // Refreshes the notification shown by the bound NoticeService.
            noticeService.changNotifi();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.i("debugNoticeService:EnMorListenActivity:onResume");
        // A null URL means the detail has not arrived; only the ids are passed, and the view's
        // resume waits until a player exists.
        if (mUrl == null) {
            mPlayView.setIds(mStuId, mTaskId, "");
            return;
        }
        mPlayView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        logger.i(TAG + " onStart");
    }

    private float mSpeed = 1.0f;


    private void initSpeedVaule() {
        // Key per student and task, for example stuId "s1" and taskId "t9" give
        // "play_speed_for_listening_keys1_t9_"; a missing entry yields 1.0.
        mSpeed = ShareDataManager.getInstance().getFloat("play_speed_for_listening_key" + mStuId + "_" + mTaskId + "_", 1.0f, 2);
    }

    private void initBeisuBt() {
        // Exact float comparison works because speeds are set only from the same float constants
        // or the stored value.
        if (SPEED1X == mSpeed) {
            mTvBs.setText(getString(R.string.beisu));
        } else {
            // Non-default speeds are shown as the number followed by the suffix string, for
            // example 1.5 followed by it.
            mTvBs.setText(mSpeed + getString(R.string.beisu_x));
        }
    }

    private void initSpeedItem() {
        // Highlights the current speed's item; a stored value matching none of the five constants
        // leaves all items uncolored.
        if (mSpeed == SPEED2X) {
            mTv_2_0_speed.setTextColor(Color.parseColor(getString(R.string.COLOR_DC143C_enmor)));
        } else if (mSpeed == SPEED1_5X) {
            mTv_1_5_speed.setTextColor(Color.parseColor(getString(R.string.COLOR_DC143C_enmor)));
        } else if (mSpeed == SPEED1_2X) {
            mTv_1_2_speed.setTextColor(Color.parseColor(getString(R.string.COLOR_DC143C_enmor)));
        } else if (mSpeed == SPEED1X) {
            mTv_1_0_speed.setTextColor(Color.parseColor(getString(R.string.COLOR_DC143C_enmor)));
        } else if (mSpeed == SPEED0_8X) {
            mTv_0_8_speed.setTextColor(Color.parseColor(getString(R.string.COLOR_DC143C_enmor)));
        }
    }

    private void showSpeedList() {
        // Records an analytics event for opening the speed list.
        EngMorReadConstant.umsAgentCusBusiness(R.string.englishmorningread_11436);
        // A new popup view is inflated on each open, so the five speed fields are rebound to the
        // new popup's views each time.
        View popView = View.inflate(this, R.layout.view_beisu_popwindow, null);
        mTv_2_0_speed = popView.findViewById(R.id.tv_2);
        mTv_1_5_speed = popView.findViewById(R.id.tv_1_5);
        mTv_1_2_speed = popView.findViewById(R.id.tv_1_2);
        mTv_1_0_speed = popView.findViewById(R.id.tv_1);
        mTv_0_8_speed = popView.findViewById(R.id.tv_0_8);
        initSpeedItem();
        setSpeedItemClick(mTv_2_0_speed, SPEED2X);
        setSpeedItemClick(mTv_1_5_speed, SPEED1_5X);
        setSpeedItemClick(mTv_1_2_speed, SPEED1_2X);
        setSpeedItemClick(mTv_1_0_speed, SPEED1X);
        setSpeedItemClick(mTv_0_8_speed, SPEED0_8X);

        // Full screen width and one third of the screen height, anchored to the bottom below.
        mPopupWindow = new PopupWindow(popView, XesScreenUtils.getScreenWidth(),
                XesScreenUtils.getScreenHeight() / 3);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复背景
                backgroundAlpha(1f);
            }
        });
        //设置POPWINDOW各属性
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.speed_window_anim_style);
        mPopupWindow.showAtLocation(mTvBs, Gravity.BOTTOM, 0, 0);
        //动态背景
        backgroundAlpha(0.5f);
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the alpha of the whole activity window, from 0.0 for transparent to 1.0 for opaque.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void setSpeedItemClick(TextView item, final float speed) {
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the analytics event and closes the popup before applying the new speed.
                addUmsAgentLog(speed);
                dimissSpeedPop();
                mSpeed = speed;
                initBeisuBt();
                mPlayView.setSpeed(mSpeed);
                // Saved under the same key initSpeedVaule reads, so reopening this task restores
                // the speed.
                ShareDataManager.getInstance().put("play_speed_for_listening_key" + mStuId
                        + "_" + mTaskId + "_", mSpeed, 2);
                // Restarts playback at the new speed only if already playing; a paused player
                // stays paused and uses mSpeed on the next play.
                if (mPlayer != null && mPlayer.getPlayWhenReady()) {
                    mPlayView.playVoice(mSpeed);
                }

            }
        });
    }

    private void addUmsAgentLog(float speed) {
        // Defaults to the 1x event id, so an unmatched speed is logged as 1x.
        int id = R.string.englishmorningread_11432;
        if (SPEED2X == speed) {
            id = R.string.englishmorningread_11435;
        } else if (SPEED1_5X == speed) {
            id = R.string.englishmorningread_11434;
        } else if (SPEED1_2X == speed) {
            id = R.string.englishmorningread_11433;
        } else if (SPEED1X == speed) {
            id = R.string.englishmorningread_11432;
        } else if (SPEED0_8X == speed) {
            id = R.string.englishmorningread_11431;
        }
        EngMorReadConstant.umsAgentCusBusiness(id);
    }

    private void dimissSpeedPop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            // Nulling the reference makes a second call skip the dismiss.
            mPopupWindow = null;
        }
        // Resets the dim even when the popup was already gone.
        backgroundAlpha(1f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.i("debugNoticeService:EnMorListenActivity:onDestroy");
        // Looks up this instance's own view instead of the static field, which may point to
        // another page's view.
        PlayAndProgressView playView = findViewById(R.id.play_and_pro_in_hearing);
        mAudioDuration = playView.getCurPos() - playView.getOldPos();
        // Stops and releases the player held by the view before the services are unbound.
        playView.onStop();
        playView.relasePlayer();
        if (mPlayView == playView) {
            mPlayView = null;
        }
        // All three services are bound unconditionally in initReceiver, so each is unbound here.
        unbindService(connection);
        unbindService(lockConnection);
        unbindService(mConnection);
        if (playBtChangeReceiver != null) {
            unregisterReceiver(playBtChangeReceiver);
        }
        if (showNoticeReceiver != null) {
            unregisterReceiver(showNoticeReceiver);
        }

        if (mediaBtReceiver != null) {
            unregisterReceiver(mediaBtReceiver);
        }
        // Removes the media button receiver registration by component name from the audio manager.
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        ComponentName mReceiverComponent = new ComponentName(mContext.getPackageName(), MediaButtonReceiver.class.getName());
        mAudioManager.unregisterMediaButtonEventReceiver(mReceiverComponent);
        // Tears down the notification last, after the services are unbound.
        cancelNotice();
    }

    public class PlayBtChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.i("PlayBtChangeReceiver " + intent.getAction());
            // Toggles playback: it pauses when playing, logging "2", and otherwise plays at the
            // current speed, logging "1".
            if (mPlayView.isPalying()) {
                LogBury.clickPlayListen(mCourseId, mPlanId, LogBury.LISTENER_PAGE_CLICK_PALY, "2");
                mPlayView.pauseVoice();
            } else {
                LogBury.clickPlayListen(mCourseId, mPlanId, LogBury.LISTENER_PAGE_CLICK_PALY, "1");
                mPlayView.playVoice(mSpeed);
            }
            // Saves state and refreshes the notification so its button matches the new playing
            // state.
            mPlayView.savePlayerStatus();
            notifyNotice();
        }
    }

    public class ShowNoticeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.i("ShowNoticeReceiver " + intent.getAction());
            // Only refreshes the notification with the current state.
            notifyNotice();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call the superclass; the page closes only through the finish calls in the
        // upload path.
        uploadListenDetail();
    }

    /**
     * All three headset gestures only log.
     */
    HeadSetUtil.OnHeadSetListener headSetListener = new HeadSetUtil.OnHeadSetListener() {
        @Override
        public void onDoubleClick() {
            logger.i("onDoubleClick");
        }

        @Override
        public void onClick() {
            logger.i("onClick");
        }

        @Override
        public void onThreeClick() {
            logger.i("onThreeClick");
        }
    };

    public static EngMorReadHearEntity getEngMorReadHearEntity() {
        // Null until the first passage detail has returned.
        return mEngMorReadHearEntity;
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            logger.i("debugNoticeService:EnMorListenActivity:onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.i("debugNoticeService:EnMorListenActivity:onServiceConnected");
            // Stores the service instance so notifyNotice and cancelNotice can reach it.
            noticeService = ((NoticeService.MusicBinder) service).getService();// 获取服务Service对象
        }
    };

    /**
     * Returns false when no live page view exists.
     */
    public static boolean isPlaying() {
        if (mPlayView != null) {
            return mPlayView.isPalying();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
