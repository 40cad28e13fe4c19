/*
 * Callback receiving the finished WXHttpTask on success or on error.
 */
package com.zendenor.highpin.page.weex.https;

public interface WXRequestListener {

    void onSuccess(WXHttpTask httpTask);

    void onError(WXHttpTask httpTask);
}
