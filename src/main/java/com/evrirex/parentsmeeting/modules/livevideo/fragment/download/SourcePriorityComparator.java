/*
 * Orders download tasks by the file type their URL contains, following image, video and audio
 * suffixes in one fixed list.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment.download;

import com.evrirex.common.download.TaskEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 目的：资源优先下载级排序控制器
 */
public class SourcePriorityComparator implements Comparator<TaskEntity> {
    private static final String TAG = "SourcePriorityComparator";
    public static final List<String> SOURCE_IMG = Arrays.asList("bmp", "gif", "jpeg", "jpg", "svg", "png");
    public static final List<String> SOURCE_VIDEO = Arrays.asList("avi", "mov", "mp4");
    public static final List<String> SOURCE_AUDIO = Arrays.asList("aac", "ac3", "ogg", "wav", "wma", "mp3");

    public static final List<String> SOURCE_1 = Arrays.asList("ttf", "ttc");


    public static final List<String> SOURCE_ZIP = Arrays.asList("zip");


    private final List<String> sources;

    public SourcePriorityComparator() {
        // The order of the addAll calls sets the priority: the 6 image suffixes take positions 0
        // to 5, video 6 to 8 and audio 9 to 14.
        sources = new ArrayList<>(SOURCE_IMG.size() + SOURCE_VIDEO.size() + SOURCE_AUDIO.size());
        sources.addAll(SOURCE_IMG);
        sources.addAll(SOURCE_VIDEO);
        sources.addAll(SOURCE_AUDIO);
    }

    @Override
    public int compare(TaskEntity o1, TaskEntity o2) {
        // Compares priority positions in ascending order, so a URL without any listed suffix (-1)
        // sorts ahead of every matched one.
        int a = contains(o1.getFileUrl());
        int b = contains(o2.getFileUrl());
        return Integer.compare(a, b);
    }

    /**
     * 返回第一个匹配的优先级资料下标，不是优先级资料返回-1
     */
    private int contains(String url) {
        // Matching is a plain substring test anywhere in the URL, so the first listed suffix found
        // wins; "x.mp4" gives position 8.
        for (int i = 0; i < sources.size(); i++) {
            if (url.contains(sources.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
