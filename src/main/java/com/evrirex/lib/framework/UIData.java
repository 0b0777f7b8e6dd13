package com.evrirex.lib.framework;

import java.io.Serializable;

/**
 * The state a screen keeps across a restart; screens store it in their saved instance state.
 */
public class UIData implements Serializable {
}
