/*
 * Builds a slide-in side panel around a RecyclerView for a player bottom tab, and shows or hides
 * it by animating translationX. The constructor picks one of three layouts from the tab's view
 * type and the screen orientation. It keeps the root INVISIBLE and wires up the empty-area click
 * and scroll forwarding. show() slides the list, the optional background image and the optional
 * top overlay in from the right, then scrolls to the adapter's selected row. hide() slides them
 * back out and sets the root GONE when the list's slide ends, so the root's visibility is the
 * shared show/hide state.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.play.entity.ControlBottomTab;
import com.evrirex.parentsmeeting.module.play.ui.cont.OnEmptyClick;
import com.evrirex.parentsmeeting.module.play.ui.cont.PopWindowShowDelegate;
import com.evrirex.parentsmeeting.module.player.R;

public class CtMediaControllerPopWindow implements PopWindowShowDelegate {

    /**
     * Called on every show() call, even when the panel is already VISIBLE and no slide runs.
     */
    public interface ShowListener {
        void onShow();
    }

    private ShowListener showListener;
    private Logger logger = LoggerFactory.getLogger("CtMediaControllerPopWindow");
    private Context mContext;
    private RecyclerView popWindowRecy;
    private ImageView ivBackGround;
    private View mRootView;
    /**
     * Tab view type: 0 selects the tab layout with a background image, and any other value selects
     * the match layout, where ivBackGround stays null.
     */
    private int viewType;
    /**
     * Receives the tab given to the constructor when the empty area is clicked; while null, a
     * click is only tracked.
     */
    private OnEmptyClick onEmptyCLick;
    /**
     * Slide-in length in milliseconds, used by show(); the hide slides set no duration and keep
     * the animator's default.
     */
    private long duration = 310;
    private LinearLayout supernatantView;
    /**
     * Outside scroll listener stored by setListener; the RecyclerView holds only the fixed
     * forwarding listener, so replacing or clearing this field needs no change on the
     * RecyclerView.
     */
    private RecyclerView.OnScrollListener listener;
    /**
     * Last hide slide of the list, kept so showSelfAnim can cancel it; its end callback is what
     * sets the root GONE.
     */
    private ObjectAnimator hideAnimator;

    /**
     * The context must be an Activity, and also a PadAdaptionPage when pad support applies, or the
     * casts throw ClassCastException.
     */
    public CtMediaControllerPopWindow(Context context, final ControlBottomTab bottomTab, ViewGroup group) {
        mContext = context;
        logger.setLogMethod(false);
        viewType = bottomTab.getViewType();
        logger.d("CtMediaControllerPopWindow:type=" + viewType);
        if (viewType == 0) {
            boolean land = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // On a supported pad, the page's full-screen flag replaces the orientation check, so a
            // landscape pad that is not in full screen gets the portrait layout.
            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) context)) {
                land = ((PadAdaptionPage) context).isPadFullScreen();
            }
            // The group only supplies layout parameters; the root is not attached here and is
            // handed out through getRootView().
            mRootView = LayoutInflater.from(context).inflate(
                    land ? R.layout.ct_mediacontroller_tab_pop_window_land : R.layout.ct_mediacontroller_tab_pop_window, group, false);
            ivBackGround = mRootView.findViewById(R.id.iv_ct_mediacontroller_player_popwindow_right);
        } else {
            mRootView = LayoutInflater.from(context).inflate(R.layout.ct_mediacontroller_tab_pop_window_match, group, false);
        }
        popWindowRecy = mRootView.findViewById(R.id.recy_ct_mediacontroller_tab_pop_window);
        supernatantView = mRootView.findViewById(R.id.ct_supernatant_top);
        // INVISIBLE rather than GONE: isShow() reports false, so the first show() takes the
        // animated path, and an INVISIBLE view still takes part in layout, so widths can already
        // be known by then.
        mRootView.setVisibility(View.INVISIBLE);
        /** 点击空区域 */
        View view = mRootView.findViewById(R.id.ct_v_detail_empty);
        // The empty area is looked up by id and may be absent from a layout, hence the null check.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (onEmptyCLick != null) {
                        onEmptyCLick.click(bottomTab);
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Registered once; it logs each scroll state and passes it on to whichever listener
        // setListener last stored, reading the field at call time.
        popWindowRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                logger.d("onScrollStateChanged:newState=" + newState);
                if (listener != null) {
                    listener.onScrollStateChanged(recyclerView, newState);
                }
            }
        });
    }

    @Override
    public void onEmptyCLick(OnEmptyClick onEmptyCLick) {
        this.onEmptyCLick = onEmptyCLick;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        if (popWindowRecy != null) {
            return popWindowRecy.getAdapter();
        }
        return null;
    }

    @Override
    public void setListener(RecyclerView.OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        showSelfAnim();
        if (showListener != null) {
            showListener.onShow();
        }
        if (popWindowRecy != null) {
            //显示滚到当前选中的位置
            RecyclerView.Adapter adapterTem = popWindowRecy.getAdapter();
            if (adapterTem instanceof MediaShowAdapter) {
                int scrollToPosition = ((MediaShowAdapter) adapterTem).getScrollToPosition();
                // Only a MediaShowAdapter supplies a target row, and -1 from it means there is
                // nothing to scroll to.
                if (scrollToPosition != -1) {
                    popWindowRecy.scrollToPosition(scrollToPosition);
                }
            }
        }
    }

    /**
     * Does nothing visible when the root is already VISIBLE, so repeated show() calls do not
     * restart the slide. Each view starts at translationX equal to its own width and moves to 0;
     * for example, a 600 px wide list starts 600 px to the right and is in place after 310 ms.
     */
    private void showSelfAnim() {
        if (mRootView != null) {
            logger.d("showSelfAnim:visibility=" + mRootView.getVisibility());
        } else {
            logger.d("showSelfAnim");
        }
        // A running hide slide is cancelled first. Its end callback sets the root GONE, so the
        // show below animates in again.
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        // The root is made VISIBLE before any width is read, so that a GONE root gets laid out
        // again.
        if (mRootView != null && mRootView.getVisibility() != View.VISIBLE) {
            if (mRootView != null) {
                int visibility = mRootView.getVisibility();
                if (visibility != View.VISIBLE) {
                    mRootView.setVisibility(View.VISIBLE);
                }
            }
            int width = popWindowRecy.getWidth();
            logger.d("showSelfAnim:width=" + popWindowRecy.getWidth());
            // A width of 0 means the view has not been laid out since it became visible (after
            // hide it is GONE), and a slide from 0 to 0 shows no motion, so the start waits for
            // the next pre-draw, when the width is known.
            if (width == 0) {
                popWindowRecy.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                popWindowRecy.getViewTreeObserver()
                                        .removeOnPreDrawListener(this);
                                startpopWindowRecy();
                                logger.d("showSelfAnim:start12");
                                // Returning false cancels this frame, so the list is not drawn
                                // once at its final place before the animator moves it off to the
                                // right.
                                return false;
                            }
                        });
            } else {
                logger.d("showSelfAnim:start11");
                startpopWindowRecy();
            }
            // Only the view type 0 layout has the background image; in the match layout
            // ivBackGround is null anyway.
            if (viewType == 0) {
                if (null != ivBackGround) {
                    int width1 = ivBackGround.getWidth();
                    logger.d("showSelfAnim:width2=" + ivBackGround.getWidth());
                    if (width1 == 0) {
                        ivBackGround.getViewTreeObserver().addOnPreDrawListener(
                                new ViewTreeObserver.OnPreDrawListener() {

                                    @Override
                                    public boolean onPreDraw() {
                                        ivBackGround.getViewTreeObserver()
                                                .removeOnPreDrawListener(this);
                                        startivBackGround();
                                        logger.d("showSelfAnim:start22");
                                        return false;
                                    }
                                });
                    } else {
                        startivBackGround();
                        logger.d("showSelfAnim:start21");
                    }
                }
            }
            // The top overlay follows the same wait-for-width rule, independently of the list and
            // the image.
            if (null != supernatantView) {
                int width1 = supernatantView.getWidth();
                if (width1 == 0) {
                    supernatantView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            supernatantView.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
                            startSupernatantView();
                            return false;
                        }
                    });
                } else {
                    startSupernatantView();
                }
            }

        }
    }

    /**
     * Reads the width when called, so it must run after layout; the listener only measures and
     * logs how long the slide took.
     */
    private void startpopWindowRecy() {
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(popWindowRecy,
                "translationX", popWindowRecy.getWidth(), 0);
        objectAnimator1
                .addListener(new AnimatorListenerAdapter() {
                    // Start time of this one animator, used only for the duration log.
                    long before;

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        before = System.currentTimeMillis();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        logger.d("showSelfAnim:start1:time=" + (System.currentTimeMillis() - before));
                    }

                });
        objectAnimator1.setDuration(duration);// 设置动画持续时间
        objectAnimator1.start();
    }

    /**
     * Same slide as the list, for the background image; only reached for view type 0 with a
     * non-null image.
     */
    private void startivBackGround() {
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(ivBackGround,
                "translationX", ivBackGround.getWidth(), 0);// translationX 为X轴方向
        // (向左是负方向，向右是正方向
        objectAnimator2.setDuration(duration);
        objectAnimator2
                .addListener(new AnimatorListenerAdapter() {
                    long before;

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        before = System.currentTimeMillis();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        logger.d("showSelfAnim:start2:time=" + (System.currentTimeMillis() - before));
                    }

                });
        objectAnimator2.start();
    }

    /**
     * Same slide for the top overlay; its listener records a start time but logs nothing.
     */
    private void startSupernatantView() {
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(supernatantView,
                "translationX", supernatantView.getWidth(), 0);// translationX 为X轴方向
        // (向左是负方向，向右是正方向
        objectAnimator2.setDuration(duration);
        objectAnimator2
                .addListener(new AnimatorListenerAdapter() {
                    long before;

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        before = System.currentTimeMillis();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                });
        objectAnimator2.start();
    }

    @Override
    public void hide() {
        if (mRootView != null && mRootView.getVisibility() == View.VISIBLE) {
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(popWindowRecy,
                    "translationX", 0, popWindowRecy.getWidth());// translationX
            // 为X轴方向(向左是负方向，向右是正方向)
            objectAnimator1
                    .addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The root stays VISIBLE until this runs, so isShow() still reports
                            // true during the slide-out; a cancel from showSelfAnim also ends up
                            // here.
                            if (mRootView != null && mRootView.getVisibility() != View.GONE) {
                                mRootView.setVisibility(View.GONE);
                            }
                        }

                    });
            if (viewType == 0) {
                if (null != ivBackGround) {
                    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(
                            ivBackGround, "translationX", 0, ivBackGround.getWidth());// translationX
                    // 为X轴方向(向左是负方向，向右是正方向)
                    objectAnimator2.start();
                }
            }
            if (null != supernatantView) {
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(
                        supernatantView, "translationX", 0, supernatantView.getWidth());// translationX
                // 为X轴方向(向左是负方向，向右是正方向)
                objectAnimator2.start();
            }
            // Stored before start, so a show() arriving during the slide-out can cancel it.
            hideAnimator = objectAnimator1;
            objectAnimator1.start();
        }
    }

    @Override
    public boolean isShow() {
        if (mRootView != null) {
            return mRootView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return popWindowRecy;
    }

    @Override
    public LinearLayout getSupernatantView() {
        return supernatantView;
    }

    @Override
    public void setOnShowListener(ShowListener showListener) {
        this.showListener = showListener;
    }
}
