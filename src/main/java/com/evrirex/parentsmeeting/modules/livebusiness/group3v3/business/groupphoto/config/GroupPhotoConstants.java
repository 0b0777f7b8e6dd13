/*
 * Holds the log tag and the operation codes that GroupPhotoDriver matches against "operateType" in
 * notice and topic messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.config;

public class GroupPhotoConstants {


    public static final String TAG = "GroupPhoto";

    /**
     * Each code picks one GroupPhotoAction call in GroupPhotoDriver.onOperation.
     */
    public static class  IRC_OPERATION{

        /**
         * 开启互动
         */
        public static final int OPEN = 1;

        /**
         * 拍照
         */
        public static final int TAKE_PHOTO = 2;

        /**
         * 关闭互动
         */
        public static final int CLOSE = 3;
    }
}
