/*
 * Holds three lookup tables of string settings for speech-related features, each a static HashMap
 * filled once when the class is initialized. Every table carries the same 28 keys: a debugId
 * entry, a releaseId entry, then 13 pairs in which a name ending in "Key" is matched by the same
 * prefix ending in "Value". Callers pick a table by field and read entries with get, building the
 * name from a prefix plus "Key" or "Value". The three tables share no state and differ only in the
 * strings they store.
 */
package com.evrirex.lib.framework.config.speech;

import java.util.HashMap;

/**
 * 语音评测相关key配置
 */
public class SpeechConfig {
    /**
     * Built with double-brace initialization: an anonymous HashMap subclass whose instance
     * initializer runs the puts below, so the map is fully populated during class initialization,
     * before other code reads the field. The field is public, static and not final, so any caller
     * can replace the reference or add, overwrite and remove entries, and every later reader of
     * SpeechConfig.map sees that change. With the default capacity of 16 and load factor 0.75, the
     * 28 puts pass the threshold of 12 at the 13th entry, where the table grows to 32, and the
     * threshold of 24 at the 25th, where it grows to 64.
     */
    public static HashMap<String, String> map = new HashMap<String, String>() {
        {
            // The two id entries hold long opaque strings that the shown code stores unchanged.
            // Lookups must use the exact key spelling, because get on a misspelled or absent key
            // returns null instead of failing.
            put("debugId", "VEFMTAEAAAAAAAAAAAAAAFYQnMWKlj4xUAEAAAAAAABEAQAAAAAAAOYEO4QzRgiozJvIbvO+lH+FSPkSGdY7rTGPDtIbABwZRrMZ835rD7V3y2KipvAklBvA8uww6U8p8ZqB7XIsPGzFlje8XVhFSTAdZ2i7SZB77EgFKucDUsHSbyoGGa1ABwRJiTOkopbPlj66IfAbleiFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGQ==");
            put("releaseId", "VEFMTAEAAAAAAAAAAAAAALE2Gel6BFnTUAEAAAAAAABEAQAAAAAAAOYEO4QzRgiozJvIbvO+lH+FSPkSGdY7rTGPDtIbABwZNxFIEknbcB+WnYMIILghpSV+N/ndCY5zJ/tNKFRqG+LFlje8XVhFSTAdZ2i7SZB7zT9oHjqBcLVunj+UnzMrYoVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGQ==");

            // From here on the entries come in pairs: the "Key" entry and the "Value" entry that
            // share a prefix belong together. Code that reads one should read the other from the
            // same map, because taking a Key from one table and a Value from another pairs strings
            // stored in different tables.
            put("collectiveSpeechKey", "YOUR_COLLECTIVE_SPEECH_KEY");
            put("collectiveSpeechValue", "YOUR_COLLECTIVE_SPEECH_SECRET");

            put("aqKey", "YOUR_AQ_KEY");
            put("aqValue", "YOUR_AQ_SECRET");

            // Keys are distinct within each map. A repeated put with an existing key would replace
            // the earlier value without any error, since a HashMap keeps only the last value for
            // each key.
            put("commonKey", "YOUR_COMMON_KEY");
            put("commonValue", "YOUR_COMMON_SECRET");

            put("phoneticAnswerKey", "YOUR_PHONETIC_ANSWER_KEY");
            put("phoneticAnswerValue", "YOUR_PHONETIC_ANSWER_SECRET");

            put("speechAssessmentKey", "YOUR_SPEECH_ASSESSMENT_KEY");
            put("speechAssessmentValue", "YOUR_SPEECH_ASSESSMENT_SECRET");

            put("voiceBarrageKey", "YOUR_VOICE_BARRAGE_KEY");
            put("voiceBarrageValue", "YOUR_VOICE_BARRAGE_SECRET");

            put("chaAreaInputKey", "YOUR_CHA_AREA_INPUT_KEY");
            put("chaAreaInputValue", "YOUR_CHA_AREA_INPUT_SECRET");

            put("pinyinEvaluationKey", "YOUR_PINYIN_EVALUATION_KEY");
            put("pinyinEvaluationValue", "YOUR_PINYIN_EVALUATION_SECRET");

            put("rolePlayKey", "YOUR_ROLE_PLAY_KEY");
            put("rolePlayValue", "YOUR_ROLE_PLAY_SECRET");

            put("primarySpeechShowKey", "YOUR_PRIMARY_SPEECH_SHOW_KEY");
            put("primarySpeechShowValue", "YOUR_PRIMARY_SPEECH_SHOW_SECRET");

            put("littleSpeakerKey", "YOUR_LITTLE_SPEAKER_KEY");
            put("littleSpeakerValue", "YOUR_LITTLE_SPEAKER_SECRET");

            put("voiceReaderKey", "YOUR_VOICE_READER_KEY");
            put("voiceReaderValue", "YOUR_VOICE_READER_SECRET");

            // This is the last of the 13 pairs. A new feature needs both its Key and its Value
            // entry added here and in map20 and map30, so that all three tables keep the same key
            // set.
            put("xesAppCommonKey", "YOUR_APP_COMMON_KEY");
            put("xesAppCommonValue", "YOUR_APP_COMMON_SECRET");
        }
    };


