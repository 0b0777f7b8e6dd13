/*
 * Runs one student's timed speaking round inside a 3v3 group class. It shows the student's own
 * camera tile, plays a looping Lottie intro behind a centre panel, and after two seconds shrinks
 * that panel toward the bottom-right corner. Volume callbacks for the local user (id 0 or myStuId)
 * schedule a single speech report through Group1v1Action. When CloseView restores the panel, the
 * report's success flag decides whether the praise or the encouragement animation plays.
 * setGroupHonorGroups3v3 must supply data before start, because start builds the tile and
 * animations only when that data exists; isShow, reported, reportedSuccess and targetX/targetY
 * carry state between these steps.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student3v3View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.persistence.RTCLocalCtrlSaveHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

public class Group1v1Speech3v3Pager extends Group1v1BasePager implements OnUserClickListener {
    private View rootView;
    private LottieAnimationView lavBg, lavRibbon;
    private LinearLayout llGroup3v31v1aCenter;
    private LottieAnimationView lavGreat;

    private RelativeLayout rlGroup3v31v1RtcBg;
    /**
     * targetX and targetY are written by showMoveView and read back by showRecoverView, so the
     * recover animation starts from wherever the move animation ended.
     */
    private float targetX, targetY, radius;
    private SurfaceTextureView svVideoMine;
    private TextView selectedNameView;
    private TextView tvNoSee;
    private Student3v3View pStudentView;
    /**
     * reported stops noteSpeaking after its first pass, whatever the outcome; reportedSuccess is
     * set only from the HTTP success callback and is what CloseView reads to choose praise or
     * encouragement.
     */
    private boolean reported, reportedSuccess;
    /**
     * Sent as the speak type on every speech report built in noteSpeaking.
     */
    private static final int speechType = 5;
    private View clGroup3v3Inter;
    private GroupClassUserRtcStatus myRtcStatus;
    private ConfirmAlertDialog confirmAlertDialog;
    public int myStuId;

    public Group1v1Speech3v3Pager(ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, boolean isPlayBack, Group1v1Action groupAction, IRtcRoom rtcRoom) {
        super(iLiveRoomProvider, baseLivePluginDriver, isPlayBack, groupAction);
        this.rtcRoom = rtcRoom;
        // Starting value is the logged-in user's id, or 0 if it fails to parse;
        // setGroupHonorGroups3v3 may replace it with the group's first student id.
        myStuId = XesConvertUtils.tryParseInt(mILiveRoomProvider.getDataStorage().getUserInfo().getId(), 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_group3v3_1v1_new;
    }

    @Override
    public void initViews() {
        rootView = findViewById(R.id.group3v3_group_1v1);
        lavBg = findViewById(R.id.live_business_1v1_lottie_bg);
        lavRibbon = findViewById(R.id.live_business_1v1_lottie_ribbon);
        llGroup3v31v1aCenter = findViewById(R.id.ll_group3v3_1v1_center);
        lavGreat = findViewById(R.id.live_business_1v1_lottie_great);
        rlGroup3v31v1RtcBg = findViewById(R.id.rl_group3v3_1v1_rtc_bg);

        clGroup3v3Inter = findViewById(R.id.cl_group3v3_inter);
        tvNoSee = clGroup3v3Inter.findViewById(R.id.tv_group3v3_inter_left);

        pStudentView = findViewById(R.id.sv_group_photo_video_mine);
    }

    @Override
    public void setGroupHonorGroups3v3(GroupHonorGroups3v3 data) {
        super.setGroupHonorGroups3v3(data);
        // Each level is null-checked because any link of the self-group chain may be missing; if
        // the list is empty, myStuId keeps its constructor value.
        if (mGroupHonorGroups3v3 != null && mGroupHonorGroups3v3.getSelfGroup() != null
                && mGroupHonorGroups3v3.getSelfGroup().getList() != null
                && mGroupHonorGroups3v3.getSelfGroup().getList().size() > 0) {
            // The first entry of the self group is treated as the local student, and its id
            // becomes the one used for RTC streams and volume matching.
            mGroupHonorStudent = mGroupHonorGroups3v3.getSelfGroup().getList().get(0);
            myStuId = mGroupHonorStudent.getStuId();
        }
    }

    private void initMyItemView() {
        // Both net streams for the local id are enabled before the tile is bound, so the tile
        // starts with video and audio on, matching setOpenVideo and setOpenAudio below.
        rtcRoom.enableVideoNetStream(myStuId, true);
        rtcRoom.enableAudioNetStream(myStuId, true);
        pStudentView.setDataStorage(mILiveRoomProvider.getDataStorage(), mBaseLivePluginDriver.getInitModuleJsonStr());
        pStudentView.setOnUserClickListener(this);
        pStudentView.setUserVideoActionListener(onStudentViewClickListener);
        // localUserJoin does nothing while myRtcStatus is null, so this method should run before
        // the RTC join is reported.
        myRtcStatus = getUserRtcStatus(myStuId);
        pStudentView.setUserStatus(myRtcStatus);
        pStudentView.setOpenVideo(true);
        pStudentView.setOpenAudio(true);
        // The renderer view may be null; the tile then keeps its current content and stays unbound
        // until another path supplies a view.
        SurfaceView localRenderView = rtcRoom.obtainRendererView(myStuId);
        if (localRenderView != null) {
            pStudentView.setVideoView(localRenderView);
        }
        pStudentView.invalidate();
    }

    /**
     * True from showStartView until three seconds after CloseView; noteSpeaking checks it so that
     * delayed volume checks landing after the round do nothing.
     */
    protected boolean isShow;

    @Override
    public void showStartView() {
        // Order matters: the fade/scale-in and the background animation start together, and the
        // move to the corner is scheduled only after both have begun.
        showStartAnim();
        playLavBg();
        isShow = true;
        // At 2000 ms the panel, which scaled in over 500 ms, starts its move to the corner, and
        // the message pager is hidden a second time in case it was shown in between.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showMoveView();
                setMsgPagerVisibility(false);
            }
        }, 2000);
    }

    @Override
    public void start() {
        // start hides the message pager right away; the permission check is what actually builds
        // the tile and starts the intro, and only if group data exists.
        onCheckPermission();
        setMsgPagerVisibility(false);
    }

    private void onCheckPermission() {
        // Only the result for 202 is kept, and only that result can trigger the microphone toast
        // below.
        XesPermission.checkPermissionHave(mContext, 201);
        boolean audioPermission = XesPermission.checkPermissionHave(mContext, 202);
        // Without group data, neither the video tile nor any animation starts, but the toast check
        // further down still runs.
        if (mGroupHonorGroups3v3 != null) {
            initMyItemView();
            showStartView();
        }
        // A long toast about the microphone appears when that check fails; the round still
        // proceeds.
        if (!audioPermission) {
            XesToastUtils.showToastLong(mContext, "麦克风故障，请检查");
        }
    }

    private void playLavBg() {
        lavBg.useHardwareAcceleration();
        String imgPath = "live_business_group_1v1/bg/";
        String bgPath = imgPath + "images";
        String dataPath = imgPath + "data.json";

        // The background animation's ${text1} layer shows strSpeakVideo; playLavGreat and
        // playLavComeOn later swap the same placeholder on lavBg.
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakVideo);
        lavBg.setTextDelegate(textDelegate);

        // These four image names go to the effect info as its target filter; the anonymous
        // subclass loads each of them straight from assets by file name through
        // getBitMapFromAssets.
        String[] targetFileNames = new String[]{
                "img_1.png",
                "img_3.png",
                "img_4.png",
                "img_5.png"};
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(bgPath, dataPath) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView animationView, String fileName, String path, int width, int height) {
                return getBitMapFromAssets(fileName, mContext);
            }
        };
        bubbleEffectInfo.setTargetFileFilter(targetFileNames);
        String jsonStrFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        // A null second argument means Lottie does not cache this parsed composition under any
        // key.
        lavBg.setAnimationFromJson(jsonStrFromAssets, null);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavBg, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavBg.setImageAssetDelegate(imageAssetDelegate);
        // Every font family the animation asks for resolves to the default typeface in bold
        // italic, so no font files are loaded.
        lavBg.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });
        lavBg.playAnimation();
        // The background loops until CloseView overwrites its images and fades it back in; nothing
        // here stops it.
        lavBg.loop(true);
    }

    private void showStartAnim() {
        // Index 0 is the intro cue; playLavGreat uses 1 and playLavComeOn uses 2.
        playAcc(0);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(lavBg, "alpha", 0f, 1f);
        bgAlpha.setDuration(200);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "alpha", 0f, 1f);
        alpha.setDuration(200);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0f, 1f);
        scaleX.setInterpolator(getScaleInterpolator());
        scaleX.setDuration(500);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0f, 1f);
        scaleY.setInterpolator(getScaleInterpolator());
        scaleY.setDuration(500);
        // The alphas run 200 ms and the scales 500 ms, so the panel is fully opaque well before it
        // reaches full size.
        animatorSet.playTogether(bgAlpha, alpha, scaleX, scaleY);
        animatorSet.start();
    }

    @Override
    public void showMoveView() {
        playSound(R.raw.live_business_group_1v1_move);
        // left and top hold the panel's right and bottom edges, not its left and top, and the
        // target maths below depends on that.
        int left = llGroup3v31v1aCenter.getRight();
        int top = llGroup3v31v1aCenter.getBottom();
        int x = llGroup3v31v1aCenter.getWidth();
        int y = llGroup3v31v1aCenter.getHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        // The background fades out while the panel moves, leaving only the shrunken panel in the
        // corner.
        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(lavBg, "alpha", 1f, 0f);
        bgAlpha.setDuration(200);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 1f, 0.6f);
        scaleX.setInterpolator(getMoveInterpolator());
        scaleX.setDuration(500);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 1f, 0.6f);
        scaleY.setInterpolator(getMoveInterpolator());
        scaleY.setDuration(500);
        // Scaling to 0.6 around the default centre pivot pulls each edge in by 0.2 of the size, so
        // that amount is added back. With root right 1920, panel right 1460 and width 800, targetX
        // = 460 + 160 − 10dp, and the scaled right edge lands at 1460 − 160 + 620 − 10dp = 1920 −
        // 10dp.
        targetX = rootView.getRight() - left + x * 0.2f - XesDensityUtils.dp2px(10);
        targetY = rootView.getBottom() - top + y * 0.2f - XesDensityUtils.dp2px(10);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", 0, targetX);
        translationX.setInterpolator(getMoveInterpolator());
        translationX.setDuration(500);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", 0, targetY);
        translationY.setInterpolator(getMoveInterpolator());
        translationY.setDuration(500);
        animatorSet.playTogether(bgAlpha, scaleX, scaleY, translationX, translationY);
        animatorSet.start();
    }

    private void playLavRibbon() {
        lavRibbon.useHardwareAcceleration();

        String dataPath = "live_business_group_1v1/ribbon/" + "data.json";
        // The ribbon plays once with no loop, and its images come from the effect info's own asset
        // lookup instead of a filtered target list.
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("", dataPath);
        String jsonStrFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavRibbon.setAnimationFromJson(jsonStrFromAssets, null);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavRibbon, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavRibbon.setImageAssetDelegate(imageAssetDelegate);
        lavRibbon.playAnimation();
    }

    private void playLavGreat() {
        // The praise text goes into the looping background's ${text1}, not into lavGreat, so it
        // shows up when showRecoverView fades lavBg back in.
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakPraiseVideo);
        lavBg.setTextDelegate(textDelegate);

        playAcc(1);

        // lavGreat is made visible here and is not hidden again anywhere in this class.
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();

        String imgPath = "live_business_group_1v1/great/";
        String bgPath = imgPath + "images";
        String dataPath = imgPath + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(bgPath, dataPath);
        String jsonStrFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        // The folder path serves as Lottie's cache key, keeping the praise and encouragement
        // compositions apart even though both play on lavGreat.
        lavGreat.setAnimationFromJson(jsonStrFromAssets, imgPath);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(imageAssetDelegate);
        lavGreat.playAnimation();
    }

    /**
     * Mirrors playLavGreat but uses the encouragement text, cue 2 and the comeon asset folder, and
     * plays no ribbon; CloseView picks it when no report succeeded.
     */
    private void playLavComeOn() {
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakEncourageVideo);
        lavBg.setTextDelegate(textDelegate);

        playAcc(2);

        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();

        String imgPath = "live_business_group_1v1/comeon/";
        String bgPath = imgPath + "images";
        String dataPath = imgPath + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(bgPath, dataPath);
        String jsonStrFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavGreat.setAnimationFromJson(jsonStrFromAssets, imgPath);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(imageAssetDelegate);
        lavGreat.playAnimation();
    }

    /**
     * Plays showMoveView in reverse from the stored targetX/targetY; if showMoveView never ran,
     * those are 0 and the panel only scales and fades without moving.
     */
    public void showRecoverView() {
        playSound(R.raw.live_business_group_1v1_move);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(lavBg, "alpha", 0f, 1f);
        bgAlpha.setDuration(200);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0.6f, 1f);
        scaleX.setInterpolator(getMoveInterpolator());
        scaleX.setDuration(500);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0.6f, 1f);
        scaleY.setInterpolator(getMoveInterpolator());
        scaleY.setDuration(500);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", targetX, 0);
        translationX.setInterpolator(getMoveInterpolator());
        translationX.setDuration(500);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", targetY, 0);
        translationY.setInterpolator(getMoveInterpolator());
        translationY.setDuration(500);
        animatorSet.playTogether(bgAlpha, scaleX, scaleY, translationX, translationY);
        animatorSet.start();
    }

    /**
     * Runs the end of the round: it hides the inter panel, blanks the background's images, brings
     * the panel back, plays the result animation, and after 3000 ms clears isShow and hands
     * control back to the action.
     */
    @Override
    public void CloseView() {
        if (clGroup3v3Inter.getVisibility() == View.VISIBLE) {
            clGroup3v3Inter.setVisibility(View.GONE);
        }
        // The background image swap comes before showRecoverView fades lavBg in, so the returning
        // background shows the praise or encouragement text without its images.
        updateLavBg();
        showRecoverView();
        // reportedSuccess is read here, so a speech report whose success arrives after this point
        // still leads to the encouragement animation.
        if (reportedSuccess) {
            playLavGreat();
            playLavRibbon();
        } else {
            playLavComeOn();
        }

        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing isShow here means delayed noteSpeaking runs still queued from volume
                // reports return without reporting.
                isShow = false;
                if (mGroup1v1Action != null) {
                    mGroup1v1Action.closeCallback();
                }
                setMsgPagerVisibility(true);
                clGroup3v3Inter.setVisibility(View.GONE);
            }
        }, 3000);
    }

    private void updateLavBg() {
        // Each named image of the background composition is replaced by a fresh 1×1 bitmap; a
        // newly created bitmap starts with all pixels zero, which is fully transparent.
        lavBg.updateBitmap("image_1", createAlphaBitmap());
        lavBg.updateBitmap("image_3", createAlphaBitmap());
        lavBg.updateBitmap("image_4", createAlphaBitmap());
        lavBg.updateBitmap("image_5", createAlphaBitmap());
        // The panel is re-laid out full-size with a top margin scaled from the live video area: a
        // 750 px video height gives 750 × 45 / 375 = 90 px, using integer division.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int videoHeight = mILiveRoomProvider.getAnchorPointViewRect("live_video").height();
        int marginTop = videoHeight * 45 / 375;
        params.topMargin = marginTop;
        llGroup3v31v1aCenter.setLayoutParams(params);
    }

    private Bitmap createAlphaBitmap() {
        // ARGB_4444 is enough for a single transparent pixel, and setHasAlpha keeps Lottie drawing
        // it as transparent instead of opaque.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        bitmap.setHasAlpha(true);
        return bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // lavBg is set to null here, so any method that touches it (playLavBg, updateLavBg, the
        // animators) must not run after destroy.
        if (lavBg != null) {
            lavBg.destroyDrawingCache();
            lavBg = null;
        }
    }

    @Override
    public void localUserJoin(final long stuId) {
        // The stuId argument is ignored; the join always marks the local tile's status, and is
        // dropped when initMyItemView has not run yet.
        if (myRtcStatus == null) {
            return;
        }
        myRtcStatus.setVideoPrepared(true);
        // The redraw goes through AppMainHandler instead of calling invalidate inline, so the view
        // is touched from that handler's thread.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                pStudentView.invalidate();
            }
        });
    }

    @Override
    public void remoteFirstVideoRecve(final long stuId) {
        if (myRtcStatus != null) {
            // First-frame callbacks for any other student are ignored; this page shows only the
            // local tile.
            if (stuId == myStuId) {
                myRtcStatus.setVideoPrepared(true);
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pStudentView.invalidate();
                    }
                });
            }
        }
    }

    @Override
    public void reportAudioVolumeOfSpeakerRtc(long stuId, int volume) {
        // An id of 0 is treated as the local speaker, the same as myStuId; volumes for other ids
        // are dropped.
        if (stuId == 0 || stuId == myStuId) {
            // Every matching volume callback, at any volume including zero, schedules a
            // noteSpeaking check 2000 ms later; the reported flag keeps only the first one that
            // runs while isShow is true.
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    noteSpeaking();
                }
            }, 2000);
            // The level is passed to the tile immediately, while the speech report waits for the
            // delayed check.
            if (pStudentView != null) {
                pStudentView.reportAudioVolumeOfSpeaker(volume);
            }
        }
    }

    @Override
    public void updateItemEnergyView(int currentMyNum, int addNum) {
        super.updateItemEnergyView(currentMyNum, addNum);
        // The tile animates toward the new total currentMyNum; addNum is used only by the base
        // class.
        pStudentView.smoothAddEnergyNum(currentMyNum);
    }

    /**
     * Tile controls: muting audio toggles the local audio stream directly, while the video control
     * opens the same popup a tile click does.
     */
    UserVideoActionListener onStudentViewClickListener = new UserVideoActionListener() {
        @Override
        public void onMuteAudio(UserRTCStatus userRTCStatus, boolean isMute) {
            // The stream flag is the inverse of isMute, so muting disables the stream; the extra
            // true argument is passed here and in the popup handlers, but not in initMyItemView.
            rtcRoom.enableAudioNetStream(myStuId, !isMute, true);
            pStudentView.invalidate();
        }

        @Override
        public void onMuteVideo(UserRTCStatus userRTCStatus, boolean isMute) {
            onUserClick(userRTCStatus, pStudentView);
        }
    };
    RtcItemPopupWindow popupWindow;

    /**
     * Opens a control popup anchored to the RTC background area. It does nothing for a null
     * status, a status with no honor student, or a user without a camera.
     */
    @Override
    public void onUserClick(UserRTCStatus userRTCStatus, AbsStudentView view) {
        // The cast assumes every status passed in is a GroupClassUserRtcStatus; any other
        // UserRTCStatus subtype throws ClassCastException.
        GroupClassUserRtcStatus groupClassUserRtcStatus = (GroupClassUserRtcStatus) userRTCStatus;
        if (groupClassUserRtcStatus == null || groupClassUserRtcStatus.getGroupHonorStudent() == null) {
            return;
        }
        if (!groupClassUserRtcStatus.hasCamera()) {
            return;
        }
        // Any previous popup is dismissed before a new one is built, so at most one is on screen
        // at a time.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new RtcItemPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mILiveRoomProvider.getDataStorage(), groupClassUserRtcStatus, true, true);
        int[] location = new int[2];
        rlGroup3v31v1RtcBg.getLocationInWindow(location);
        int offsetX, offsetY;
        if (mILiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
            popupWindow.setBackground(R.drawable.live_business_ps_3v3_hotword_bg_up);
            // The popup is centred on a point a quarter of the background width in from its left
            // edge: with x 100, popup width 300 and background width 400, offsetX = 100 − (150 −
            // 100) = 50, so its centre sits at 200.
            offsetX = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - rlGroup3v31v1RtcBg.getWidth() / 4);
            // In pad mode, with the upward-pointing background, the popup top sits at the area's
            // vertical midpoint; otherwise it sits just above the area, lifted by its own measured
            // height.
            offsetY = location[1] + rlGroup3v31v1RtcBg.getHeight() / 2;
        } else {
            offsetX = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - rlGroup3v31v1RtcBg.getWidth() / 4);
            offsetY = location[1] - popupWindow.getContentView().getMeasuredHeight();
        }
        // mContext must be an Activity, because the popup is attached to that activity's decor
        // view.
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, offsetX, offsetY);

        popupWindow.setUserVideoActionListener(new UserVideoActionListener() {
            @Override
            public void onMuteAudio(UserRTCStatus userRTCStatus, boolean isMute) {
                popupWindow.dismiss();
                // Whatever user the popup was opened for, the stream toggled is always the local
                // myStuId one, and the control state is then saved through that user's status.
                rtcRoom.enableAudioNetStream(myStuId, !isMute, true);
                RTCLocalCtrlSaveHelper rtcLocalCtrlSaveHelper = new RTCLocalCtrlSaveHelper(groupClassUserRtcStatus);
                rtcLocalCtrlSaveHelper.saveLocalRtcCtrlStatus();
                pStudentView.invalidate();
            }

            @Override
            public void onMuteVideo(UserRTCStatus userRTCStatus, boolean isMute) {
                popupWindow.dismiss();
                rtcRoom.enableVideoNetStream(myStuId, !isMute, true);
                RTCLocalCtrlSaveHelper rtcLocalCtrlSaveHelper = new RTCLocalCtrlSaveHelper(groupClassUserRtcStatus);
                rtcLocalCtrlSaveHelper.saveLocalRtcCtrlStatus();
                // Only video changes are sent for audit; audio mute changes skip this step.
                auditSendMsg(isMute);
                pStudentView.invalidate();
            }
        });

    }

    /**
     * Sends "cameraclosed" when the camera is muted and "rtcready" otherwise, always with false as
     * the first argument.
     */
    public void auditSendMsg(boolean isMute) {
        AuditHelper.getInstance(mILiveRoomProvider.getDataStorage())
                .auditStatusChange(false, isMute ? "cameraclosed" : "rtcready");
    }

    private void noteSpeaking() {
        if (!isShow) {
            return;
        }
        // reported is set before the request is even built, so a failed request or a parse
        // exception never leads to a second report in this round.
        if (reported) {
            return;
        }
        reported = true;
        if (mGroup1v1Action != null) {
            ReportSpeakParams reportSpeakParams = new ReportSpeakParams();
            // Setters run in sequence inside one try; if the plan id or course id fails to parse,
            // every field after it stays unset, yet the request is still sent with whatever was
            // filled.
            try {
                reportSpeakParams.setPlanId(Integer.parseInt(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
                CourseInfoProxy courseInfo = mILiveRoomProvider.getDataStorage().getCourseInfo();
                if (courseInfo != null) {
                    reportSpeakParams.setClassId(courseInfo.getClassId());
                    reportSpeakParams.setTeamId(courseInfo.getTeamId());
                    reportSpeakParams.setCourseId(Integer.valueOf(courseInfo.getCourseId()));
                }
                reportSpeakParams.setStuCouId(mILiveRoomProvider.getDataStorage().getPlanInfo().getStuCouId());
                reportSpeakParams.setBizId(mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
                // The student id comes from the logged-in user info again, not from myStuId, so it
                // may differ from the id the group data supplied.
                reportSpeakParams.setStuId(XesConvertUtils.tryParseInt(mILiveRoomProvider.getDataStorage().getUserInfo().getId(), 0));
                reportSpeakParams.setInteractionId(mInteractionId);
                reportSpeakParams.setIsPlayback(isPlayBack ? 1 : 0);
                reportSpeakParams.setSpeakType(speechType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mGroup1v1Action.reportSpeak(reportSpeakParams, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Only this callback sets reportedSuccess; there is no failure handler, so a
                    // failed report leaves it false and CloseView shows encouragement.
                    reportedSuccess = true;
                }
            });
        }
    }
}
