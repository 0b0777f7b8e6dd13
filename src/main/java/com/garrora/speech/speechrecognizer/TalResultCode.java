/*
 * Translates status codes from the recognizer engine into the app's own result codes and maps
 * result codes to English messages. Both lookup tables are static. initData builds them lazily the
 * first time getMsg or getResultCode finds them null, and clearData drops them so that the next
 * lookup rebuilds them. isResultAble then tells whether a converted code carries a usable result.
 */
package com.garrora.speech.speechrecognizer;

import java.util.HashMap;
import java.util.Map;

/**
 * 转换CODE码
 */
public class TalResultCode {
    /**
     * Maps an engine code to an app code; filled only by initData.
     */
    private static Map<Integer, Integer> mCodeConvertMap;
    /**
     * Maps an app code to its message text; the PARAM_ERROR entry is a format pattern.
     */
    private static Map<Integer, String> mCodeMsgMap;

    /**
     * 成功
     */
    public static final int SUCCESS_CODE = 1000;
    /**
     * 处理评测结果
     */
    public static final int PROCESS_RESULTS_CODE = 1001;
    /**
     * 发送评测结果
     */
    public static final int RESULT_CODE = 1002;
    /**
     * 返回数据为空
     */
    public static final int EMPTY_RESULT_CODE = 1003;

    /**
     * Same value as the engine code that initData maps to RESULT_CODE, so
     * getResultCode(ONLINE_SUC_CODE) returns 1002.
     */
    public static final int ONLINE_SUC_CODE = 20000;

    public static final int FLOW_SUC_CODE = 2000000;

    /**
     * 无权限:
     */
    public static final int NO_POWER = 1100;
    /**
     * 鉴权参数为空
     */
    public static final int AUTH_PARAM_EMPTY = 1101;
    /**
     * 没有录音权限 or 录音初始化错误
     */
    public static final int NO_AUTHORITY = 1105;

    /**
     * 待评测文本为空
     */
    public static final int CONTEXT_EMPTY = 1115;
    /**
     * 参数错误
     */
    public static final int PARAM_ERROR = 1120;
    /**
     * 接口调用过于频繁
     */
    public static final int FREQUENTLY_CALL = 1125;
    /**
     * 网络错误
     */
    public static final int NETWORK_FAIL = 1140;
    /**
     * 连接异常
     */
    public static final int CONNECT_ERROR = 1141;
    /**
     * 子pck超时
     */
    public static final int CONNECT_SUB_TIME_OUT = 1142;
    /**
     * 结果超时
     */
    public static final int RESULT_TIME_OUT = 1143;
    /**
     * 上次评测未结束
     */
    public static final int TASK_ING = 1145;
    /**
     * 模型占用
     */
    public static final int ENGINE_ING = 1146;
    /**
     * 服务不可用
     */
    public static final int AVAILABLE_NO = 1400;

    /**
     * 评测音频前点VAD
     */
    public static final int MAX_VAD_CODE = 2001;
    /**
     * 声音极低
     */
    public static final int PAUSE_VAD_CODE = 2002;
    /**
     * 声音极高
     */
    public static final int HIGH_CUT_CODE = 2003;
    /**
     * 尾部静音点在最大静音值以上
     */
    public static final int ST_SIL_VAD_CODE = 2006;

    /**
     * 鉴权失败
     */
    public static final int AUTH_FAIL = 10001;

    /**
     * 模型路径为空或者不存在模型文件
     */
    public static final String MODEL_FILE_ERROR = "model path null or model file no exists";

    /**
     * 评测参数json解析失败
     */
    public static final int ASSESS_PARAM_FAIL = 4003;
    /**
     * 待评测文本构建失败
     */
    public static final int BUILD_FAIL = 4008;
    /**
     * 待评测文本json解析失败
     */
    public static final int ASSESS_REF_FAIL = 4004;
    /**
     * 初始化失败
     */
    public static final int INIT_FAIL = 4005;
    /**
     * 没有进行初始化
     */
    public static final int NO_INIT_CODE = 4006;
    /**
     * 评测失败
     */
    public static final int SPEECH_RECORD_FAIL = 4009;


