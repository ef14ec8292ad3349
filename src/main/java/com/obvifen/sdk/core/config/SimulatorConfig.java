/*
 * init records build identity fields, whether a light sensor exists and an emulator check into one
 * static map, which getSimulatorMap then hands out directly.
 */
package com.obvifen.sdk.core.config;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.obvifen.sdk.core.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 模拟器检测信息，随公共参数以 JSON 上报（simulator）
 */
public class SimulatorConfig {

    private static final Map<String, String> simulatorMap = new HashMap<>();

    public static void init(Context context) {
        simulatorMap.put("fingerprint", Build.FINGERPRINT);
        simulatorMap.put("model", Build.MODEL);
        simulatorMap.put("manufacturer", Build.MANUFACTURER);
        simulatorMap.put("brand", Build.BRAND);
        simulatorMap.put("product", Build.PRODUCT);
        simulatorMap.put("hardware", Build.HARDWARE);
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing SensorManager counts as no light sensor, so the value is 0.
        boolean hasLight = sm != null && sm.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
        simulatorMap.put("has_light_sensor", hasLight ? "1" : "0");
        simulatorMap.put("is_emulator", DeviceUtils.isEmulator());
    }

    public static Map<String, String> getSimulatorMap() {
        // The map itself is returned, not a copy; it is empty before init.
        return simulatorMap;
    }
}
