/*
 * Plain holder pairing a numeric result code with raw byte data.
 */
package com.zendenor.highpin.page.weex.https;

public class WXHttpResponse {

    public int code;
    public byte[] data;
}
