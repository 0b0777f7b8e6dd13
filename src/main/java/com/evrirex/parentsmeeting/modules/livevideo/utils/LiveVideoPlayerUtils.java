/*
 * Declares an empty class with no members.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

public class LiveVideoPlayerUtils {
}
