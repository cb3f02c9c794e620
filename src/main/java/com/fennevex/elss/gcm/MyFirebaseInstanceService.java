/*
 * Receives Firebase Cloud Messaging callbacks. Each refreshed token is stored locally through
 * GCMClientManager. A data message that carries a "price" entry is passed as an encoded reminder
 * payload to NotificationUtil.generateNotification.
 */
package com.fennevex.elss.gcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseInstanceService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseInstance";

    @Override
    public void onNewToken(String refreshedToken) {
        sendRegistrationToServer(refreshedToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages without a data payload are ignored here.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> extraData = remoteMessage.getData();
            Log.d(TAG, "Message Data" + extraData.toString());
            // The reminder payload travels under the "price" key in encoded form;
            // generateNotification decodes it. Messages without that key do nothing.
            String reminderData = extraData.get("price");
            if (reminderData != null){
                NotificationUtil.generateNotification(getApplicationContext(), reminderData);
            }
        }
    }

    /**
     * Stores the refreshed FCM token locally.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        Log.d(TAG, "Refreshed token received");
        GCMClientManager.storeRegistrationId(getApplicationContext(), token);
    }
}
