/*
 * Single callback carrying a red packet's interaction id, source, displayed amount and opening
 * flag.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.listener;

public interface ImFragmentListener {

    void onRedPackageClose(String interactId, String from, String showmoney, boolean isOpening);
}
