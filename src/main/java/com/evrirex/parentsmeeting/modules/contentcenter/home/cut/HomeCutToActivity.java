/*
 * A short transition page opened with a "CutMsg" Parcelable extra: it shows the title and
 * description, pops the content view in with a scale animation, and plays a Lottie effect with a
 * sound. The effect files are read from a "saveLottie" cache directory. If the json is missing, a
 * bundled zip asset is copied and passed to ZipUtils, and on success initAnim runs again, for at
 * most three attempts in all. The page closes when the effect animation ends or is cancelled, or
 * when a 3000 ms timer fires, whichever comes first. Back presses are swallowed, and onDestroy
 * posts a Message to EventBus.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.cut;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.util.LoadFileUtils;
import com.evrirex.common.util.zip.ZipCallBack;
import com.evrirex.common.util.zip.ZipUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.ui.widget.lottie.LocalConfig;
import com.evrirex.parentsmeeting.modules.personals.utils.LottieEffectInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 首页纸条跳转页
 */
@Route(path = "/contentcenter/cutto/xrsmodule")
public class HomeCutToActivity extends XesBaseActivity {
    private View contentView = null;
    private Handler mHandler = null;
    private TextView tvContent;
    private TextView tvName;
    private ConstraintLayout clContent;
    /**
     * Delay in milliseconds before cancelRunable stops both Lottie views and closes the page.
     */
    public static final int PAGE_DURATION = 3000;
    private LottieAnimationView lottieAnimationViewOne;
    private LottieAnimationView lottieAnimationViewTwo;
    LottieEffectInfo bubbleEffectInfo = null;
    /**
     * Lottie calls this for each image asset of the effect; it returns null until bubbleEffectInfo
     * is set, then loads the bitmap by the asset's file name.
     */
    private ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
        @Override
        public Bitmap fetchBitmap(LottieImageAsset asset) {
            if (bubbleEffectInfo == null) {
                return null;
            }
            String fileName = asset.getFileName();
            return bubbleEffectInfo.getBitMapFromSdcard(fileName);
        }
    };

    /**
     * 申明消息解析类
     */
    CutMsg cutMsg = null;
    /**
     * Attempt counter for initAnim, starting at 1; each attempt increments it, and the fourth call
     * sees 4 and finishes, so there are at most three attempts.
     */
    int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_cutto);
        drawBehindStatusBar();
        //初始化view
        initView();
        //初始化数据
        initData();
        // A local that shadows the cutMsg field; the show event is only sent when the extra and
        // its cut type exist, even if initData has already called finish.
        CutMsg cutMsg = getIntent().getParcelableExtra("CutMsg");
        if (cutMsg != null && cutMsg.getCutType() != null) {
            Map<String, String> map = new HashMap<>();
            map.put("transition_type", "" + cutMsg.getCutType());
            XrsBury.showBury4id("show_08_09_019", map);
        }
    }

    /**
     * @Description: 使activity的状态栏透明
     */
    private void drawBehindStatusBar() {
        // Any exception while adjusting the window is ignored, so the page still opens with its
        // default status bar.
        try {
            Window window = getWindow();
            // Translucent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Layout and draw something behind the statusbar
            window.getDecorView().setSystemUiVisibility(
                    window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean needAutoPvBury() {
        return false;
    }

    @Override
    public void setDefaultPadWindowBackgroud() {
    }

    /**
     * 初始化view
     */
    private void initView() {
        contentView = findViewById(R.id.content_ll);
        tvContent = findViewById(R.id.tv_content);
        tvName = findViewById(R.id.tv_name);
        lottieAnimationViewOne = findViewById(R.id.lottie_animation_view_one);
        lottieAnimationViewTwo = findViewById(R.id.lottie_animation_view_two);
        clContent = findViewById(R.id.cl_content);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        cutMsg = getIntent().getParcelableExtra("CutMsg");
        // Every later step depends on getCutType(), so the page closes at once when the extra or
        // its type is missing.
        if (null == cutMsg || null == cutMsg.getCutType()) {
            //如果cutMsg为null，界面就不会显示任何数据
            finish();
            return;
        }

        String name = cutMsg.getTitle();
        String content = cutMsg.getDesc();
        if (!TextUtils.isEmpty(name)) {
            tvName.setText(name);
        }
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
            // The line count is only known after layout, so the check is posted; with two or more
            // lines the container switches to the dual-line background.
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    if (tvContent.getLineCount() > 1) {
                        clContent.setBackgroundResource(R.drawable.bg_content_home_cut_dualline);
                    }
                }
            });
        }
        // A failure while building the animation is logged, and the page closes instead of staying
        // open without its effect.
        try {
            initAnim();
        } catch (Exception e) {
            UmsAgentManager.warningLog("zipFile_lottie", "exce"+e.getMessage());
            finish();
            e.printStackTrace();
        }
    }

    private void initAnim(){
        // With count starting at 1, the calls run with 1, 2 and 3; a fourth call, reached only
        // through repeated zip callbacks, finishes the page.
        if(count >=4){
            finish();
            return;
        }
        count++;

        File zipFile = LoadFileUtils.geCacheFile(ContextManager.getContext(), "saveLottie");
        if (cutMsg != null) {
            // Types 1 and 2 both play the balloon effect and 3 plays the wand; any other type
            // shows only the text and relies on the 3000 ms timer to close.
            switch (cutMsg.getCutType()) {
                case 1:
                case 2: //嗨气球
                    String jsonPath = zipFile.getAbsolutePath() + "/bollon/balloon.json";
                    String imagesPath = zipFile.getAbsolutePath() + "/bollon/images";
                    File file = new File(jsonPath);
                    boolean exists = file.exists();
                    // When the json is absent, the bundled zip is handled by playBalloon and this
                    // attempt ends; the scale animation below is skipped until initAnim runs again
                    // from the success callback.
                    if(!exists){
                        playBalloon("bollon0608.zip");
                        UmsAgentManager.warningLog("zipFile_lottie", "bexists="+exists);
                        return;
                    }
                    UmsAgentManager.warningLog("zipFile_lottie", "bexists="+exists);
                    bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
                    // imagesPath is passed as Lottie's cache key for the parsed composition, and
                    // the delegate below supplies the bitmaps.
                    lottieAnimationViewOne.setAnimationFromJson(bubbleEffectInfo.getJsonStr(), imagesPath);
                    lottieAnimationViewOne.setImageAssetDelegate(imageAssetDelegate);
                    setMonkeyAnimationConfig(lottieAnimationViewOne);//气球设置
                    setLottieAnimationViewRibbon();
                    playMusic(R.raw.contentcenter_fresh_user);
                    cancelLottieAnimation();
                    break;
                case 3: //魔法棒入口
                    String wandjsonPath = zipFile.getAbsolutePath() + "/wand/wand.json";
                    String wandimagesPath = zipFile.getAbsolutePath() + "/wand/images";
                    File wandfile = new File(wandjsonPath);
                    boolean wandexists = wandfile.exists();
                    if(!wandexists){
                        playBalloon("wand0608.zip");
                        UmsAgentManager.warningLog("zipFile_lottie", "wexists="+wandexists);
                        return;
                    }
                    UmsAgentManager.warningLog("zipFile_lottie", "wexists="+wandexists);
                    bubbleEffectInfo = new LottieEffectInfo(wandimagesPath, wandjsonPath);
                    lottieAnimationViewOne.setAnimationFromJson(bubbleEffectInfo.getJsonStr(), wandimagesPath);
                    lottieAnimationViewOne.setImageAssetDelegate(imageAssetDelegate);
                    setMonkeyAnimationConfig(lottieAnimationViewOne);
                    setLottieAnimationViewRibbon();
                    playMusic(R.raw.contentcenter_mission_accomplished);
                    cancelLottieAnimation();
                    break;
                default:
                    cancelLottieAnimation();
                    break;
            }
            // Pops the content view in from 30% to full size over 350 ms, with an overshoot
            // tension of 1.6 so it briefly grows past 100% before settling.
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(contentView, "scaleX", 0.30f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(contentView, "scaleY", 0.30f, 1f);
            animatorSet.setDuration(350);
            animatorSet.setInterpolator(new OvershootInterpolator(1.6f));
            animatorSet.playTogether(scaleY, scaleX);
            animatorSet.start();
        }else{
            finish();
            return;
        }
    }

    private void playBalloon(String filename) {
        // Copies the named asset with LocalConfig and hands it to ZipUtils together with the cache
        // directory that initAnim reads from.
        String dst = LocalConfig.copyAssetDirs(ContextManager.getContext(), filename);
        File zipFile = LoadFileUtils.geCacheFile(ContextManager.getContext(), "saveLottie");
        ZipUtils.zipFile(new File(dst), zipFile, new ZipCallBack() {
            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onDataSucess() {
                UmsAgentManager.warningLog("zipFile_lottie", "onDataSucess");
                // Re-enters initAnim, which rechecks for the json file and counts this as another
                // attempt.
                initAnim();
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                UmsAgentManager.warningLog("zipFile_lottie", "errStatus:"+errStatus+"failMsg:"+failMsg);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 设置小气球的times,playMode以及监听
     */
    private void setMonkeyAnimationConfig(LottieAnimationView mLottieAnimationView) {
        // A repeat count of 2 with RESTART plays the effect three times before onAnimationEnd
        // fires, unless the 3000 ms timer cancels it first.
        mLottieAnimationView.setRepeatCount(2);
        mLottieAnimationView.setRepeatMode(ValueAnimator.RESTART);
        mLottieAnimationView.playAnimation();
        // The listener is added after playAnimation; both end and cancel close the page, so
        // cancelling this view from cancelRunable also triggers exitActivity.
        mLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                exitActivity();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                exitActivity();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * @return void 返回类型
     * @Description: 设置页面下落的Lottie
     */
    void setLottieAnimationViewRibbon() {
        //设置lottie路径
        lottieAnimationViewTwo.setAnimation("ribbon/ribbon.json");
        /** 循环次数 若循环则 -1是无限循环 */
        lottieAnimationViewTwo.setRepeatCount(0);
        /** 播放动画 */
        lottieAnimationViewTwo.playAnimation();
    }

    /**
     * 方法描述：退出页面
     *
     * @return void
     */
    private void exitActivity() {
        finish();
        // Called right after finish so the page leaves with the cutto in and out animations
        // instead of the default transition.
        overridePendingTransition(R.anim.anim_activity_cutto_in, R.anim.anim_activity_cutto_out);
    }

    /**
     * @return void 返回类型
     * @Description: 经过一段时间后Lottie动画消失
     */
    public void cancelLottieAnimation() {
        //创建handler
        mHandler = XesMainHandlerUtils.createMainHandler();
        // Each call creates a new main-thread handler and overwrites mHandler, so onDestroy can
        // only remove the callback from the most recent one.
        mHandler.postDelayed(cancleRunable, (long) PAGE_DURATION);
    }


    /**
     * 声明取消的Runnable
     */
    private final Runnable cancleRunable = new Runnable() {
        @Override
        public void run() {
            // Cancelling the first view fires its cancel listener, which calls exitActivity, and
            // the explicit call below runs as well.
            lottieAnimationViewOne.cancelAnimation();
            lottieAnimationViewTwo.cancelAnimation();
            //关闭跳转页
            exitActivity();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed, so the page can only close through the timer, the animation
        // listener or a failure path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //删除runnable的回调
        if (mHandler != null) {
            // Removes the pending close so cancelRunable does not touch the views after the page
            // is destroyed.
            mHandler.removeCallbacks(cancleRunable);
        }
        //释放音乐
        destoryPlayer();
        // Posted on every destroy, including the early finish paths, so subscribers hear of it
        // however the page closed.
        EventBus.getDefault().post(Message.obtain(null, 80));
    }

    private MediaPlayer mediaPlayer;

    private void playMusic(int res) {
        // MediaPlayer.create returns null when the resource cannot be prepared; playback is then
        // skipped and destoryPlayer has nothing to release.
        mediaPlayer = MediaPlayer.create(this, res);
        if (null != mediaPlayer) {
            mediaPlayer.start();
        }
    }

    private void destoryPlayer() {
        if (null != mediaPlayer) {
            // The field is reset to null after release so a second call does nothing instead of
            // touching a released player.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
