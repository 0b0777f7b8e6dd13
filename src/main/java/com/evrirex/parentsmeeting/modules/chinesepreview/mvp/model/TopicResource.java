/*
 * A resource entry of a step or catalog. Only the three URL fields have setters, so audioUrl,
 * imgUrl and videoUrl can be rewritten after parsing, while audioName, img and videoName keep the
 * names from the package.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

/**
 * 一道题或一个目录的资源：标题与文字，音频、图片、视频（文件名在资源包里，下载解压后换成本地路径），
 * 朗读题的达标分，书写题的笔画
 */
public class TopicResource {
    private String title;
    private String text;
    private int standardScore;
    /**
     * Only the value 1 means centered; any other value, including 0, does not.
     */
    private int center;
    /**
     * Typed as Object, so its shape depends on the parser; check it before casting.
     */
    private Object strokesContent;
    private String audioName;
    private String audioUrl;
    private String img;
    private String imgUrl;
    private String videoName;
    private String videoUrl;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    /**
     * The passing score for a reading question, as an int.
     */
    public int getStandardScore() {
        return standardScore;
    }

    /** 朗读的段落居中显示 */
    public boolean centerAlign() {
        return center == 1;
    }

    public Object getStrokesContent() {
        return strokesContent;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getImg() {
        return img;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
