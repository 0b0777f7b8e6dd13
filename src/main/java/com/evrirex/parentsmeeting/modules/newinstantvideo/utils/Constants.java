/*
 * Shared constants for the module: behavior IDs, intent extra and cache keys, activity request and
 * action codes, upload and prop states, audio settings, resource file flags, and parallel arrays
 * naming animation assets and native libraries. Keys are plain strings, so every writer and reader
 * of a stored value or intent extra must use the same constant.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

/**
 * 常量类
 */
public final class Constants {
    //3分钟点赞行为ID
    public static final String ORATOR_AQIU_BEHAVIOR_ID_WATCH3_UNRECORDED = "2";
    //3分钟历史观看行为ID
    public static final String ORATOR_AQIU_BEHAVIOR_ID_WATCH3_RECORDED = "3";
    //10分钟点赞行为ID
    public static final String ORATOR_AQIU_BEHAVIOR_ID_WATCH10 = "4";
    //观看作品超过7秒已经点赞行为ID
    public static final String ORATOR_AQIU_BEHAVIOR_ID_RECORDED = "1";

    /**
     * The stored value puts JSON before ARGS, unlike the constant's name, so code must pass the
     * constant rather than retype its name.
     */
    public static final String ORATOR_ARGS_JSON_KEY = "ORATOR_JSON_ARGS_KEY";
    //传入之后直接启动识别所带的参数，即为common_param的json
    public static final String ORATOR_ARGS_COMMON_PARAM = "ORATOR_COMMON_ARGS_KEY";

    //免费试用状态
    public static final String ORATOR_USED_STATE = "ORATOR_USED_STATE";
    //OSS查询上传视频缓存KEY
    public static final String ORATOR_UPLOAD_USER_CACHE_KEY = "ORATOR_UPLOAD_USER_KEY";
    //OSS查询上传参数缓存KEY
    public static final String ORATOR_UPLOAD_PARAM_CACHE_KEY = "ORATOR_UPLOAD_PARAM_KEY";
    public static final String ORATOR_SHOW_RECORD_TIP_DIALOG_CACHE_KEY = "ORATOR_SHOW_RECORD_TIP_DIALOG_CACHE_KEY";
    /**
     * Extra keys for data handed back through an activity result.
     */
    public static final String START_ACTIVITY_RESULT_DATA_KEY = "result_data";
    public static final String START_ACTIVITY_RESULT_LIKE_NUM = "start_activity_result_like_num";
    /**
     * Request codes are distinct values from 1002 to 1006, so returning results can be told apart
     * by code.
     */
    public static final int START_ACTIVITY_CODE_PICK_VIDEO = 1002;  //选择视频
    public static final int START_ACTIVITY_CODE_PREVIEW = 1003;     //预览视频
    //通过跳转录制可以唯一确定Task
    public static final int START_ACTIVITY_CODE_TASK2PLAY = 1004;   //录制后播放视频
    public static final int START_ACTIVITY_CODE_VIDEO2PLAY = 1005;  //录制后播放视频
    public static final int START_ACTIVITY_CODE_2SAMPLE_AUTO_CLOSE = 1006;

    /**
     * Action codes sit in the 2000 range, apart from the 1000-range request codes.
     */
    public static final int ORATOR_PLAY_ACTION_LIKE = 2001;
    public static final int ORATOR_PLAY_ACTION_DELETE = 2002;


    /**
     * Upload state values 1 to 4 are each distinct, so a single int can hold the current state.
     */
    public static final int UPLOAD_VIDEO_STATE_PROCESSING = 1;
    public static final int UPLOAD_VIDEO_STATE_UPLOADING = 2;
    public static final int UPLOAD_VIDEO_STATE_SUBMITTING = 3;
    public static final int UPLOAD_VIDEO_STATE_MARKING = 4;

    /**
     * Upload source tags are strings and are compared as text.
     */
    public static final String UPLOAD_VIDEO_TYPE_GALLERY = "GALLERY";
    public static final String UPLOAD_VIDEO_TYPE_RECORD = "RECORD";

