/*
 * Opens policy pages, decides whether the privacy dialog must be shown again, and reads stored
 * confirmation flags. checkUserPrivacyFile either loads a local page in PrivacyWebActivity or
 * hands the address to an external viewer through the first tracked Activity, with a confirm
 * dialog first when the context is an Activity. checkPrivacyAlert compares the local, remote and
 * stored policy versions and can route to the privacy module. The two has-methods read integer
 * preferences from ShareDataManager.
 */
package com.evrirex.common.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.widget.CommonConfirmDialog;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;

import java.util.List;

public class XesPrivacyUtils {
    /**
     * 打开协议页面：网络状态为 0 时打开本地页面，否则经确认后用浏览器打开
     */
    public static void checkUserPrivacyFile(final String url, final Context context) {
        if (NetWorkHelper.getNetWorkState(ContextManager.getContext()) == 0) {
            Intent intent = new Intent(context, PrivacyWebActivity.class);
            // Maps the network address to its local page. The privacy and children pages are
            // matched exactly, and any other address falls through to the local user agreement.
            if (TextUtils.equals(url, AppBaseInfo.getPrivacyHtml(false))) {
                intent.putExtra("url", AppBaseInfo.getPrivacyHtml(true));
            } else if (TextUtils.equals(url, AppBaseInfo.getChildrenAgreement(false))){
                intent.putExtra("url", AppBaseInfo.getChildrenAgreement(true));
            }else{
                intent.putExtra("url", AppBaseInfo.getUserAgreement(true));
            }
            context.startActivity(intent);
        } else {
            // Only an Activity context gets the confirmation dialog; any other context opens the
            // address at once.
            if (context instanceof Activity) {
                showConfirmDialogToBrowser(context, new CommonConfirmDialog.OnClickListener() {
                    @Override
                    public void onConfirm() {
                        jumpOutside(url);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                jumpOutside(url);
            }
        }
    }

    private static void jumpOutside(String url) {
        try {
            final Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Starting from an Activity avoids the new-task flag. If no activities are tracked
            // nothing opens, and parse or start failures are printed and dropped.
            List<Activity> activities = BaseApplication.getInstance().getListActivity();
            if (activities != null && activities.size() > 0) {
                activities.get(0).startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void showConfirmDialogToBrowser(Context context, CommonConfirmDialog.OnClickListener onclickListener) {
        CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(context);
        // Title-only dialog: the message view is hidden, and confirm reaches jumpOutside through
        // the listener.
        commonConfirmDialog.setConfirmText("打开").setCancelText("取消").setTitle("\"示例课堂\"想要打开\"浏览器\"")
                .setMsgViewGone().setClickListener(onclickListener).show();
    }

    /**
     * 检测是否要展示隐私协议弹窗
     *
     * @return true : 需要展示隐私协议 false : 不需要展示隐私协议弹窗
     */
    public static boolean checkPrivacyAlert(ShareDataManager shareDataManager) {
        // This overload routes to the privacy page whenever showing it is needed.
        return checkPrivacyAlert(shareDataManager,true);
    }
    public static boolean checkPrivacyAlert(ShareDataManager shareDataManager, boolean isJump) {

        // Users who are not logged in never get the dialog.
        if (!AppBll.getInstance().isAlreadyLogin()) {
            return false;
        }

        String remoteVersion = PzcenterBll.getInstance().getConfigure(AppBaseInfo.getPrivacyKey());
        if (!TextUtils.isEmpty(remoteVersion)) {//必须先获取服务器版本，在和本地对比
            // Example: local version 5 with remote "7" returns true if the stored value is "6" or
            // empty, and false if it is "7". A local version of 7 or higher also returns false. A
            // non-numeric remote or stored value makes Integer.valueOf throw
            // NumberFormatException.
            if (AppBaseInfo.getPrivacyVer() < Integer.valueOf(remoteVersion)) {
                //本地版本低于服务器版本，重新弹框
                String localVersion = shareDataManager.getString(XesPrivacyConfig.XES_PRIVACY_ALERT_FLAG, "", 2);
                if (TextUtils.isEmpty(localVersion) || (!TextUtils.isEmpty(localVersion) && Integer.valueOf(localVersion) < Integer.valueOf(remoteVersion))) {
                    if(isJump) {
                        //弹出隐私协议弹窗
                        EvriRexRouter.startModule(XesPrivacyConfig.XES_PRIVACY_PATH);
                    }
                    return true;
                }
            }

        }

       return false;
    }
    /**
     * 检查是否已经确认隐私政策
     *
     * @return true:已确认，false:未确认
     */
    public static boolean hasConfirmedPrivacy() {
        // The default 0 means a key that was never written reads as unconfirmed.
        return ShareDataManager.getInstance().getInt(XesPrivacyConfig.XES_PRIVACY_LOOK_UP,
                0, 2) ==
                XesPrivacyConfig.LOOK_UP_AGREE;
    }
    public static boolean hasClickedPrivacyBtnOk() {
        // Returns true only when the stored value is exactly 2; the default 0 gives false.
        return ShareDataManager.getInstance().getInt("sp_has_privacy_show_click_2",
                0, 2) ==2;
    }
}
