/*
 * In onCreate it reads a comma-separated list of names from the config map, creates one class per
 * name by reflection, and then calls onCreate on each loaded plug-in with the same context and
 * config. Every later lifecycle, account, role, order and game event is passed on to the loaded
 * plug-ins in the order their names were listed. A name that fails to load is logged and skipped,
 * so the others still run.
 */
package com.obvifen.plugin_interface;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.plugin.IPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The plug-in that initPlugin installs: it creates the plug-ins that the meta-data names and hands
 * every SDK event on to each of them. The meta-data key "plugins" lists their names, comma
 * separated; plug-in "name" is the class com.obvifen.sdk.core.plugin.name.QdPlugin, an IPlugin.
 */
public class PluginManager extends IPlugin {

    static final String PLUGINS_KEY = "plugins";
    /**
     * For example, the entry "stats" becomes com.obvifen.sdk.core.plugin.stats.QdPlugin.
     */
    private static final String PLUGIN_CLASS = "com.obvifen.sdk.core.plugin.%s.QdPlugin";

    private final List<IPlugin> mPlugins = new ArrayList<>();

    @Override
    public void onCreate(Context context, Map<String, String> config) {
        String names = config.get(PLUGINS_KEY);
        // Without the plugins key nothing is loaded and every forwarded event does nothing.
        if (names != null) {
            for (String name : names.split(",")) {
                // Blank entries from a trailing or doubled comma, as in "a,,b,", are skipped;
                // other names are trimmed before use.
                if (name.trim().isEmpty()) {
                    continue;
                }
                try {
                    mPlugins.add((IPlugin) Class.forName(String.format(PLUGIN_CLASS, name.trim())).newInstance());
                } catch (Exception e) {
                    // Covers a missing class, a class without an accessible no-argument
                    // constructor and one that is not an IPlugin; the logged name is untrimmed.
                    Logger.e("plugin " + name + " not loaded: " + e);
                }
            }
        }
        // All plug-ins are created before any of them gets onCreate.
        for (IPlugin plugin : mPlugins) {
            plugin.onCreate(context, config);
        }
    }

    @Override
    public void onRestart() {
        for (IPlugin plugin : mPlugins) plugin.onRestart();
    }

    @Override
    public void onResume() {
        for (IPlugin plugin : mPlugins) plugin.onResume();
    }

    @Override
    public void onPause() {
        for (IPlugin plugin : mPlugins) plugin.onPause();
    }

    @Override
    public void onStop() {
        for (IPlugin plugin : mPlugins) plugin.onStop();
    }

    @Override
    public void onDestroy() {
        for (IPlugin plugin : mPlugins) plugin.onDestroy();
    }

    @Override
    public void login(Map<String, String> loginMsg) {
        for (IPlugin plugin : mPlugins) plugin.login(loginMsg);
    }

    @Override
    public void logout() {
        for (IPlugin plugin : mPlugins) plugin.logout();
    }

    @Override
    public void RoleEvent() {
        for (IPlugin plugin : mPlugins) plugin.RoleEvent();
    }

    @Override
    public void LevelEvent(int type) {
        for (IPlugin plugin : mPlugins) plugin.LevelEvent(type);
    }

    @Override
    public void register(Map<String, String> loginMsg) {
        for (IPlugin plugin : mPlugins) plugin.register(loginMsg);
    }

    @Override
    public void checkOrderStatus(Map<String, String> orderInfo) {
        for (IPlugin plugin : mPlugins) plugin.checkOrderStatus(orderInfo);
    }

    @Override
    public void enterGame(Map<String, String> roleInfo) {
        for (IPlugin plugin : mPlugins) plugin.enterGame(roleInfo);
    }
}
