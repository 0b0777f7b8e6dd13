package com.evrirex.common.observer;

/**
 * Click on a dialog built by DialogBuilder: click(true) for the confirming button, click(false)
 * for the cancelling one.
 */
public interface OnItemClickListener {
    void click(boolean confirm);
}
