package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvifen.sdk.config.PopupRedConfig;
import com.obvifen.sdk.core.plugin.demo.QdPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

/** The game's role reaches the server with each report. */
@RunWith(RobolectricTestRunner.class)
public class RoleInfoTest extends GameTestBase {

    private Map<String, String> upload(String call, String level) throws InterruptedException {
        int before = server.count("api/statis_role.php");
        QdSdkManager.getInstance().uploadRoleInfo(call, role(level));
        await(() -> server.count("api/statis_role.php") > before);
        return server.lastPost("api/statis_role.php");
    }

    @Test
    public void eachReportUploadsTheRole() throws Exception {
        // no red-envelope rain now: the float window that would count it down is not part of this test
        server.answer("floatwin/red_envelope_api.php", "{\"code\":1,\"message\":\"\",\"data\":{}}");
        startGame();
        QdSdkManager sdk = QdSdkManager.getInstance();
        sdk.initPlugin(game, Collections.singletonMap("plugins", "demo"));
        phoneLogin("13900000012");
        sdk.setUserInfo(role("5"));
        for (String call : new String[]{"enter_server", "create_role", "role_level_up"}) {
            Map<String, String> post = upload(call, "5");
            assertEquals(call, post.get("ac"));
            assertEquals("13900000012", post.get("plat_user_name"));
            assertEquals("s3 Server 3 r42 Hero 5", post.get("severId") + " " + post.get("severName") + " "
                    + post.get("roleId") + " " + post.get("roleName") + " " + post.get("roleLevel"));
        }
        // what setUserInfo keeps goes with the red-envelope requests that enter_server starts
        await(() -> server.lastPost("floatwin/red_envelope_api.php") != null);
        assertEquals("r42", server.lastPost("floatwin/red_envelope_api.php").get("role_id"));

        // a level that is not all digits reaches no level event, and is still uploaded
        QdPlugin.CALLS.clear();
        assertEquals("1.5", upload("role_level_up", "1.5").get("roleLevel"));
        assertTrue(QdPlugin.CALLS.isEmpty());
    }

    @Test
    public void aNewRoleTakesAPopupRedEnvelopeThatOpensNoPage() throws Exception {
        serverAccount("roleplayer", "secret1", null);
        accountLogin("roleplayer", "secret1");
        await(() -> loggedIn != null);
        server.answer("api/sdk.php#createRoleAfter", "{\"code\":0,\"message\":\"\",\"data\":{\"red_envelope_info\":"
                + "{\"config_status\":1,\"tip_content\":\"新角色红包\",\"tip_footer\":\"去领取\"}}}");
        upload("create_role", "1");
        await(() -> "新角色红包".equals(PopupRedConfig.getInstance().getContent()));
    }
}
