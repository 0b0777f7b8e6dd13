/*
 * Converts moment data into other shapes: a comment jump becomes a JumpMsgBean that carries only
 * the jump URL, and a moment's images become an image gallery entity.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;

/**
 * 动态数据与模板/大图数据之间的转换
 */
public class CommonConvertUtil {

    /**
     * 评论的跳转转成模板的跳转，null 转成 null
     */
    public static JumpMsgBean convertCommonJumpMsgBean(MomentEntity.CommentJumpMsg commentJumpMsg) {
        if (commentJumpMsg == null) {
            return null;
        }
        JumpMsgBean jumpMsgBean = new JumpMsgBean();
        // Only the URL is copied; the other JumpMsgBean fields keep their defaults.
        jumpMsgBean.setJumpUrl(commentJumpMsg.getJumpUrl());
        return jumpMsgBean;
    }

    /**
     * 动态的图片转成大图浏览的数据：缩略图列表翻页，原图（没有时用缩略图）用于保存；没有图片时返回 null
     */
    public static ImageGalleryEntity convertToImageGalleryEntity(MomentEntity.ContentMsg contentMsg) {
        if (contentMsg == null || XesEmptyUtils.isEmpty(contentMsg.getImageList())) {
            return null;
        }
        ImageGalleryEntity entity = new ImageGalleryEntity();
        entity.setType(ImageGalleryEntity.TYPE_IMAGE);
        entity.setNormalImgUrls(contentMsg.getImageList());
        // Example: thumbnails [a,b] with no large list give originals [a,b]; with large [A,B], the
        // originals are [A,B]. The two list lengths are not compared.
        entity.setOriginalImgUrls(XesEmptyUtils.isEmpty(contentMsg.getLargeImageList())
                ? contentMsg.getImageList() : contentMsg.getLargeImageList());
        return entity;
    }
}
