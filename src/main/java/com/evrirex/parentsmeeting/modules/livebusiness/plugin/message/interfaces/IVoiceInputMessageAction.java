package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

/**
 * An input view that can also take a message by voice.
 */
public interface IVoiceInputMessageAction extends IInputMessageAction {

    void showVoiceInput(boolean isShow);
}
