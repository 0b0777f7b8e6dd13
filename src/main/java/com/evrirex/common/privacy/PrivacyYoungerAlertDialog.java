/*
 * Shows the under-14 privacy dialog. setFlag chooses the text: LOOK_UP_ONLY gives the
 * guardian-consent notice with a tappable title for the children's rules, and any other value
 * gives the age question with yes/no buttons. initDialogLayout builds the views and wires both
 * buttons, so setFlag has to run after it. Each button logs an XrsBury event, chosen by whether
 * the flag is 0, and then passes the current flag to the PrivacyDialogClickListener.
 */
package com.evrirex.common.privacy;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

import org.json.JSONObject;

public class PrivacyYoungerAlertDialog extends BaseAlertDialog {

    TextView tvMessage;
    TextView vPrivacyVerify;
    TextView vPrivacyCancel;
    PrivacyDialogClickListener listener;
    /**
     * Mode value. At 0, the default, the buttons log the age answer and close the dialog; any
     * other value makes them log the policy-version events instead.
     */
    int flag = 0;
    ShareDataManager mShareDataManager;

    public PrivacyYoungerAlertDialog(Activity activity, Application application, boolean b, ShareDataManager shareDataManager) {
        super(activity, application, b);
        this.mShareDataManager = shareDataManager;
    }

    public PrivacyDialogClickListener getListener() {
        return listener;
    }

    public void setListener(PrivacyDialogClickListener listener) {
        this.listener = listener;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Stores the mode and rewrites the button and message texts to match it. The views are only
     * assigned in initDialogLayout, so this must be called after the layout exists.
     */
    public void setFlag(int flag) {
        this.flag = flag;
        if (flag == XesPrivacyConfig.LOOK_UP_ONLY) {
            setPriConfirm();
        } else {
            vPrivacyVerify.setText("是");
            vPrivacyCancel.setText("否");
            tvMessage.setText(SDKInfo.appName + "重视未成年人的信息保护，平台会基于个人信息保护政策加密存储和保护未成年人信息，请确认您是否已满14岁。");
        }
    }

    private void setPriConfirm() {
        vPrivacyVerify.setText("家长同意");
        vPrivacyCancel.setText("退出APP");
        String text = XesPrivacyConfig.XES_PRIVACY_YOUNGER_MESSAGE;
        SpannableString spannableString = new SpannableString(text);
        String subString = XesPrivacyConfig.XES_PRIVACY_YOUNGER_NAME;
        // indexOf returns -1 when the title is missing. The start > 0 test skips the link in that
        // case, and also when the title sits at index 0.
        int start = text.indexOf(subString);
        if (start > 0) {
            // The span covers the whole title, from start to start plus its length. Tapping it
            // opens the children's rules by passing the non-local address to checkUserPrivacyFile,
            // using the dialog's Activity as the context.
            spannableString.setSpan(new PrivacyCustomSpan((Activity) mContext, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getChildrenAgreement(false), (Activity) mContext);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }, mContext.getResources().getColor(R.color.COLOR_E02727)), start, start + subString.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvMessage.setText(spannableString);
    }

    @Override
    protected View initDialogLayout(int galleryType) {
        View root = mInflater.inflate(R.layout.layout_home_privacy_younger_policy, null);
        vPrivacyVerify = (TextView) root.findViewById(R.id.rl_splash_seconde_privacy_verify);
        vPrivacyCancel = (TextView) root.findViewById(R.id.rl_splash_second_privacy_cancel);
        tvMessage = (TextView) root.findViewById(R.id.tv_privacy_younger_message);
        // Without LinkMovementMethod, the clickable span set in setPriConfirm would not respond to
        // taps.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvMessage.setHighlightColor(Color.parseColor("#ffffff"));
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        vPrivacyVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // At flag 0 this records a yes answer and closes the dialog. Otherwise it logs
                // click_01_18_011 with the policy version attached.
                if (flag == 0) {
                    setYoungerVerify();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String versionNum = PzcenterBll.getInstance().getConfigure(AppBaseInfo.getPrivacyKey());
                        // vernum takes the remotely configured version stored under the privacy
                        // key. When that value is empty it falls back to the local version as a
                        // string, so a remote "" yields "" + getPrivacyVer().
                        jsonObject.put("vernum", TextUtils.isEmpty(versionNum) ? "" + AppBaseInfo.getPrivacyVer() : versionNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    XrsBury.clickBury4id("click_01_18_011", jsonObject.toString());
                }

                // This runs on every click in every mode, after cancelDialog when the flag is 0,
                // so a listener has to be set before the user can tap.
                listener.onConfirm(flag);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        vPrivacyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                // Mirrors the confirm button: at flag 0 it records a no answer, otherwise it logs
                // click_01_18_010 with the same vernum value.
                if (flag == 0) {
                    setYoungerCancel();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String versionNum = PzcenterBll.getInstance().getConfigure(AppBaseInfo.getPrivacyKey());
                        jsonObject.put("vernum", TextUtils.isEmpty(versionNum) ? "" + AppBaseInfo.getPrivacyVer() : versionNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    XrsBury.clickBury4id("click_01_18_010", jsonObject.toString());
                }

                listener.onCancel(flag);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return root;
    }


    /**
     * Logs click_01_18_004 with qsn_popup_status 1 for a yes answer and then closes the dialog.
     */
    private void setYoungerVerify() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qsn_popup_status", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        XrsBury.clickBury4id("click_01_18_004", jsonObject.toString());
        cancelDialog();
    }

    /**
     * Sends the same event as setYoungerVerify but with status 0, so the two answers differ only
     * in that field.
     */
    private void setYoungerCancel() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qsn_popup_status", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        XrsBury.clickBury4id("click_01_18_004", jsonObject.toString());
        cancelDialog();
    }
}
