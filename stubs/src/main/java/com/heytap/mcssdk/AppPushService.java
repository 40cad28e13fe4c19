package com.heytap.mcssdk;

/**
 * Stand-in for OPPO (HeyTap) push's AppPushService, the service the newer push service
 * (com.heytap.mcs) delivers messages to (the OPPO push SDK can't be had here). The app's subclass is
 * declared in the manifest. Start intents are read as in PushService here (int extra "type", see
 * MessageDispatcher), whose handling it shares. The base processMessage methods do nothing.
 */
public class AppPushService extends PushService {
}
