/*
 * Declares an empty interface with no members, constants or methods.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.config;

public interface SuperSpeech {
}
