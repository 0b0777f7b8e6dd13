/*
 * Callback with no arguments, fired when fill-in text changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces;

/**
 * 填空题输入变化
 */
public interface WriteBlankListener {
    void onTextChanged();
}
