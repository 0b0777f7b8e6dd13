package com.evrirex.contentcommon.comment.entity;

/**
 * Posted on the EventBus when a comment is deleted; type tells what was deleted (1: a comment of
 * the list).
 */
public class DeleteCommentEvent {
    private final int type;

    public DeleteCommentEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
