/*
 * App id, key and secret strings ZPPushAgent passes when registering with Xiaomi and OPPO push.
 */
package com.zendenor.highpin.push;

class Constant {

    static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";

}
