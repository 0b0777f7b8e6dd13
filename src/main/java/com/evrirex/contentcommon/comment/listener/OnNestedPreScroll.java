package com.evrirex.contentcommon.comment.listener;

/**
 * Offered an upward drag of a reply list before the list scrolls; true consumes it.
 */
public interface OnNestedPreScroll {
    boolean onScorll(int dy);
}
