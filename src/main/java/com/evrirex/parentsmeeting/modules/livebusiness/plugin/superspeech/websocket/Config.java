/*
 * Built through Builder, and its fields are final once built. Builder fields that are never set
 * stay null. The headers map is stored by reference, not copied, so later changes the caller makes
 * to it show up in every Config built from it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.websocket;

import java.util.Map;

/**
 * 识别长连接的配置：地址和连接时带的请求头
 */
public class Config {
    public final String url;
    public final Map<String, String> headers;

    private Config(Builder builder) {
        this.url = builder.url;
        this.headers = builder.headers;
    }

    public static class Builder {
        private String url;
        private Map<String, String> headers;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
