/*
 * Shows a full-screen reward dialog in which a Lottie animation plays at once, and half a second
 * later the reward image and the close button pop in with a scale animation.
 * showDialog(OrationReword) loads the reward picture into ivPreview. It then calls the no-argument
 * showDialog, which hides the image and button and posts two delayed runnables on vDialog. The
 * start listener of each animation makes its view visible again. cancelDialog removes those
 * runnables before closing, so a close within the delay stops the pending animations from being
 * started.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationReword;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * des: 打开礼品盒dialog
 */
public class OratorOpenBoxDialog extends BaseAlertDialog {
    private LottieAnimationView lottieAnimationView;
    private ImageView ivPreview;
    private Button btnClose;
    private ScaleAnimation animImage;
    private ScaleAnimation animButton;

    public OratorOpenBoxDialog(Context context, Application application) {
        super(context, application, false);
    }

    @Override
    protected View initDialogLayout(int layoutResID) {
        View inflate = View.inflate(mContext, R.layout.orator_layout_open_box, null);
        bindView(inflate);
        bindListener();
        initAnim();
        return inflate;
    }

    private void initAnim() {
        // The same animation resource is loaded twice so the button and the image each get their
        // own Animation object, with its own interpolator, listener and timing state.
        animButton = (ScaleAnimation) AnimationUtils.loadAnimation(mContext, R.anim.orator_anim_task);
        animImage = (ScaleAnimation) AnimationUtils.loadAnimation(mContext, R.anim.orator_anim_task);
        animButton.setInterpolator(new SpringScaleInterpolator(0.85f));
        animImage.setInterpolator(new SpringScaleInterpolator(0.85f));

        animButton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The button was set INVISIBLE in showDialog and in this code only becomes visible
                // here, when its scale-in begins about 500 ms after the show.
                btnClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animImage.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The reward image is revealed the same way, hidden until its own scale-in starts.
                ivPreview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void bindListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void bindView(View inflate) {
        lottieAnimationView = (LottieAnimationView) inflate.findViewById(R.id.orator_layout_open_box_lottie);
        ivPreview = (ImageView) inflate.findViewById(R.id.orator_layout_open_box_img);
        btnClose = (Button) inflate.findViewById(R.id.orator_layout_open_box_btn);
    }

    @Override
    protected void createDialog(View contentView, boolean canceledOnTouchOutside) {
        mDialogWidth = 1.0f;
        mIsFillHeight = true;

        super.createDialog(contentView, canceledOnTouchOutside);

        Window window = mAlertDialog.getWindow();

        // Makes the window match its parent in width and height once the base class has created
        // it.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }


    @Override
    public void cancelDialog() {
        // If the dialog is closed within the 500 ms delay, the pending posts are dropped here so
        // startAnimation is not called on views of a closed dialog.
        vDialog.removeCallbacks(runnableImgAnim);
        vDialog.removeCallbacks(runnableBtnAnim);
        super.cancelDialog();
    }

    @Deprecated
    @Override
    public void showDialog() {
        // INVISIBLE rather than GONE keeps the image and button in the layout, so the other views
        // do not shift when they are revealed.
        lottieAnimationView.playAnimation();
        ivPreview.setVisibility(View.INVISIBLE);
        btnClose.setVisibility(View.INVISIBLE);
        // Both runnables get the same 500 ms delay, so the button and the image start their
        // scale-in together, after the Lottie animation has already begun.
        vDialog.postDelayed(runnableBtnAnim, 500);
        vDialog.postDelayed(runnableImgAnim, 500);
        super.showDialog();
    }

    /**
     * Kept as fields so the very instances posted in showDialog can be removed in cancelDialog;
     * removeCallbacks matches by instance, so a fresh anonymous Runnable would not be found.
     */
    private Runnable runnableBtnAnim = new Runnable() {
        @Override
        public void run() {
            btnClose.startAnimation(animButton);
        }
    };

    private Runnable runnableImgAnim = new Runnable() {
        @Override
        public void run() {
            ivPreview.startAnimation(animImage);
        }
    };

    public void showDialog(OrationReword oratorReword) {
        // If the reward URL fails to load, the error drawable is shown instead; the load is
        // requested before the dialog shows, while the image stays hidden until its animation
        // starts.
        ImageLoader.with(mContext).load(oratorReword.getRewordUrl()).error(R.drawable.orator_shape_round_8_ffffffff).into(ivPreview);
        showDialog();
    }
}
