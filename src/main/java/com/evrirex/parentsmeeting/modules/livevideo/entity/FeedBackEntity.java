package com.evrirex.parentsmeeting.modules.livevideo.entity;

/**
 * The replay's teacher feedback; the feedback driver holds one and reads none of it.
 */
public class FeedBackEntity {
}
