/*
 * Builds the old room's endpoint addresses from a single host. The constructor hands the host to
 * Inner, which appends a fixed path to it for each final field. Every address is fixed at
 * construction, so a new host needs a new instance.
 */
package com.evrirex.parentsmeeting.modules.livevideo.config;

/**
 * 老直播间业务的接口地址（在线时长、互动题、语音评测、红包、语音弹幕），都在直播接口地址
 * {@link LiveHttpConfig#LIVE_HOST} 下
 */
public class LiveVideoSAConfig {
    /**
     * Final and built once in the constructor; callers read the addresses through it.
     */
    public final Inner inner;

    public LiveVideoSAConfig(String liveHost) {
        inner = new Inner(liveHost);
    }

    public static class Inner {
        /** 在线时长上报 */
        public final String URL_LIVE_VISITTIME;
        /** 语音答题提交 */
        public final String URL_LIVE_SUBMIT_TEST_ANSWER_VOICE;
        /** 回放答题提交 */
        public final String URL_STUDY_SAVE_ANSWER_FOR_PLAYBACK;
        /** 大题提交 */
        public final String URL_LIVE_SUBMIT_BIG_TEST;
        /** 大题结果 */
        public final String URL_LIVE_GET_BIG_TEST_RESULT;
        /** 语音评测提交 */
        public final String URL_LIVE_SEND_SPEECHEVAL42;
        /** H5 课件答题提交 */
        public final String URL_LIVE_SUBMIT_TEST_H5_ANSWER;
        /** 语音弹幕消息 */
        public final String URL_GET_VOICE_BARRAGE_MSG;
        /** 回放领红包 */
        public final String URL_STUDY_RECEIVE_LIVE_PLAY_RED_PACKET_GOLD;
        /** 直播领红包 */
        public final String URL_LIVE_RECEIVE_GOLD;
        /** 学生在本场的金币 */
        public final String URL_LIVE_STUDY_GOLD_COUNT;

        /**
         * Plain string concatenation: host "H" gives "H/Live/visitTime". A host with a trailing
         * slash produces two slashes. A null host becomes the text "null" in front of every path.
         */
        Inner(String liveHost) {
            URL_LIVE_VISITTIME = liveHost + "/Live/visitTime";
            URL_LIVE_SUBMIT_TEST_ANSWER_VOICE = liveHost + "/Live/submitTestAnswerVoice";
            URL_STUDY_SAVE_ANSWER_FOR_PLAYBACK = liveHost + "/LiveCourse/saveAnswerForPlayBack";
            URL_LIVE_SUBMIT_BIG_TEST = liveHost + "/Live/submitBigTest";
            URL_LIVE_GET_BIG_TEST_RESULT = liveHost + "/Live/getBigTestResult";
            URL_LIVE_SEND_SPEECHEVAL42 = liveHost + "/Live/submitSpeechEval42";
            URL_LIVE_SUBMIT_TEST_H5_ANSWER = liveHost + "/Live/submitTestH5Answer";
            URL_GET_VOICE_BARRAGE_MSG = liveHost + "/VoiceBarrage/getMsg";
            URL_STUDY_RECEIVE_LIVE_PLAY_RED_PACKET_GOLD = liveHost + "/LiveCourse/receiveLivePlayRedPacketGold";
            URL_LIVE_RECEIVE_GOLD = liveHost + "/Live/receiveGold";
            URL_LIVE_STUDY_GOLD_COUNT = liveHost + "/LiveCourse/getStuGoldCount";
        }
    }
}
