/*
 * Integer constants for the share module: scene flags, content kinds, result codes, target types
 * and the image cache directory. Values repeat across families, so each family is only compared
 * within its own field.
 */
package com.evrirex.lib.share;

import java.io.File;

public class XesShareConfig {

    /**
     * From 0x0001 to 0x0400, every value except SHARESCENE_FILE is a distinct single bit.
     */
    public static final int SHARESCENE_WECHAT = 0x0001;  //微信聊天窗口
    public static final int SHARESCENE_MOMENTS = 0x0002;  //朋友圈
    public static final int SHARESCENE_QQ = 0x0004;  //手机QQ
    public static final int SHARESCENE_QZONE = 0x0008;
    public static final int SHARESCENE_WEBVIEW = 0x0010;  // webView复制
    public static final int SHARESCENE_FILE = 0x0005;   //文件
    public static final int SHARESCENE_CREATE_BUSINESS_CARD = 0x0040;  //自己制作名片
    public static final int SHARESCENE_SAVE_PICTURE = 0x0020;  //保存图片
    public static final int SHARESCENE_DOWNLOAD_BUSINESS_CARD = 0x0080;  //下载名片
    public static final int SHARESCENE_BROWSER_CLOSE = 0x0200;  //关闭icon
    public static final int SHARESCENE_BROWSER_REFRESH = 0x0400;  //刷新icon
    public static final int SHARESCENE_OPEN_WITH_EXTRACT_APP = 0x0100;  //用提取的app打开，如果有的话




    /**
     * Compared with ShareEntity.getShareType(). SHARE_BIGIMAGE makes the panel load and preview
     * the image first.
     */
    public static final int SHARE_WEBVIEW = 1;  //网页
    public static final int SHARE_BIGIMAGE = 2;  //大图
    public static final int SHARE_BUSINESS_CARD = 4;  //名片
    public static final int SHARE_WXMINI = 3;  //小程序

    /**
     * Result codes passed to XesShareBll.onDestroy from the QQ listener.
     */
    public static final int SHARE_SUCCESS = 1;  //分享成功
    public static final int SHARE_CANCEL = 2;  //分享取消
    public static final int SHARE_ERROR = 3;  //分享失败

    /**
     * Compared with XesShareEntity.getType(). The first, second, fourth and fifth keep the panel
     * open after a click.
     */
    public static final int TYPE_WECHAT = 1;   //微信聊天窗口
    public static final int TYPE_MOMENTS = 2;   //微信朋友圈
    public static final int TYPE_PASTE = 3;   //复制链接
    public static final int TYPE_QQ = 4;   //QQ
    public static final int TYPE_QZONE = 5;
    public static final int TYPE_SAVE_PICTURE = 6;   //保存图片
    public static final int TYPE_CREATE_BUSINESS_CARD = 7;   //自己制作名片
    public static final int TYPE_SAVE_BUSINESS_CARD = 8;   //保存名片
    public static final int TYPE_OPEN_WITH_EXTRACT_APP = 9;   //使用app打开
    public static final int TYPE_BROWSER_REFRESH = 10;  //刷新icon
    public static final int TYPE_BROWSER_CLOSE = 11;  //关闭icon

    /**
     * Relative path given to XesFileUtils.createOrExistsSDCardDirForFile when caching a remote
     * share image.
     */
    public static final String IMAGE_SAVE_DIR = "parentsmeeting" + File.separator +"save_images" + File.separator;
}
