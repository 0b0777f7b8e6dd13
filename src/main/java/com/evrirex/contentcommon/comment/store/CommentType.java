package com.evrirex.contentcommon.comment.store;

/**
 * Where a comment list is shown. The FROM_ values are the content types (con_type) the pages send
 * with their buries; COMMENT_LIST and COMMENT_LIST_DETAILS tell CommentAdapter whether it fills
 * the main list or a comment's reply page.
 */
public class CommentType {
    public static final int FROM_VIDEO_DETAILS = 1;
    public static final int FROM_IMAGE_TEXT = 2;
    public static final int FROM_MOMENTS_DETAIL = 5;

    public static final int COMMENT_LIST = 1;
    public static final int COMMENT_LIST_DETAILS = 2;
}
