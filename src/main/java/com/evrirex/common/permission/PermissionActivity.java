/*
 * Runs a one-off permission screen. After the content view's first layout it reads the requested
 * PermissionItem list and texts from the launching Intent, shows a grid dialog of those
 * permissions, and its button asks the system for all of them. Results go to the static callback
 * set through setCallBack, which is cleared in onDestroy. When every result is a denial and no
 * permission would show a rationale, a dialog offers the app's system settings page, and returning
 * from there reports onFinish and closes the screen.
 */
package com.evrirex.common.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.permission.dialog.PermissionDialog;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.List;

public class PermissionActivity extends XesActivity {

    /**
     * The permission type read from the Intent defaults to PERMISSION_TYPE_SINGLE when the
     * DATA_PERMISSION_TYPE extra is absent.
     */
    public static int PERMISSION_TYPE_SINGLE = 0x01,PERMISSION_TYPE_MUTI = 0x02;
    public static final int REQUEST_CODE_MUTI_SINGLE = 0x03;
    private static final int REQUEST_CODE_SINGLE     = 0x01;
    private static final int REQUEST_CODE_MUTI      = 0x02;
    private static final int REQUEST_SETTING        = 110;
    private List<PermissionItem> mCheckPermissions;
    private int mPermissionType;

    private String mTitle;
    private String mMsg;

    private PermissionDialog mDialog;
    /**
     * Static, so a callback set before the activity starts reaches the new instance. onDestroy
     * clears it, so every launch needs setCallBack again.
     */
    private static PermissionCallback mCallback;
    LinearLayout llContent;
    /**
     * Resolved once per instance from the application context and inserted into the default dialog
     * texts.
     */
    private CharSequence mAppName = AppUtils.getAppName(ContextManager.getContext());
    private static final  String TAG="PermissionActivity";
    /**
     * checkTest sets this to false when any permission already needed a rationale before the
     * request. checkPermissions then returns false at once, so no settings dialog appears and the
     * screen finishes after a full denial.
     */
    boolean isShow=true;

