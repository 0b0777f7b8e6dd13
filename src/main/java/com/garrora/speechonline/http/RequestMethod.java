/*
 * Anything other than POST is sent by SendSignHttp as a GET.
 */
package com.garrora.speechonline.http;

public enum RequestMethod {
    GET,
    POST
}
