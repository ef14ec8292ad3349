/*
 * Serves as a base class for plugins, with empty lifecycle hooks that receive a context and a
 * string config map on creation. Its name, version and description are empty strings. The account,
 * role, level, order and game-entry methods only log a debug line naming the instance, so
 * subclasses override just the events they handle.
 */
package com.obvifen.sdk.core.plugin;

import android.content.Context;

import com.orhanobut.logger.Logger;

import java.util.Map;

public class IPlugin {

    public void onCreate(Context context, Map<String, String> config) {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public String getName() {
        return "";
    }

    public String getVersion() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    public void login(Map<String, String> loginMsg) {
        Logger.d(this + " plugin use login");
    }

    public void logout() {
        Logger.d(this + " plugin use logout");
    }

    public void RoleEvent() {
        Logger.d(this + " plugin use RoleEvent");
    }

    /**
     * The type argument is not used by this default.
     */
    public void LevelEvent(int type) {
        Logger.d(this + " plugin use LevelEvent");
    }

    public void register(Map<String, String> loginMsg) {
        Logger.d(this + " plugin use register");
    }

    public void checkOrderStatus(Map<String, String> orderInfo) {
        Logger.d(this + " plugin use checkOrderStatus ");
    }

    public void enterGame(Map<String, String> roleInfo) {
        Logger.d(this + " plugin use enterGame ");
    }

}
