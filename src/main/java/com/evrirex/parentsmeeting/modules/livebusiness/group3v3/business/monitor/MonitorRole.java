/*
 * Lists the roles that can monitor a student, used to tag each monitoring change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor;

public enum MonitorRole {

    TEACHER,

    TUTOR,

    FAMILY,

    SERVICE

}
