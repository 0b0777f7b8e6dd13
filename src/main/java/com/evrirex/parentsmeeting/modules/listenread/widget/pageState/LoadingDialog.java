/*
 * Deprecated loading dialog that sizes and styles its own window during construction, sets a
 * progress layout and exposes a chainable setter for its message text; show and dismiss add
 * nothing to the plain Dialog behaviour.
 */
package com.evrirex.parentsmeeting.modules.listenread.widget.pageState;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.listenread.R;

/**
 *
 * @deprecated loading
 */
@Deprecated
public class LoadingDialog extends Dialog {
    // 定义进度dialog中的文本主体
    private TextView mMsgTxt = null;
    /**
     * Read by initDialog inside the constructor, so a value a subclass sets in its own initializer
     * or constructor arrives too late to change the width.
     */
    protected float mDialogWidth = 0.85f;
    protected boolean mIsFillHeight = false;
    private Animation operatingAnim;
    protected LayoutInflater mInflater;


    public LoadingDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        mInflater = LayoutInflater.from(context);
        initDialog(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        mInflater = LayoutInflater.from(context);
        initDialog(context);
    }

    private void initDialog(Context context) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is a fraction of the screen: if getScreenWidth returns 1080, then 1080 * 0.85
        // = 918.0, which the cast makes 918.
        params.width = (int) (XesScreenUtils.getScreenWidth() * mDialogWidth);
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.alpha = 1.0f;
        // With a dim amount of 0 the content behind the dialog is not darkened.
        params.dimAmount = 0f;
        getWindow().setAttributes(params);
        getWindow().setDimAmount(0);
        getWindow().setWindowAnimations(android.R.style.Animation_Dialog);

        setContentView(R.layout.xrs_progressdialog);

        mMsgTxt = (TextView) findViewById(R.id.id_tv_loadingmsg);

        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // The linear interpolator makes the loaded rotation turn at a constant rate.
        operatingAnim.setInterpolator(lin);


    }




    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 给进度框添加信息文本
     *
     * @param msg 信息文本
     * @return
     */
    public LoadingDialog setMessage(String msg) {
        // The guard covers a layout without the message view; the dialog is still returned so
        // calls can be chained.
        if (mMsgTxt != null) {
            mMsgTxt.setText(msg);
        }
        return this;
    }
}
