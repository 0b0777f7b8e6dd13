/*
 * Holds one emoji group: the id and two image paths for its tab in the bottom bar, plus parallel
 * lists of expression keys and the texts shown for them.
 */
package com.evrirex.parentsmeeting.widget.expressionView.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组表情：底部切换栏的图片和这一组的表情（表情名与输入框里的文字）
 */
public class ExpressionAllInfoEntity {
    private int bottomImageId;
    private String bottomImageAssetUrl;
    private String bottomImageSDCardUrl;
    /**
     * keys and texts stay aligned only while entries go in through addExpression; the getters hand
     * out the live lists, so callers must add through that method to keep index i pointing at the
     * same expression in both.
     */
    private final List<String> keys = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    public ExpressionAllInfoEntity(int bottomImageId, String bottomImageAssetUrl, String bottomImageSDCardUrl) {
        this.bottomImageId = bottomImageId;
        this.bottomImageAssetUrl = bottomImageAssetUrl;
        this.bottomImageSDCardUrl = bottomImageSDCardUrl;
    }

    public void addExpression(String key, String text) {
        keys.add(key);
        texts.add(text);
    }

    public int getBottomImageId() {
        return bottomImageId;
    }

    public String getBottomImageAssetUrl() {
        return bottomImageAssetUrl;
    }

    public String getBottomImageSDCardUrl() {
        return bottomImageSDCardUrl;
    }

    public List<String> getKeys() {
        return keys;
    }

    public List<String> getTexts() {
        return texts;
    }
}