    /**
     * Returns an empty string when the code has no message. For example, getMsg(1140) is "network
     * barrier", but getMsg(CONNECT_ERROR) is "" because 1141 has no entry.
     */
    public static String getMsg(int resultCode) {
        if (mCodeMsgMap == null) {
            initData();
        }
        if (mCodeMsgMap.containsKey(resultCode)) {
            return mCodeMsgMap.get(resultCode);
        } else {
            return "";
        }
    }

    /**
     * Only PARAM_ERROR's message is a pattern, so getMsgFormat(1120, "ref missing") gives "ref
     * missing" while getMsg(1120) gives the raw "%1$s". Other messages come back unchanged because
     * String.format ignores extra arguments, and unknown codes give "".
     */
    public static String getMsgFormat(int resultCode, String text) {
        return String.format(getMsg(resultCode), text);
    }

    /**
     * Unmapped codes pass through unchanged. For example, getResultCode(300701702) is 2002
     * (PAUSE_VAD_CODE), while getResultCode(1140) stays 1140.
     */
    public static int getResultCode(int code) {
        if (mCodeConvertMap == null) {
            initData();
        }
        if (mCodeConvertMap.containsKey(code)) {
            return mCodeConvertMap.get(code);
        } else {
            return code;
        }
    }

    /**
     * Replaces both maps with fresh ones on every call, so calling it again rebuilds the same
     * contents. The constructor arguments are capacity hints only.
     */
    public static void initData() {
        mCodeConvertMap = new HashMap<>(18);
        mCodeMsgMap = new HashMap<>(26);
        /**
         * 知信识别器状态码：参数不全
         */
        mCodeConvertMap.put(300701506, PARAM_ERROR);
        /**
         * 知信识别器状态码：评测音频前点VAD
         */
        mCodeConvertMap.put(300701701, MAX_VAD_CODE);
        /**
         * 知信识别器状态码：声音极低
         */
        mCodeConvertMap.put(300701702, PAUSE_VAD_CODE);
        /**
         * 知信识别器状态码： 声音极高
         */
        mCodeConvertMap.put(300701704, HIGH_CUT_CODE);
        /**
         * 知信识别器状态码：尾部静音点在最大静音值以上
         */
        mCodeConvertMap.put(300701706, ST_SIL_VAD_CODE);

        /**
         * 知信识别器状态码：ref json解析错误
         */
        mCodeConvertMap.put(300701703, 4001);
        /**
         * 知信识别器状态码：header json解析错误
         */
        mCodeConvertMap.put(300701601, ASSESS_PARAM_FAIL);
        /**
         * 知信识别器状态码：评测参数json解析错误
         */
        mCodeConvertMap.put(300701602, BUILD_FAIL);
        /**
         * 知信识别器状态码：初始化失败
         */
        mCodeConvertMap.put(300701504, INIT_FAIL);
        /**
         * 知信识别器状态码：评测失败
         */
        mCodeConvertMap.put(300701705, SPEECH_RECORD_FAIL);
        /************************  SOCKET STATUS CODE  ***************************/
        /**
         * 知信识别器Socket状态码:没有发满头4k连接就断了
         */
        mCodeConvertMap.put(300701501, 5001);
        /**
         * 知信识别器Socket状态码:远端没有拉起过或者lost了
         */
        mCodeConvertMap.put(300701502, 5002);
        /**
         * 知信识别器Socket状态码:有肉却没送到
         */
        mCodeConvertMap.put(300701503, 5003);
        /**
         * 知信识别器Socket状态码:发包数据发送了，但是却没能确认是否送达
         */
        mCodeConvertMap.put(300701505, 5004);
        /**
         * 知信识别器Socket状态码:没有上次心跳请求收到的回应，可以认为连接有问题
         */
        mCodeConvertMap.put(300701507, 5005);
        /**
         * 知信识别器Socket状态码:本地buff过量
         */
        mCodeConvertMap.put(300701508, 5006);


        /**
         * 知信计算返回code
         */
        mCodeConvertMap.put(10000, PROCESS_RESULTS_CODE);
        /**
         * 知信会计返回code
         */
        mCodeConvertMap.put(20000, RESULT_CODE);
        /************************code msg  ***************************/
        mCodeMsgMap.put(NO_POWER, "no authorization");
        mCodeMsgMap.put(AUTH_PARAM_EMPTY, "authorization parameter is null");
        mCodeMsgMap.put(NO_AUTHORITY, "no recording permission or recording initialization failed");
        mCodeMsgMap.put(CONTEXT_EMPTY, "evaluation text is empty");
        mCodeMsgMap.put(PARAM_ERROR, "%1$s");
        mCodeMsgMap.put(FREQUENTLY_CALL, "frequent interface calls");
        mCodeMsgMap.put(NETWORK_FAIL, "network barrier");
        mCodeMsgMap.put(CONNECT_SUB_TIME_OUT, "sub pck timeout");
        mCodeMsgMap.put(RESULT_TIME_OUT, "evaluation result timeout");
        mCodeMsgMap.put(TASK_ING, "last evaluation did not stop");

        // Codes 4001, 4002 and 4011 have no named constant. 4001 is produced by the converter
        // above but has no message, so getMsg(4001) returns "".
        mCodeMsgMap.put(4002, "cfg.json parsing failed");
        mCodeMsgMap.put(ASSESS_PARAM_FAIL, "parameter json parsing failed");
        mCodeMsgMap.put(ASSESS_REF_FAIL, "reference text json parsing failed");
        mCodeMsgMap.put(INIT_FAIL, "initialization failed");
        mCodeMsgMap.put(NO_INIT_CODE, "initialization has not been successful");
        mCodeMsgMap.put(BUILD_FAIL, "evaluation text build failed");
        mCodeMsgMap.put(SPEECH_RECORD_FAIL, "evaluation failed");
        mCodeMsgMap.put(4011, "polyphonic errors build evl failed");
        // Keyed by the converted socket codes 5001 to 5006 from above; 5007 to 5009 have messages,
        // but no engine code here converts to them.
        mCodeMsgMap.put(5001, "no more connections");
        mCodeMsgMap.put(5002, "not started yet or lost the connections info");
        mCodeMsgMap.put(5003, "don't send valid frame");
        mCodeMsgMap.put(5004, "failed to send success info");
        mCodeMsgMap.put(5005, "this stream's cache 50MB overflowed");
        mCodeMsgMap.put(5006, "need send module control param");
        mCodeMsgMap.put(5007, "pong timeout");
        mCodeMsgMap.put(5008, "internal error");
        mCodeMsgMap.put(5009, "model ret invalid");
    }

    /**
     * 内部有效质量Code
     *
     * @return true: 内部有效成绩
     */
    public static boolean isResultAble(int steps) {
        // Expects an already converted code: raw 300701705 must first become 4009 through
        // getResultCode, and raw 20000 returns false until it is converted to 1002. Error codes
        // such as 1140 also return false.
        return steps == RESULT_CODE ||
                steps == PROCESS_RESULTS_CODE ||
                steps == MAX_VAD_CODE ||// 最大静音VAD
                steps == PAUSE_VAD_CODE ||// 声音极低：声音暂停
                steps == HIGH_CUT_CODE || // 声音极高：声音截高
                steps == ST_SIL_VAD_CODE ||
                steps == SPEECH_RECORD_FAIL;
    }

    /**
     * An instance method that clears the static maps, so it affects every caller. The next getMsg
     * or getResultCode call rebuilds the maps through initData.
     */
    public void clearData() {
        if (mCodeConvertMap != null) {
            mCodeConvertMap.clear();
            mCodeConvertMap = null;
        }
        if (mCodeMsgMap != null) {
            mCodeMsgMap.clear();
            mCodeMsgMap = null;
        }
    }

}
