/*
 * Shows the host side of the SDK. onCreate shows the game name, registers login, logout and
 * register handlers on the QdSdkManager singleton, then calls init, whose success handler starts
 * login, and finally calls Create. Each callback only reports what it received through print. The
 * other Activity hooks each call super first and then pass the same event, with its arguments, on
 * to the singleton.
 */
package com.obvifen.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.core.entity.LoginCallbackBean;
import com.obvifen.sdk.core.protocol.IQdInitCallback;
import com.obvifen.sdk.core.protocol.IQdLoginCallback;
import com.obvifen.sdk.core.protocol.IQdLogoutCallback;
import com.obvifen.sdk.core.protocol.IQdRegisterCallback;

/**
 * The example game: the host's part only. The protocol page opens it on agree (the meta-data
 * MAIN_ACTIVITY_NAME names it). It calls the SDK as a game does and prints what its callbacks get;
 * the other calls (pay, uploadRoleInfo, showFloatWindow, ...) are made on QdSdkManager as a game
 * would make them.
 */
public class ExampleGameActivity extends Activity {

    private static final String TAG = "ExampleGame";

    /** The game's settings on the platform. */
    static final String GAME_ID = "1001";
    /**
     * LOGIN_KEY, GAME_NAME and CHANNEL_ID go to init next to GAME_ID; GAME_NAME is also the only
     * text shown on screen.
     */
    static final String LOGIN_KEY = "example-login-key";
    static final String GAME_NAME = "Example game";
    static final String CHANNEL_ID = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(GAME_NAME);
        setContentView(view);
        print("game opened");

        // Held in a final local so the anonymous init callback can call login on the same
        // instance.
        final QdSdkManager sdk = QdSdkManager.getInstance();
        // The handlers are registered before init is called, so they are already in place when the
        // init success handler starts login.
        sdk.setCallback(new IQdLoginCallback() {
            @Override
            public void success(LoginCallbackBean bean) {
                print("login: success " + bean);
            }

            @Override
            public void fail(String msg) {
                print("login: fail " + msg);
            }
        }, new IQdLogoutCallback() {
            @Override
            public void success() {
                print("logout: success");
            }
        });
        sdk.setRegisterCallback(new IQdRegisterCallback() {
            @Override
            public void success(String uid) {
                print("register: success " + uid);
            }
        });
        sdk.init(this, GAME_ID, LOGIN_KEY, GAME_NAME, CHANNEL_ID, "1", "0.5", "", "0", new IQdInitCallback() {
            @Override
            public void success() {
                print("init: success");
                // Login starts only here, so it never runs before init reports success.
                sdk.login();
            }
        });
        // Create is called right after init returns, without waiting for the init callback.
        sdk.Create(this);
    }

    /**
     * Writes each message to logcat under TAG and to standard output with a game: prefix.
     */
    private void print(String what) {
        Log.i(TAG, what);
        System.out.println("game: " + what);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QdSdkManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QdSdkManager.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QdSdkManager.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QdSdkManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QdSdkManager.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QdSdkManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QdSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
