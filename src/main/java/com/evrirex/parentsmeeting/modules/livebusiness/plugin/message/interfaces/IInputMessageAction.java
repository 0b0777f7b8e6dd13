package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

/**
 * The chat's input view as the message view drives it.
 */
public interface IInputMessageAction {

    void showInput(boolean show);

    CharSequence getInputText();

    void setInputText(CharSequence charSequence);

    void onDestroy();
}
