/*
 * Resolves prompt audio by name from the downloaded resource directory, returning "" when the
 * directory, name or file is missing. Callers set the directory and the first H5 step beforehand;
 * cacFirstH5Step only computes that step and does not store it.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.utils;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.PreviewContent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicContent;

import java.io.File;

/**
 * 动画资源包里的提示音：按名字（如 XZJSY、JLWC）找资源目录下的 名字.mp3，没有时为 ""；
 * 第一道 H5 课件之前播它的介绍音 H5JSY
 */
public class LocalResMap {
    private final String subjectId;
    private String localResDir;
    private int firstH5Step = -1;

    public LocalResMap(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setLocalResDir(String localResDir) {
        this.localResDir = localResDir;
    }

    public void setFirstH5Step(int firstH5Step) {
        this.firstH5Step = firstH5Step;
    }

    /** 第一道 H5 课件的步数，没有时为 -1 */
    public int cacFirstH5Step(PreviewContent content) {
        if (content != null && content.getTopicContents() != null) {
            for (TopicContent topic : content.getTopicContents()) {
                if (!TextUtils.isEmpty(topic.getH5Url())) {
                    return topic.getStep();
                }
            }
        }
        return -1;
    }

    /**
     * Existence is checked at call time, e.g. name "JLWC" gives <dir>/JLWC.mp3 only if that file
     * exists now.
     */
    public String getAudioPath(String name) {
        if (TextUtils.isEmpty(localResDir) || TextUtils.isEmpty(name)) {
            return "";
        }
        File file = new File(localResDir, name + ".mp3");
        return file.exists() ? file.getPath() : "";
    }

    public String getH5Audio(int step) {
        // firstH5Step starts at -1, so before setFirstH5Step only step -1 would match; every other
        // step gets "".
        return step == firstH5Step ? getAudioPath("H5JSY") : "";
    }
}
