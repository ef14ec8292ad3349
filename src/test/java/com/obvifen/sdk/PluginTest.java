package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvifen.sdk.core.plugin.demo.QdPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The plug-ins that initPlugin loads get the lifecycle calls and the SDK's events. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest extends GameTestBase {

    @Test
    public void initPluginHandsTheLifecycleAndEventsToThePlugin() throws Exception {
        QdPlugin.CALLS.clear();
        // the server needs no online-time reports of this player: the game is entered as no visitor
        server.answer("api/online_report.php", "{\"code\":1000,\"message\":\"\"}");
        startGame();
        QdSdkManager sdk = QdSdkManager.getInstance();
        // before initPlugin the SDK's own empty plug-in takes them
        sdk.onResume(game);
        sdk.onPause(game);
        sdk.onRestart(game);
        assertTrue(QdPlugin.CALLS.isEmpty());

        Map<String, String> meta = new HashMap<>();
        // a plug-in that the package does not hold is left out
        meta.put("plugins", "absent, demo");
        meta.put("app_key", "k1");
        sdk.initPlugin(game, meta);
        sdk.onResume(game);
        sdk.onPause(game);
        sdk.onRestart(game);
        sdk.onStop(game);
        phoneLogin("13900000020");
        String uid = loggedIn.getUserid();
        sdk.uploadRoleInfo("create_role", role("1"));
        sdk.uploadRoleInfo("role_level_up", role("12"));
        sdk.logout();
        sdk.onDestroy(game);
        assertEquals(Arrays.asList("onCreate k1", "onResume", "onPause", "onRestart", "onStop", "register " + uid, "login " + uid,
                "enterGame", "RoleEvent", "LevelEvent 12", "logout", "onDestroy"), QdPlugin.CALLS);
    }
}
