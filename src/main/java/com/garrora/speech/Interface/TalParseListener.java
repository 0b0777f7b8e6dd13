package com.garrora.speech.Interface;

/**
 * Receives assessment events from AssessEncodeThread. AudioRecorder2's implementation reposts most
 * of them to its main-thread handler.
 */
public interface TalParseListener {

    /**
     * callback assess result
     *
     * @param results json format string
     */
    void onAssessResults(String results);

    /**
     * callback partial assess result
     *
     * @param originalResult partial result json
     * @param isStart        whether the partial result is a hit
     */
    void onAssessPartialResults(String originalResult, boolean isStart);

    /**
     * callback assess error
     *
     * @param code assess error code
     * @param msg  assess error message
     */
    void onAssessError(int code, String msg);

    /**
     * callback volume update
     *
     * @param volume current volume
     */
    void onVolumeUpdate(int volume);

    /**
     * callback when stopped listening
     * when one assess ended
     */
    void onStopListening();

}
