/*
 * Names of the cloud storage folders, one per business area, to set as CloudUploadEntity's
 * cloudPath. XesCloudUploadBusiness puts the chosen name as-is between "/cloud/" and the file part
 * of the upload URL, so each value becomes one path segment of the file's address.
 */
package com.evrirex.component.cloud.config;

/**
 * 云存储目录，按业务区分
 */
public interface CloudDir {
    String COMMON = "common";
    String LOG = "log";
    String CLOUD_TEST = "cloud_test";
    String MICROPHONE = "microphone";
    String READERS = "readers";
    String H5_RECORD = "h5_record";
    String PICTURE_BOOK = "picture_book";
    String RECITE_TEXT = "recite_text";
    String STUDY_NOTE = "study_note";
    String CLOCK_STUDY = "clock_study";
    String PHOTO_SIGN = "photo_sign";
    String VOICE_COMMENT = "voice_comment";
    String HOMEWORK_TEST = "homework_test";
    String LIVE_MARK = "live_mark";
    String LIVE_SPEECH_AND_VOICE = "live_speech_and_voice";
    String LIVE_VOICE_CHAT = "live_voice_chat";
    String LIVE_SUPER_SPEAKER = "live_super_speaker";
    String LIVE_GROUP_PHOTO = "live_group_photo";
    String LIVE_SCIENCE_MOMENT = "live_science_moment";
    String LIVE_SPEAK_CHINESE = "live_speak_chinese";
}
