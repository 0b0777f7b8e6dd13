/*
 * Shows the end-of-class report overlay in three states (loading, load failed and loaded) plus an
 * exit confirmation panel, and reports user choices to a single OnEventListener. Both panels come
 * from ViewStubs that are inflated lazily on first use. Each show method hides the exit panel,
 * clears pending handler callbacks and Lottie listeners, sets overlay visibility and Lottie
 * content, and records mCurState. mCurState decides whether the loading and fail screens reload
 * the loading Lottie or just swap overlays. On success the result animation plays, and when it
 * ends a five-second countdown on the shared Handler finishes with an exit event.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.classreport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public class ClassReportPager extends LiveBasePager implements View.OnClickListener {
    /**
     * Values for mCurState: IDLE until the first show call, then the last result screen shown;
     * only LOADING and FAIL change behaviour, inside the loading and fail methods.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RESULT_LOADING = 1;
    private static final int STATE_RESULT_FAIL = 2;
    private static final int STATE_RESULT_SUC = 3;

    private int mCurState = STATE_IDLE;

    /**
     * Root of the inflated result stub; it stays null until tryInitResultView succeeds, and the
     * result child fields below are assigned only when it is non-null.
     */
    private View mResultLayout;
    private LottieAnimationView mResultLottieView;
    private ViewGroup mResultLoadingView;
    private ViewGroup mResultLoadFailView;
    private ViewGroup mResultLoadSucView;
    private TextView mExitTimeDown;

    /**
     * Root of the exit confirmation stub, created lazily by showExitConfirmView.
     */
    private View mExitConfirmLayout;

    private OnEventListener onEventListener;

    /**
     * Bound to the looper of the thread that builds the pager and shared by the countdown; every
     * show method and onDestroy clear all its callbacks with removeCallbacksAndMessages(null),
     * which cancels a running countdown.
     */
    private Handler handler = new Handler();

    public ClassReportPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // Only the outer layout is inflated here; the result and exit panels stay as ViewStubs
        // until first needed.
        mView = View.inflate(mContext, R.layout.pager_groupclass_class_report, null);

        return mView;
    }

    // 初始化结果页相关View
    private void tryInitResultView() {
        // Once mResultLayout is non-null, later calls return without touching any views.
        if (mResultLayout == null) {
            ViewStub vsResultLayout = (ViewStub) mView.findViewById(R.id.vs_groupclass_class_report_result_layout);
            if (vsResultLayout != null) {
                try {
                    // A ViewStub can be inflated only once; if inflation throws or yields nothing,
                    // the finally block looks up the result root by its id in mView instead.
                    mResultLayout = vsResultLayout.inflate();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mResultLayout == null) {
                        mResultLayout = mView.findViewById(R.id.cl_groupclass_class_report_result);
                    }
                }
            }

            if (mResultLayout != null) {
                mResultLottieView = (LottieAnimationView) mResultLayout.findViewById(R.id.lav_groupclass_class_report_result);

                mResultLoadingView = (ViewGroup) mResultLayout.findViewById(R.id.rl_groupclass_class_report_data_loading);
                mResultLoadFailView = (ViewGroup) mResultLayout.findViewById(R.id.rl_groupclass_class_report_load_fail);

                mResultLoadSucView = (ViewGroup) mResultLayout.findViewById(R.id.ll_groupclass_class_report_load_suc);

                View failExitView = mResultLayout.findViewById(R.id.iv_groupclass_class_report_fail_exit);
                // One listener serves all three buttons; onClick tells them apart by view id.
                failExitView.setOnClickListener(this);
                View failRetryView = mResultLayout.findViewById(R.id.iv_groupclass_class_report_fail_retry);
                failRetryView.setOnClickListener(this);
                View sucExitView = mResultLayout.findViewById(R.id.iv_groupclass_class_report_load_suc_exit);
                sucExitView.setOnClickListener(this);

                mExitTimeDown = (TextView) mResultLayout.findViewById(R.id.tv_groupclass_class_report_load_suc_time);
            }
        }
    }

    /**
     * 显示播放动画
     */
    public void showResultLoadSucView(ClassReportEntity entity) {
        // Order matters: hide the exit panel, make sure the result views exist, then show the
        // result root before changing its children.
        hideExitConfirmView();
        tryInitResultView();
        showResultLayout();

        // Cancels a countdown left from an earlier success screen so it cannot fire an exit after
        // this screen restarts.
        handler.removeCallbacksAndMessages(null);

        // Drops the end listener of an earlier run so that only the listener added below reacts to
        // this playback.
        mResultLottieView.removeAllAnimatorListeners();
        mResultLoadingView.setVisibility(View.INVISIBLE);
        mResultLoadFailView.setVisibility(View.INVISIBLE);

        // Values are preformatted strings that get drawn into the Lottie images; with a null
        // entity they all stay null and starNum stays 0.
        ClassReportResultLottie.Info info = new ClassReportResultLottie.Info();
        if (entity != null) {
            info.goldNum = "+" + entity.getGold();
            info.rightRate = entity.getRightRate() + "%";
            info.participationRate = entity.getParticipationRate() + "%";
            info.voiceHighest = entity.getVoiceHighest() + "分";
            info.text = "已完成" + entity.getFinishedPlanNum() + "节外教课哦，宝贝棒棒哒！";

            // 等级、星星数、标题语
            if (entity.getRightRate() >= 60 || entity.getParticipationRate() >= 50) {
                // Grade A with three stars when right rate is at least 60 or participation is at
                // least 50; for example, right rate 30 and participation 55 gives A, right rate 30
                // and participation 20 gives B, and participation 5 gives C.
                info.level = "A";
                info.starNum = 3;
            } else if (entity.getParticipationRate() >= 10) {
                info.level = "B";
                info.starNum = 2;
            } else {
                info.level = "C";
                info.starNum = 1;
            }
        }

        // lottie资源，主要用于读取替换的图片
        final ClassReportResultLottie lottieEffectInfo = new ClassReportResultLottie(mContext, info);

        // lottie图片回调，动画过程中，lottie动画布局会一直调用，回调图片
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // Lottie calls this for each image asset, passing the asset's own size so that
                // generated text bitmaps fit its slot.
                return lottieEffectInfo.fetchBitmapFromAssets(mResultLottieView, asset.getFileName(),
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };

        // 加载json数据，调整模板样式
        mResultLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
        // 设置图片回调
        mResultLottieView.setImageAssetDelegate(assetDelegate);
        // 加载Bitmap时开启硬件加速：提升动画性能
        mResultLottieView.useHardwareAcceleration(true);
        // 播放动画
        mResultLottieView.playAnimation();
        // 设置当前为结果页成功状态
        mCurState = STATE_RESULT_SUC;

        // Added after playAnimation; the overlay with the exit button and countdown appears only
        // when the animation ends.
        mResultLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mResultLoadSucView.setVisibility(View.VISIBLE);
                // Starting at 5 shows 5s, 4s, 3s, 2s and 1s one second apart, then the closing
                // text and an exit event about five seconds later.
                startTimeDown(5);
            }
        });
    }

    /**
     * Recursive countdown: each step shows the remaining seconds and posts the next step one
     * second later on the shared handler; at 0 it fires EXIT instead of posting, which ends the
     * chain.
     */
    private void startTimeDown(final int time) {
        if (time == 0) {
            mExitTimeDown.setText("正在关闭");
            if (onEventListener != null) {
                onEventListener.onEvent(OnEventListener.EVENT_TYPE_EXIT);
            }
        } else {
            mExitTimeDown.setText(time + "s后关闭");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startTimeDown(time - 1);
                }
            }, 1000);
        }
    }

    /**
     * 显示加载中动画
     */
    public void showResultLoadingView() {
        hideExitConfirmView();
        tryInitResultView();
        showResultLayout();

        handler.removeCallbacksAndMessages(null);

        mResultLottieView.removeAllAnimatorListeners();
        mResultLoadFailView.setVisibility(View.INVISIBLE);
        mResultLoadSucView.setVisibility(View.INVISIBLE);

        // Coming from loading or fail, the loading Lottie frame is already on screen, so only the
        // overlay is swapped; from idle or success the loading animation is loaded fresh.
        if (mCurState == STATE_RESULT_LOADING || mCurState == STATE_RESULT_FAIL) {
            mResultLoadingView.setVisibility(View.VISIBLE);
        } else {
            // lottie资源，主要用于读取替换的图片
            final ClassReportLoadingLottie lottieEffectInfo = new ClassReportLoadingLottie(mContext);

            // lottie图片回调，动画过程中，lottie动画布局会一直调用，回调图片
            ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return lottieEffectInfo.fetchBitmapFromAssets(mResultLottieView, asset.getFileName(),
                            asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };

            // 加载json数据，调整模板样式
            mResultLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
            // 设置图片回调
            mResultLottieView.setImageAssetDelegate(assetDelegate);
            // 加载Bitmap时开启硬件加速：提升动画性能
            mResultLottieView.useHardwareAcceleration(true);
            // 跳到指定帧位置
            mResultLottieView.setFrame(90);
            // 更新到加载布局
            mResultLoadingView.setVisibility(View.VISIBLE);
        }

        // 设置当前为结果页加载中状态
        mCurState = STATE_RESULT_LOADING;
    }

    /**
     * 显示加载失败动画
     */
    public void showResultLoadFailView() {
        hideExitConfirmView();
        tryInitResultView();
        showResultLayout();

        handler.removeCallbacksAndMessages(null);

        mResultLottieView.removeAllAnimatorListeners();
        mResultLoadingView.setVisibility(View.INVISIBLE);
        mResultLoadSucView.setVisibility(View.INVISIBLE);

        // Same reuse rule as the loading screen: only a switch between loading and fail keeps the
        // current Lottie content.
        if (mCurState == STATE_RESULT_LOADING || mCurState == STATE_RESULT_FAIL) {
            mResultLoadFailView.setVisibility(View.VISIBLE);
        } else {
            // lottie资源，主要用于读取替换的图片
            final ClassReportLoadingLottie lottieEffectInfo = new ClassReportLoadingLottie(mContext);

            // lottie图片回调，动画过程中，lottie动画布局会一直调用，回调图片
            ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return lottieEffectInfo.fetchBitmapFromAssets(mResultLottieView, asset.getFileName(),
                            asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };

            // 加载json数据，调整模板样式
            mResultLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
            // 设置图片回调
            mResultLottieView.setImageAssetDelegate(assetDelegate);
            // 加载Bitmap时开启硬件加速：提升动画性能
            mResultLottieView.useHardwareAcceleration(true);
            // 跳到指定帧位置
            mResultLottieView.setFrame(90);
            // 更新到加载失败布局
            mResultLoadFailView.setVisibility(View.VISIBLE);
        }

        // 设置当前为结果页加载失败状态
        mCurState = STATE_RESULT_FAIL;
    }

    // 隐藏结果页
    private void hideResultLayout() {
        if (mResultLayout != null) {
            mResultLayout.setVisibility(View.INVISIBLE);
        }
    }
    // 显示结果页
    private void showResultLayout() {
        if (mResultLayout != null) {
            mResultLayout.setVisibility(View.VISIBLE);
        }
    }

    // 显示退出提醒
    public void showExitConfirmView(String text) {
        // Only the result root's visibility changes here; the handler, the Lottie animation and
        // mCurState are left as they are.
        hideResultLayout();

        if (mExitConfirmLayout == null) {
            ViewStub vsExitLayout = (ViewStub) mView.findViewById(R.id.vs_groupclass_class_report_exit_layout);
            // Lazy creation with the same single-inflate fallback as the result stub.
            if (vsExitLayout != null) {
                try {
                    mExitConfirmLayout = vsExitLayout.inflate();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mExitConfirmLayout == null) {
                        mExitConfirmLayout = mView.findViewById(R.id.ll_groupclass_class_report_exit_container);
                    }
                }
            }
        }

        if (mExitConfirmLayout != null) {
            // Listeners and tip text are set on every call, so each call can show a new message on
            // the same panel.
            View continueView = mExitConfirmLayout.findViewById(R.id.iv_groupclass_class_report_exit_continue);
            continueView.setOnClickListener(this);
            View exitView = mExitConfirmLayout.findViewById(R.id.iv_groupclass_class_report_exit_confirm);
            exitView.setOnClickListener(this);

            TextView tipsView = (TextView) mExitConfirmLayout.findViewById(R.id.tv_groupclass_class_report_exit_tips);
            tipsView.setText(text);

            mExitConfirmLayout.setVisibility(View.VISIBLE);
        }
    }

    // 隐藏退出提醒
    public void hideExitConfirmView() {
        if (mExitConfirmLayout != null) {
            // INVISIBLE keeps the panel's space in the layout.
            mExitConfirmLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        // Only one listener is kept; a later call replaces it, and null silences all events.
        this.onEventListener = onEventListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no exit event arrives after destruction; the Lottie calls
        // are skipped if the result views were never created.
        handler.removeCallbacksAndMessages(null);
        if (mResultLottieView != null) {
            mResultLottieView.removeAllAnimatorListeners();
            mResultLottieView.cancelAnimation();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every path, including this one, reports the click to the analytics helper before
        // returning.
        if (v == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int vId = v.getId();
        // Retry and exit only notify the listener and leave the views unchanged; continue also
        // hides the exit panel first.
        if (vId == R.id.iv_groupclass_class_report_fail_retry) {
            // 重试
            if (onEventListener != null) {
                onEventListener.onEvent(OnEventListener.EVENT_TYPE_RETRY);
            }
        } else if (vId == R.id.iv_groupclass_class_report_fail_exit
                || vId == R.id.iv_groupclass_class_report_exit_confirm
                || vId == R.id.iv_groupclass_class_report_load_suc_exit) {
            // 退出
            if (onEventListener != null) {
                onEventListener.onEvent(OnEventListener.EVENT_TYPE_EXIT);
            }
        } else if (vId == R.id.iv_groupclass_class_report_exit_continue) {
            // 继续
            hideExitConfirmView();
            if (onEventListener != null) {
                onEventListener.onEvent(OnEventListener.EVENT_TYPE_CONTINUE);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Event codes passed to onEvent: RETRY from the fail screen, CONTINUE from the exit panel, and
     * EXIT from any exit button or the end of the countdown.
     */
    public interface OnEventListener {
        int EVENT_TYPE_RETRY = 1;
        int EVENT_TYPE_CONTINUE = 2;
        int EVENT_TYPE_EXIT = 3;
        void onEvent(int eventType);
    }
}
