package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

/**
 * The soft keyboard of the vertical room opened or closed.
 */
public interface IVerKeyBoardShow {

    void onKeyBoardShow(boolean show, int keyboardHeight);
}
