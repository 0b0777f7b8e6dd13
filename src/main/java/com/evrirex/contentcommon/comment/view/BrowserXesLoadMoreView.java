package com.evrirex.contentcommon.comment.view;

/**
 * The footer of the answer list: loading, failed (tap to retry), no more answers; drawn as the comment list's footer.
 */
public class BrowserXesLoadMoreView extends CommentLoadMoreView {
}
