/*
 * Defines the payloads posted on EventBus. The outer AppEvent carries a network type, and each
 * nested static class is a separate event kind, so subscribers choose events by class. Several are
 * empty markers, where arrival alone is the signal; others carry ids, flags or JSON. Most fields
 * are public and mutable, and the bus hands the same instance to every subscriber, so one
 * subscriber's change is visible to the next.
 */
package com.evrirex.common.event;

import com.google.gson.JsonElement;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * app 内通过 EventBus 传递的事件
 */
public class AppEvent {
    /** 网络类型：0 无网络 */
    public int netWorkType;

    /**
     * The no-argument form leaves netWorkType at 0, which the field comment marks as no network.
     */
    public AppEvent() {
    }

    public AppEvent(int netWorkType) {
        this.netWorkType = netWorkType;
    }

    /** 页面加载状态（加载中、成功、失败、空数据） */
    public static class OnDataLoadingEvent {
        /**
         * Public and reassignable; the loading state it describes is defined by DataLoadEntity.
         */
        public DataLoadEntity dataLoadEntity;

        public OnDataLoadingEvent(DataLoadEntity dataLoadEntity) {
            this.dataLoadEntity = dataLoadEntity;
        }
    }

    /** 局部更新：服务端 stat=10 时发出 */
    public static class PartUpdateEvent {
        private final String message;
        private final String url;

        public PartUpdateEvent(String message, String url) {
            this.message = message;
            this.url = url;
        }

        public String getMessage() {
            return message;
        }

        public String getUrl() {
            return url;
        }
    }

    /** 课程章节信息需要刷新 */
    public static class OnCourseChapterInfoRefreshEvent {
        /**
         * stuCourseId is public and reassignable, while chapterId is final and read only through
         * its getter.
         */
        public String stuCourseId;
        private final String chapterId;

        public OnCourseChapterInfoRefreshEvent(String stuCourseId, String chapterId) {
            this.stuCourseId = stuCourseId;
            this.chapterId = chapterId;
        }

        public String getChapterId() {
            return chapterId;
        }
    }

    /** 课程章节的考试信息需要刷新 */
    public static class OnCourseChapterInfoExamRefreshEvent extends OnCourseChapterInfoRefreshEvent {
        /**
         * Extends the chapter refresh event, so with EventBus's default event inheritance a
         * subscriber to the parent class also receives this event.
         */
        public OnCourseChapterInfoExamRefreshEvent(String stuCourseId, String chapterId) {
            super(stuCourseId, chapterId);
        }
    }

    /** 首页切换到指定 tab */
    public static class OnHomeActivitySelectTabEvent {
        public String tabTip;
        /** 发现页里要选中的子 tab */
        public String followFragmentTabTip;

        /**
         * Only the main tab is set here; followFragmentTabTip stays null unless the poster assigns
         * it after construction.
         */
        public OnHomeActivitySelectTabEvent(String tabTip) {
            this.tabTip = tabTip;
        }
    }

    /** 当前是移动网络 */
    public static class NowMobileEvent {
    }

    /** 只允许 wifi 下载而当前不是 wifi */
    public static class OnlyWIFIEvent {
    }

    /** 回到学习中心 */
    public static class OnStudyCenterEvent {
    }

    /** 关注结果 */
    public static class OnFollowResultEvent {
        public int resultCode;
        public boolean isFollow;
        public int creatorId;
        /**
         * Not in the constructor; stays 0 unless setFansNum is called before posting.
         */
        private int fansNum;

        public OnFollowResultEvent(int resultCode, Boolean isFollow, int creatorId) {
            this.resultCode = resultCode;
            // Takes a boxed Boolean and treats null as not following, which avoids the
            // NullPointerException that plain unboxing would throw.
            this.isFollow = isFollow != null && isFollow;
            this.creatorId = creatorId;
        }

        public int getFansNum() {
            return fansNum;
        }

        public void setFansNum(int fansNum) {
            this.fansNum = fansNum;
        }
    }

    /** IM 服务开关变化 */
    public static class ImServerStatusEvent {
        public boolean oldStatus;
        public boolean newStatus;

        /**
         * Carries both the old and the new value, so a subscriber can compare them and tell
         * whether the switch actually changed.
         */
        public ImServerStatusEvent(boolean oldStatus, boolean newStatus) {
            this.oldStatus = oldStatus;
            this.newStatus = newStatus;
        }
    }

    /** 显示或隐藏首页底部 tab */
    public static class HideHomeTabEvent {
        private final boolean isHide;

        public HideHomeTabEvent(boolean isHide) {
            this.isHide = isHide;
        }

        public boolean getIsHide() {
            return isHide;
        }
    }

    /** 支付成功 */
    public static class OnPaySuccessEvent {
    }

    /** 首页状态栏颜色：背景亮时用深色文字 */
    public static class HomeStatusBarEvent {
        public boolean isDarkText;

        public HomeStatusBarEvent(boolean isLight) {
            // The argument says the background is light and is stored as isDarkText, so true means
            // dark text on a light background.
            this.isDarkText = isLight;
        }
    }

    /** 完成任务信息推送 */
    public static class HomeCuttoInfo {
        /**
         * Raw JsonElement passed through unparsed; it may be an object, an array, a primitive or
         * JSON null.
         */
        private final JsonElement cuttoInfo;

        public HomeCuttoInfo(JsonElement cuttoInfo) {
            this.cuttoInfo = cuttoInfo;
        }

        public JsonElement getCuttoInfo() {
            return cuttoInfo;
        }
    }

    /** 关闭首页二楼 */
    public static class HomeCloseTwoFloorEvent {
    }

    /** 微信支付结果 */
    public static class OnWeChatPayResultEvent {
        public int resultCode;

        /**
         * Stored as given; how its values map to pay outcomes is decided by whoever posts the
         * event.
         */
        public OnWeChatPayResultEvent(int resultCode) {
            this.resultCode = resultCode;
        }
    }

    /** 金币数更新 */
    public static class OnGetGoldUpdateEvent {
    }

    /** 底部图标更新 */
    public static class OnFooterIconUpdateEvent {
    }

    /** 兑换站 */
    public static class OnExchangeStationEvent {
    }
}
