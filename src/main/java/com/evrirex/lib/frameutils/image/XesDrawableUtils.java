package com.evrirex.lib.frameutils.image;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.frameutils.image.configfile.TextGradientDrawable;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * Label drawables: a rounded box with a short text in it, sized in dp, for use in text spans.
 */
public class XesDrawableUtils {

    /** How a label looks; sizes are in dp. */
    public static class DrawProperty {
        String labelText = "";
        int labelTextColor = Color.WHITE;
        int labelBackgroundColor = Color.TRANSPARENT;
        int labelStrokeColor = Color.TRANSPARENT;
        float labelCornerRadius;
        float labelTextSize = 12;
        float labelTextWidth;
        float labelTextHeight = 16;
        boolean labelAutoMeasureWidth;
        float labelMeasureExtraWidth;
        float labelStrokeWidth = 1;

        public void setLabelText(String labelText) {
            this.labelText = labelText == null ? "" : labelText;
        }

        public void setLabelTextColor(int labelTextColor) {
            this.labelTextColor = labelTextColor;
        }

        public void setLabelBackgroundColor(int labelBackgroundColor) {
            this.labelBackgroundColor = labelBackgroundColor;
        }

        public void setLabelStrokeColor(int labelStrokeColor) {
            this.labelStrokeColor = labelStrokeColor;
        }

        /** In pixels, as the callers pass it. */
        public void setLabelCornerRadius(float labelCornerRadius) {
            this.labelCornerRadius = labelCornerRadius;
        }

        public void setLabelTextSize(float labelTextSize) {
            this.labelTextSize = labelTextSize;
        }

        /** The width per character. */
        public void setLabelTextWidth(float labelTextWidth) {
            this.labelTextWidth = labelTextWidth;
        }

        public void setLabelTextHeight(float labelTextHeight) {
            this.labelTextHeight = labelTextHeight;
        }

        /** The width follows the measured text instead of the width per character. */
        public void setLabelAutoMeasureWidth(boolean labelAutoMeasureWidth) {
            this.labelAutoMeasureWidth = labelAutoMeasureWidth;
        }

        public void setLabelMeasureExtraWidth(float labelMeasureExtraWidth) {
            this.labelMeasureExtraWidth = labelMeasureExtraWidth;
        }

        /** In pixels. */
        public void setLabelStrokeWidth(float labelStrokeWidth) {
            this.labelStrokeWidth = labelStrokeWidth;
        }
    }

    public static DrawProperty createDrawProperty() {
        return new DrawProperty();
    }

    public static Drawable createDrawable(DrawProperty property) {
        TextGradientDrawable drawable = new TextGradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(property.labelBackgroundColor);
        drawable.setCornerRadius(property.labelCornerRadius);
        if (property.labelStrokeColor != Color.TRANSPARENT) {
            drawable.setStroke(Math.max(1, (int) property.labelStrokeWidth), property.labelStrokeColor);
        }
        int textSize = XesDensityUtils.sp2px(property.labelTextSize);
        int width;
        if (property.labelAutoMeasureWidth || property.labelTextWidth <= 0) {
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            width = (int) paint.measureText(property.labelText) + XesDensityUtils.dp2px(property.labelMeasureExtraWidth) * 2;
        } else {
            width = XesDensityUtils.dp2px(property.labelTextWidth) * Math.max(1, property.labelText.length());
        }
        int height = XesDensityUtils.dp2px(property.labelTextHeight);
        drawable.setSize(width, height);
        drawable.setDrawText(property.labelText);
        drawable.setDrawTextColor(property.labelTextColor);
        drawable.setDrawTextSize(textSize);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /**
     * A label in the colours of two colour resources.
     */
    public static Drawable create(String text, int backgroundColorRes, int textColorRes) {
        Resources resources = ContextManager.getContext().getResources();
        return createLabelDrawable(text, resources.getColor(backgroundColorRes), resources.getColor(textColorRes));
    }

    /**
     * A label with a border in strokeColor.
     */
    public static Drawable createDrawable(String text, int backgroundColor, int textColor, int strokeColor) {
        DrawProperty property = createDrawProperty();
        property.setLabelText(text);
        property.setLabelBackgroundColor(backgroundColor);
        property.setLabelTextColor(textColor);
        property.setLabelStrokeColor(strokeColor);
        property.setLabelAutoMeasureWidth(true);
        property.setLabelMeasureExtraWidth(4);
        return createDrawable(property);
    }

    /**
     * A label of the given height, textWidth dp per character.
     */
    public static Drawable createDrawable(String text, int backgroundColor, int textColor, int height, int textWidth) {
        DrawProperty property = createDrawProperty();
        property.setLabelText(text);
        property.setLabelBackgroundColor(backgroundColor);
        property.setLabelTextColor(textColor);
        property.setLabelTextHeight(height);
        property.setLabelTextWidth(textWidth);
        return createDrawable(property);
    }

    public static Drawable createLabelDrawable(String text, int backgroundColor, int textColor) {
        return label(text, backgroundColor, textColor, 11, 16);
    }

    public static Drawable createLabelDrawableTablet(String text, int backgroundColor, int textColor) {
        return label(text, backgroundColor, textColor, 14, 20);
    }

    private static Drawable label(String text, int backgroundColor, int textColor, float textSize, float height) {
        DrawProperty property = createDrawProperty();
        property.setLabelText(text);
        property.setLabelBackgroundColor(backgroundColor);
        property.setLabelTextColor(textColor);
        property.setLabelTextSize(textSize);
        property.setLabelTextHeight(height);
        property.setLabelCornerRadius(XesDensityUtils.dp2px(2));
        property.setLabelAutoMeasureWidth(true);
        property.setLabelMeasureExtraWidth(4);
        return createDrawable(property);
    }
}
