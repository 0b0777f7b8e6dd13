/*
 * Declares empty Presenter and View interfaces for the game.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.contract;

public class Group3v3GameContract {
    public interface Presenter {

    }

    public interface View {
    }
}
