package com.evrirex.parentsmeeting.modules.livevideoOldIJK.evaluateteacher.http;

/**
 * The old room's parser of the teacher evaluation answers; the feedback driver makes one and calls
 * none of it.
 */
public class EvaluateResponseParser {
}
