/*
 * Records each lifecycle and account call it receives as a string in the static CALLS list, so
 * tests can check which calls arrived and in what order. Calls that carry a map add the one value
 * they read from it, so a config without "app_key" records "onCreate null".
 */
package com.obvifen.sdk.core.plugin.demo;

import android.content.Context;

import com.obvifen.sdk.core.plugin.IPlugin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The plug-in "demo" as a game package would carry one: it notes each call that reaches it. */
public class QdPlugin extends IPlugin {

    /**
     * The list is static, so it collects calls from every instance and keeps them between tests
     * unless they clear it. The copy-on-write list lets threads add and read without locking.
     */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate(Context context, Map<String, String> config) {
        CALLS.add("onCreate " + config.get("app_key"));
    }

    @Override
    public void onRestart() {
        CALLS.add("onRestart");
    }

    @Override
    public void onResume() {
        CALLS.add("onResume");
    }

    @Override
    public void onPause() {
        CALLS.add("onPause");
    }

    @Override
    public void onStop() {
        CALLS.add("onStop");
    }

    @Override
    public void onDestroy() {
        CALLS.add("onDestroy");
    }

    @Override
    public void login(Map<String, String> loginMsg) {
        CALLS.add("login " + loginMsg.get("uid"));
    }

    @Override
    public void logout() {
        CALLS.add("logout");
    }

    @Override
    public void RoleEvent() {
        CALLS.add("RoleEvent");
    }

    @Override
    public void LevelEvent(int type) {
        CALLS.add("LevelEvent " + type);
    }

    @Override
    public void register(Map<String, String> loginMsg) {
        CALLS.add("register " + loginMsg.get("uid"));
    }

    @Override
    public void enterGame(Map<String, String> roleInfo) {
        CALLS.add("enterGame");
    }
}
