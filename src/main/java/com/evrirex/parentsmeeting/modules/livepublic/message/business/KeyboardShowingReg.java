/*
 * Declares how listeners are added and removed for soft keyboard showing changes, using the
 * kpswitch KeyboardUtil listener type.
 */
package com.evrirex.parentsmeeting.modules.livepublic.message.business;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.evrirex.parentsmeeting.modules.livepublic.business.LiveProvide;

public interface KeyboardShowingReg extends LiveProvide{
    void addKeyboardShowing(KeyboardUtil.OnKeyboardShowingListener listener);
    void removeKeyboardShowing(KeyboardUtil.OnKeyboardShowingListener listener);
}