    public static void setCallBack(PermissionCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCallback = null;
        if (mDialog != null && mDialog.isDialogShow()) {
            mDialog.cancelDialog();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permmision);
        llContent = findViewById(R.id.ll_permission_content);
        // Deferring init to the first global layout means the dialog opens only after the content
        // view has been laid out.
        llContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                init();
                // Removing the listener keeps init to a single run; otherwise each later layout
                // pass would read the extras again and open another dialog.
                llContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the content area logs the list and closes the screen without any
                // callback.
                UmsAgentManager.umsAgentDebug(mContext, "xes_permission_check", "permission_init_exception" + JSON.toJSONString(mCheckPermissions));
                finish();
            }
        });

    }

    private void init() {
        getDatas();
        // Must run after getDatas, because it reads the permission list that getDatas fills.
        checkTest("pre");
        showPermissionDialog();
    }

    public void  checkTest(final String stage){
        final String[] permissionStrArray = getPermissionStrArray();
        if(permissionStrArray!=null && permissionStrArray.length>0){
            for(int i=0;i<permissionStrArray.length;i++){
                // A true result means the user denied this permission before without choosing not
                // to be asked again.
                if(shouldShowRequestPermissionRationale(permissionStrArray[i])){
                    isShow=false;
                    return;
                }
            }
        }
    }

    private String getPermissionTitle() {
        if (TextUtils.isEmpty(mTitle)) {
           return String.format(getString(R.string.permission_dialog_title), mAppName);
        } else {
            return mTitle;
        }
    }


    /**
     *  首次权限弹窗
     */
    private void showPermissionDialog() {
        String title = getPermissionTitle();

        String msg;
        if (TextUtils.isEmpty(mMsg)) {
            msg = String.format(getString(R.string.permission_dialog_msg), mAppName);
        } else {
            msg = mMsg;
        }

        mDialog = new PermissionDialog(mContext, mBaseApplication,false);
        // The grid has at most three columns: two permissions give two columns, five give three.
        // The list must be non-null here, since its size is read directly.
        mDialog.setGridViewColum(mCheckPermissions.size() < 3 ? mCheckPermissions.size() : 3);
        mDialog.setTitle(title);
        mDialog.setMsg(msg);
        mDialog.setGridViewAdapter(new PermissionAdapter(mCheckPermissions));
        mDialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isDialogShow()) {
                    mDialog.cancelDialog();
                }
                UmsAgentManager.umsAgentDebug(mContext, "xes_permission_check", "permission_first_show" + JSON.toJSONString(mCheckPermissions));

                // A null array means the list was missing or empty, so there is nothing to ask for
                // and the screen closes.
                String[] strPermissions = getPermissionStrArray();
                if (strPermissions == null) {
                    finish();
                } else {
                    ActivityCompat.requestPermissions(PermissionActivity.this, strPermissions, REQUEST_CODE_MUTI);
                }
            }
        });
        mDialog.showDialog();
    }

    /**
     * 再次请求权限
     */
    private void reRequestPermission() {
        // Builds the title and message from the joined permission names and the app name. The
        // confirm button asks again with REQUEST_CODE_MUTI_SINGLE; onRequestPermissionsResult does
        // not check the request code, so this result is handled exactly like the first request.
        String perName = getPermissionName();
        String title = String.format(getString(R.string.permission_title), perName);
        String msg = String.format(getString(R.string.permission_denied), perName, mAppName);
        showAlertDialogNative(title, msg);
    }

    private void requestPermission(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(PermissionActivity.this, permissions, requestCode);
    }

    private void showAlertDialogNative(String title, String msg) {
        final VerifyCancelAlertDialog verifyDialog = new VerifyCancelAlertDialog(mContext, mBaseApplication.getApplication(), true, 1);
        verifyDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgentManager.umsAgentDebug(mContext, "xes_permission_check", "permission_showAlertDialog_conform" + JSON.toJSONString(mCheckPermissions));
                verifyDialog.cancelDialog();
                String[] strPermissions = getPermissionStrArray();
                if (strPermissions == null) {
                    finish();
                } else {
                    requestPermission(strPermissions, REQUEST_CODE_MUTI_SINGLE);
                }
            }
        });

        verifyDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgentManager.umsAgentDebug(mContext, "xes_permission_check", "permission_showAlertDialog_cancel" + JSON.toJSONString(mCheckPermissions));
                // Cancelling closes the screen without reporting onFinish to the callback.
                finish();
            }
        });
        verifyDialog.setVerifyShowText("确定")
                .initInfo(title, msg)
                .showDialog();
    }

    private String[] getPermissionStrArray() {
        // Returns null for a missing or empty list, and callers treat null as a reason to finish.
        // Otherwise the array follows the list's order.
        if (mCheckPermissions == null || mCheckPermissions.size() == 0) {
            return null;
        } else {
            String[] permissions = new String[mCheckPermissions.size()];
            for (int i = 0; i < mCheckPermissions.size(); i++) {
                permissions[i] = mCheckPermissions.get(i).Permission;
            }
            return permissions;
        }
    }

    private void getDatas() {
        Intent intent = getIntent();
        mPermissionType = intent.getIntExtra(ConstantValue.DATA_PERMISSION_TYPE, PERMISSION_TYPE_SINGLE);
        mTitle=intent.getStringExtra(ConstantValue.DATA_TITLE);
        mMsg=intent.getStringExtra(ConstantValue.DATA_MSG);
        // Unchecked cast: the extra must hold a serializable List of PermissionItem, and a missing
        // extra leaves the list null.
        mCheckPermissions = (List<PermissionItem>) intent.getSerializableExtra(ConstantValue.DATA_PERMISSIONS);
        if (mCheckPermissions!=null){
            UmsAgentManager.umsAgentDebug(mContext, "xes_permission_check", "permission_apply" + JSON.toJSONString(mCheckPermissions));
        }
    }

    public boolean checkPermissions(String[] permissions) {
        // Once checkTest has found a rationale case, no settings dialog is offered, and false
        // tells the caller to finish.
        if (!isShow){
            return false;
        }
        boolean shouldShowRequestPermission = true;
        if (permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                // If any permission would still show a rationale, the user can be asked again in
                // the app, so the settings route is skipped.
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    shouldShowRequestPermission = false;
                    break;
                }
            }
        }
        // Example: a single camera permission denied with "don't ask again" gives no rationale.
        // The settings dialog opens, and true keeps the activity alive for it.
        if (shouldShowRequestPermission) {
            String perName = getPermissionName();
            String title = String.format(ContextManager.getApplication().getResources().getString(R.string.permission_title), perName);
            String msg = String.format(ContextManager.getApplication().getResources().getString(R.string.permission_denied_with_naac), mAppName, perName, mAppName);
            showAlertDialog(title, msg);

            // The callback thus receives onDeny for permissions[0] a second time, after the
            // per-result reports in onRequestPermissionsResult, followed by another onFinish.
            if (permissions != null && permissions.length > 0 && mCallback != null) {
                mCallback.onDeny(permissions[0], 0);
                mCallback.onFinish();
            }
        }

        return shouldShowRequestPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean shouldolDicoverCheck = true;
        // Each entry reports onDeny or onGuarantee to the callback followed by its onFinish, so
        // the callback's onFinish runs once per result.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (mCallback != null) {
                    mCallback.onDeny(permissions[i], i);
                    mCallback.onFinish();
                }
            } else {
                // Granted items leave mCheckPermissions, so names and texts built later list only
                // what is still missing.
                PermissionItem permissionItem = getPermissionItem(permissions[i]);
                UmsAgentManager.umsAgentDebug(PermissionActivity.this, "xes_permission_check_activity", "REQUEST_CODE_MUTI_onGuarantee" + JSON.toJSONString(permissionItem));
                if (mCheckPermissions != null){
                    mCheckPermissions.remove(permissionItem);
                }
                // onGuarantee also calls finish, but the loop continues, so every remaining result
                // is still reported before the activity closes.
                onGuarantee(permissions[i], i);
                shouldolDicoverCheck = false;
            }
        }
 
        // only when nothing was granted
        if (shouldolDicoverCheck) {
            // A false result means the settings dialog was not shown, so the screen closes. With
            // an empty result array it stays open.
            if (!checkPermissions(permissions) && grantResults.length > 0) {
                finish();
            }
        }
    }

    private void showAlertDialog(String title, String msg) {
        final VerifyCancelAlertDialog dialog = new VerifyCancelAlertDialog(mContext, mBaseApplication.getApplication(), true, 1);
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgentManager.umsAgentDebug(mContext, "xes_permission_check", "permission_result_go_setting" + JSON.toJSONString(mCheckPermissions));
                try {
                    // The package URI opens this app's own detail page, and the return arrives
                    // through onActivityResult.
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivityForResult(intent, REQUEST_SETTING);
                } catch (Exception e) {
                    UmsAgentManager.umsAgentDebug(mContext, "xes_permission_check", "permission_result_setting_exception" + JSON.toJSONString(mCheckPermissions));
                    e.printStackTrace();
                    // If the settings page cannot be opened, the callback still gets onFinish
                    // before the screen closes.
                    onClose();
                }
            }
        });

        dialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgentManager.umsAgentDebug(mContext, "xes_permission_check", "permission_result_cancel_setting" + JSON.toJSONString(mCheckPermissions));
                // Declining the settings page closes the screen without a callback onFinish.
                finish();
            }
        });
        dialog.setVerifyShowText("去设置")
                .initInfo(title, msg)
                .showDialog();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition. onBackPressed also routes
        // through here, so the back button closes the screen the same way.
        overridePendingTransition(0,0);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void setDefaultPadWindowBackgroud() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG,"onActivityResult--requestCode:"+requestCode+",resultCode:"+resultCode);
        // Any return reports onFinish and closes the screen, whatever the requestCode or
        // resultCode; the permission state is not checked again.
        onFinish();
    }

    private void onFinish() {
        if (mCallback != null) {
            mCallback.onFinish();
        }
        finish();
    }

    private void onClose() {
        if (mCallback != null) {
            mCallback.onFinish();
        }
        finish();
    }

    private void onDeny(String per, int position) {
        if (mCallback != null) {
            mCallback.onDeny(per, position);
        }
        onFinish();
    }

    private void onGuarantee(String per, int position) {
        // The logged flag is true when no callback is set, in which case the grant is only logged.
        UmsAgentManager.umsAgentDebug(mContext, "xes_permission_check-fragment", "REQUEST_CODE_MUTI_onGuarantee_mCallback = " + (mCallback == null));
        if (mCallback != null) {
            mCallback.onGuarantee(per, position);
        }
        onFinish();
    }

    /**
     * Returns the first item whose Permission equals the given string, or null when the list is
     * null, empty or has no match.
     */
    private PermissionItem getPermissionItem(String permission) {
        if (!XesEmptyUtils.isEmpty(mCheckPermissions)) {
            for (PermissionItem item : mCheckPermissions) {
                if (item.Permission.equals(permission)) {
                    return item;
                }
            }
        }
        return null;
    }

    private String getPermissionName() {
        StringBuffer stringBuffer = new StringBuffer();
        // Joins the names with the Chinese enumeration comma: Camera and Microphone become
        // "Camera、Microphone". An empty list gives an empty string.
        for (int x = 0; x < mCheckPermissions.size(); x++) {
            if (x != 0) {
                stringBuffer.append("、");
            }
            stringBuffer.append(mCheckPermissions.get(x).PermissionName);
        }
        return stringBuffer.toString();
    }
}
