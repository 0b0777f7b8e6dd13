/*
 * Wraps the ordered labels of one text. A null list is replaced by an empty one, so length returns
 * 0 instead of throwing.
 */
package com.evrirex.ui.widget.chinese.font;

import java.util.ArrayList;
import java.util.List;

/**
 * ChineseFontView显示的一串字
 */
public class TextData {

    private final List<TextLabel> labels;

    public TextData(List<TextLabel> labels) {
        this.labels = labels == null ? new ArrayList<TextLabel>() : labels;
    }

    public int length() {
        return labels.size();
    }

    public TextLabel getLable(int index) {
        return labels.get(index);
    }
}
