/*
 * Lets ThumbUpBll ask its owner, such as ThumbUpDriver, to send a thumb-up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.thumbup.mvp;

public interface IThumbUpAction {
    void thumbUp();
}
