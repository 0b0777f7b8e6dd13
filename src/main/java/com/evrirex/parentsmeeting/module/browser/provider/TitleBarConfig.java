/*
 * Holds the title bar state read from JSON, and a Builder that writes the same keys so native code
 * can produce input for parseConfig. One instance can be parsed many times, each call layering a
 * partial update over the last. Getters expose the current values, and only rightButtonOption can
 * also be set directly.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标题栏设置:页面通过 setTitleBar 传来的 json,或 Builder 拼出的同样的 json;
 * parseConfig 只改 json 里带着的项,其余保持上次的值
 */
public class TitleBarConfig {
    /**
     * parseConfig and the Builder share these keys, so renaming one changes both sides.
     */
    public static final String KEY_HIDDEN = "hidden";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TITLE_TYPE = "titleType";
    public static final String KEY_TITLE_HIDDEN_TRANSPARENT = "titleHiddenTransparent";
    public static final String KEY_STATUS_BAR_TYPE = "statusBarType";
    public static final String KEY_NAVIGATION_BAR_TYPE = "navigationBarType";
    public static final String KEY_LEFT_BUTTON_TYPE = "leftButtonType";
    public static final String KEY_LEFT_BUTTON_CALLBACK = "leftButtonCallback";
    public static final String KEY_RIGHT_BUTTON_HIDDEN = "rightButtonHidden";
    public static final String KEY_RIGHT_BUTTON_OPTION = "rightButtonOption";
    public static final String KEY_RIGHT_BUTTON_TEXT = "rightButtonText";
    public static final String KEY_RIGHT_BUTTON_TEXT_TYPE = "rightButtonTextType";
    public static final String KEY_RIGHT_BUTTON_ICON = "rightButtonIcon";
    public static final String KEY_RIGHT_BUTTON_ICON_SCROLL = "rightButtonIconScroll";
    public static final String KEY_RIGHT_BUTTON_CALLBACK = "rightButtonCallback";

    /**
     * Until a parse, fields hold Java defaults: false, 0 and null.
     */
    private boolean hidden;
    private String title;
    /** 0 深色标题,其他白色 */
    private int titleType;
    private boolean titleHiddenTransparent;
    /** 0 深色状态栏文字 */
    private int statusBarType;
    /** 0 默认白底,1 透明,2 随滚动渐变 */
    private int navigationBarType;
    /** 0 深色返回键,其他白色 */
    private int leftButtonType;
    private String leftButtonCallback;
    private boolean rightButtonHidden;
    /** 0 不显示菜单 */
    private int rightButtonOption;
    private String rightButtonText;
    private int rightButtonTextType;
    private String rightButtonIcon;
    private String rightButtonIconScroll;
    private String rightButtonCallback;

