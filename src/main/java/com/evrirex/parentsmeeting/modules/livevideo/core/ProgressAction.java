/*
 * Reports a progress start with a base duration, then each change.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

public interface ProgressAction {
    void onProgressBegin(int basedur);

    void onProgressChanged(int secend);

}
