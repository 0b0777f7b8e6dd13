/*
 * Stateless helper that returns a string, not a number. For example, isForceEnd true gives "1" and
 * false gives "0".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.utils;

/**
 * 语音测评提交的 isForce 参数(数字字符串)：老师收题时的强制提交为 "1"，否则 "0"
 */
public class EngForceSubmit {

    public static String getSubmit(boolean isNewArts, boolean isForceEnd) {
        return isForceEnd ? "1" : "0";
    }
}
