/*
 * Holds the int codes shared by the settings screens: the intent key and screen types that
 * SettingActivity reads, the row display styles, the click action ids and the phone and password
 * modes. The action ids are grouped by range: 1–16 for top-level entries (10 is unused), 101–103
 * for account and security, 401–403 for common, 501–502 for network and 601–605 for privacy.
 */
package com.evrirex.parentsmeeting.modules.personals.settings;

public class SettingsConstants {

    /**
     * Intent extra key; SettingActivity reads it as an int and treats a missing value as
     * TYPE_SETTINGS_MAIN.
     */
    public static final String KEY_SETTING_TYPE = "setting_type";

    public static class SettingType {
        /**
         * SettingActivity sets a title only for types 1 to 4; type 5 keeps the default title.
         */
        public static final int TYPE_SETTINGS_MAIN = 1;
        public static final int TYPE_SETTINGS_NET = 2;
        public static final int TYPE_SETTINGS_COMMON = 3;
        public static final int TYPE_SETTINGS_ACCOUNT = 4;
        public static final int TYPE_SETTINGS_PRIVACY = 5;
    }

    // item显示的样式UI
    public static class ItemType {
        /**
         * Values must be distinct so that each row can be matched to one display style.
         */
        public static final int TYPE_LEFT_TEXT_RIGHT_TEXT_ARROW = 1;
        public static final int TYPE_CENTER_TEXT = 2;
        public static final int TYPE_LEFT_TEXT_RIGHT_TEXT = 3;
        public static final int TYPE_LEFT_TEXT_RIGHT_SWITCH = 4;
        public static final int TYPE_LEFT_TEXT_ARROW = 5;
        public static final int TYPE_GAP = 6;
        public static final int TYPE_GAP_LINE = 7;
        public static final int TYPE_LEFT_TEXT_DESC_SWITCH = 8;
    }

    /**
     * 操作管理
     */
    public static class ActionType {
        public static final int TYPE_TO_ACCOUNT = 1;
        public static final int TYPE_TO_ADDRESS = 2;// 我的收货地址
        public static final int TYPE_TO_MSG = 3;
        public static final int TYPE_TO_COMMON = 4;
        public static final int TYPE_TO_NET = 5;
        public static final int TYPE_TO_PRIVACY = 6;
        public static final int TYPE_TO_STUDY_GUARD = 7;// 家长学习守护
        public static final int TYPE_TO_ABOUT = 8;
        public static final int TYPE_TO_LOGOUT = 9;// 切换账号
        public static final int TYPE_TO_EYE_PROTECT = 11;
        public static final int TYPE_TO_CHANGE_ROLE = 12;// 角色切换
        public static final int TYPE_TO_PORTRAIT_MODE = 13;//肖像权使用声明
        public static final int TYPE_TO_INFO_COLLECTION = 14;//个人信息收集清单
        public static final int TYPE_TO_THIRD_LIST = 15;//第三方信息共享清单
        public static final int TYPE_TO_RELEASE_PROGRESS_LOCK = 16;//解锁孩子进度
        // 账号与安全
        public static final int TYPE_TO_ACCOUNT_MOD_PHONE = 101;// 修改手机号
        public static final int TYPE_TO_ACCOUNT_MOD_PWD = 102;// 修改和设置密码
        public static final int TYPE_TO_ACCOUNT_CLOSE = 103;// 注销用户

        // 通用管理
        public static final int TYPE_TO_COMMON_CLEAR = 401;// 清除缓存
        public static final int TYPE_TO_COMMON_DOWNLOAD_DIR = 402;// 文件下载目录
        public static final int TYPE_TO_COMMON_LOG_UPLOAD = 403;// 上传日志
        //网络管理
        public static final int TYPE_TO_NET_ONLY_WIFI = 501;// 仅在WiFi下直播/点播
        public static final int TYPE_TO_NET_3G_4G_NOTIFY = 502;// 使用移动网络是否提醒

        //保密管理
        public static final int TYPE_TO_PRIVACY_PROFILE = 601;// 公开我的个人信息
        public static final int TYPE_TO_PRIVACY_SHARE = 602;//第三方信息共享管理
        public static final int TYPE_TO_PRIVACY_POLICY = 603;//隐私政策
        public static final int TYPE_TO_PRIVACY_PERMISSION = 604;//系统授权管理
        public static final int TYPE_TO_PRIVACY_CHILDREN = 605;//儿童隐私保护指引

    }

    public static class Mode {
        /**
         * In SettingActivity, MODE_MOD marks a bound phone and MODE_SET an unbound or missing one;
         * MODE_NO_PHONE is sent only for the password row when a password exists but no phone is
         * bound.
         */
        public static final int MODE_MOD = 1;
        public static final int MODE_SET = 2;
        public static final int MODE_NO_PHONE = 3;
    }

}
