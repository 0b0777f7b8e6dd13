/*
 * Declares four argument-less void callbacks that implementers react to.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.listener;

public interface ClassTimerListener {

    void openChat();

    void upChat();

    void stream();

    void showWatch();
}