    /**
     * MIME type string for MP4 video, usable as an intent type.
     */
    public static final String INTENT_TYPE_VIDEO = "video/mp4";


    /**
     * Orientation flags are strings, so they are compared with equals, not ==.
     */
    public static final String PORT_ORI = "0";
    public static final String LAND_ORI = "1";

    /**
     * Field names for uploaded video, image and audio files.
     */
    public static final String UPLOAD_FILE_ID_VIDEO = "video_url";
    public static final String UPLOAD_FILE_ID_IMG = "img_url";
    public static final String UPLOAD_FILE_ID_AUDIO = "voice_url";

    /**
     * Prop download states 1 to 3 follow the names: local, downloading, remote.
     */
    public static final int PROP_DOWNLOAD_STATUS_LOCAL = 1;
    public static final int PROP_DOWNLOAD_STATUS_DOWNLOADING = 2;
    public static final int PROP_DOWNLOAD_STATUS_REMOTE = 3;

    //下载的资源文件
    public static final String ORATOR_RESOURCE_FILE_NAME = "resource";
    //上传的录制视频片段
    public static final String ORATOR_DOWNLOAD_VIDEO_FILE_NAME = "OrationVideo";
    public static final String ORATOR_PRELOAD_FILE_NAME = "preload";
    //用来标记当前用户是否已经播放过示例视频
    public static final String ORATOR_SHOW_SAMPLE_VIDEO = "orator_show_sample_video";
    //解耦模型的资源文件的状态
    public static final String ORATOR_RESOURCE_UNZIP_STATE = "orator_resource_unzip_state";
    //解耦模型的资源文件路径
    public static final String ORATOR_RESOURCE_FACE_MODEL = "face_model";
    //记录是否已经显示过墨问认证提示弹窗
    public static final String ORATOR_HAS_SHOWN_CERTIFICATION_TIP = "HAS_SHOWN_CERTIFICATION_TIP";
    //剪影页面显示严重的显示逻辑，是否显示点赞教程
    public static final String ORATOR_SHOW_MAIN_GUIDE = "orator_show_main_guide";
    //剪影页面显示，是否显示点击声音的提示
    public static final String ORATOR_HAS_SHOWN_LISTEN_AUDIO_TIPS = "orator_has_shown_listen_audio_tips";
    /**
     * The active value is the string "1" and is compared as text.
     */
    public static final String MW_ACTIVE = "1";


    /**
     * Audio settings: quality 7 and bitrate 128. XES_AI_AUDIO_TATE is 16000, while the input
     * stream rate below is 44100.
     */
    public final static int XES_AI_MP3_QUALITY = 7;
    public final static int XES_AI_AUDIO_BITRATE = 128;
    public final static int XES_AI_AUDIO_TATE = 16000;
    // 输入流的采样率
    public final static int ALIYUN_AUDIO_RATE = 44100;
    /**
     * 声道数。1：mono; 2：stereo。请确保传入此数值，否则会导致声音播放异常
     */
    public final static int ALIYUN_CHANNEL_CONFIG = 1;  //CHANNEL_IN_STEREO 为双通道, CHANNEL_IN_MONO为单通道
    /**
     * Flag strings used to tell resource files apart by name.
     */
    public static final String ORATOR_FILE_AQIU_FRAME_FLAG = "aqiu_frame";
    public static final String ORATOR_FILE_FACE_FLAG = "faceprop";
    public static final String ORATOR_FILE_SO_FLAG = "so";
    public static final String ORATOR_SO_DIR = "OratorSo";
    public static final String ORATOR_FILE_THEME_FLAG = "themeprop";

    public static final String ORATOR_FILE_BASE_RES_FLAG = "base_resource";
    public static final String ORATOR_FILE_FLAG = "orator";
    public static final String ORATOR_FILE_AQIU_AUDIO_FLAG = "audio_aqiu";
    /**
     * Cache key for the native-library unzip state, kept separately from
     * ORATOR_RESOURCE_UNZIP_STATE.
     */
    public static final String ORATOR_SO_UNZIP_STATE = "orator_so_unzip_state";

