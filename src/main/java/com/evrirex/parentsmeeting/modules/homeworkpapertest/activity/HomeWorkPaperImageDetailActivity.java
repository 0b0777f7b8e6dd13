/*
 * Full-screen pager for homework page images, with optional playback of recorded correction voice
 * notes. One of two static launchers starts it: one passes a plain list of image paths, the other
 * passes a correction-info entity serialized to JSON. onCreate binds views in initView, picks the
 * pager adapter and voice panel in initData, then wires listeners in viewControl. Voice playback
 * runs in a shared PaperTestObjectVoiceBll, which reports progress and play state back through
 * EventBus events that refresh the seek bar, the remaining-time label and the voice grid. The list
 * of image paths, when present, takes priority over the entity everywhere.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.imageprocessor.photoview.PhotoView;
import com.evrirex.lib.imageprocessor.photoview.ViewPagerFixed;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter.CorrectInfoImgDetailAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter.PaperTestCorrectedTopicDetailVoiceAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter.PapertestImgDetailAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectVoiceBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkCorrectInfoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkCorrectInfoVoiceEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.event.QuestionEvent;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.HomeworkTitleView;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity holding two mutually exclusive modes: a plain image list, or one correction-info entity
 * whose comma-separated image URLs become pages and whose voice notes fill a grid and a seek bar.
 */
@SuppressLint("NewApi")
public class HomeWorkPaperImageDetailActivity extends XesActivity {
    /**
     * 作业展示层
     */
    private ViewPagerFixed vpfHomeWorkDetail;
    /**
     * 适配器
     */
    private PapertestImgDetailAdapter papertestImgDetailAdapter;
    /**
     * 旋转图片
     */
    private ImageView ivRotateImage;
    /**
     * 展示图位置
     */
    private int mPosition;

    /**
     * Report key; paired with homeworkId, statistics reports only when both are non-empty.
     */
    private String testId;
    /**
     * 作业图片路径集合
     */
    private List<String> imagePathList;
    /**
     * 根布局
     */
    private RelativeLayout rlTitleHead, rlCorrectDetailVoice, rlSeekBar;
    /**
     * 滚动条
     */
    private SeekBar sbarVoiceProgress;
    /**
     * Play/pause button for the voice at mCurrentVoiceIndex; its background is swapped by
     * OnVoicePlayStatusEvent.
     */
    private ImageView ivHomeWorkCorrectPlay;
    /**
     * 播放时间
     */
    private TextView tvVoiceDuration;
    /**
     * Grid with one cell per correction voice; a tap plays that voice and makes it the current
     * index.
     */
    private GridView gvHomeWorkDetailVoice;
    /**
     * 动画
     */
    private Animation mAnimSlideInTop, mAnimSlideOutTop;
    /**
     * 语音 Adapter
     */
    PaperTestCorrectedTopicDetailVoiceAdapter mHomeWorkCorrectVoiceAdapter;
    /**
     * 用来判断标记
     */
    private boolean isClickFlag;
    /**
     * 当前语音列表位置
     */
    private int mCurrentVoiceIndex;
    /**
     * Parsed from the JSON extra; stays null in plain image-list mode, and every voice feature
     * checks for that.
     */
    HomeWorkCorrectInfoEntity homeWorkCorrectInfoEntity;
    /**
     * Pager adapter for correction-info mode; only created when no image path list was passed.
     */
    private CorrectInfoImgDetailAdapter correctInfoImgDetailAdapter;
    /**
     * Voice player shared by all listeners and event handlers; its top-voice flag decides whether
     * this screen's seek bar and grid react to playback events.
     */
    private PaperTestObjectVoiceBll homeWorkObjectVoiceBll;
    /**
     * Gradient behind the voice controls, shown and hidden together with them.
     */
    private View voiceGradientOverlay;
    /**
     * 标题
     */
    private HomeworkTitleView titleView;

    /**
     * Empty override, so whatever the inherited version does is not done for this screen.
     */
    @Override
    public void setPadOrientationIfNeed() {
    }

