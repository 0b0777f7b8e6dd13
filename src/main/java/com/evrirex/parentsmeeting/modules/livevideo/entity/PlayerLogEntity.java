/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class PlayerLogEntity {
}
