package com.evrirex.parentsmeeting.modules.contentcenter;

/**
 * The module's binding variable ids: its layouts bind no variables, so only _all.
 */
public class BR {
  public static final int _all = 0;
}
