/*
 * Tests registering a new push token with the game server, and API's answer to a failed call,
 * against a GameServer started once for the class and stopped after it. The first test gives the
 * device an ANDROID_ID and passes a token to the service. It then polls the server's users map
 * every 50 ms for up to ten seconds before checking the stored token, device and locale.
 */
package com.lanvelia.fruitpokerClassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.provider.Settings;

import gameserver.GameServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseIDServiceTest {

    private static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void newTokenIsRegisteredWithTheGameServer() throws Exception {
        FirebaseIDService service = Robolectric.setupService(FirebaseIDService.class);
        Settings.Secure.putString(service.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        service.onNewToken("token-7");

        long deadline = System.currentTimeMillis() + 10000;
        while (!server.users.containsKey("device-42") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        Map<String, String> user = server.users.get("device-42");
        assertEquals("token-7", user.get("token"));
        assertEquals("android", user.get("device"));
        assertEquals(Locale.getDefault().getLanguage(), user.get("locale"));
    }

    @Test
    public void apiGivesNullForAnAnswerOtherThan200() {
        // The server answers 404 to any method but add_user.
        assertNull(new API().doInBackground("https://game-server.example/api/?method=remove_user"));
    }
}