    public void parseConfig(JSONObject data) {
        // A null object changes nothing, so earlier values survive.
        if (data == null) {
            return;
        }
        // The current value is the fallback, so a missing key, or one that cannot be read as a
        // boolean, keeps it; org.json also accepts the strings "true" and "false".
        hidden = data.optBoolean(KEY_HIDDEN, hidden);
        // Title is written only when the key exists, and then any value, including "", replaces
        // the old title.
        if (data.has(KEY_TITLE)) {
            title = data.optString(KEY_TITLE);
        }
        // Example: parsing {"title":"A","navigationBarType":1} and then {"navigationBarType":2}
        // leaves title "A" and navigationBarType 2.
        titleType = data.optInt(KEY_TITLE_TYPE, titleType);
        titleHiddenTransparent = data.optBoolean(KEY_TITLE_HIDDEN_TRANSPARENT, titleHiddenTransparent);
        statusBarType = data.optInt(KEY_STATUS_BAR_TYPE, statusBarType);
        navigationBarType = data.optInt(KEY_NAVIGATION_BAR_TYPE, navigationBarType);
        leftButtonType = data.optInt(KEY_LEFT_BUTTON_TYPE, leftButtonType);
        // An absent key keeps the previous callback, so leaving the key out cannot clear it; the
        // page has to send an empty string.
        leftButtonCallback = data.optString(KEY_LEFT_BUTTON_CALLBACK, leftButtonCallback);
        rightButtonHidden = data.optBoolean(KEY_RIGHT_BUTTON_HIDDEN, rightButtonHidden);
        rightButtonOption = data.optInt(KEY_RIGHT_BUTTON_OPTION, rightButtonOption);
        rightButtonText = data.optString(KEY_RIGHT_BUTTON_TEXT, rightButtonText);
        rightButtonTextType = data.optInt(KEY_RIGHT_BUTTON_TEXT_TYPE, rightButtonTextType);
        rightButtonIcon = data.optString(KEY_RIGHT_BUTTON_ICON, rightButtonIcon);
        rightButtonIconScroll = data.optString(KEY_RIGHT_BUTTON_ICON_SCROLL, rightButtonIconScroll);
        rightButtonCallback = data.optString(KEY_RIGHT_BUTTON_CALLBACK, rightButtonCallback);
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Null until some parse carries a title key.
     */
    public String getTitle() {
        return title;
    }

    public int getTitleType() {
        return titleType;
    }

    public boolean isTitleHiddenTransparent() {
        return titleHiddenTransparent;
    }

    public int getStatusBarType() {
        return statusBarType;
    }

    public int getNavigationBarType() {
        return navigationBarType;
    }

    public int getLeftButtonType() {
        return leftButtonType;
    }

    public String getLeftButtonCallback() {
        return leftButtonCallback;
    }

    public boolean isRightButtonHidden() {
        return rightButtonHidden;
    }

    public int getRightButtonOption() {
        return rightButtonOption;
    }

    /**
     * A direct set lasts only until a later parseConfig that carries rightButtonOption.
     */
    public void setRightButtonOption(int rightButtonOption) {
        this.rightButtonOption = rightButtonOption;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    public int getRightButtonTextType() {
        return rightButtonTextType;
    }

    public String getRightButtonIcon() {
        return rightButtonIcon;
    }

    public String getRightButtonIconScroll() {
        return rightButtonIconScroll;
    }

    public String getRightButtonCallback() {
        return rightButtonCallback;
    }

    /**
     * 拼出 setTitleBar 用的 json
     */
    public static class Builder {
        /**
         * build returns this same object, not a copy, so setters called after build change the
         * object already returned.
         */
        private final JSONObject data = new JSONObject();

        /**
         * Keys are non-null constants. A null value makes org.json remove the key, so
         * setTitleText(null) leaves the title out and parseConfig keeps the old one.
         */
        private Builder put(String key, Object value) {
            try {
                data.put(key, value);
            } catch (JSONException e) {
                // A failed put is only printed; the chain continues without that key.
                e.printStackTrace();
            }
            return this;
        }

        public Builder setHidden(boolean hidden) {
            return put(KEY_HIDDEN, hidden);
        }

        /**
         * Written under the key that parseConfig reads for the title.
         */
        public Builder setTitleText(String title) {
            return put(KEY_TITLE, title);
        }

        public Builder setStatusBarType(int statusBarType) {
            return put(KEY_STATUS_BAR_TYPE, statusBarType);
        }

        public Builder setNavigationBarType(int navigationBarType) {
            return put(KEY_NAVIGATION_BAR_TYPE, navigationBarType);
        }

        public Builder setRightButtonHidden(boolean hidden) {
            return put(KEY_RIGHT_BUTTON_HIDDEN, hidden);
        }

        public Builder setRightButtonOption(int option) {
            return put(KEY_RIGHT_BUTTON_OPTION, option);
        }

        public Builder setRightButtonIcon(String icon) {
            return put(KEY_RIGHT_BUTTON_ICON, icon);
        }

        public Builder setRightButtonIconScroll(String icon) {
            return put(KEY_RIGHT_BUTTON_ICON_SCROLL, icon);
        }

        public Builder setRightButtonCallback(String callback) {
            return put(KEY_RIGHT_BUTTON_CALLBACK, callback);
        }

        public JSONObject build() {
            return data;
        }
    }
}
