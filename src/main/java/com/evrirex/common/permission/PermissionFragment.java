/*
 * Runs a runtime-permission request for a list of PermissionItem entries and reports each step to
 * a PermissionCallback. Once both the item list and the host activity are known, an explanation
 * dialog is shown, and its button calls requestPermissions. onRequestPermissionsResult drops
 * granted items from the list and reports each grant and denial. On a denial, checkPermissions
 * chooses between a go-to-settings alert, whose return lands in onActivityResult, and closing at
 * once. Every path ends in finish, which closes a PermissionFragmentActivity host or removes the
 * fragment, and the isFinish flag stops the callback's onFinish from firing twice.
 */
package com.evrirex.common.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.permission.dialog.PermissionDialog;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionFragment extends Fragment {
    /**
     * Request codes: the first is for the dialog's initial request, the second for re-requesting
     * items still missing, the third for the app settings screen; onRequestPermissionsResult
     * treats both request codes the same way.
     */
    private static final int REQUEST_CODE_MUTI = 10002;
    public static final int REQUEST_CODE_MUTI_SINGLE = 10003;
    private static final int REQUEST_SETTING = 1000110;
    private PermissionDialog mDialog;
    /**
     * Items still to be handled; granted ones are removed in onRequestPermissionsResult, so later
     * titles, settings text and re-requests cover only what is missing.
     */
    private List<PermissionItem> mCheckPermissions;
    /**
     * Stays null until onActivityCreated; while it is null, setListItems does not show the dialog.
     */
    private Activity activity;
    private CharSequence mAppName;
    private PermissionCallback mCallback;
    private String mTitle;
    private String mMsg;
    private Logger logger = LoggerFactory.getLogger("PermissionFragment");
    /**
     * Grows on every setListItems call, each name followed by a comma (for example "Camera,Mic,"),
     * and is only written into debug events.
     */
    private String perNames = "";

    public PermissionFragment() {
        // The app name is read once here and fills the placeholders of the default title, message
        // and denial texts.
        mAppName = AppUtils.getAppName(ContextManager.getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // If the list arrived before attachment (setListItemsOnly or setListItems), the dialog is
        // shown now; otherwise setListItems shows it later.
        if (mCheckPermissions != null) {
            // Runs before any request, so isShow records whether the system already wanted a
            // rationale for some permission, meaning it had been denied before.
            checkTest("pre");
            showPermissionDialog();
        }
    }

    /**
     * Sets isShow to false if any listed permission currently has
     * shouldShowRequestPermissionRationale true; the from argument is not read, and nothing sets
     * isShow back to true.
     */
    public void checkTest(String from) {
        String[] permissionStrArray = getPermissionStrArray();
        if (permissionStrArray != null && permissionStrArray.length > 0) {
            for (int i = 0; i < permissionStrArray.length; i++) {
                if (shouldShowRequestPermissionRationale(permissionStrArray[i])) {
                    isShow = false;
                    return;
                }
            }
        }
    }

    /**
     * isFinish is set once the callback's onFinish has run so finish does not repeat it, and
     * setCallback clears it; isShow false turns off the go-to-settings alert in checkPermissions.
     */
    boolean isFinish = false;
    boolean isShow = true;

    /**
     * 权限被拒后检查是否弹出去设置的提示
     *
     * @param permissions 权限数组
     */
    public boolean checkPermissions(String[] permissions) {
        String permissionName = getPermissionName();
        // Both texts name only the items not yet granted, joined by getPermissionName.
        String title = String.format(ContextManager.getApplication().getResources().getString(R.string.permission_title), permissionName);
        String msg = String.format(ContextManager.getApplication().getResources().getString(R.string.permission_denied_with_naac),
                mAppName, permissionName, mAppName);
        //不需要弹出提示
        if (!isShow) {
            if (mCallback != null) {
                mCallback.onNoAlert(title, msg);
            }
            return false;
        }
        // A denied permission that no longer asks for a rationale is taken as refused for good, so
        // only settings can change it. Example: CAMERA and RECORD_AUDIO both with rationale false
        // give showAlert true; if RECORD_AUDIO has rationale true, the alert is skipped.
        boolean showAlert = true;
        if (permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    showAlert = false;
                    break;
                }
            }
        }
        //再次申请而且拒绝，弹出到设置页面
        if (showAlert) {
            showAlertDialog(title, msg);
            // The first permission in the array is reported once more through onDeny, at position
            // 0.
            if (permissions != null && permissions.length > 0) {
                //纪录
                onDeny(permissions[0], 0, false);
            }
            // True tells onRequestPermissionsResult that the settings alert now owns the closing
            // step.
            return true;
        } else {
            if (mCallback != null) {
                mCallback.onNoAlert(title, msg);
            }
        }
        return showAlert;
    }

    private void showPermissionDialog() {
        logger.d("showPermissionDialog");
        // The null check stops a second call, from onActivityCreated and then setListItems, from
        // stacking another dialog while one exists.
        if (mDialog == null) {
            if (mCheckPermissions != null) {
                //获取显示的标题
                String title = getPermissionTitle();
                String msg = TextUtils.isEmpty(mMsg) ? String.format(ContextManager.getApplication().getResources().getString(R.string.permission_dialog_msg), mAppName) : mMsg;
                mDialog = new PermissionDialog(activity, BaseApplication.getInstance(), false);
                // At most three grid columns: 2 items give 2 columns, 5 items give 3.
                mDialog.setGridViewColum(mCheckPermissions.size() < 3 ? mCheckPermissions.size() : 3);
                mDialog.setTitle(title);
                mDialog.setMsg(msg);
                mDialog.setGridViewAdapter(new PermissionAdapter(mCheckPermissions));
                mDialog.setBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // Clearing mDialog on click lets a later showPermissionDialog call build a
                        // new dialog.
                        if (mDialog != null && mDialog.isDialogShow()) {
                            mDialog.cancelDialog();
                            mDialog = null;
                        }
                        UmsAgentManager.umsAgentDebug(activity,"xes_permission_check","permission_first_show"+ JSON.toJSONString(mCheckPermissions));

                        String[] permissions = getPermissionStrArray();
                        // Runtime requests exist only from API 23; below it nothing is requested
                        // here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // requestPermissions needs the fragment to be attached, so a null
                            // activity only logs an error.
                            if (getActivity() != null) {
                                requestPermissions(permissions, REQUEST_CODE_MUTI);
                            } else {
                                logger.e("activity = null");
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                mDialog.showDialog();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_request_permission, container, false);
    }

    private String getPermissionTitle() {
        // A caller title wins; a null or empty one falls back to the default text formatted with
        // the app name.
        return TextUtils.isEmpty(mTitle) ? String.format(ContextManager.getApplication().getResources().getString(R.string.permission_dialog_title), mAppName) : mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public void setCallback(PermissionCallback callback) {
        mCallback = callback;
        // Clearing isFinish lets the new callback receive its own onFinish.
        isFinish = false;
    }

    /**
     * 初始化,不弹设置权限框，用于onDeny
     */
    public void setListItemsOnly(List<PermissionItem> list) {
        // Stores the list without showing the dialog, so onActivityCreated can show it once the
        // fragment is attached.
        mCheckPermissions = list;
        if (list == null) {
            XrsCrashReport.d("PermissionFragment", "setListItemsOnly:null");
        } else {
            XrsCrashReport.d("PermissionFragment", "setListItemsOnly:size=" + list.size());
        }
    }

    public void setListItems(List<PermissionItem> list) {
        mCheckPermissions = list;

        if (mCheckPermissions != null) {
            for (int i = 0; i < mCheckPermissions.size(); i++) {
                XrsCrashReport.d("PermissionFragment", "setListItems:permissionItem=" + mCheckPermissions.get(i).PermissionName);
                PermissionItem p = mCheckPermissions.get(i);
                perNames = perNames + p.PermissionName + ",";
            }
        }
        // Before onActivityCreated the activity is null and showing is left to that method; the
        // dialog must be built on the main thread, so calls from other threads are posted there.
        if (activity != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                showPermissionDialog();
            } else {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPermissionDialog();
                    }
                });
            }
        }
        if (list == null) {
            XrsCrashReport.d("PermissionFragment", "setListItems:null");
        } else {
            XrsCrashReport.d("PermissionFragment", "setListItems:size=" + list.size());
        }
    }

    private String[] getPermissionStrArray() {
        // Strings follow list order, so the indexes that requestPermissions reports back match
        // this array.
        if (mCheckPermissions != null) {
            String[] permissions = new String[mCheckPermissions.size()];
            for (int i = 0; i < mCheckPermissions.size(); i++) {
                permissions[i] = mCheckPermissions.get(i).Permission;
            }
            // An empty list gives an empty array plus a debug event; a null list reports a caught
            // exception and also returns an empty array, so callers never get null.
            if (permissions.length == 0) {
                try {
                    Map<String, String> logMap = new HashMap();
                    logMap.put("logtype", "permissionsnull");
                    logMap.put("pernames", "" + perNames);
                    logMap.put("activity", "" + activity);
                    UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), AppConfig.LOG_PERM_ERROR, logMap);

                } catch (Exception e) {
                    logger.e("getPermissionStrArray:debug", e);
                    CrashReport.postCatchedException(e);
                }
            }
            return permissions;
        } else {
            XrsCrashReport.postCatchedException(new Exception());
            return new String[]{};
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logger.d("onRequestPermissionsResult:requestCode=" + requestCode);
        // Starts true, so an empty grantResults, as from an interrupted request, counts as all
        // granted and finishes.
        boolean permission = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // Results are indexed by the permissions array from the system, not by
                // mCheckPermissions, so removing items here does not shift i.
                PermissionItem permissionItem = getPermissionItem(permissions[i]);
                UmsAgentManager.umsAgentDebug(activity,"xes_permission_check-fragment","REQUEST_CODE_MUTI_onGuarantee"+JSON.toJSONString(permissionItem));
                if (mCheckPermissions != null) {
                    // getPermissionItem returns null for a permission not in the list, and
                    // removing null then changes nothing.
                    mCheckPermissions.remove(permissionItem);
                }
                onGuarantee(permissions[i], i);
            } else {
                permission = false;
                onDeny(permissions[i], i, false);
            }
        }
        if (permission) {
            onFinish();
        } else {
            // When checkPermissions shows the settings alert it returns true and that alert closes
            // the flow; otherwise the flow finishes here.
            if (!checkPermissions(permissions)) {
                onFinish();
            }
        }
    }

    private void reRequestPermission() {
        // Builds the denial texts from the items still listed and offers an in-app retry through
        // showAlertDialogNative.
        String permissionName = getPermissionName();
        String title = String.format(ContextManager.getApplication().getResources().getString(R.string.permission_title), permissionName);
        String msg = String.format(ContextManager.getApplication().getResources().getString(R.string.permission_denied), permissionName, mAppName);
        showAlertDialogNative(title, msg);
    }

    private void showAlertDialog(String title, String msg) {
        final VerifyCancelAlertDialog verify = new VerifyCancelAlertDialog(activity,
                activity.getApplication(), false, 1);
        verify.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                UmsAgentManager.umsAgentDebug(activity,"xes_permission_check","permission_result_go_setting"+JSON.toJSONString(mCheckPermissions));

                try {
                    StringBuilder sb = new StringBuilder();
                    // The package: URI opens this app's own details page in system settings; its
                    // return reaches onActivityResult under REQUEST_SETTING.
                    sb.append("package:");
                    sb.append(activity.getPackageName());
                    Uri packageURI = Uri.parse(sb.toString());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivityForResult(intent, REQUEST_SETTING);
                } catch (Exception exception) {
                    UmsAgentManager.umsAgentDebug(activity,"xes_permission_check","permission_result_setting_exception"+JSON.toJSONString(mCheckPermissions));

                    exception.printStackTrace();
                    // If the settings screen cannot be started, the flow closes through onClose,
                    // which skips allPermissionStatistics.
                    onClose();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        verify.setCancelBtnListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                UmsAgentManager.umsAgentDebug(activity,"xes_permission_check","permission_result_cancel_setting"+JSON.toJSONString(mCheckPermissions));

                // Cancelling closes without the statistics call; finish still sends the callback's
                // onFinish if it has not been sent.
                finish("showAlertDialog");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        verify.setVerifyShowText("去设置");
        verify.initInfo(title, msg);
        verify.showDialog();
    }

    private void showAlertDialogNative(String title, String msg) {
        final VerifyCancelAlertDialog verify = new VerifyCancelAlertDialog(activity,
                activity.getApplication(), false, 1);
        verify.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                UmsAgentManager.umsAgentDebug(activity,"xes_permission_check","permission_showAlertDialog_conform"+JSON.toJSONString(mCheckPermissions));

                verify.cancelDialog();
                String[] permissions = getPermissionStrArray();
                // Only items not yet granted remain; with none left the flow closes instead of
                // requesting an empty array.
                if (permissions.length > 0) {
                    requestPermission(permissions, REQUEST_CODE_MUTI_SINGLE);
                } else {
                    finish("showAlertDialogNative1");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        verify.setCancelBtnListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                UmsAgentManager.umsAgentDebug(activity,"xes_permission_check","permission_showAlertDialog_cancel"+JSON.toJSONString(mCheckPermissions));
                finish("showAlertDialogNative2");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        verify.setVerifyShowText("确定");
        verify.initInfo(title, msg);
        verify.showDialog();
    }


    private void requestPermission(String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // isAdded guards against requesting after the fragment is detached; in that case only
            // a debug event is logged.
            if (isAdded()) {
                requestPermissions(permissions, requestCode);
            } else {

                try {
                    Map<String, String> logMap = new HashMap();
                    logMap.put("logtype", "isAdded_false");
                    logMap.put("pernames", "" + perNames);
                    logMap.put("activity", "" + activity);
                    UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), AppConfig.LOG_PERM_ERROR, logMap);
                } catch (Exception e) {
                    logger.e("getPermissionStrArray:debug", e);
                    CrashReport.postCatchedException(e);
                }
            }
        }
    }

    private PermissionItem getPermissionItem(String permission) {
        if (!XesEmptyUtils.isEmpty(mCheckPermissions)) {
            for (PermissionItem permissionItem : mCheckPermissions) {
                // Linear match on the Permission string; null if nothing matches or the list is
                // null or empty.
                if (permissionItem.Permission.equals(permission)) {
                    return permissionItem;
                }
            }
        }
        return null;
    }

    /**
     * allfinish chains into onFinish; every call shown here passes false.
     */
    private void onDeny(String permission, int position, boolean allfinish) {
        if (mCallback != null) {
            mCallback.onDeny(permission, position);
        }
        if (allfinish) {
            onFinish();
        }
    }

    private void onGuarantee(String permission, int position) {
        if (mCallback != null) {
            mCallback.onGuarantee(permission, position);
        }
    }

    /**
     * Same as onFinish, but without allPermissionStatistics.
     */
    private void onClose() {
        isFinish = true;
        if (mCallback != null) {
            mCallback.onFinish();
        }
        finish("onClose");
    }

    private void onFinish() {
        isFinish = true;
        if (mCallback != null) {
            mCallback.onFinish();
        }
        // Statistics for all permissions are reported only on this path.
        XesPermission.allPermissionStatistics(ContextManager.getContext());
        finish("onFinish");
    }

    private void finish(String from) {
        logger.d("finish:method=" + from);
        // A PermissionFragmentActivity host closes itself, which also removes this fragment; any
        // other host only removes the fragment, and commitAllowingStateLoss lets that run after
        // the host has saved its state.
        if (activity instanceof PermissionFragmentActivity) {
            ((PermissionFragmentActivity) activity).finish();
        } else {
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commitAllowingStateLoss();
        }
        // onClose is sent on every finish; onFinish only if onFinish or onClose has not already
        // sent it, so each callback gets it once.
        if (mCallback != null) {
            mCallback.onClose();
            if (!isFinish) {
                isFinish = true;
                mCallback.onFinish();
            }
        }
    }

    private String getPermissionName() {
        // Joins names with "、": Camera and Microphone give "Camera、Microphone"; a null or empty
        // list gives "".
        if (mCheckPermissions != null && !mCheckPermissions.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < mCheckPermissions.size(); i++) {

                if (i != 0) {
                    stringBuilder.append("、");
                }
                stringBuilder.append(mCheckPermissions.get(i).PermissionName);
            }
            return stringBuilder.toString();
        }
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.d("onActivityResult--requestCode:" + requestCode + ",resultCode:" + resultCode);
        // The settings screen's result code is not used and permissions are not checked again;
        // returning from settings always finishes.
        if (requestCode == REQUEST_SETTING) {
            onFinish();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This and the following lifecycle overrides call the framework method and then only
        // forward the event to the analytics tracking helper.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
