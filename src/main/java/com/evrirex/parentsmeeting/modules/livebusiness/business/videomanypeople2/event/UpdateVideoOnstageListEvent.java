/*
 * A fieldless event whose arrival alone signals that the on-stage list should refresh.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class UpdateVideoOnstageListEvent {
}
