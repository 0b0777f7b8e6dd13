package com.evrirex.parentsmeeting.modules.englishbook.entity;

/**
 * The award message a returning reader gets on the result page.
 */
public class OldUserAwardEntity {
    public String toast;
}
