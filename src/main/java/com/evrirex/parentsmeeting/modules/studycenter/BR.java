package com.evrirex.parentsmeeting.modules.studycenter;

/**
 * The module's binding variable ids, as its DataBinderMapperImpl names them.
 */
public class BR {
  public static final int _all = 0;

  public static final int data = 1;
}
