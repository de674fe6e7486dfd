/*
 * Receives Firebase instance-ID token refreshes and logs the newly issued token under the
 * tokenFirebase tag; nothing in this class forwards it to a server.
 */
package com.peldenex.oneschool.notification;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyFirebaseIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        Log.d("aaaa", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // When this callback runs, getToken returns the registration token Firebase has just
        // renewed.
        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("tokenFirebase", refreshToken);
    }
}
