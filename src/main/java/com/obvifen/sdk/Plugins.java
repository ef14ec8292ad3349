package com.obvifen.sdk;

import com.obvifen.sdk.core.plugin.IPlugin;

/**
 * Holds the plug-in that the SDK's events reach. Until initPlugin sets one, a plain IPlugin takes
 * the calls, so callers never need to check.
 */
public class Plugins {

    private static final Plugins INSTANCE = new Plugins();

    private IPlugin mPlugin = new IPlugin();

    private Plugins() {
    }

    public static Plugins getInstance() {
        return INSTANCE;
    }

    public void init(IPlugin plugin) {
        mPlugin = plugin;
    }

    public IPlugin getPlugin() {
        return mPlugin;
    }
}
