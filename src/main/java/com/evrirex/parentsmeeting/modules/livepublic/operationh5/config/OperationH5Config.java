/*
 * Shared constants for the H5 operation page. The MESSAGE_ strings are the type names that
 * OperationH5Pager compares against each message the page posts; they pick showing, hiding or
 * toggling the media bar, load completion, callback acknowledgement, closing, or a touch-rect
 * update. The int and room-type values are codes for screen size, close reason and light room
 * layout.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.config;

public class OperationH5Config {

  public static final String LIVE_ROOM_TYPE_LIGHT_LAND = "2";

  public static final String LIVE_ROOM_TYPE_LIGHT_PORT = "3";

  public static final String MESSAGE_SHOWBAR="showbar";

  public static final String MESSAGE_HIDEBAR="hidebar";

  public static final String MESSAGE_TOGGLEBAR="togglebar";

  public static final String MESSAGE_RECT_CHANGE="rect_change";

  public static final String MESSAGE_CALLBACK = "callback";

  public static final String MESSAGE_LOADED = "loaded";

  public static final String MESSAGE_CLOSE = "close";

  /**
   * 全屏或者小窗口
   * **/
  public static final int TYPE_FULL_SCREEN = 1;

  public static final int TYPE_SMALL_SCREEN = 2;
  /**
   * 倒计时结束后关闭小窗口
   * **/
  public static final int TYPE_COUNTDOWN_CLOSE = 1;

  /**
   * 用户关闭小窗口后,点击链接 关闭小窗口
   * **/
  public static final int TYPE_STUDENT_CLOSE = 2;
  /**
   * 老师关闭小窗口
   * **/
  public static final int TYPE_TEACHER_CLOSE = 3;

}
