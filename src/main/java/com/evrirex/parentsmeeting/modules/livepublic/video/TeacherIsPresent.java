/*
 * Single query telling whether a teacher is present, returned as a boolean.
 */
package com.evrirex.parentsmeeting.modules.livepublic.video;

public interface TeacherIsPresent {
   boolean isPresent();
}
