/*
 * Gson model of two downloadable packs, each inheriting a url and an md5 from Res. The md5 doubles
 * as the unpack directory name and is returned by baseResName and subjectResName. AudioRes also
 * picks a random touch clip or looks up a clip by behavior id.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 主页预加载的资源包：基础包（阿秋动作帧等）与本学科的阿秋语音包，各解压到以 md5 命名的目录
 */
public class OrationPreloadRes {
    @SerializedName("base_res")
    private BaseRes baseRes;
    @SerializedName("audio_res")
    private AudioRes audioRes;

    public BaseRes getBaseRes() {
        return baseRes;
    }

    public AudioRes getAudioRes() {
        return audioRes;
    }

    /**
     * 一个资源包：下载地址与 md5（解压目录名）
     */
    public static class Res {
        private String url;
        private String md5;

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }
    }

    public static class BaseRes extends Res {
        public String baseResName() {
            return getMd5();
        }
    }

    /**
     * 语音包：点阿秋时随机播放的语音，以及各引导行为的语音（按行为 id）
     */
    public static class AudioRes extends Res {
        private List<String> touch;
        private Map<String, String> behaviors;

        public String subjectResName() {
            return getMd5();
        }

        /**
         * Uses a new Random on each call with nextInt(size), so with three clips index 0, 1 or 2
         * comes back; an empty list makes nextInt(0) throw IllegalArgumentException.
         */
        public String getTouchResRandom() {
            return touch.get(new Random().nextInt(touch.size()));
        }

        /**
         * Null when the id has no entry.
         */
        public String getBehaviorResById(String behaviorId) {
            return behaviors.get(behaviorId);
        }
    }
}
