package com.obvifen.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.MainViewConfig;
import com.obvifen.sdk.config.PublicationInfoConfig;
import com.obvifen.sdk.config.TimerConfig;
import com.obvifen.sdk.core.permission.PermissionActivity;
import com.obvifen.sdk.core.plugin.IPlugin;
import com.obvifen.sdk.entity.RoleStatisticsInfoBean;
import com.obvifen.sdk.feature.AccountTestBase;
import com.obvifen.sdk.feature.TipDialog;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game's side of the SDK entry: QdSdkManager called as a game calls it (setCallback,
 * init with its settings, Create, then login), with the permissions that init asks for allowed.
 * The test ends with the game's onDestroy.
 */
public abstract class GameTestBase extends AccountTestBase {
    protected static final String GAME_ID = "1001";
    protected static final String CHANNEL_ID = "7";

    /** The game starts: init, then login once init's requests have been answered. */
    protected void startGame() throws Exception {
        // what an earlier test's game left in this process
        PublicationInfoConfig.getInstance().setStatus(0);
        MainViewConfig.setAgeRightAgeLogoUrl(null);
        QdSdkManager sdk = QdSdkManager.getInstance();
        sdk.setCallback(gameLoginCallback, () -> { });
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        boolean[] initDone = {false};
        sdk.init(game, GAME_ID, "login-key", "Test game", CHANNEL_ID, "1", "0.5", "", "0", () -> initDone[0] = true);
        sdk.Create(game);
        Robolectric.buildActivity(PermissionActivity.class, shadowOf(game.getApplication()).getNextStartedActivity()).setup();
        await(() -> initDone[0] && PublicationInfoConfig.getInstance().getStatus() && MainViewConfig.getAgeRightAgeLogoUrl() != null);
        sdk.login();
        // the first login of the process shows the tips first
        await(() -> sdkDialog().isShowing() || ShadowDialog.getLatestDialog() instanceof TipDialog);
        if (!sdkDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.obvifen_yes_btn).performClick();
        }
    }

    @After
    public void endGame() {
        QdSdkManager.getInstance().onDestroy(game);
        // the SDK's dialogs close on the looper
        shadowOf(Looper.getMainLooper()).idle();
        // the next test is a new process: no plug-in, no online-time timer of this login
        Plugins.getInstance().init(new IPlugin());
        TimerConfig.timerOnlineReportStop();
    }

    /** The game's role, as it reports it. */
    protected static RoleStatisticsInfoBean role(String level) {
        RoleStatisticsInfoBean role = new RoleStatisticsInfoBean();
        role.setServerId("s3");
        role.setServerName("Server 3");
        role.setRoleId("r42");
        role.setRoleName("Hero");
        role.setRoleLevel(level);
        return role;
    }

    /** Phone-code login from the login screen that login() opens. */
    protected void phoneLogin(String phone) throws InterruptedException {
        tap(R.id.obvifen_login_agree_sign_img);
        type(R.id.obvifen_login_input_mobile_number, phone);
        tap(R.id.obvifen_login_nextstep);
        await(() -> server.lastCode(phone) != null);
        type(R.id.obvifen_mobile_regist_verification_code_et, server.lastCode(phone));
        await(() -> loggedIn != null);
    }
}
