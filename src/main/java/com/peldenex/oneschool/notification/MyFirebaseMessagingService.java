/*
 * Handles incoming Firebase push messages. For a message with a notification part, any data fields
 * are first turned into a local broadcast for the running app, then a system notification is
 * posted from the title and body. Messages without a notification part are ignored. The
 * broadcaster created in onCreate is state that handleDataMessage relies on. Tapping the
 * notification opens the main or the login screen, depending on a global flag.
 */
package com.peldenex.oneschool.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.util.BienToanCuc;
import com.peldenex.oneschool.util.Control;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private LocalBroadcastManager broadcaster;

    @Override
    public void onCreate() {
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Data fields are read only when a notification part is also present. Any failure while
        // handling them is swallowed, so the notification below is still shown.
        if (remoteMessage.getNotification() != null) {
            if (remoteMessage.getData().size() > 0) {
                Log.d("Payload", "Data Payload: " + remoteMessage.getData().toString());
                try {
                    JSONObject json = new JSONObject(remoteMessage.getData());
                    Log.d("Payload", "json Ok");
                    handleDataMessage(json);
                } catch (Exception e) {
                }
            }
            notifi(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    private void handleDataMessage(JSONObject json) {
        Log.d("handleDataMessage", "push json: " + json.toString());

        try {
            if (json.has("type")) {
                String type = Control.checkNull(json.getString("type"));
                Log.d("typenotification", type);
                // Receivers listen for the action MyDataNotificationFirebase and read type and,
                // when present, kidId as a long extra; a kidId sent as the text "12" is parsed to
                // 12 by getLong.
                Intent intent = new Intent("MyDataNotificationFirebase");

                intent.putExtra("type", type);
                if (json.has("kidId")) {
                    intent.putExtra("kidId", json.getLong("kidId"));
                }

                broadcaster.sendBroadcast(intent);
            }
        } catch (JSONException e) {
            Log.e("", "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e("", "Exception: " + e.getMessage());
        }
    }

    void notifi(String title, String content) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setTicker(title);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(content);

        Intent in;

        // The target screen is chosen when the notification is built, not when it is tapped.
        if (BienToanCuc.isMainActivity) {
            in = new Intent(this, MainActivity.class);
        } else {
            in = new Intent(this, LoginActivity.class);
        }

        mBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
                in, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager mNotificationManager =
                (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        Notification notfi = mBuilder.build();
        // The id is the current time in seconds, so two notifications posted within the same
        // second share an id and the second replaces the first; for example, 5,000,500 ms gives id
        // 5000.
        mNotificationManager.notify((int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE), notfi);
    }
}
