/*
 * Describes how a page is drawn: an image, tip text, button text and style, a background, an
 * optional advert and a nested config for a left button. Setters return this, so a config can be
 * built in one chained expression. coverAttrByConfig merges a second config into this one, copying
 * only the attributes that config has set. There, -1 or null means unset, and a separate flag
 * records whether button visibility was set.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import androidx.annotation.DrawableRes;

public class GeneralPageConfig {
    // 图片
    private int image = -1;
    // 文案
    private String tipText = null;
    /**
     * -1 marks an unset size or color, here and in the fields below, and coverAttrByConfig skips
     * that value.
     */
    private int tipTextSize = -1;
    private int tipTextColor = -1;
    // 按钮文案
    private String buttonText = null;
    private int buttonTextSize = -1;
    private int buttonTextColor = -1;
    private int buttonBackground = -1;
    /**
     * Starts true, and a merge can only turn it off.
     */
    private boolean hasRightButton = true;
    // 背景
    private int loadingBackground = -1;

    /**
     * Defaults to 0, not the -1 marker. Whether it was set is tracked by buttonVisibleSet, so a
     * config that never called setButtonVisible does not copy 0 when it is merged.
     */
    private int buttonVisible = 0;
    private boolean buttonVisibleSet = false;
    private StudyCenterResponse.Advert advert = null;

    /**
     * Nested config for the left button. The merge does not copy it, nor advert or
     * loadingBackground.
     */
    private GeneralPageConfig leftButtonConfig = null;

    public int getLoadingBackground() {
        return loadingBackground;
    }

    public GeneralPageConfig setLoadingBackground(int loadingBackground) {
        this.loadingBackground = loadingBackground;
        return this;
    }

    /**
     * Overlays the given config onto this one field by field; a null config changes nothing. For
     * example, if this has tipTextSize 14 and config has tipTextSize -1 and tipText "Retry", the
     * result keeps 14 and takes "Retry". Because -1 and null mean unset, a value of -1 or a null
     * text in config is never copied over.
     */
    public void coverAttrByConfig(GeneralPageConfig config) {
        if (config == null) {
            return;
        }

        if (config.getImage() != -1) {
            this.image = config.getImage();
        }

        if (config.getTipText() != null) {
            this.tipText = config.getTipText();
        }

        if (config.getTipTextSize() != -1) {
            this.tipTextSize = config.getTipTextSize();
        }

        if (config.getTipTextColor() != -1) {
            this.tipTextColor = config.getTipTextColor();
        }

        if (config.getButtonText() != null) {
            this.buttonText = config.getButtonText();
        }

        // Checked through the flag rather than a marker value, so an explicit 0 is copied while a
        // never-set 0 is not.
        if (config.buttonVisibleSet) {
            this.buttonVisible = config.getButtonVisible();
            this.buttonVisibleSet = true;
        }

        if (config.getButtonTextSize() != -1) {
            this.buttonTextSize = config.getButtonTextSize();
        }

        if (config.getButtonTextColor() != -1) {
            this.buttonTextColor = config.getButtonTextColor();
        }

        if (config.getButtonBackground() != -1) {
            this.buttonBackground = config.getButtonBackground();
        }

        // Copies only false. A config that left hasRightButton at its default true cannot switch a
        // hidden right button back on.
        if (!config.isHasRightButton()) {
            hasRightButton = config.isHasRightButton();
        }
    }

    public int getImage() {
        return image;
    }

    /**
     * Takes a drawable resource id; -1 is reserved as the unset marker.
     */
    public GeneralPageConfig setImage(@DrawableRes int image) {
        this.image = image;
        return this;
    }

    public String getTipText() {
        return tipText;
    }

    public GeneralPageConfig setTipText(String tipText) {
        this.tipText = tipText;
        return this;
    }

    public int getTipTextSize() {
        return tipTextSize;
    }

    public GeneralPageConfig setTipTextSize(int tipTextSize) {
        this.tipTextSize = tipTextSize;
        return this;
    }

    public int getTipTextColor() {
        return tipTextColor;
    }

    public GeneralPageConfig setTipTextColor(int tipTextColor) {
        this.tipTextColor = tipTextColor;
        return this;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getButtonVisible() {
        return buttonVisible;
    }

    public GeneralPageConfig setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    /**
     * Also sets buttonVisibleSet, which is what lets coverAttrByConfig copy this value.
     */
    public GeneralPageConfig setButtonVisible(int buttonVisible) {
        this.buttonVisible = buttonVisible;
        this.buttonVisibleSet = true;
        return this;
    }

    public int getButtonTextSize() {
        return buttonTextSize;
    }

    public GeneralPageConfig setButtonTextSize(int buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
        return this;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public GeneralPageConfig setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public int getButtonBackground() {
        return buttonBackground;
    }

    public GeneralPageConfig setButtonBackground(int buttonBackground) {
        this.buttonBackground = buttonBackground;
        return this;
    }

    public StudyCenterResponse.Advert getAdvert() {
        return advert;
    }

    public GeneralPageConfig setAdvert(StudyCenterResponse.Advert advert) {
        this.advert = advert;
        return this;
    }

    public GeneralPageConfig getLeftButtonConfig() {
        return leftButtonConfig;
    }

    public GeneralPageConfig setLeftButtonConfig(GeneralPageConfig leftButtonConfig) {
        this.leftButtonConfig = leftButtonConfig;
        return this;
    }

    public GeneralPageConfig setHasRightButton(boolean hasRightButton) {
        this.hasRightButton = hasRightButton;
        return this;
    }

    public boolean isHasRightButton() {
        return hasRightButton;
    }
}
