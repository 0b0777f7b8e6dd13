/*
 * Shows a full-screen splash advert as a dialog. The views come from a FlashAdViewBuilder:
 * initDialogLayout creates the builder and the container layout, and addFlashAdView then fills
 * that container with the advert view, a skip view and, if the advert has click text, a jump view.
 * createDialog makes the window full screen with a transparent status bar. cancelDialog stops and
 * recycles GIF drawables, empties the container and releases the builder.
 */
package com.evrirex.parentsmeeting.module.advertmanager.Dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.advertmanager.controller.FlashAdViewBuilder;
import com.evrirex.parentsmeeting.module.advertmanager.controller.IAdListener;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertUmsEntity;
import com.evrirex.ui.dialog.BaseAlertDialog;

import pl.droidsonroids.gif.GifDrawable;

public class FlashAdDialog extends BaseAlertDialog {
    /**
     * The advert details decide both the advert view and whether a jump view is added. The
     * listener is passed to every view the builder creates.
     */
    private final AdvertDetailEntity mAdvertDetailEntity;
    private final AdvertUmsEntity mAdvertUmsEntity;
    private Activity mActivity;
    private final IAdListener mIAdListener;
    /**
     * Assigned in initDialogLayout and read in addFlashAdView, so it must be set before the
     * constructor calls addFlashAdView.
     */
    private FlashAdViewBuilder flashAdViewBuilder;
    private ViewGroup adLayout;
    private TextView skipView;

    public FlashAdDialog(Activity context, AdvertDetailEntity advertDetailEntity, AdvertUmsEntity advertUmsEntity, IAdListener iFlashAdListener){
        this(context, advertDetailEntity, advertUmsEntity, false, iFlashAdListener);
    }

    public FlashAdDialog(Activity context, AdvertDetailEntity advertDetailEntity, AdvertUmsEntity advertUmsEntity, boolean cancelOutside, IAdListener iFlashAdListener) {
        super(context, ContextManager.getApplication(), cancelOutside);
        this.mIAdListener = iFlashAdListener;
        this.mAdvertDetailEntity = advertDetailEntity;
        this.mAdvertUmsEntity = advertUmsEntity;
        // Runs after the super constructor returns, and reads flashAdViewBuilder and adLayout. It
        // relies on initDialogLayout having already assigned both.
        addFlashAdView();
    }

    @Override
    protected void createDialog(View view, boolean cancelOutside) {
        // The width ratio and the fill-height flag are set before createFullScreenDialog is
        // called. The cast below assumes mContext holds the Activity given to the constructor.
        mDialogWidth = 1.0f;
        mIsFillHeight = true;
        mActivity = (Activity) mContext;
        super.createFullScreenDialog(mActivity, view);
        // The status bar is styled only once the dialog and its window exist.
        if (mAlertDialog != null && mAlertDialog.getWindow() != null) {
            setLightStatusBar(mAlertDialog.getWindow(), true);
        }
    }

    /**
     * Clears the translucent-status flag and turns on drawing of system bar backgrounds, so the
     * transparent status bar colour takes effect. The layout flags keep the content behind the
     * status bar.
     */
    public static void setLightStatusBar(Window window, boolean light) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decor = window.getDecorView();
        int visibility = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // The light-status-bar flag (dark icons) is added only when light is true and the API
            // level is above 23. Otherwise only the layout flags are applied.
            if (light && Build.VERSION.SDK_INT > 23) {
                decor.setSystemUiVisibility(visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decor.setSystemUiVisibility(visibility );
            }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected View initDialogLayout(int layout) {
        flashAdViewBuilder = FlashAdViewBuilder.build(mContext);
        adLayout = flashAdViewBuilder.createAdLayout();
        return adLayout;
    }

    @Override
    public void cancelDialog() {
        super.cancelDialog();
        try {
            // Only direct children of adLayout are checked. A GifDrawable nested deeper inside a
            // child view is not stopped or recycled here.
            for (int i = 0, size = adLayout.getChildCount(); i < size; i++) {
                View view = adLayout.getChildAt(i);
                if (view != null && view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    if (imageView != null && imageView.getDrawable()!=null&&imageView.getDrawable()instanceof GifDrawable) {
                        GifDrawable drawable = (GifDrawable) (imageView).getDrawable();
                        drawable.stop();
                        drawable.recycle();
                    }
                }
            }
            // Any exception from the cleanup, including a null adLayout, is caught and printed, so
            // cancelling the dialog itself never fails because of it.
            adLayout.removeAllViews();
            FlashAdViewBuilder.remove();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addFlashAdView() {
        View adView = flashAdViewBuilder.createAdView(mAdvertDetailEntity, mAdvertUmsEntity, mIAdListener);
        adLayout.addView(adView);
        skipView = flashAdViewBuilder.createSkipView(mIAdListener);
        View jumpView = null;
        // The jump view is built only when the advert has non-empty click text. A null detail
        // entity gives a dialog with just the advert view and the skip view.
        if (mAdvertDetailEntity != null && !TextUtils.isEmpty(mAdvertDetailEntity.getClickText())) {
            jumpView = flashAdViewBuilder.createJumpView(mIAdListener, mAdvertDetailEntity);
        }

        // Children are added in order advert, skip, jump, so later views sit on top in the
        // container.
        adLayout.addView(skipView);
        if (jumpView != null) {
            adLayout.addView(jumpView);
        }
    }

    public TextView getSkipView() {
        return skipView;
    }
}
