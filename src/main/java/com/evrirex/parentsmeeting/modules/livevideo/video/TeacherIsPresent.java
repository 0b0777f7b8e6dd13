/*
 * A one-method callback that answers a presence query with a boolean.
 */
package com.evrirex.parentsmeeting.modules.livevideo.video;

public interface TeacherIsPresent {
	
	boolean isPresent();
}
