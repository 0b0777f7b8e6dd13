/*
 * Checks and requests runtime permissions identified by integer codes. getPermissionItem maps each
 * code to a PermissionItem that holds the system permission, a display name, an icon and a usage
 * text. getUnPermissionList keeps the items not yet granted, and the check and request methods
 * build on that list. The request path stores the callback and launches PermissionActivity with
 * the missing items. The no-alert path only reports them through onNoAlert. The notice code is
 * answered from the notification switch rather than the runtime-permission API.
 */
package com.evrirex.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.evrirex.common.permission.config.PermissionConfig;
import com.evrirex.common.push.utils.NotificationEnableUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限申请。权限用 PermissionConfig 的编号表示（201 相机，202 麦克风，203 电话，204 位置，205 存储，207 通知）；
 * 都已授权时直接回调，否则打开 PermissionActivity 说明用途并申请
 */
public class XesPermission {
    /** PermissionFragmentActivity 广播的类型：结束 */
    public static final int BROAD_TYPE_1 = 1;
    /** 拒绝 */
    public static final int BROAD_TYPE_2 = 2;
    /** 授权 */
    public static final int BROAD_TYPE_3 = 3;
    /** 结束前页面被关闭 */
    public static final int BROAD_TYPE_11 = 11;

    /**
     * These are the codes reported by allPermissionStatistics; each has a case in
     * getPermissionItem, so the lookup there never returns null.
     */
    private static final int[] ALL_PERMISSIONS = {
            PermissionConfig.PERMISSION_CODE_CAMERA, PermissionConfig.PERMISSION_CODE_AUDIO,
            PermissionConfig.PERMISSION_CODE_PHONE_STATE, PermissionConfig.PERMISSION_CODE_LOCATION,
            PermissionConfig.PERMISSION_CODE_STORAGE, PermissionConfig.PERMISSION_CODE_NOTICE};

    /**
     * A code without a case gives null, and callers skip it as nothing to request; the notice item
     * carries PERMISSION_TYPE_NOTICE instead of a Manifest permission.
     */
    private static PermissionItem getPermissionItem(int code) {
        switch (code) {
            case PermissionConfig.PERMISSION_CODE_CAMERA:
                return new PermissionItem(Manifest.permission.CAMERA, "相机", android.R.drawable.ic_menu_camera, PermissionConfig.PERMISSION_DES_CAMERA);
            case PermissionConfig.PERMISSION_CODE_AUDIO:
                return new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风", android.R.drawable.ic_btn_speak_now, PermissionConfig.PERMISSION_DES_AUDIO);
            case PermissionConfig.PERMISSION_CODE_PHONE_STATE:
                return new PermissionItem(Manifest.permission.READ_PHONE_STATE, "电话", android.R.drawable.ic_menu_call, PermissionConfig.PERMISSION_DES_PHONE_STATE);
            case PermissionConfig.PERMISSION_CODE_LOCATION:
                return new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置", android.R.drawable.ic_menu_mylocation, PermissionConfig.PERMISSION_DES_LOCATION);
            case PermissionConfig.PERMISSION_CODE_STORAGE:
                return new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", android.R.drawable.ic_menu_save, PermissionConfig.PERMISSION_DES_STORAGE);
            case PermissionConfig.PERMISSION_CODE_NOTICE:
                return new PermissionItem(PermissionConfig.PERMISSION_TYPE_NOTICE, "通知", android.R.drawable.ic_popup_reminder, PermissionConfig.PERMISSION_DES_NOTICE);
            default:
                return null;
        }
    }