    /**
     * This second table has the same key set as map and is built the same way. Static fields are
     * initialized in textual order, so it is filled after map. It is a separate HashMap, so a
     * write to one table never shows up in another.
     */
    public static HashMap<String, String> map20 = new HashMap<String, String>() {
        {
            // Its debugId and releaseId strings differ from those in map, so the table a caller
            // picks decides which ids it gets.
            put("debugId", "VEFMTAEAAAAAAAAAAAAAAEcTbdMiBUpgUAEAAAAAAABEAQAAAAAAAOYEO4QzRgiozJvIbvO+lH+FSPkSGdY7rTGPDtIbABwZsEpehcsMblgjMmeO0qc8n5pGSzHR++JfcUK5fOvSPZXFlje8XVhFSTAdZ2i7SZB7PiiL7JYQJcp8vkskZC5mwojXd7VmzJN3hQQFZoxy9J6FSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGQ==");
            put("releaseId", "VEFMTAEAAAAAAAAAAAAAAIM6/SCvgnEZUAEAAAAAAABEAQAAAAAAAOYEO4QzRgiozJvIbvO+lH+FSPkSGdY7rTGPDtIbABwZeZLRD30tcgtmS3g8BZTaJZp28TvStlqYcaoBfgi6eg7Flje8XVhFSTAdZ2i7SZB7FfV/S8vn6n5peHzOhISpEYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGQ==");

            put("collectiveSpeechKey", "YOUR_COLLECTIVE_SPEECH_KEY_20");
            put("collectiveSpeechValue", "YOUR_COLLECTIVE_SPEECH_SECRET_20");

            put("aqKey", "YOUR_AQ_KEY_20");
            put("aqValue", "YOUR_AQ_SECRET_20");

            put("commonKey", "YOUR_COMMON_KEY_20");
            put("commonValue", "YOUR_COMMON_SECRET_20");

            put("phoneticAnswerKey", "YOUR_PHONETIC_ANSWER_KEY_20");
            put("phoneticAnswerValue", "YOUR_PHONETIC_ANSWER_SECRET_20");

            put("speechAssessmentKey", "YOUR_SPEECH_ASSESSMENT_KEY_20");
            put("speechAssessmentValue", "YOUR_SPEECH_ASSESSMENT_SECRET_20");

            put("voiceBarrageKey", "YOUR_VOICE_BARRAGE_KEY_20");
            put("voiceBarrageValue", "YOUR_VOICE_BARRAGE_SECRET_20");

            put("chaAreaInputKey", "YOUR_CHA_AREA_INPUT_KEY_20");
            put("chaAreaInputValue", "YOUR_CHA_AREA_INPUT_SECRET_20");

            put("pinyinEvaluationKey", "YOUR_PINYIN_EVALUATION_KEY_20");
            put("pinyinEvaluationValue", "YOUR_PINYIN_EVALUATION_SECRET_20");

            put("rolePlayKey", "YOUR_ROLE_PLAY_KEY_20");
            put("rolePlayValue", "YOUR_ROLE_PLAY_SECRET_20");

            put("primarySpeechShowKey", "YOUR_PRIMARY_SPEECH_SHOW_KEY_20");
            put("primarySpeechShowValue", "YOUR_PRIMARY_SPEECH_SHOW_SECRET_20");

            put("littleSpeakerKey", "YOUR_LITTLE_SPEAKER_KEY_20");
            put("littleSpeakerValue", "YOUR_LITTLE_SPEAKER_SECRET_20");

            put("voiceReaderKey", "YOUR_VOICE_READER_KEY_20");
            put("voiceReaderValue", "YOUR_VOICE_READER_SECRET_20");

            put("xesAppCommonKey", "YOUR_APP_COMMON_KEY_20");
            put("xesAppCommonValue", "YOUR_APP_COMMON_SECRET_20");
        }
    };