    /**
     * 数据上报
     */
    private String homeworkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_papertest_image_detail);
        XesBarUtils.setColor(this, Color.WHITE, 0);
        XesBarUtils.setLightStatusBar(this);
        // Keeps the display awake while the user studies a page or listens to a voice note.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered before any playback can start so progress events reach this screen; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // 初始化控件
        initView();
        // 初始化数据
        initData();
        viewControl();
    }

    /**
     * 初始化View
     */
    private void initView() {
        rlTitleHead = findViewById(R.id.rl_homework_papertest_image_detail_top);
        ivRotateImage = findViewById(R.id.iv_homework_papertest_corrected_image_detail_rotate);
        vpfHomeWorkDetail = findViewById(R.id.vp_homework_papertest_image_detail);
        rlCorrectDetailVoice = findViewById(R.id.rl_homework_papertest_corrected_image_detail);
        gvHomeWorkDetailVoice = findViewById(R.id.gv_homework_papertest_corrected_image_detail_voice);
        ivHomeWorkCorrectPlay = findViewById(R.id.iv_homework_papertest_corrected_image_detail_voice_play);
        sbarVoiceProgress = findViewById(R.id.sbar_homework_papertest_corrected_image_detail_voice);
        tvVoiceDuration = findViewById(R.id.tv_homework_papertest_corrected_image_detail_voice_duration);
        rlSeekBar = findViewById(R.id.rl_homework_papertest_corrected_image_detail_voice);
        titleView = findViewById(R.id.titleView_homework);
        // 背景
        voiceGradientOverlay = findViewById(R.id.v_homework_papertest_corrected_image_detail_overlay);
    }

    /**
     * 初始化数据
     */
    @SuppressLint("InflateParams")
    private void initData() {
        // Built before the listeners in viewControl and the calls in initVoice use it, so onCreate
        // must call initData before viewControl.
        homeWorkObjectVoiceBll = new PaperTestObjectVoiceBll(mContext, 1);
        // 展示图位置
        mPosition = getIntent().getIntExtra("mark", 0);
        // Unchecked cast; non-null only when the image-list launcher was used.
        imagePathList = (List<String>) getIntent().getSerializableExtra("imagePath");
        homeworkId = getIntent().getStringExtra("homeworkId");
        testId = getIntent().getStringExtra("testId");
        // The extra is written as a JSON String, which is Serializable, so this check is non-null
        // whenever the correction launcher was used.
        if (getIntent().getSerializableExtra("homeWorkCorrectInfoEntity") != null) {
            homeWorkCorrectInfoEntity = JSON.parseObject(getIntent().getStringExtra("homeWorkCorrectInfoEntity"), HomeWorkCorrectInfoEntity.class);

        }
        // Image list wins; if both extras are missing, no adapter is set and the pager stays
        // empty.
        if (imagePathList != null) {
            papertestImgDetailAdapter = new PapertestImgDetailAdapter(mContext, imagePathList);
            vpfHomeWorkDetail.setAdapter(papertestImgDetailAdapter);
            // 调用数据刷新
            papertestImgDetailAdapter.notifyDataSetChanged();
        } else if (homeWorkCorrectInfoEntity != null) {
            correctInfoImgDetailAdapter = new CorrectInfoImgDetailAdapter(mContext, homeWorkCorrectInfoEntity, this);
            vpfHomeWorkDetail.setAdapter(correctInfoImgDetailAdapter);
            correctInfoImgDetailAdapter.notifyDataSetChanged();
        }

        // 位置赋值
        vpfHomeWorkDetail.setCurrentItem(mPosition);
        // In correction mode this also calls initVoice, so on start the voice panel is set up
        // twice: here and at the end of initData.
        titleTextChange(vpfHomeWorkDetail.getCurrentItem());
        titleView.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback stops only when the top-voice flag is false; then the screen closes
                // with the photo exit animation and no enter animation.
                if (!homeWorkObjectVoiceBll.isTopVoicePlaying()) {
                    homeWorkObjectVoiceBll.stopPlayVoice();
                }
                finish();
                overridePendingTransition(0, R.anim.anim_set_photo_out);
            }
        });
        // 获取高宽
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Resets the voice grid, panel visibility and current voice index for the starting page.
        initVoice(mPosition);
    }

    /**
     * 隐藏控制：点击屏幕图片隐藏操作控件
     */
    public void hideViewControl() {
        // Overlay vanishes at once, while the two panels slide away and are set GONE only when
        // their animations end, so they stay hidden afterwards.
        voiceGradientOverlay.setVisibility(View.GONE);
        mAnimSlideInTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_homework_slide_from_top_to_bottom_voice);
        mAnimSlideInTop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlCorrectDetailVoice.setVisibility(View.GONE);
            }
        });
        rlCorrectDetailVoice.startAnimation(mAnimSlideInTop);
        // 进度条动画
        mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_papertest_slide_from_top_to_bottom_seekbar);
        mAnimSlideOutTop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlSeekBar.setVisibility(View.GONE);
            }
        });
        rlSeekBar.startAnimation(mAnimSlideOutTop);
    }

    /**
     * 点击空白点开头部尾部布局
     */
    public void showViewControl() {
        // Mirror of hideViewControl: overlay appears at once and each panel is marked VISIBLE when
        // its slide-in animation ends.
        voiceGradientOverlay.setVisibility(View.VISIBLE);
        mAnimSlideInTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_homework_slide_from_bottom_to_top_voice);
        mAnimSlideInTop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlCorrectDetailVoice.setVisibility(View.VISIBLE);
            }
        });
        rlCorrectDetailVoice.startAnimation(mAnimSlideInTop);
        // 底部动画
        mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_papertest_slide_from_bottom_to_top_seekbar);
        mAnimSlideOutTop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlSeekBar.setVisibility(View.VISIBLE);
            }
        });
        rlSeekBar.startAnimation(mAnimSlideOutTop);
    }

    private void viewControl() {
        ivRotateImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same branch test as initData, so the adapter consulted is the one attached to
                // the pager.
                if (imagePathList != null) {
                    // 获取当前界面图像
                    View childView = papertestImgDetailAdapter.getCurrentView();
                    // No current page view yet, for example before the pager has laid out, so the
                    // tap does nothing.
                    if (childView == null) {
                        return;
                    }
                    PhotoView img = childView.findViewById(R.id.img_activity_papertest_image_detail_item);
                    // Each tap turns the shown page by another 90 degrees; four taps bring it back
                    // to the start.
                    img.setRotationBy(90);
                } else {
                    // 获取当前界面图像
                    View childView = correctInfoImgDetailAdapter.getCurrentView();
                    if (childView == null) {
                        return;
                    }
                    PhotoView img = childView.findViewById(R.id.img_correct_info_image_detail_item);
                    img.setRotationBy(90);
                }


            }
        });
        // viewPage栏目
        vpfHomeWorkDetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the "n/total" title and, in correction mode, the voice panel in step with
                // the swiped page.
                titleTextChange(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        sbarVoiceProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the final thumb position is sent with true; while dragging, the
                // handler below sends the same values with false.
                homeWorkObjectVoiceBll.seekToPosition(seekBar.getProgress(), seekBar.getMax(), true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips progress changes set from code, such as
                // OnVoicePlayingCurrentProgressEvent, so playback updates do not seek back into
                // the player.
                if (fromUser) {
                    homeWorkObjectVoiceBll.seekToPosition(seekBar.getProgress(), seekBar.getMax(), false);
                }
            }
        });
        gvHomeWorkDetailVoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembered so the play button afterwards acts on the last tapped voice.
                mCurrentVoiceIndex = position;
                // Clearing the top-voice flag lets the progress and status events update this
                // screen's controls again.
                homeWorkObjectVoiceBll.setTopVoicePlaying(false);
                if (!TextUtils.isEmpty(homeworkId)) {
                    statistics(0);
                }
                if (homeWorkCorrectInfoEntity != null) {
                    // Uses the grid position directly as the index into the entity's voice list,
                    // which is also the list given to the grid adapter.
                    homeWorkObjectVoiceBll.playCorrectVoice(homeWorkCorrectInfoEntity.getMultipleVoiceUrl().get(position).getVoiceUrl(), position, true, 0);
                }
            }
        });
        ivHomeWorkCorrectPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Syncs the player's index with this screen's before toggling, so play/pause
                // targets the selected voice.
                homeWorkObjectVoiceBll.setTopVoicePlaying(false);
                // 设置当前语音index
                homeWorkObjectVoiceBll.setCurrentVoiceIndex(mCurrentVoiceIndex);
                if (homeWorkCorrectInfoEntity != null) {
                    String voiceUrl = homeWorkCorrectInfoEntity.getMultipleVoiceUrl().get(mCurrentVoiceIndex).getVoiceUrl();
                    // Called without checking homeworkId; statistics itself skips reporting when
                    // ids are empty.
                    statistics(0);
                    // The raw URL is passed through the player, and the returned value is what is
                    // played or paused.
                    voiceUrl = homeWorkObjectVoiceBll.getPlayCorrectVoiceUrl(voiceUrl);
                    homeWorkObjectVoiceBll.playOrPause(voiceUrl, 1);
                }
            }
        });

    }

    /**
     * 初始化语音
     */
    private void initVoice(int postion) {
        // 加载评点语音
        if (homeWorkCorrectInfoEntity != null) {
            // Runs on every page change in correction mode, yet always reads the same entity voice
            // list, so the panel contents do not depend on the page.
            List<HomeWorkCorrectInfoVoiceEntity> voiceEntityList = homeWorkCorrectInfoEntity.getMultipleVoiceUrl();
            if (voiceEntityList != null && !voiceEntityList.isEmpty()) {
                // Any playing voice is paused before the panel is rebuilt.
                homeWorkObjectVoiceBll.pauseVoice();
                // One voice: the grid is hidden and only the seek bar shows. Several: grid, seek
                // bar and title bar are shown and isClickFlag is reset. None or null: both panels
                // are hidden.
                if (voiceEntityList.size() == 1) {
                    rlCorrectDetailVoice.setVisibility(View.GONE);
                    rlSeekBar.setVisibility(View.VISIBLE);
                } else {
                    rlSeekBar.setVisibility(View.VISIBLE);
                    rlCorrectDetailVoice.setVisibility(View.VISIBLE);
                    rlTitleHead.setVisibility(View.VISIBLE);
                    isClickFlag = false;
                }
            } else {
                rlCorrectDetailVoice.setVisibility(View.GONE);
                rlSeekBar.setVisibility(View.GONE);
            }
            // Adapter is rebuilt even for an empty or null list, and the index returns to the
            // first voice.
            mHomeWorkCorrectVoiceAdapter = new PaperTestCorrectedTopicDetailVoiceAdapter(mContext, homeWorkCorrectInfoEntity.getMultipleVoiceUrl());
            gvHomeWorkDetailVoice.setAdapter(mHomeWorkCorrectVoiceAdapter);
            mCurrentVoiceIndex = 0;
        }
    }

    /**
     * 动态改变顶部标题
     */
    private void titleTextChange(int position) {
        if (imagePathList != null) {
            // Example: second page of three paths gives "2/3".
            titleView.setTitle((position + 1) + "/" + imagePathList.size());
        } else if (homeWorkCorrectInfoEntity != null) {
            // Page count comes from splitting the image URL string on commas; for three URLs
            // "a,b,c" and position 0 the title is "1/3".
            titleView.setTitle((position + 1) + "/" + homeWorkCorrectInfoEntity.getImgUrl().split(",").length);
            initVoice(position);
        }
    }

    /**
     * 语音播放进度条告诉
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnVoicePlayingCurrentProgressEvent(QuestionEvent.OnVoicePlayingCurrentsProgressEvent event) {
        /* 更新进度条 */
        if (event.isUpdateProgress && !homeWorkObjectVoiceBll.isTopVoicePlaying()) { // 子类语音播放状态
            // Delivered on the main thread; the seek bar and time label follow playback only while
            // the top-voice flag is false.
            sbarVoiceProgress.setProgress(event.getCurrentProgress());
        }
        /* 更新剩余时间 */
        if (!homeWorkObjectVoiceBll.isTopVoicePlaying()) {
            tvVoiceDuration.setText(event.getPlayRestTime());
        }
    }

    /**
     * 播放状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnVoicePlayStatusEvent(QuestionEvent.OnVoicePlayStatusEvent event) {
        // Grid highlight and play button change only when the top-voice flag is false; the grid
        // adapter may be null in image-list mode.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!homeWorkObjectVoiceBll.isTopVoicePlaying()) {
                    if (mHomeWorkCorrectVoiceAdapter != null) {
                        // Marks the playing cell and its state, then redraws the grid.
                        mHomeWorkCorrectVoiceAdapter.setSeclection(event.playVoiceIndex, event.isPlaying);
                        mHomeWorkCorrectVoiceAdapter.notifyDataSetChanged();
                    }
                    // isShowPlay selects the play drawable, otherwise the pause drawable.
                    ivHomeWorkCorrectPlay.setBackgroundResource(event.isShowPlay ? R.drawable.bg_papertest_correct_voice_play : R.drawable.bg_papertest_correct_voice_pause);
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the closed screen gets no further events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (homeWorkCorrectInfoEntity != null) {
            List<HomeWorkCorrectInfoVoiceEntity> voiceEntityList = homeWorkCorrectInfoEntity.getMultipleVoiceUrl();
            if (voiceEntityList != null && !voiceEntityList.isEmpty()) {
                // Pauses only when the entity has voices, so leaving the screen or covering it
                // halts a playing note.
                homeWorkObjectVoiceBll.pauseVoice();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * 跳转界面
     *
     * @param context       上下文
     * @param imagePathList 图片集合
     * @param mark          标记
     */
    public static void openHomeWorkPaperTestImageDetailActivity(Context context,
                                                                List<String> imagePathList, String homeworkId, String testId, int mark) {
        Intent intent = new Intent();
        // The list is cast to Serializable, so it must be a Serializable implementation such as
        // ArrayList or the cast throws.
        intent.putExtra("imagePath", (Serializable) imagePathList);
        intent.putExtra("mark", mark);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("testId", testId);
        intent.setClass(context, HomeWorkPaperImageDetailActivity.class);
        context.startActivity(intent);
        // Transition animations only apply when the caller is an Activity; other contexts just
        // start the screen.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle,
                    R.anim.anim_push_right);
        }
    }

    /**
     * 跳转图片
     *
     * @param context
     * @param homeWorkCorrectInfoEntity
     * @param mark                      图片位置
     */
    public static void openHomeWorkPaperTestCorrectImageDetailActivity(Context context,
                                                                       HomeWorkCorrectInfoEntity homeWorkCorrectInfoEntity, int mark, String homeworkId, String testId) {
        Intent intent = new Intent();
        // Entity is sent as a JSON string, and initData parses it back into a new
        // HomeWorkCorrectInfoEntity.
        intent.putExtra("homeWorkCorrectInfoEntity", JSON.toJSONString(homeWorkCorrectInfoEntity));
        intent.putExtra("mark", mark);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("testId", testId);
        intent.setClass(context, HomeWorkPaperImageDetailActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle,
                    R.anim.anim_push_right);
        }
    }

    /**
     * Cleared by initVoice when several voices exist; otherwise changed only through the setter
     * below.
     */
    public boolean getIsClickFlag() {
        return isClickFlag;
    }

    public void setIsClickFlag(boolean isClickFlag) {
        this.isClickFlag = isClickFlag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key mirrors the title's back button: stop voice unless top-voice flag is set,
        // finish, then play the exit animation; super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!homeWorkObjectVoiceBll.isTopVoicePlaying()) {
                homeWorkObjectVoiceBll.stopPlayVoice();
            }
            finish();
            overridePendingTransition(0, R.anim.anim_set_photo_out);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 数据上报
     *
     * @param type 仅为 0 时上报
     */
    private void statistics(int type) {
        // Reports only for type 0 with both homeworkId and testId non-empty; any other case sends
        // nothing.
        if (!TextUtils.isEmpty(homeworkId) && type == 0) {
            if (!TextUtils.isEmpty(testId)) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getResources().getString(R.string.homeworkpapertest_1107014), homeworkId, testId);
            }
        }
    }
}
