/*
 * Keeps a chat connection open in a long-running service and relays incoming chat events to the
 * app as broadcasts. Each start command replaces two static worker loops. One logs in and
 * repeatedly polls the chat server. The other broadcasts a token-refresh action every four hours.
 * On API 26 and later the service runs in the foreground with a low-importance channel
 * notification, and binding state decides whether new messages are broadcast.
 */
package com.zendenor.highpin.tool.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.TalkClient;
import com.zendenor.highpin.tool.tool.AppLoger;

public class Pulse extends Service {
    int NOTIFICATION_CODE = 1;
    /**
     * onBind and onRebind set this flag and onUnbind clears it; the talk worker thread reads it to
     * decide whether a received message is broadcast.
     */
    boolean isInActivity = false;
    /**
     * These fields are static, so a later service instance can close loops that an earlier
     * instance started.
     */
    static RtAtThread rtatThread;
    static TalkThread talkThread;
    /**
     * The talk loop assigns this from its background thread right after login.
     */
    public static BaseJSONVector dailyLanguage;

    private final String NOTIFICATION_CHANNEL_ID = "com.zendenor.highpin.chat_conn";

    public Pulse() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLoger.d("onBind");
        isInActivity = true;
        // No binder interface is returned, so binding serves only to signal that a client is
        // present.
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        AppLoger.d("onRebind");
        isInActivity = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLoger.d("onUnbind");
        isInActivity = false;
        // Returning true makes the system call onRebind instead of onBind when a client binds
        // again.
        return true;
    }

    @Override
    public void onCreate() {
        AppLoger.d("onCreate");
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26 and later the service also enters the foreground here, before any start
            // command arrives.
            startForeground(1, buildForegroundNotification());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLoger.d("onStartCommand");

        // close only clears the old loop's flag, so the previous thread finishes its current pass
        // while the new one starts.
        if (talkThread != null) {
            talkThread.close();
        }
        talkThread = new TalkThread();
        talkThread.start();

        if (rtatThread != null) {
            rtatThread.close();
        }
        (rtatThread = new RtAtThread()).begin();

        if (Build.VERSION.SDK_INT >= 26) {
            startForeground(1, buildForegroundNotification());
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and restarts both loops.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        AppLoger.d("onDestroy");
        // The loops end after their current pass; onStartCommand starts them again.
        if (talkThread != null) {
            talkThread.close();
        }
        if (rtatThread != null) {
            rtatThread.close();
        }
        super.onDestroy();
    }

    class RtAtThread {
        /**
         * The flag is volatile so the worker thread sees a close() called from the main thread.
         */
        volatile boolean alive = true;

        public void close() {
            alive = false;
        }

        public void start() {
            alive = true;
        }

        public void begin() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (alive) {
                        try {
                            // ask for a token refresh every four hours
                            Thread.sleep(240 * 60 * 1000);
                            Intent it = new Intent();
                            it.setAction("reinitToken");//设置的这个是自定义的Action
                            // Unlike the Talk broadcasts, this intent sets no package.
                            sendBroadcast(it);
                        } catch (InterruptedException e) {
                            // After an interruption the loop checks alive again and goes back to
                            // sleep.
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    class TalkThread {

        volatile boolean alive = true;

        public void close() {
            alive = false;
        }

        public void start() {
            int uid = new Seeker(Pulse.this).getSeekerID();
            // Without a seeker id above zero no thread starts, and the chat loop stays idle until
            // the next start command.
            if (uid <= 0) {
                return;
            }

            final TalkClient talkClient = new TalkClient(Pulse.this);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The cid is set up and one login is made before the loop; each pass then
                    // checks the stored login_json.
                    talkClient.iniyTalkCid();
                    BaseJSONObject login_json = BaseJSONObject.from(talkClient.login());
                    AppLoger.d("zxychat,login");
                    dailyLanguage = talkClient.getChatDailyLanguage();

                    while (alive) {
                        try {
                            String key = login_json.getString("sessionKey");
                            // An empty session key goes to the general catch, which waits 10 s,
                            // sets up the cid again and logs in again.
                            if (key.equals("")) {
                                throw new Exception("error login");
                            }

                            String conn = talkClient.keepConnection();
                            AppLoger.d("zxychat,conn = " + conn);
                            // For the reply "eepCon" the loop waits 3 s and throws
                            // NullPointerException, whose catch only logs, so polling resumes
                            // without a new login. "eloadCi" or an empty reply leads to the login
                            // path instead.
                            if (conn.equals("eepCon")) {
                                Thread.sleep(3000);
                                throw new NullPointerException("error keeping");
                            }
                            if (conn.equals("eloadCi")) {
                                throw new Exception("error cid");
                            }

                            if (conn.isEmpty()) {
                                throw new Exception("error cid");
                            }

                            BaseJSONObject conn_json = BaseJSONObject.from(conn);
                            AppLoger.d("conn_json = " + conn_json);
                            // Only the "user_chating_content" channel is acted on; other replies
                            // go straight to the next poll without the 3 s pause.
                            if (conn_json.getString("channel").equals("user_chating_content")) {

                                BaseJSONObject data = conn_json.getBaseJSONObject("data");
                                if (data.getString("commandName").equals("revmsg")) {

                                    String hunterId = data.getString("fromId");
                                    // Picks the other party: when this user sent the message the
                                    // peer is toId, otherwise fromId. With own id 7, fromId 7 and
                                    // toId 9, hunterId becomes 9.
                                    if (talkClient.getUserID().equals(hunterId)) {
                                        hunterId = data.getString("toId");
                                    }

                                    // The friend order is updated even when no client is bound;
                                    // only the broadcast depends on binding.
                                    talkClient.updateFriendSort(hunterId);
                                    if (isInActivity) {
                                        Intent it = new Intent();
                                        it.setAction("Talk");//设置的这个是自定义的Action
                                        // Setting the package limits delivery to receivers inside
                                        // this app.
                                        it.setPackage(Pulse.this.getPackageName());
                                        it.putExtra("service", conn);
                                        it.putExtra("hunterId", hunterId);
                                        sendBroadcast(it);
                                    }
                                } else if (data.getString("commandName").equals("logout")) {
                                    // This login's response is discarded, so login_json keeps the
                                    // session key from the earlier login.
                                    talkClient.login();
                                } else if (data.getString("commandName").equals("offlineConfirm")) {//离线消息
                                    String hunterId = data.getString("fromId");
                                    // The read notice is broadcast only when fromId is this user's
                                    // own id, and isInActivity is not checked here.
                                    if (talkClient.getUserID().equals(hunterId)) {
                                        Intent it = new Intent();
                                        it.setAction("Talk");
                                        it.setPackage(Pulse.this.getPackageName());
                                        it.putExtra("hunterRead", "read");
                                        sendBroadcast(it);
                                    }
                                }

                                // The loop pauses 3 s after each handled chat event before polling
                                // again.
                                Thread.sleep(3000);
                            }
                        } catch (NullPointerException e) {
                            AppLoger.d("zxychat,Exception keep conn ");
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                // The loop waits 10 s before reconnecting. If the new login
                                // throws, the error is printed and the next pass uses the previous
                                // login_json.
                                Thread.sleep(10000);
                                talkClient.iniyTalkCid();
                                login_json = BaseJSONObject.from(talkClient.login());
                                AppLoger.d("zxychat,login（Exception）");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Both callers invoke this only when SDK_INT is at least 26, which matches the TargetApi
     * level.
     */
    @TargetApi(26)
    private Notification buildForegroundNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second one, so this runs on
        // every call without piling up channels.
        manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                "Chat connection", NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.logo_my_year)
                .build();
    }

    /**
     * The fixed NOTIFICATION_CODE makes each new notification replace the previous one, and
     * setAutoCancel removes it when the user taps it.
     */
    void showNotification(String title, String content, PendingIntent pi) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo_my_year)
                .setWhen(System.currentTimeMillis())
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_CODE, notification);
    }
}