    /**
     * 单个系统权限（或 PermissionConfig.PERMISSION_TYPE_NOTICE 通知开关）是否已授权
     */
    public static boolean hasSelfPermission(Context context, String permission) {
        // The notice pseudo-permission is not a runtime permission, so it is answered from the
        // notification switch instead of checkSelfPermission.
        if (PermissionConfig.PERMISSION_TYPE_NOTICE.equals(permission)) {
            return NotificationEnableUtil.isEnableNotification(context);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static ArrayList<PermissionItem> getUnPermissionList(Context context, int... permissions) {
        ArrayList<PermissionItem> list = new ArrayList<>();
        // A null code array yields an empty list, which callers read as everything granted.
        if (permissions == null) {
            return list;
        }
        for (int code : permissions) {
            PermissionItem item = getPermissionItem(code);
            // Unknown codes are dropped, and a repeated missing code is added once per occurrence:
            // CAMERA passed twice with no camera grant gives two items.
            if (item != null && !hasSelfPermission(context, item.Permission)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 这些权限是否都已授权
     */
    public static boolean checkPermissionHave(Context context, int... permissions) {
        // This is also true for no codes, or for unknown codes only, since nothing is left
        // missing.
        return getUnPermissionList(context, permissions).isEmpty();
    }

    /**
     * 申请权限；都已授权时回调 onFinish 并返回 true
     */
    public static boolean checkPermission(Context context, PermissionCallback callback, int... permissions) {
        return checkCustomPermission(context, null, callback, permissions);
    }

    public static boolean checkPermission(Context context, int... permissions) {
        return checkPermission(context, null, permissions);
    }

    /**
     * 申请权限，弹窗里显示 msg 说明用途（为空时用默认说明）
     */
    public static boolean checkCustomPermission(Context context, String msg, PermissionCallback callback, int... permissions) {
        ArrayList<PermissionItem> unList = getUnPermissionList(context, permissions);
        // With nothing missing, onFinish runs synchronously inside this call and no page is
        // opened.
        if (unList.isEmpty()) {
            if (callback != null) {
                callback.onFinish();
            }
            return true;
        }
        // The callback goes to PermissionActivity through a static setter before the page is
        // started; the Intent carries only the items, the message and the mode.
        PermissionActivity.setCallBack(callback);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(ConstantValue.DATA_PERMISSIONS, unList);
        intent.putExtra(ConstantValue.DATA_MSG, msg);
        // More than one missing item selects the multi mode. With camera and audio both missing it
        // gives PERMISSION_TYPE_MUTI; with audio alone missing it gives PERMISSION_TYPE_SINGLE.
        intent.putExtra(ConstantValue.DATA_PERMISSION_TYPE, unList.size() > 1
                ? PermissionActivity.PERMISSION_TYPE_MUTI : PermissionActivity.PERMISSION_TYPE_SINGLE);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // False only says that something was missing at call time; the grant result is not known
        // here.
        return false;
    }

    public static boolean checkPermissionNoAlert(Context context, int... permissions) {
        // With no callback this only tests the codes, and nothing is shown or reported.
        return checkPermissionNoAlert(context, null, permissions);
    }

    /**
     * 只检查不弹窗：未授权时把说明交给 callback.onNoAlert，由业务自己提示
     */
    public static boolean checkPermissionNoAlert(Context context, PermissionCallback callback, int... permissions) {
        return checkPermissionNoAlertUnPerList(context, callback, permissions).isEmpty();
    }

    /**
     * 同 checkPermissionNoAlert，返回未授权的权限
     */
    public static List<PermissionItem> checkPermissionNoAlertUnPerList(Context context, PermissionCallback callback, int... permissions) {
        ArrayList<PermissionItem> unList = getUnPermissionList(context, permissions);
        // The callback is for permissions not held yet: with all held the caller goes on itself
        // (ChiPreviewDispatcher re-enters dispatch from onFinish).
        if (callback != null) {
            if (!unList.isEmpty()) {
                // Example: with camera and audio missing, names becomes 相机、麦克风 and the two usage
                // texts are joined by a full-width comma. onNoAlert then receives 需要相机、麦克风权限 and
                // 用于 followed by both texts.
                StringBuilder names = new StringBuilder();
                StringBuilder des = new StringBuilder();
                for (int i = 0; i < unList.size(); i++) {
                    if (i != 0) {
                        names.append("、");
                        des.append("，");
                    }
                    names.append(unList.get(i).PermissionName);
                    des.append(unList.get(i).PermissionDes);
                }
                callback.onNoAlert("需要" + names + "权限", "用于" + des);
            }
        }
        return unList;
    }

    /**
     * 申请权限，返回申请时还未授权的权限
     */
    public static List<PermissionItem> checkPermissionUnPerList(Context context, PermissionCallback callback, int... permissions) {
        // The missing list is taken before checkPermission runs, so it is a snapshot of call time.
        // When everything is already granted, the callback's onFinish has run before the empty
        // list is returned.
        ArrayList<PermissionItem> unList = getUnPermissionList(context, permissions);
        checkPermission(context, callback, permissions);
        return unList;
    }

    /**
     * 同 checkPermissionUnPerList，返回系统权限名
     */
    public static List<String> checkPermissionUnPerListString(Context context, PermissionCallback callback, int... permissions) {
        List<String> result = new ArrayList<>();
        // Each item maps to its permission string; the notice item yields PERMISSION_TYPE_NOTICE.
        for (PermissionItem item : checkPermissionUnPerList(context, callback, permissions)) {
            result.add(item.Permission);
        }
        return result;
    }

    /**
     * 悬浮窗权限：已有时返回 true；没有时打开系统设置页，返回 false
     */
    public static boolean applyFloatWindow(Context context, FloatPermissionManager.OnBusinessConfirmResult result) {
        // Below Android M overlays need no runtime grant, so the check passes; from M on,
        // canDrawOverlays decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // False comes after opening the overlay settings page for this package; whether the user
        // grants it is not known in this call.
        return false;
    }

    /**
     * 上报各权限的授权情况
     */
    public static void allPermissionStatistics(Context context) {
        Map<String, String> map = new HashMap<>();
        for (int code : ALL_PERMISSIONS) {
            PermissionItem item = getPermissionItem(code);
            // Keyed by the permission string, with 1 for granted and 0 for not granted.
            map.put(item.Permission, hasSelfPermission(context, item.Permission) ? "1" : "0");
        }
        UmsAgentManager.umsAgentDebug(context, "xes_permission_statistics", map);
    }
}
