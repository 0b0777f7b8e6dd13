/*
 * Keeps one static CheckInfo hook, which UnifyLog.realWrite feeds with every log string and its
 * type. invokeCheck reads the field once, so a concurrent clear cannot null it between the test
 * and the call.
 */
package com.evrirex.lib.unifylog;

public class CheckHelper {


    public interface CheckInfo{

        void invoke(String content, int type);

    }

    /**
     * 日志拦截器
     */
    private static CheckInfo checkInfo;

    public static void addCheckInfo(CheckInfo info ){
        checkInfo =  info;

    }

    public static void invokeCheck(String content, int type){
        CheckInfo info = checkInfo;
        if(info != null){
            info.invoke(content, type);
        }
    }

    public static void clearCheckInfo(){
        checkInfo = null;
    }




}
