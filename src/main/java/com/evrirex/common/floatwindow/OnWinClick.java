package com.evrirex.common.floatwindow;

/**
 * Events of the floating (picture-in-picture) video window, for the page that opened it.
 */
public interface OnWinClick {
    /** The floating window was shown. */
    void onShow();

    /** The floating window was tapped (usually returns to the full page). */
    void onClick();

    /** The floating window was closed by its close button. */
    void onClose();
}
