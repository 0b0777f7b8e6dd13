package com.evrirex.parentsmeeting.modules.englishbook.imp;

/**
 * Marks a page that takes SubscribeEventBean messages addressed to it.
 */
public interface SubscribeSubject {
}
