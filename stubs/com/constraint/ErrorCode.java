package com.constraint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the speech-scoring SDK (com.constraint / com.tt.SSound, not served; native engine): the error codes after which the app uploads its engine log: the engine set-up failures
 * (60000-60002) the app reports.
 */
public class ErrorCode {
    private static final List<Integer> UPLOAD_LOG_CODES = Collections.unmodifiableList(Arrays.asList(60000, 60001, 60002));

    public static List<Integer> getErrorCode() {
        return UPLOAD_LOG_CODES;
    }
}
