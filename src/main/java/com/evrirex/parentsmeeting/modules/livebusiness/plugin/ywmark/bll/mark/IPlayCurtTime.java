/*
 * Supplies the current play time that TripleLiveMarkBll puts on its marks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark;

public interface IPlayCurtTime {
    long getCurPlayTime();
}
