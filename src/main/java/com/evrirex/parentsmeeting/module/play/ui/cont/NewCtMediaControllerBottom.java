/*
 * Builds the bottom bar of a video player controller: time labels, a seek bar scaled to 0..1000,
 * play/pause, an orientation toggle, an optional next button and a right-side row of tabs whose
 * default entry is a speed tab. A tab click goes to an overridable hook or, for the speed tab,
 * opens a pop window placed over the player view with a speed list. Picking a speed sets the
 * player speed, stores the index per Context in a static map and reshows the controller. Show and
 * hide run slide animations, and the next button only works once a slide-in has finished. The
 * constructor needs initResources before initBottom, because the tab RecyclerView is found during
 * inflation.
 */
package com.evrirex.parentsmeeting.module.play.ui.cont;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.play.entity.ControlBottomTab;
import com.evrirex.parentsmeeting.module.play.item.SpeedAdapter;
import com.evrirex.parentsmeeting.module.play.item.TabAdapter;
import com.evrirex.parentsmeeting.module.play.ui.widget.BasePlayVideoView;
import com.evrirex.parentsmeeting.module.play.ui.widget.CtMediaControllerPopWindow;
import com.evrirex.parentsmeeting.module.player.R;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NewCtMediaControllerBottom extends ConstraintLayout implements CtControllerBottomWrapper {
    String TAG = "NewCtMediaControllerBottom";
    Logger logger = LoggerFactory.getLogger(TAG);
    protected TabAdapter tabAdapter;
    protected RecyclerView tabRecy;
    /**
     * Status reported to bottomChangeListener when the slide-out animation starts; passed to
     * onHide, it also closes every pop window.
     */
    public static final int CONTROLLER_BOTTOM_HIE = 1;
    /**
     * Status reported when the bar is shown; passed to onHide, it skips the slide-out but still
     * closes the pop windows.
     */
    public static final int CONTROLLER_BOTTOM_SHOW = 2;

    protected NewCtMediaControllerView controller;
    protected BackMediaPlayerControl mPlayer;
    protected BasePlayVideoView parentView;
    private Context mContext;
    private TextView mEndTime, mCurrentTime;
    /**
     * Starts false and is false again while a slide-in runs, so next-button clicks before the
     * first slide-in ends are ignored by playNext.
     */
    private boolean isClickEnableNext = false;
    private SeekBar mProgress;
    private ImageView mPauseButton;
    protected ImageView mAllView;
    protected ImageView mNext;
    private Animation mAnimSlideInTop;
    private Animation mAnimSlideOutTop;
    private ControlBottomTab speedTab;
    /**
     * Static, so every bottom bar built in the same Context shares the selected speed index and a
     * new bar restores it; a missing entry means index 3, which is 1.0X in the default list. The
     * entry is removed when the activity is destroyed.
     */
    private static HashMap<Context, Integer> speechMap = new HashMap<>();
    /**
     * Labels and values are matched by index, so speedArray.get(i) must describe
     * speedILists.get(i).
     */
    protected List<String> speedArray;
    protected List<Float> speedILists;
    BottomControllerChangeListener bottomChangeListener;


    /**
     * Tabs shown in tabRecy; the speed tab is added first when getSpeedTab returns one.
     */
    protected ArrayList<ControlBottomTab> allList = new ArrayList<>();
    /**
     * Gains a pop window on each speed tab click unless an equal one is already listed; onHide,
     * hidePopWindow, isRigthPopWindowShow and removeAllPopView all walk this list.
     */
    protected List<PopWindowShowDelegate> popWindowShowDelegateList = new ArrayList<>();

    public NewCtMediaControllerBottom(Context context, NewCtMediaControllerView controller, BasePlayVideoView player) {
        super(context);
        logger.setLogMethod(false);
        this.mContext = context;
        // The same player object serves as the playback control interface and as the view that pop
        // windows are added to.
        this.mPlayer = player;
        this.parentView = player;
        this.controller = controller;
        // Inflation must come first: initBottom reads tabRecy, which findViewItems sets.
        initResources();
        initBottom();
        ((FragmentActivity) mContext).getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                logger.d("onDestroy:size=" + speechMap.size());
                // View.getContext() is the context given to super, so this removes the key that
                // the speed adapter wrote.
                speechMap.remove(getContext());
            }
        });
    }

    protected void initResources() {
        inflateLayout();
        findViewItems();
        // The slide-in listener below drives isClickEnableNext; the slide-out has no listener.
        mAnimSlideInTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_top);
        mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_top);

        mAnimSlideInTop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                onShowStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onShowEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //控制器底部初始化
    protected void initBottom() {
        // An override may return null, in which case no speed tab is listed and the speed branch
        // below never matches.
        speedTab = getSpeedTab();
        if (speedTab != null) {
            allList.add(speedTab);
        }
        // Defaults are applied only when the lists are still unset.
        if (speedArray == null) {
            speedArray = Arrays.asList("2.0X", "1.5X", "1.25X", "1.0X", "0.8X");
        }
        if (speedILists == null) {
            speedILists = Arrays.asList(2.0f, 1.5f, 1.25f, 1f, 0.8f);
        }
        if (tabRecy != null) {
            tabAdapter = TabAdapter.getInstance(allList, getContext(), new TabAdapter.TabClickListener() {
                @Override
                public void click(View view, int pos, ControlBottomTab tab) {
                    // A non-null listener from the hook takes over every tab click, the speed tab
                    // included.
                    TabAdapter.TabClickListener tabClickListener = getTabClickListener(view, pos, tab);
                    if (tabClickListener != null) {
                        tabClickListener.click(view, pos, tab);
                    } else {
                        // Reference comparison, so only the exact tab object created by
                        // getSpeedTab opens the speed window.
                        if (speedTab == tab) {//速度
                            CtMediaControllerPopWindow popWindow = new CtMediaControllerPopWindow(getContext(), tab, parentView);
                            popWindow.onEmptyCLick(getOnEmptyCLick());
                            if (!popWindowShowDelegateList.contains(popWindow)) {
                                popWindowShowDelegateList.add(popWindow);
                            }
                            // The window root is attached to the player view at full size only if
                            // it has no parent yet, so it is not added twice.
                            if (popWindow.getRootView().getParent() == null) {
                                addToParentView(popWindow.getRootView());
                            }
                            // A speed adapter is built only when the window has none, which keeps
                            // the selection state it already shows.
                            if (popWindow.getAdapter() == null) {
                                RecyclerView.Adapter adapter = createSpeechAdapter();
                                RecyclerView recyclerView = popWindow.getRecyclerView();
                                if (recyclerView != null) {
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                                    recyclerView.setAdapter(adapter);
                                }
                            }
                            popWindow.show();
                            // The pop window replaces the controller; a speed choice or an
                            // empty-area click brings the controller back.
                            controller.hide();
                        }
                    }
                }
            });
            tabRecy.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
            tabRecy.setAdapter(tabAdapter);
        }
    }

    protected RecyclerView.Adapter createSpeechAdapter() {
        //默认正常
        int sel = 3;
        if (speechMap.containsKey(getContext())) {
            sel = speechMap.get(getContext());
        }
        return new SpeedAdapter(getContext(), speedArray, new SpeedAdapter.SpeedClickListener() {
            @Override
            public void click(View view, int pos) {
                // The stored index is read again at click time because another adapter may have
                // changed it since this one was built.
                int preSel = 3;
                if (speechMap.containsKey(getContext())) {
                    preSel = speechMap.get(getContext());
                }
                // Tapping the current speed does nothing, so the window stays open; out-of-range
                // positions are ignored too.
                if (preSel != pos) {
                    if (pos >= 0 && pos < speedILists.size()) {
                        float speed = speedILists.get(pos);
                        mPlayer.setSpeed(speed);
                        // The label is built from the float, e.g. 1.25f gives "1.25X" and 1f gives
                        // "1.0X", matching the default labels.
                        speedTab.setName(speed + "X");
                        speechMap.put(getContext(), pos);
                        tabAdapter.notifyDataSetChanged();
                        // Subclass hook, called after the player, tab label and stored index are
                        // already updated.
                        setSpeed(pos, speed);
                        hidePopWindow();
                        controller.show();
                    }
                }
            }
        }, sel);
    }

    protected void addToParentView(View view) {
        parentView.addView(view, getItemLayoutParams());
    }

    //添加到父容器布局参数
    protected ViewGroup.LayoutParams getItemLayoutParams() {
        // Pop windows cover the whole player view.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected OnEmptyClick getOnEmptyCLick() {
        return new OnEmptyClick() {
            @Override
            public void click(ControlBottomTab controlBottomTab) {
                // CONTROLLER_BOTTOM_SHOW closes the pop windows without running the slide-out, and
                // the controller is then shown again.
                onHide(CONTROLLER_BOTTOM_SHOW);
                controller.show();
            }
        };
    }

    protected void setSpeed(int pos, float speed) {
    }

    protected ControlBottomTab getSpeedTab() {
        // Default speed tab; override to change it or return null to drop it.
        return new ControlBottomTab(3, "倍速", 0);
    }

    public TabAdapter.TabClickListener getTabClickListener(View view, int pos, ControlBottomTab tab) {
        return null;
    }

    /**
     * Landscape comes from the configuration, except on supported pads, where the pad full-screen
     * state decides; mContext must then also be a PadAdaptionPage.
     */
    protected View inflateLayout() {
        boolean isLandOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) mContext)) {
            isLandOrientation = ((PadAdaptionPage) mContext).isPadFullScreen();
        }
        int layoutId = isLandOrientation ? R.layout.player_new_pop_mediacontroller_bottom_land : R.layout.player_new_pop_mediacontroller_bottom;
        // With a non-null root the layout is attached to this view and this view is returned.
        return LayoutInflater.from(mContext).inflate(layoutId, this);
    }

    protected void findViewItems() {
        // The time labels, pause button and seek bar are required by the code below; mAllView and
        // mNext are optional and null-checked.
        mEndTime = (TextView) findViewById(R.id.tv_video_mediacontroller_controls_timetotal);
        mCurrentTime = (TextView) findViewById(R.id.tv_video_mediacontroller_controls_timecurrent);
        mAllView = findViewById(R.id.iv_video_mediacontroller_controls_allview);
        if (mAllView != null) {
            mAllView.setOnClickListener(mAllViewClickListener);
        }
        if ((findViewById(R.id.iv_video_mediacontroller_controls_playnext) != null)) {
            mNext = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_playnext);
            mNext.setOnClickListener(mNextClickListener);
        }
        mPauseButton = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_playpause);
        mPauseButton.setOnClickListener(mPauseListener);
        mProgress = (SeekBar) findViewById(R.id.sbar_video_mediacontroller_controls_seekbar);
        mProgress.setOnSeekBarChangeListener(mSeekListener);
        // Progress is kept in thousandths of the duration; setProgress and the seek listener both
        // scale by 1000.
        mProgress.setMax(1000);
        mProgress.setPadding(0, 0, 0, 0);
        tabRecy = findViewById(R.id.recy_mediacontroller_bottom_right);
        logger.d("findViewItems:isLand=" + isLand() + ",tabRecy=" + tabRecy);
        // Pad the seek bar by half the thumb width on each side
        int padding = (((BitmapDrawable) mProgress.getThumb()).getBitmap().getWidth() / 2);
        mProgress.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void setProgress(long duration, long position) {
        // Stored for the seek listener, which maps touched progress back to a time.
        mDuration = duration;

        mEndTime.setText(XesTimerUtils.generateTime(duration));
        mCurrentTime.setText(XesTimerUtils.generateTime(position));
        // A zero duration leaves the bar untouched and avoids dividing by zero; the labels are
        // still updated.
        if (duration > 0) {
            // Multiplying by 1000 first keeps precision: position 150000 of 600000 gives 250.
            long pos = 1000L * position / duration;
            setSeekBarProgress((int) pos);
        }
    }

    protected long mDuration;

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        long startTime;

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            controller.onStartTrackingTouch(bar);
            startTrackingTouch();
            // Touch start time, passed with the end time to stopTrackingTouch.
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated
                // changes to the progress bar's position.
                return;
            }

            long duration = mDuration;
            // Inverse of setProgress: progress 250 of duration 600000 gives 150000. Only the label
            // changes here; the controller handles the actual seek.
            long newposition = (duration * progress) / 1000L;
            String time = XesTimerUtils.generateTime(newposition);

            mCurrentTime.setText(time);
            controller.onProgressChanged(bar, progress, fromuser);
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar bar) {
            controller.onStopTrackingTouch(bar);
            long endTime = System.currentTimeMillis();
            stopTrackingTouch(startTime, endTime);
            // Analytics click tracking for the finished drag.
            SensorsDataAutoTrackHelper.trackViewOnClick(bar);
        }
    };

    @Override
    public void setVideoStatus(int duration, int current, String lastGroupTestId) {

    }

    /**
     * Hook for subclasses, called after the controller is told the drag started.
     */
    protected void startTrackingTouch() {

    }

    protected void stopTrackingTouch(long startTime, long endTime) {

    }

    @Override
    public void setAutoOrientation(boolean autoOrientation) {
        // INVISIBLE keeps the button's layout space, unlike the GONE used for the next button.
        if (autoOrientation) {
            if (mAllView != null) {
                mAllView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mAllView != null) {
                mAllView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    @Deprecated
    public void setSetSpeedVisable(boolean visible) {

    }

    @Override
    public void setPlayNextVisable(boolean isShow) {
        if (mNext != null) {
            if (isShow) {
                mNext.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the button from the layout, so neighbouring views can move into its
                // space.
                mNext.setVisibility(View.GONE);
            }
        }
    }

    public void setPlayNextDisable(boolean disable) {

    }

    public boolean isLarge() {
        return false;
    }

    public void setLarge(boolean large) {
    }

    /**
     * Same decision as inflateLayout, evaluated fresh on each call.
     */
    protected boolean isLand() {
        boolean isLandOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) mContext)) {
            isLandOrientation = ((PadAdaptionPage) mContext).isPadFullScreen();
        }
        return isLandOrientation;
    }

    private OnClickListener mAllViewClickListener = new OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            changeLOrP();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    protected void changeLOrP() {
        // Orientation switching is delegated entirely to the player.
        mPlayer.changeLOrP();

    }

    private OnClickListener mNextClickListener = new OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            playNext();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    protected void playNext() {
        // Ignored until a slide-in animation has ended.
        if (isClickEnableNext) {
            mPlayer.next();
        }
    }

    @Override
    public void updatePausePlay(boolean isPlaying) {
        if (isPlaying) {
            mPauseButton.setImageResource(R.drawable.ic_playcontroller_pause_72);
        } else {
            mPauseButton.setImageResource(R.drawable.ic_playcontroller_play_72);
        }
    }

    private OnClickListener mPauseListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            controller.pause();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public void onShow() {
        // An uninitialized player keeps the bar hidden and the listener is not notified.
        if (mPlayer.isPlayInitialized()) {
            setVisibility(View.VISIBLE);
            startAnimation(mAnimSlideInTop);
            if (bottomChangeListener != null) {
                bottomChangeListener.controllerChange(CONTROLLER_BOTTOM_SHOW);
            }
        } else {
            setVisibility(View.GONE);
        }
        // Runs in both branches, even when the bar has just been set to GONE.
        mPauseButton.requestFocus();

    }

    @Override
    public void onHide() {
        // 0 matches neither status constant, so the slide-out runs if the player is initialized
        // but the pop windows stay open.
        onHide(0);
    }

    protected void setSeekBarProgress(int position) {
        mProgress.setProgress(position);
    }

    public void onShowStart() {
        isClickEnableNext = false;
    }

    public void onShowEnd() {
        isClickEnableNext = true;
    }

    /**
     * 控制器控制底部隐藏
     *
     * @param status
     */
    @Override
    public void onHide(@BottomCOntrollerStatus int status) {
        logger.d("onHide:status=" + status);
        // Outcomes: SHOW closes the pop windows only; HIE runs the slide-out and closes them; any
        // other value runs the slide-out only. Without an initialized player there is no animation
        // or listener call.
        if (status != CONTROLLER_BOTTOM_SHOW && mPlayer.isPlayInitialized()) {
            startAnimation(mAnimSlideOutTop);
            if (bottomChangeListener != null) {
                bottomChangeListener.controllerChange(CONTROLLER_BOTTOM_HIE);
            }
        }
        if (status == CONTROLLER_BOTTOM_HIE || status == CONTROLLER_BOTTOM_SHOW) {
            for (PopWindowShowDelegate popWindowShowDelegate : popWindowShowDelegateList) {
                if (popWindowShowDelegate != null) {
                    popWindowShowDelegate.hide();
                }
            }
        }
    }

    /**
     * Detaches every pop window root from its parent but leaves the list unchanged, so later hides
     * still reach these windows.
     */
    public void removeAllPopView() {
        for (PopWindowShowDelegate popWindowShowDelegate : popWindowShowDelegateList) {
            if (popWindowShowDelegate.getRootView() != null && popWindowShowDelegate.getRootView().getParent() != null) {
                ((ViewGroup) popWindowShowDelegate.getRootView().getParent()).removeView(popWindowShowDelegate.getRootView());
            }
        }
    }

    /**
     * Restricts the int status arguments to the two constants at compile time; onHide(0) bypasses
     * this internally.
     */
    @IntDef(value = {
            CONTROLLER_BOTTOM_HIE, CONTROLLER_BOTTOM_SHOW
    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface BottomCOntrollerStatus {
    }

    public boolean isRigthPopWindowShow() {
        // True as soon as any listed pop window reports it is showing.
        for (PopWindowShowDelegate popWindowShowDelegate : popWindowShowDelegateList) {
            boolean show = popWindowShowDelegate.isShow();
            if (show) {
                return show;
            }
        }
        return false;
    }

    public void hidePopWindow() {
        // Closes the pop windows without animating the bar itself, unlike onHide.
        for (PopWindowShowDelegate popWindowShowDelegate : popWindowShowDelegateList) {
            if (popWindowShowDelegate != null) {
                popWindowShowDelegate.hide();
            }
        }
    }

    public BottomControllerChangeListener getBottomChangeListener() {
        return bottomChangeListener;
    }

    public void setBottomChangeListener(BottomControllerChangeListener bottomChangeListener) {
        this.bottomChangeListener = bottomChangeListener;
    }


    /**
     * Receives CONTROLLER_BOTTOM_SHOW from onShow and CONTROLLER_BOTTOM_HIE from onHide when the
     * slide animations start.
     */
    public interface BottomControllerChangeListener {

        void controllerChange(@BottomCOntrollerStatus int status);
    }
}
