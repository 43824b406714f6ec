/*
 * Receives Firebase Cloud Messaging callbacks. On each new registration token it reports the token
 * to the game server, together with the device's Android ID, the platform name and the language of
 * the default locale, through an API background request. Incoming messages are only passed on to
 * the base class.
 */
package com.lanvelia.fruitpokerClassic;

import android.provider.Settings;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;

public class FirebaseIDService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessagingService";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
    }

    private void sendRegistrationToServer(String token) {
        String uuid = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String device = "android";
        String locale = Locale.getDefault().getLanguage();

        API api = new API();
        // Values are appended to the query string as they are, and the server's response is not
        // used.
        api.execute("https://game-server.example/api/?method=add_user&uuid=" + uuid + "&device=" + device + "&locale=" + locale + "&token=" + token);
    }
}