    /**
     * This third table has the same 28 keys and the same double-brace construction. Like the other
     * two it is public and non-final, so a caller that saved a reference earlier keeps reading the
     * old map if the field is later reassigned.
     */
    public static HashMap<String, String> map30 = new HashMap<String, String>() {
        {
            put("debugId", "VEFMTAEAAAAAAAAAAAAAAMW/BuaEAqccUAEAAAAAAABEAQAAAAAAAOYEO4QzRgiozJvIbvO+lH+FSPkSGdY7rTGPDtIbABwZiW9djuufMzxJiEJGRf0nSS2kvmqQvhPAHKZWa8J8wgQCYrQ41+RrzzG1b8bFCN5DMdMwAuEwYsdbIRLHZwxBgoVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGQ==");
            put("releaseId", "VEFMTAEAAAAAAAAAAAAAACNMTaBLf70ZUAEAAAAAAABEAQAAAAAAAOYEO4QzRgiozJvIbvO+lH+FSPkSGdY7rTGPDtIbABwZ1jVVsjCphBonP27NoMVAXpWqQXSJNJG/IIay1LFqofkCYrQ41+RrzzG1b8bFCN5D6HU/5Emy2Hgbr7SHfGFyRYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGYVI+RIZ1jutMY8O0hsAHBmFSPkSGdY7rTGPDtIbABwZhUj5EhnWO60xjw7SGwAcGQ==");

            put("collectiveSpeechKey", "YOUR_COLLECTIVE_SPEECH_KEY_30");
            put("collectiveSpeechValue", "YOUR_COLLECTIVE_SPEECH_SECRET_30");

            put("aqKey", "YOUR_AQ_KEY_30");
            put("aqValue", "YOUR_AQ_SECRET_30");

            put("commonKey", "YOUR_COMMON_KEY_30");
            put("commonValue", "YOUR_COMMON_SECRET_30");

            put("phoneticAnswerKey", "YOUR_PHONETIC_ANSWER_KEY_30");
            put("phoneticAnswerValue", "YOUR_PHONETIC_ANSWER_SECRET_30");

            put("speechAssessmentKey", "YOUR_SPEECH_ASSESSMENT_KEY_30");
            put("speechAssessmentValue", "YOUR_SPEECH_ASSESSMENT_SECRET_30");

            put("voiceBarrageKey", "YOUR_VOICE_BARRAGE_KEY_30");
            put("voiceBarrageValue", "YOUR_VOICE_BARRAGE_SECRET_30");

            put("chaAreaInputKey", "YOUR_CHA_AREA_INPUT_KEY_30");
            put("chaAreaInputValue", "YOUR_CHA_AREA_INPUT_SECRET_30");

            put("pinyinEvaluationKey", "YOUR_PINYIN_EVALUATION_KEY_30");
            put("pinyinEvaluationValue", "YOUR_PINYIN_EVALUATION_SECRET_30");

            put("rolePlayKey", "YOUR_ROLE_PLAY_KEY_30");
            put("rolePlayValue", "YOUR_ROLE_PLAY_SECRET_30");

            put("primarySpeechShowKey", "YOUR_PRIMARY_SPEECH_SHOW_KEY_30");
            put("primarySpeechShowValue", "YOUR_PRIMARY_SPEECH_SHOW_SECRET_30");

            put("littleSpeakerKey", "YOUR_LITTLE_SPEAKER_KEY_30");
            put("littleSpeakerValue", "YOUR_LITTLE_SPEAKER_SECRET_30");

            put("voiceReaderKey", "YOUR_VOICE_READER_KEY_30");
            put("voiceReaderValue", "YOUR_VOICE_READER_SECRET_30");

            put("xesAppCommonKey", "YOUR_APP_COMMON_KEY_30");
            // This is the closing pair of map30. A key added to only one table makes get return
            // null for that key on the other two.
            put("xesAppCommonValue", "YOUR_APP_COMMON_SECRET_30");
        }
    };

}
