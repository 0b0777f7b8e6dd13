/*
 * Callback contract with two notifications: one when loading finishes and one when grouping
 * finishes.
 */
package com.evrirex.parentsmeeting.modules.groupclass.businessbase.listener;

public interface SubGroupListener {
    void loadingComplete();

    void groupingComplete();
}
