/*
 * Callback invoked once the class PK box completes, passing the win-icon flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.listener;

public interface ClassPkBackBoxListener {
    void onClassPkBoxComplete(boolean isWinIcon);
}
