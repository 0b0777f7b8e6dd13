/*
 * Hosts a MomentDetailExercisesView inside a full-screen translucent dialog and passes its web
 * callbacks on to one OnH5OperactionListener. The constructor stores the exercise data. onCreate
 * inflates the layout, looks up the exercise view and then configures it with that data and the
 * offset in topHeight. Until onCreate has run, the exercise view field is null, so show(int),
 * setTopHeight and the other accessors check for null and either keep the offset in topHeight for
 * later or return early. A close from the web side cancels the dialog, reports show(false) to the
 * listener and pauses audio.
 */
package com.evrirex.contentcommon.view.exercise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.entity.BubbleInfoBean;
import com.evrirex.contentcommon.view.exercise.bean.ExercisesEntity;
import com.evrirex.contentcommon.view.exercise.listener.OnH5OperactionListener;
import com.evrirex.contentcommon.view.exercise.listener.OnWebListener;
import com.evrirex.contentcommon.view.exercise.view.MomentDetailExercisesView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;

public class ExerciseDialogView extends Dialog {
    private MomentDetailExercisesView momentDetailExercisesView;
    private ExercisesEntity data;
    private OnH5OperactionListener onH5OperactionListener;
    /**
     * Top offset in pixels handed to setHide. The default 256 is used as it is, while show(int)
     * converts its dp argument before storing it here.
     */
    private int topHeight = 256;

    public ExerciseDialogView(@NonNull Context context, ExercisesEntity data) {
        // The dialog is built on the Activity found by unwrapping the given context, not on the
        // context itself.
        super(scanForActivity(context), R.style.Translucent_NoTitle_FullScreen);
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exerciess);
        // initView must run before initData, because initData dereferences the view that initView
        // finds.
        initView();
        initData();
    }


    private void initView() {
        momentDetailExercisesView = findViewById(R.id.rl_video_detail_exer_view);
    }

    private void initData() {
        momentDetailExercisesView.setPlayerControlHelper(data);
        momentDetailExercisesView.setHide(topHeight);
        momentDetailExercisesView.autoShow(false, false);
        momentDetailExercisesView.setVisibility(View.VISIBLE);
        momentDetailExercisesView.setOnWebListenering(new OnWebListener() {
            @Override
            public void close() {
                // cancel() runs before the listener hears show(false), so the dialog is already
                // closing when the listener reacts.
                cancel();
                if (onH5OperactionListener != null) {
                    onH5OperactionListener.show(false);
                }
                if (momentDetailExercisesView != null) {
                    momentDetailExercisesView.onAudioPause();
                }
            }

            @Override
            public void answer(String result) {
                if (onH5OperactionListener != null) {
                    onH5OperactionListener.answer(result);
                }
            }

            @Override
            public void showBubble(BubbleInfoBean bubbleInfoBean) {
                if (onH5OperactionListener != null) {
                    onH5OperactionListener.showBubbleView(bubbleInfoBean);
                }
            }

            @Override
            public void exercisesRewardAlert() {
                if (onH5OperactionListener != null) {
                    onH5OperactionListener.exercisesRewardAlert();
                }
            }
        });
    }

    /**
     * Follows the ContextWrapper chain through getBaseContext until it reaches an Activity. It
     * returns null for a null context or for a chain that ends without one, for example an
     * application context.
     */
    private static Activity scanForActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public void setOnH5OperactionListener(OnH5OperactionListener onH5OperactionListener) {
        this.onH5OperactionListener = onH5OperactionListener;
    }

    /**
     * 显示习题
     *
     * @param topHeight 单位dp
     */
    public void show(int topHeight) {
        // Before onCreate the view does not exist yet, so the converted offset is stored and
        // show() triggers onCreate, whose initData applies it. Example: show(100) on a 3x density
        // screen stores dp2px(100) = 300.
        if (momentDetailExercisesView == null) {
            this.topHeight = XesDensityUtils.dp2px(topHeight);
            show();
            return;
        }
        // On later calls the view already exists, so the offset is applied directly and the panel
        // is shown again. The topHeight field is left unchanged on this path.
        momentDetailExercisesView.setHide(XesDensityUtils.dp2px(topHeight));
        momentDetailExercisesView.autoShow(false, false);
        momentDetailExercisesView.setVisibility(View.VISIBLE);
        show();
    }

    public MomentDetailExercisesView getMomentDetailExercisesView() {
        return this.momentDetailExercisesView == null ? null : this.momentDetailExercisesView;
    }


    public int getTopHeight() {
        return topHeight;
    }

    /**
     * 设置顶部位置     显示后调用才生效
     *
     * @param topHeight 单位px
     */
    public void setTopHeight(int topHeight) {
        // The value is kept even while the view is null, so that initData picks it up on the first
        // show.
        this.topHeight = topHeight;
        if (momentDetailExercisesView == null) {
            return;
        }
        momentDetailExercisesView.setHide(topHeight);
    }

    /**
     * 当前状态是否为用户点击事件触发
     */
    public boolean isUserClick() {
        if (momentDetailExercisesView == null) {
            return false;
        }
        return momentDetailExercisesView.isUserClick();

    }

    /**
     * @param completed 是否autoplay
     * @param useCache  是否缓存
     */
    public void autoShow(boolean completed, boolean useCache) {
        momentDetailExercisesView.autoShow(completed, useCache);
    }

    public void reload() {
        if (momentDetailExercisesView == null) {
            return;
        }
        // Reloads the exercise page in the WebView held by the exercise view.
        momentDetailExercisesView.getWebView().reload();
    }
}
