/*
 * Mutable holder tying a URL to its listener and eventual WXHttpResponse.
 */
package com.zendenor.highpin.page.weex.https;

public class WXHttpTask {

    public String url;
    public WXRequestListener requestListener;
    public  WXHttpResponse response;
}
