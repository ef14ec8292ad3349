/*
 * Reads the device OAID and stores it in InfoConfig. DeviceIdentifier is registered with the
 * application first, and the code goes on only when DeviceID reports support. A null or empty
 * synchronous value falls back to the asynchronous DeviceID lookup, and its success callback
 * stores the value later.
 */
package com.obvifen.sdk.core.msa;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.obvifen.sdk.core.config.InfoConfig;

public class MiitHelper {
    private static final String TAG = MiitHelper.class.getSimpleName();

    public static void getObvifenOaid(Context context){
        DeviceIdentifier.register((Application) context.getApplicationContext());
        if (DeviceID.supportedOAID(context)) {
            String oaid = DeviceIdentifier.getOAID(context);
            if(oaid != null && !oaid.equals("")){
                InfoConfig.setOaid(oaid);
            }else{
                DeviceID.getOAID(context, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String oaid) {
                        InfoConfig.setOaid(oaid);
                    }

                    // Errors are dropped, so no OAID is stored when the asynchronous lookup fails.
                    @Override
                    public void onOAIDGetError(Exception error) {

                    }
                });
            }

        }else{
            Log.e(TAG,"该设备不支持oaid");
        }
    }
}
