/*
 * Gson fills the nested types from the keys state, content, addrs, key, cip and proxy, and nothing
 * has setters. A missing object or list reads as null, so both getContent and getAddrs can return
 * null.
 */
package com.ixlatra.pushsdk.api;

import java.util.List;

/**
 * gslb answer: the push server access points, the request token and the client's public ip.
 */
public class RestPushAccessPointResp {
    private int state;
    private RestAccessPointResp content;

    public int getState() {
        return state;
    }

    public RestAccessPointResp getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "RestPushAccessPointResp{state=" + state + ", content=" + content + "}";
    }

    public static class RestAccessPointResp {
        private List<RestProxyEntity> addrs;
        private String key;
        private String cip;

        public List<RestProxyEntity> getAddrs() {
            return addrs;
        }

        public String getKey() {
            return key;
        }

        public String getCip() {
            return cip;
        }

        /**
         * key is left out of the printed form; addrs prints through RestProxyEntity.toString as a
         * bare list such as [p1, p2].
         */
        @Override
        public String toString() {
            return "{addrs=" + addrs + ", cip=" + cip + "}";
        }
    }

    public static class RestProxyEntity {
        private String proxy;

        public String getProxy() {
            return proxy;
        }

        @Override
        public String toString() {
            return proxy;
        }
    }
}
