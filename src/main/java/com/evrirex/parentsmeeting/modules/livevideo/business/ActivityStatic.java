/*
 * Lets callers ask whether the hosting screen is finishing or resumed.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface ActivityStatic {
    boolean isFinishing();

    boolean isResume();
}
