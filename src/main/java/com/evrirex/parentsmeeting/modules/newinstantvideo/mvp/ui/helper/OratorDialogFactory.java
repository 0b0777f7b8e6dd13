/*
 * Builds this module's preset dialogs through static factory methods. Each method returns a dialog
 * that is already configured through chained setters but not yet shown, so the caller still has to
 * display it. Most tip dialogs go through the createTipsDialog overloads, which add a title, an
 * optional subtitle, a localized confirm button that runs the caller's listener, and a cancel
 * button. The other methods set up single-button, record-tip or loading dialogs directly. Each
 * constructor call gets the caller's context and the application from ContextManager. Button
 * labels come from the private getString helper rather than from the passed context.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.StringRes;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorLoadResourceDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorRecordTipDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorSingleBtTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTipAlertDialog;

public class OratorDialogFactory {
    /**
     * @param context:上下文
     * @param title:主标题
     * @param subtitle:副标题
     * @param gravity:副标题的对齐方式
     * @param listener:确定按钮的点击回调。
     */
    public static OratorTipAlertDialog createTipsDialog(Context context, String title, String subtitle, int gravity, View.OnClickListener listener) {
        // Each setter's return value is used for the next call, so whatever the last setter in the
        // chain returns is what the caller receives. The subtitle alignment is the caller's
        // gravity value.
        return new OratorTipAlertDialog(context, ContextManager.getApplication())
                .setTitle(title)
                .setSubtitle(subtitle, gravity)
                .setPositive(getString(R.string.orator_tip_sure), listener)
                .setNegative(getString(R.string.orator_tip_cancel));
    }
    /**
     * Same as the overload above, but it calls the one-argument setSubtitle, so the subtitle keeps
     * whatever default alignment the dialog applies.
     */
    public static OratorTipAlertDialog createTipsDialog(Context context, String title, String subtitle, View.OnClickListener listener) {
        return new OratorTipAlertDialog(context, ContextManager.getApplication())
                .setTitle(title)
                .setSubtitle(subtitle)
                .setPositive(getString(R.string.orator_tip_sure), listener)
                .setNegative(getString(R.string.orator_tip_cancel));
    }
    /**
     * Title-only variant that passes a null subtitle and centered gravity to the five-argument
     * overload. How a null subtitle is shown is up to setSubtitle.
     */
    public static OratorTipAlertDialog createTipsDialog(Context context, String title, View.OnClickListener listener) {
        return createTipsDialog(context, title, null, Gravity.CENTER, listener);
    }


    /**
     * The redo and back alerts share the same "video not saved" subtitle and differ only in their
     * title.
     */
    public static OratorTipAlertDialog createRedoAlertDialog(Context context, View.OnClickListener listener) {
        return createTipsDialog(context, getString(R.string.orator_alert_record), getString(R.string.orator_alert_video_not_save), listener);
    }

    public static OratorTipAlertDialog createBackAlertDialog(Context context, View.OnClickListener listener) {
        return createTipsDialog(context, getString(R.string.orator_alert_back), getString(R.string.orator_alert_video_not_save), listener);
    }

    /**
     * Title only, with no subtitle, but it still has both confirm and cancel buttons.
     */
    public static OratorTipAlertDialog createUploadVideoFailDialog(Context context, View.OnClickListener listener) {
        return createTipsDialog(context, getString(R.string.orator_alert_video_not_upload), listener);
    }

    public static OratorTipAlertDialog createCancelUploadVideoDialog(Context context, View.OnClickListener listener) {
        return createTipsDialog(context, getString(R.string.orator_alert_video_cancel_upload), getString(R.string.orator_alert_video_not_save), listener);
    }
    /**
     * Title and subtitle both come from string resources, with the usual confirm and cancel pair.
     */
    public static OratorTipAlertDialog createVideoLossDialog(Context context, View.OnClickListener listener) {
        return createTipsDialog(context, getString(R.string.orator_alert_video_loss_title), getString(R.string.orator_alert_video_loss_subtitle), listener);
    }
    public static OratorTipAlertDialog createDeleteVideoDialog(Context context, View.OnClickListener listener) {
        return createTipsDialog(context, getString(R.string.orator_alert_video_delete), listener);
    }
    /**
     * Has a single button with no listener and no negative button. The subtitle is aligned to the
     * top and centered horizontally, so long content reads from the top.
     */
    public static OratorTipAlertDialog createSolveTipsDialog(Context context, String content) {
        return new OratorTipAlertDialog(context, ContextManager.getApplication())
                .setTitle(getString(R.string.orator_record_solve_tips))
                .setSubtitle(content, Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .setPositive(getString(R.string.orator_know));
    }
    /**
     * The main tips are centered as the subtitle, the extra tips go into the extended subtitle,
     * and there is one OK-style button without a listener.
     */
    public static OratorRecordTipDialog createRecordTipsDialog(Context context, String title, String mainTips, String tips) {
        return new OratorRecordTipDialog(context, ContextManager.getApplication())
                .setTitle(title)
                .setSubtitle(mainTips, Gravity.CENTER)
                .setExtendSubtitle(tips)
                .setPositive(getString(R.string.orator_ok));
    }
    /**
     * The value passed to setTvContentSize is 4.5dp converted to pixels for the current screen
     * density.
     */
    public static OratorSingleBtTipAlertDialog createGoldRuleDialog(Context context, String content) {
        OratorSingleBtTipAlertDialog dialog =  new OratorSingleBtTipAlertDialog(context, ContextManager.getApplication())
                .setContent(content)
                .setPositive(getString(R.string.orator_tip_sure));
        dialog.setTvContentSize(XesDensityUtils.dp2px(4.5f));
        return dialog;
    }
    /**
     * Hides the title, so only the content and one button remain. The content gets a line-spacing
     * value of 8 and the color #333333.
     */
    public static OratorSingleBtTipAlertDialog createAiRuleDialog(Context context, String content) {
        OratorSingleBtTipAlertDialog dialog =  new OratorSingleBtTipAlertDialog(context, ContextManager.getApplication())
                .setContent(content)
                .setPositive(getString(R.string.orator_know));
        dialog.setTitleGone();
        dialog.setContentLineSpace(8.0f);
        dialog.setContentColor("#333333");
        return dialog;
    }
    /**
     * Requires an Activity rather than any Context. The label is set as a literal string, not from
     * a string resource.
     */
    public static OratorLoadResourceDialog createX5LoadingDialog(Activity activity){
        OratorLoadResourceDialog dialog = new OratorLoadResourceDialog(activity, ContextManager.getApplication());
        dialog.setText("正在下载x5内核");
        return dialog;
    }
    /**
     * Has a single button that runs the caller's listener and no subtitle.
     */
    public static OratorTipAlertDialog createX5ErrorDialog(Context context, String title, View.OnClickListener listener) {
        return new OratorTipAlertDialog(context, ContextManager.getApplication())
                .setTitle(title)
                .setPositive(getString(R.string.orator_know), listener);
    }
    /**
     * Resolves text through BaseApplication's context. Labels therefore come from the
     * application's resources, whichever context was passed to a factory method.
     */
    private static String getString(@StringRes int resId) {
        return BaseApplication.getContext().getResources().getString(resId);
    }
}
