/*
 * Floating debug panel that lets the user pick one of two login types. The choice is stored
 * through LoginTypeUtils and reported to the LoginSwtichCallBack registered on DebugTools.
 * onCreate must run before onViewCreated because the listeners and the initial check both read the
 * stored context. The close label detaches the panel through DokitViewManager.
 */
package com.evrirex.lib.debugtools.logintype;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.didichuxing.doraemonkit.ui.base.AbsDokitView;
import com.didichuxing.doraemonkit.ui.base.DokitViewLayoutParams;
import com.didichuxing.doraemonkit.ui.base.DokitViewManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.debugtools.DebugTools;
import com.evrirex.lib.debugtools.R;
import com.evrirex.lib.debugtools.interfaces.LoginSwtichCallBack;

public class LoginSwtichDokitView extends AbsDokitView {
    /**
     * Set in onCreate and used later by the radio listeners and by the initial isDebugLogin
     * lookup.
     */
    private Context mContext;
    @Override
    public void onCreate(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(Context context, FrameLayout rootView) {
        return LayoutInflater.from(context).inflate(R.layout.dk_login_switch, rootView, false);
    }

    @Override
    public void onViewCreated(FrameLayout rootView) {
        TextView textView = findViewById(R.id.tv_close);
        final RadioButton radioBtn1 = findViewById(R.id.radio_btn_1);
        radioBtn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the button that becomes checked saves and notifies. A call with b false
                // only records the tracking event.
                if (b) {
                    // The first button means the debug login type: true is saved here, and false
                    // is saved by the second button.
                    LoginTypeUtils.setLoginType(mContext, true);
                    LoginSwtichCallBack loginSwtichCallBack = DebugTools.getInstance().getLoginSwtichCallBack();
                    if(loginSwtichCallBack != null){
                        loginSwtichCallBack.onSwtich(true);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });
        final RadioButton radioBtn2 = findViewById(R.id.radio_btn_2);
        radioBtn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    LoginTypeUtils.setLoginType(mContext, false);
                    LoginSwtichCallBack loginSwtichCallBack = DebugTools.getInstance().getLoginSwtichCallBack();
                    if(loginSwtichCallBack != null){
                        loginSwtichCallBack.onSwtich(false);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });
        // Listeners are attached before this preselection. So if the chosen button was not already
        // checked, setting it fires its listener, which saves the same stored value again and
        // calls the callback once when the panel opens.
        if(LoginTypeUtils.isDebugLogin(mContext)){
            radioBtn1.setChecked(true);
        }else{
            radioBtn2.setChecked(true);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Detaching removes this panel. Reopening it runs onCreate and onViewCreated
                // again, so the stored type is read afresh.
                DokitViewManager.getInstance().detach(LoginSwtichDokitView.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initDokitViewLayoutParams(DokitViewLayoutParams params) {
        // The panel sizes to its content and sits centred on the screen.
        params.width = DokitViewLayoutParams.WRAP_CONTENT;
        params.height = DokitViewLayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
    }
}