    /**
     * Lock and show statuses share the same encoding: 0 for unlocked and 1 for locked.
     */
    public static final int PROP_LOCK_STATUS_UNLOCKED = 0;

    public static final int PROP_LOCK_STATUS_LOCKED = 1;

    public static final int PROP_SHOW_STATUS_UNLOCKED = 0;

    public static final int PROP_SHOW_STATUS_LOCKED = 1;

    /**
     * 宝箱解锁资源路径
     */
    public static final String[] TreasureItemOpenAnim = new String[]{"niv_treasure_level_1_open", "niv_treasure_level_2_open", "niv_treasure_level_3_open", "niv_treasure_level_4_open"};
    /**
     * The treasure arrays each hold four entries indexed by level minus one: index 0 is level 1
     * and index 3 is level 4, so a level outside 1 to 4 has no entry.
     */
    public static final String[] TreasureItemShakyAnim = new String[]{"niv_treasure_level_1_shaky", "niv_treasure_level_2_shaky", "niv_treasure_level_3_shaky", "niv_treasure_level_4_shaky"};

    /**
     * 宝箱动画的asset目录
     */
    public static final String[] TreasureItemOpenAnimImgRes = {"orator_anim_treasure_item/level_1_open/images", "orator_anim_treasure_item/level_2_open/images", "orator_anim_treasure_item/level_3_open/images", "orator_anim_treasure_item/level_4_open/images"};
    /**
     * Each level's images folder and data.json sit in the same directory, so the image and JSON
     * arrays must keep the same order.
     */
    public static final String[] TreasureItemShakyAnimImgRes = {"orator_anim_treasure_item/level_1_shaky/images", "orator_anim_treasure_item/level_2_shaky/images", "orator_anim_treasure_item/level_3_shaky/images", "orator_anim_treasure_item/level_4_shaky/images"};
    public static final String[] TreasureItemShakyAnimJsonRes = {"orator_anim_treasure_item/level_1_shaky/data.json", "orator_anim_treasure_item/level_2_shaky/data.json", "orator_anim_treasure_item/level_3_shaky/data.json", "orator_anim_treasure_item/level_4_shaky/data.json"};
    public static final String[] TreasureItemOpenAnimJsonRes = {"orator_anim_treasure_item/level_1_open/data.json", "orator_anim_treasure_item/level_2_open/data.json", "orator_anim_treasure_item/level_3_open/data.json", "orator_anim_treasure_item/level_4_open/data.json"};


    /**
     * 剪影so文件
     */
    public static final String[] ORATOR_SO_FILE_NAMES = {
            "libfdk-aac.so",
            "libalivcffmpeg.so",
            "libalivc_conan.so",
            "liblive-openh264.so",
            "libQuCore.so",
            "libaliresample.so",
            "libAliFaceAREngine.so"
    };

    /**
     * 剪影so调用名称
     */

    public static final String[] ORATOR_SO_NAMES = {
            "fdk-aac",
            "alivcffmpeg",
            "alivc_conan",
            "live-openh264",
            "QuCore",
            "aliresample",
            "AliFaceAREngine"
    };


    /**
     * Seven entries, in the same order as ORATOR_SO_FILE_NAMES and ORATOR_SO_NAMES: index i gives
     * the file libX.so, its load name X and its MD5 string. Adding a library means appending to
     * all three arrays at the same index.
     */
    public static final String[] ORATOR_SO_FILE_MD5 = {
            "196D2E29B752F16CFD3CBF5263FC5F89",
            "1FF70A937214E9E51C1C02181DD5EE50",
            "FC7EAFC02EE620BA3441105DF8642DF4",
            "299C2F09CDB3586AFBB52F99FBEBE8BA",
            "8D75D4C67031D39BC86C5A440251CABA",
            "807D3EF3D66D266A2941FA7DBEE80F67",
            "14EF8BFF9DF7BAE6C2D9116F0904E912"
    };


}
