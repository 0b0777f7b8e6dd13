/*
 * Declares an empty class with no fields or methods.
 */
package com.evrirex.base.live.framework.player;

public class PlayerStatus {
}
