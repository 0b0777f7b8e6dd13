package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces;

/**
 * 键盘弹出、收起时的动画，同未来课件的 KeyboardListener
 */
public interface KeyboardListener extends com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.KeyboardListener {
}
