/*
 * Click callback for the raise-hand control; true means cancelling the raise.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp;

public interface IRaiseHandListener {

    void onClickLinstener(boolean isRaiseCancel);
}
