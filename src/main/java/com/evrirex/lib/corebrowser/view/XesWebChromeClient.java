package com.evrirex.lib.corebrowser.view;

import com.evrirex.lib.log.XesLog;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * The app's web chrome client: the pages' console lines go to the app log.
 */
public class XesWebChromeClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            XesLog.dt("XesWebChromeClient", consoleMessage.message(), consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
