/*
 * Holds custom permission names as string constants in the nested permission class. Each name
 * starts with the application id also set in BuildConfig, so code can use them without repeating
 * the literals.
 */
package com.evrirex.parentsmeeting;

public final class Manifest {
  public static final class permission {
    public static final String BROADCAST_PERMISSION_EYE_PROTECT = "com.ixveza.zaixian.BROADCAST_PERMISSION_EYE_PROTECT";

    public static final String MIPUSH_RECEIVE = "com.ixveza.zaixian.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG = "com.ixveza.zaixian.permission.PROCESS_PUSH_MSG";

    /**
     * Unlike the other names, this one has a matrix segment after the application id.
     */
    public static final String PROCESS_SUPERVISOR = "com.ixveza.zaixian.matrix.permission.PROCESS_SUPERVISOR";

    public static final String PUSH_PROVIDER = "com.ixveza.zaixian.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER = "com.ixveza.zaixian.permission.PUSH_WRITE_PROVIDER";
  }
}
