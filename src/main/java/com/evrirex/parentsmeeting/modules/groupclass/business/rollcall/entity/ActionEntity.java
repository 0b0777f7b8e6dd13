/*
 * Pairs a roll-call action code with the path of its audio.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.entity;

public class ActionEntity {
    private int action;
    private String audioPath;
}
