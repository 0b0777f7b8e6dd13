/*
 * Builds the ordered row lists that settings screens render, chosen by an integer page type in
 * getSettingsByType. Each builder creates row entities, gives each one an action-type code and
 * sometimes click/show tracking ids, and puts gap and line separator rows between them. Rows whose
 * text can change later get a SettingDataObserver, which is registered on the passed
 * DataObservable; when that observable notifies, the observer rewrites the row's fields in place.
 * The common-settings builder also computes the cache size it shows and may reset the stored
 * download path as a side effect.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.factory;

import android.os.Environment;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.entity.AppInfoEntity;
import com.evrirex.common.pad.PadAdaptionGlobalConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.file.XesSDCardUtils;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.parentsmeeting.modules.personals.settings.SettingActivity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemCenterTextEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemGapEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemGapLineEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextArrowEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextDescSwitchEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextRightSwitchEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextRightTextArrowEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemDataFactory {

    /**
     * Dispatches on type: 1 main page, 2 network, 3 common, 4 account, 5 privacy. Any other value
     * returns null, so callers must handle a null list.
     */
    public static List<ItemEntity> getSettingsByType(int type, SettingActivity.DataObservable dataObservable, boolean isSupportPortraitMode) {
        if (type == 1) {
            return settings(dataObservable, isSupportPortraitMode);
        } else if (type == 4) {
            return settingsAccount(dataObservable);
        } else if (type == 3) {
            return settingsCommon();
        } else if (type == 2) {
            return settingsNet();
        } else if (type == 5) {
            return settingsPrivacy();
        }
        return null;
    }

    /**
     * Top-level settings page. Each separator is a single object added at several positions, so
     * all "line" positions share one ItemGapLineEntity and all "space" positions share one
     * ItemGapEntity; changing one of them changes every position that uses it.
     */
    public static List<ItemEntity> settings(SettingActivity.DataObservable dataObservable, boolean isSupportPortraitMode) {
        ItemGapEntity spaceItem;

        spaceItem = new ItemGapEntity();
        ItemGapLineEntity lineItem = new ItemGapLineEntity();

        final ItemLeftTextRightTextArrowEntity accountItem =
                new ItemLeftTextRightTextArrowEntity("帐号与安全", "去绑定");

        accountItem.setActionType(1);
        accountItem.setBuryId("click_05_02_024");
        // The observer captures the final accountItem and updates its right text and mode in place
        // whenever the observable reports a phone-number change, so the list must be redrawn
        // afterwards for the change to show.
        accountItem.setDataObserver(new SettingActivity.SettingDataObserver() {
            @Override
            protected void onPhoneNumChanged(String leftTitle, String rightStatusTitle, int status) {
                accountItem.setRightText(rightStatusTitle);
                accountItem.setMode(status);
            }
        });
        // With a null observable the observer is still attached to the row but never registered,
        // so the row keeps its initial "去绑定" text.
        if (dataObservable != null) {
            dataObservable.registerObserver(accountItem.getDataObserver());
        }

        final ItemLeftTextArrowEntity addressItem = new ItemLeftTextArrowEntity("收货地址");
        addressItem.setActionType(2);

        ItemLeftTextArrowEntity messageItem = new ItemLeftTextArrowEntity("消息与电话通知");
        messageItem.setBuryId("click_05_02_026");
        messageItem.setActionType(3);

        ItemLeftTextArrowEntity commonItem = new ItemLeftTextArrowEntity("通用设置");
        commonItem.setBuryId("click_05_02_025");
        commonItem.setActionType(4);

        ItemLeftTextArrowEntity netItem = new ItemLeftTextArrowEntity("网络设置");
        netItem.setBuryId("click_05_02_027");
        netItem.setActionType(5);

        ItemLeftTextArrowEntity privateItem = new ItemLeftTextArrowEntity("隐私设置");
        privateItem.setBuryId("click_05_02_029");
        privateItem.setActionType(6);

        // The initial right text is taken once from the current user's role at build time; later
        // role changes arrive through onRoleChange below.
        final ItemLeftTextRightTextArrowEntity changeItem = new ItemLeftTextRightTextArrowEntity("身份切换", (
                UserBll.getInstance().getMyUserInfoEntity().isParentRole() ? "家长" : "学员")
        );
        final ItemLeftTextDescSwitchEntity eyeProtectItem = new ItemLeftTextDescSwitchEntity();
        // Stays null unless portrait mode is supported; the isSupportPortraitMode check at the
        // list-building step uses the same flag, so the null is never dereferenced.
        ItemLeftTextRightSwitchEntity itemLeftTextRightSwitchEntity = null;
        if (isSupportPortraitMode) {
            itemLeftTextRightSwitchEntity = new ItemLeftTextRightSwitchEntity();
        }
        changeItem.setDataObserver(new SettingActivity.SettingDataObserver() {
            @Override
            public void onRoleChange(String role) {
                changeItem.setRightText(role);
            }
        });
        if (dataObservable != null) {
            dataObservable.registerObserver(changeItem.getDataObserver());
        }

        changeItem.setActionType(12);


        eyeProtectItem.setLeftText("护眼模式");
        eyeProtectItem.setDesc("开启可过滤部分蓝光，会对课件展示有影响");
        eyeProtectItem.setBuryShowId("show_05_02_039");
        eyeProtectItem.setBuryId("click_05_02_039");
        // The grade and area of the current user are sent as tracking parameters for both the
        // click and the show event of the eye-protection switch.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("hp_grade", UserBll.getInstance().getMyUserInfoEntity().getGradeName());
        hashMap.put("hp_provinceid", UserBll.getInstance().getMyUserInfoEntity().getAreaName());
        eyeProtectItem.setBuryClickParams(hashMap);
        // Cloned so the show parameters are a separate map from the click parameters; a later
        // change to one map does not alter the other.
        eyeProtectItem.setBuryShowParams((HashMap<String, String>) hashMap.clone());
        // The switch starts from the stored eye-protection flag in the app info entity.
        eyeProtectItem.setSwStatus(AppBll.getInstance().getAppInfoEntity().isEyeProtectEnable());
        eyeProtectItem.setActionType(11);

        ItemLeftTextArrowEntity aboutItem = new ItemLeftTextArrowEntity("关于");
        aboutItem.setBuryId("click_05_02_010");
        aboutItem.setActionType(8);

        ItemCenterTextEntity exitItem = new ItemCenterTextEntity("退出当前帐号");
        exitItem.setActionType(9);

        // Resulting order without portrait support: account, line, address, space, message, line,
        // common, line, network, line, privacy, space, role switch, line, eye protection, space,
        // about, space, exit, which is 19 entries; portrait support inserts the portrait switch
        // and another line after the role switch, giving 21.
        List<ItemEntity> items = new ArrayList<>();
        items.add(accountItem);
        items.add(lineItem);
        items.add(addressItem);
        items.add(spaceItem);
        items.add(messageItem);
        items.add(lineItem);
        items.add(commonItem);
        items.add(lineItem);
        items.add(netItem);
        items.add(lineItem);
        items.add(privateItem);
        items.add(spaceItem);
        items.add(changeItem);
        items.add(lineItem);
        if (isSupportPortraitMode) {
            itemLeftTextRightSwitchEntity.setLeftText("竖屏模式");
            // The switch is on when the pad layout is not in landscape mode, i.e. it shows the
            // current orientation state.
            itemLeftTextRightSwitchEntity.setSwStatus(PadAdaptionGlobalConfig.isLandscapeMode() == false);
            itemLeftTextRightSwitchEntity.setActionType(13);
            items.add(itemLeftTextRightSwitchEntity);
            items.add(lineItem);
        }
        items.add(eyeProtectItem);
        items.add(spaceItem);
        items.add(aboutItem);
        items.add(spaceItem);
        items.add(exitItem);

        return items;
    }

    /**
     * Account page: phone, password and account-deletion rows, each followed by a line separator,
     * including the last one.
     */
    public static List<ItemEntity> settingsAccount(SettingActivity.DataObservable dataObservable) {

        final ItemLeftTextRightTextArrowEntity phoneUpdateItem = new ItemLeftTextRightTextArrowEntity(
                "修改手机", "去绑定"
        );

        phoneUpdateItem.setActionType(101);
        // Unlike the main page's account row, this observer also replaces the left title, so the
        // phone row's label can change with the reported state.
        phoneUpdateItem.setDataObserver(new SettingActivity.SettingDataObserver() {
            @Override
            protected void onPhoneNumChanged(String leftTitle, String rightStatusTitle, int status) {
                phoneUpdateItem.setLeftText(leftTitle);
                phoneUpdateItem.setRightText(rightStatusTitle);
                phoneUpdateItem.setMode(status);
            }
        });
        if (dataObservable != null) {
            dataObservable.registerObserver(phoneUpdateItem.getDataObserver());
        }

        ItemGapLineEntity lineItem = new ItemGapLineEntity();

        ItemLeftTextArrowEntity PWDUpdateItem = new ItemLeftTextArrowEntity("修改密码");
        PWDUpdateItem.setDataObserver(new SettingActivity.SettingDataObserver() {
            @Override
            protected void onPwdChanged(String title, String pwdStatus, int status) {
                // The base handler runs before the row fields are overwritten with the new title,
                // password status (stored as the extra) and mode.
                super.onPwdChanged(title, pwdStatus, status);
                PWDUpdateItem.setLeftText(title);
                PWDUpdateItem.setExtra(pwdStatus);
                PWDUpdateItem.setMode(status);
            }
        });
        if (dataObservable != null) {
            dataObservable.registerObserver(PWDUpdateItem.getDataObserver());
        }
        PWDUpdateItem.setActionType(102);

        ItemLeftTextArrowEntity deleteAccountItem = new ItemLeftTextArrowEntity("注销帐号");
        deleteAccountItem.setBuryId("click_05_02_030");
        deleteAccountItem.setActionType(103);

        List<ItemEntity> items = new ArrayList<>();
        items.add(phoneUpdateItem);
        items.add(lineItem);
        items.add(PWDUpdateItem);
        items.add(lineItem);
        items.add(deleteAccountItem);
        items.add(lineItem);
        return items;
    }

    /**
     * Common settings page. Building it reads disk sizes and may write the download-path
     * preference, so calling it has effects beyond creating rows.
     */
    public static List<ItemEntity> settingsCommon() {

        ItemLeftTextArrowEntity timelockItem = new ItemLeftTextArrowEntity("家长控制进度锁");
        timelockItem.setActionType(16);

        ItemLeftTextArrowEntity studyItem = new ItemLeftTextArrowEntity("学习模式");
        studyItem.setActionType(7);

        // The cache size is computed once while building; e.g. 2.35 MB formats as "2.4M" (one
        // decimal). The row does not update later unless the list is rebuilt.
        final ItemLeftTextRightTextArrowEntity clearItem = new ItemLeftTextRightTextArrowEntity("清理缓存",
                String.format("%.1fM", getCacheMemorySize()));
        clearItem.setActionType(401);
        ItemGapLineEntity lineItem = new ItemGapLineEntity();
        ItemGapEntity spaceItem = new ItemGapEntity();

        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        // The saved download path falls back to the external storage root when nothing is stored.
        String savePath = shareDataManager.getString("download_select",
                Environment.getExternalStorageDirectory().getPath(), 1);
        Environment.getExternalStorageDirectory().getPath().equals(savePath);
        // 只有一个可用存储时，下载路径重置为默认外部存储
        if (XesSDCardUtils.getAvaliableStorageList(BaseApplication.getContext()).size() < 2) {
            savePath = Environment.getExternalStorageDirectory().getPath();
            ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.downLoad.DownLoadEnter", "selectSDCardSavePath", new Class[]{String.class}, new Object[]{savePath});
            shareDataManager.put("download_select", savePath, 1);
        }

        ItemLeftTextArrowEntity crashLogItem = new ItemLeftTextArrowEntity("异常日志上报");
        crashLogItem.setActionType(403);

        List<ItemEntity> items = new ArrayList<>();
        items.add(timelockItem);
        items.add(lineItem);
        items.add(studyItem);
        items.add(spaceItem);
        items.add(clearItem);
        items.add(lineItem);
        items.add(crashLogItem);
        return items;
    }

    /**
     * Network page: two switches whose initial states come from the notification flags in the
     * current app info entity.
     */
    public static List<ItemEntity> settingsNet() {
        AppInfoEntity appInfoEntity = AppBll.getInstance().getAppInfoEntity();
        final ItemLeftTextRightSwitchEntity lightwifiItem
                = new ItemLeftTextRightSwitchEntity("仅Wi-Fi下使用", appInfoEntity.isNotificationOnlyWIFI());
        lightwifiItem.setActionType(501);

        final ItemLeftTextRightSwitchEntity swichalterItem
                = new ItemLeftTextRightSwitchEntity("切换到3G/4G网络时通知我", appInfoEntity.isNotificationMobileAlert());
        swichalterItem.setActionType(502);

        ItemGapLineEntity lineItem = new ItemGapLineEntity();


        List<ItemEntity> items = new ArrayList<>();
        items.add(lightwifiItem);
        items.add(lineItem);
        items.add(swichalterItem);
        return items;
    }

    /**
     * Privacy page. The list starts with a space row and the display order (policy, permissions,
     * personal info, third-party sharing, child protection) differs from the order the rows are
     * created in.
     */
    public static List<ItemEntity> settingsPrivacy() {
        ItemGapLineEntity lineItem = new ItemGapLineEntity();
        ItemGapEntity spaceItem = new ItemGapEntity();

        ItemLeftTextArrowEntity personalItem = new ItemLeftTextArrowEntity("个人信息收集清单");
        personalItem.setBuryId("click_eANSuMAM");
        personalItem.setBuryShowId("show_AwAkCrnX");
        personalItem.setActionType(601);

        ItemLeftTextArrowEntity trdItem = new ItemLeftTextArrowEntity("第三方信息共享清单");
        trdItem.setBuryId("click_TFZb5WC1");
        trdItem.setBuryShowId("show_t0TLBbU2");
        trdItem.setActionType(602);

        ItemLeftTextArrowEntity policyItem = new ItemLeftTextArrowEntity("用户个人信息保护政策摘要");
        policyItem.setActionType(603);

        ItemLeftTextArrowEntity instructionItem = new ItemLeftTextArrowEntity("应用权限说明");
        instructionItem.setActionType(604);

        ItemLeftTextArrowEntity protectItem = new ItemLeftTextArrowEntity("儿童个人保护规则");
        protectItem.setActionType(605);

        List<ItemEntity> items = new ArrayList<>();
        items.add(spaceItem);
        items.add(policyItem);
        items.add(lineItem);
        items.add(instructionItem);
        items.add(lineItem);
        items.add(personalItem);
        items.add(lineItem);
        items.add(trdItem);
        items.add(lineItem);
        items.add(protectItem);

        return items;

    }

    /**
     * Sums the byte lengths of the image cache, downloaded image and saved voice directories, then
     * converts to megabytes.
     */
    private static float getCacheMemorySize() {
        File catchPathImageDir = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.catchPathImageDir);
        // 先计算图片占用空间
        float imageSize = 0L;
        // A directory is skipped when the lookup returns null, so a missing directory adds 0
        // instead of failing.
        if (catchPathImageDir != null) {
            imageSize += XesFileUtils.getDirLength(catchPathImageDir);
        }
        File savePathImageDir = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.downPathImageDir);
        if (savePathImageDir != null) {
            imageSize += XesFileUtils.getDirLength(savePathImageDir);
        }
        File savePathVoiceDir = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.savePathVoiceDir);
        if (savePathVoiceDir != null) {
            imageSize += XesFileUtils.getDirLength(savePathVoiceDir);
        }

        // 字节换算为MB
        imageSize = imageSize / 1024f / 1024f;

        return imageSize;
    }

}
