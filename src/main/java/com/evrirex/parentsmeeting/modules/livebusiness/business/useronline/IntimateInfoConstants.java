/*
 * Shared keys for mic, camera and stage state, with integer codes: 0 default, 1 off, 2 on. The
 * values 1 and 2 are reused as single-mic, up-mic and up-stage markers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.useronline;

public final class IntimateInfoConstants {

  public static final String SINGLE_MIC = "singlemic";

  public static final String MIC = "mic";


  public static final String CAMERA = "camera";

  public static final String STATE = "state";

  public static final int DEFAULT_VALUE = 0;

  public static final int OFF = 1;

  public static final int ON = 2;


  public static final int SINGLE_MIC_ING = 1;

  public static final int UP_MIC = 1;

  public static final int UP_STAGE = 2;
}
