package com.evrirex.contentcommon.comment.entity;

/**
 * The json a comment dialog is opened with ({"used":{"placeholder":...}}): the input hint, such as
 * "回复<name>:" for a reply.
 */
public class WriteCommentEntity {
    public Used used = new Used();

    public WriteCommentEntity(String placeholder) {
        used.placeholder = placeholder;
    }

    public static class Used {
        public String placeholder;
    }
}
