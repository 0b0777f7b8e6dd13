/*
 * Declares one callback, onBlocked, which passes a single boolean flag to implementers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

public interface IllegalBlockListener {

    void onBlocked(boolean b);
}
