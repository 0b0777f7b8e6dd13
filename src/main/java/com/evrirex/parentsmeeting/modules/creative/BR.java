package com.evrirex.parentsmeeting.modules.creative;

/**
 * The module's data-binding variable ids: its layouts declare no variables, so only _all.
 */
public class BR {
  public static final int _all = 0;
}
