/*
 * Sends one frame over the given WebSocketASR when call() runs, chosen by type: 1 sends the
 * provider's first package, 2 its end package, and any other value one body package. It returns
 * null on success; a failure is printed and rethrown, so it reaches whoever collects the
 * callable's result.
 */
package com.garrora.speechonline.recognizer2;

import com.garrora.speechonline.speechrecognizer.WebSocketASR;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

public class SpeechWxCallable implements Callable<String> {


    private WebSocketASR mWebSocket;
    private int mType;
    private WXPassOnlineDataSourceProvider wxPassOnlineDataSourceProvider;


    public SpeechWxCallable(WebSocketASR webSocket, int type, WXPassOnlineDataSourceProvider wxPassOnlineDataSourceProvider)
    {
        mWebSocket = webSocket;
        mType = type;
        this.wxPassOnlineDataSourceProvider = wxPassOnlineDataSourceProvider;
    }


    @Override
    public String call() throws Exception {
        try {
            if(mType == 1){
                //发送第一帧数据
                mWebSocket.sendMsg(wxPassOnlineDataSourceProvider.getFirstDataPackage());
            }else if(mType == 2){
                //发送end 包
                mWebSocket.sendMsg(wxPassOnlineDataSourceProvider.getEndDataPackage());
            }else{
                //发送音频数据
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // A fresh stream per call means the frame holds only what the provider writes into
                // it on this call.
                mWebSocket.sendMsg(wxPassOnlineDataSourceProvider.getBodyDataPackage(byteArrayOutputStream));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

}
