/*
 * Shows a full-screen guide overlay in which a hand image slides left and right until the user
 * presses the button. Pressing it stores the orator_show_main_guide flag through ShareDataManager
 * and closes the dialog. initDialogLayout inflates the layout, binds the views and builds the hand
 * animation, and createDialog makes the window fill the screen and draw under the status bar.
 * showDialog starts the animation, so it relies on initDialogLayout having run first to create it.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * des: 引导 dialog
 */
public class OratorMainGuideDialog extends BaseAlertDialog {
    private RelativeLayout rvGuide;
    private Button btnCancel;
    private ImageView ivHand;
    private Animation animation;

    public OratorMainGuideDialog(Activity context) {
        super(context, context.getApplication(), false);
    }

    @Override
    protected View initDialogLayout(int layoutResID) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.orator_layout_main_guide, null);
        bindView(inflate);
        initAnim();
        return inflate;
    }

    private void initAnim() {
        // Moves the hand horizontally from half its own width to the left to half its width to the
        // right, with no vertical motion; for a 100 px wide hand that is -50 px to +50 px.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        // With endless REVERSE repeats and 500 ms per pass, the hand goes left to right in 500 ms,
        // comes back in the next 500 ms, and keeps going while the view animates.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(500);
        ivHand.setAnimation(animation);
    }

    private void bindView(View inflate) {
        btnCancel = (Button) inflate.findViewById(R.id.orator_layout_main_guide_btn);
        ivHand = (ImageView) inflate.findViewById(R.id.orator_layout_main_guide_shou);
        rvGuide = (RelativeLayout) inflate.findViewById(R.id.orator_layout_main_guide);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The flag is written before the dialog closes, so it is stored each time the
                // button is used to leave the guide.
                ShareDataManager.getInstance().put("orator_show_main_guide", true, 2);
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Returning true consumes every touch on the guide layout, so touches landing on it stop
        // there and go no further.
        rvGuide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rvGuide.setVisibility(View.VISIBLE);
    }

    @Override
    protected void createDialog(View contentView, boolean canceledOnTouchOutside) {
        // These full-width and fill-height values are set before the super call so they are
        // already in place for it; the window of mAlertDialog is read only after it returns.
        mDialogWidth = 1.0f;
        mIsFillHeight = true;

        super.createDialog(contentView, canceledOnTouchOutside);

        Window window = mAlertDialog.getWindow();
        // Below API 19 neither branch runs, and the status bar keeps its default look.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(Color.TRANSPARENT);
            //透明状态栏，布局延伸到状态栏下
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //设置全透明状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Forces the window itself to match its parent in width and height, on top of the size
        // values handed to the base class.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // animation was attached to ivHand in initAnim, and starting it after the dialog shows
        // sets the hand moving again on each show.
        animation.start();
    }
}
