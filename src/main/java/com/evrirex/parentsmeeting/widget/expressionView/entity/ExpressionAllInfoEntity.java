package com.evrirex.parentsmeeting.widget.expressionView.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组表情：底部栏的图标（sd 卡或 asset 里的图片）和这一组的表情
 */
public class ExpressionAllInfoEntity {
    private int bottomImageId;
    private String bottomImageAssetUrl;
    private String bottomImageSDCardUrl;
    private final List<Expression> expressions = new ArrayList<>();

    public int getBottomImageId() {
        return bottomImageId;
    }

    public void setBottomImageId(int bottomImageId) {
        this.bottomImageId = bottomImageId;
    }

    public String getBottomImageAssetUrl() {
        return bottomImageAssetUrl;
    }

    public void setBottomImageAssetUrl(String bottomImageAssetUrl) {
        this.bottomImageAssetUrl = bottomImageAssetUrl;
    }

    public String getBottomImageSDCardUrl() {
        return bottomImageSDCardUrl;
    }

    public void setBottomImageSDCardUrl(String bottomImageSDCardUrl) {
        this.bottomImageSDCardUrl = bottomImageSDCardUrl;
    }

    public List<Expression> getExpressions() {
        return expressions;
    }

    /**
     * 一个表情：key 是它的图片名，text 是输入框里代表它的文字
     */
    public static class Expression {
        public final String key;
        public final String text;
        public final String assetUrl;
        public final String sdCardUrl;

        public Expression(String key, String text, String assetUrl, String sdCardUrl) {
            this.key = key;
            this.text = text;
            this.assetUrl = assetUrl;
            this.sdCardUrl = sdCardUrl;
        }
    }
}
