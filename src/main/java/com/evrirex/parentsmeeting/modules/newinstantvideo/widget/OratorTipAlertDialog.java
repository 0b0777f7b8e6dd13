/*
 * Shows a tip dialog with an optional title, a scrollable subtitle and up to two buttons, on top
 * of BaseAlertDialog. initDialogLayout inflates the layout, records the screen orientation and
 * binds the text views. createDialog then uses that orientation to pick a width before handing off
 * to the base class. The chainable setters return this, and each one hides its view when given
 * nothing to show.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class OratorTipAlertDialog extends BaseAlertDialog {

    private View mDialogView;
    private TextView tvNegative;
    private TextView tvPositive;
    private TextView tvTitle;
    private TextView tvSubtitle;
    /**
     * Read from the resources' configuration in initDialogLayout rather than from its ori
     * argument, so createDialog depends on initDialogLayout having run first.
     */
    private int screenOri;

    public OratorTipAlertDialog(Context context, Application application) {
        super(context, application, false);
    }

    @Override
    protected View initDialogLayout(int ori) {

        screenOri = mContext.getResources().getConfiguration().orientation;
        
        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.orator_layout_tip_alert, null);
        bindView();
        return mDialogView;
    }

    @Override
    protected void createDialog(View v, boolean isShowBoButton) {
        // Landscape gets 0.4f and portrait 0.75f. Any other orientation value leaves mDialogWidth
        // as the base class had it.
        if(screenOri == Configuration.ORIENTATION_LANDSCAPE){
            mDialogWidth = 0.4f;
        }else if(screenOri == Configuration.ORIENTATION_PORTRAIT){
            mDialogWidth = 0.75f;
        }
        mIsFillHeight = true;
        super.createDialog(v, isShowBoButton);
    }

    private void bindView(){

        tvNegative = (TextView)mDialogView.findViewById(R.id.orator_layout_alert_tip_negative);
        tvPositive = (TextView)mDialogView.findViewById(R.id.orator_layout_alert_tip_positive);
        tvTitle = (TextView)mDialogView.findViewById(R.id.orator_layout_alert_tip_title);
        tvSubtitle = (TextView)mDialogView.findViewById(R.id.orator_layout_alert_tip_subtitle);

        tvSubtitle.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
    
    /**
     * Uses views bound in bindView, so the layout must already be inflated. A null or empty title
     * hides the view.
     */
    public OratorTipAlertDialog setTitle(String title){

        if(TextUtils.isEmpty(title)){
            tvTitle.setVisibility(View.GONE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        return this;
    }

    /**
     * @param sub       tip
     * @param gravity   {@link android.view.Gravity}
     * @return          this
     */
    public OratorTipAlertDialog setSubtitle(String sub, int gravity){
        // Gravity is applied even when the text is empty and the subtitle ends up hidden.
        tvSubtitle.setGravity(gravity);
        setSubtitle(sub);
        return this;
    }
    
    public OratorTipAlertDialog setSubtitle(String sub){

        if(TextUtils.isEmpty(sub)){
            tvSubtitle.setVisibility(View.GONE);
        }else{
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(sub);
        }
        return this;
    }

    public OratorTipAlertDialog setPositive(String name, View.OnClickListener l){

        // The button is hidden only when the name is empty and the listener is also null. A name
        // with a null listener still shows the button, and the listener is always wrapped together
        // with this dialog.
        if(TextUtils.isEmpty(name) && l == null){
            tvPositive.setVisibility(View.GONE);
        }else{
            tvPositive.setVisibility(View.VISIBLE);
            tvPositive.setText(name);
            tvPositive.setOnClickListener(new OnCancelDialogClickListener(this, l));
        }
        
        return this;
    }

    public OratorTipAlertDialog setPositive(String name){
        // This passes a non-null listener, so the button always becomes visible: setPositive("")
        // shows a button with no text.
        setPositive(name, new OnCancelDialogClickListener(this));
        return this;
    }

    public OratorTipAlertDialog setNegative(String name, View.OnClickListener l){

        if(TextUtils.isEmpty(name) && l == null){
            tvNegative.setVisibility(View.GONE);
        }else{
            tvNegative.setVisibility(View.VISIBLE);
            tvNegative.setText(name);
            tvNegative.setOnClickListener(new OnCancelDialogClickListener(this, l));
        }
        return this;
    }
    
    public OratorTipAlertDialog setNegative(String name){
        // As with setPositive(String), the listener is never null here, so the negative button is
        // always shown.
        setNegative(name, new OnCancelDialogClickListener(this));
        return this;
    }
    
    
}
