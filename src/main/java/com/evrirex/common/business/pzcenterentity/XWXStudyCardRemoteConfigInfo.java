/*
 * Study-card remote configuration type that adds no members to StudyCardRemoteConfigInfo.
 */
package com.evrirex.common.business.pzcenterentity;

public class XWXStudyCardRemoteConfigInfo extends StudyCardRemoteConfigInfo{



}
