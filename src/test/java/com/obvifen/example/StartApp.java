package com.obvifen.example;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.obvifen.platinfo.api.ProtocolSplashActivity;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.feature.TipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import platformserver.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric, the host it runs in here, as a user would, against the
 * platform server stand-in: the launcher's privacy protocol, agree, then the example game, which
 * inits the SDK and logs in. Each screen and dialog it reaches is printed and saved as a PNG under
 * target/screens/. Run it with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final File screens = new File("target/screens");
    private final List<Object> shown = new ArrayList<>();
    private final List<Object> answered = new ArrayList<>();
    private Activity current;
    private int count;

    @Test
    public void start() throws Exception {
        PlatformServer server = PlatformServer.start();
        HttpConfig.CONSTANT_DOMAIN = HttpConfig.CONSTANT_DOMAIN_BACKUP = server.baseUrl();
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ProtocolSplashActivity splash = Robolectric.buildActivity(ProtocolSplashActivity.class, launch).setup().get();
        capture(splash);

        Dialog protocol = ShadowDialog.getLatestDialog();
        System.out.println("pressing agree");
        protocol.findViewById(com.obvifen.protocol.R.id.obvifen_common_protocol_agree_btn).performClick();
        follow(app);

        Dialog tips = ShadowDialog.getLatestDialog();
        if (tips instanceof TipDialog) {
            System.out.println("pressing the tips' button");
            tips.findViewById(com.obvifen.obvifen_sdk_lib.R.id.obvifen_yes_btn).performClick();
            follow(app);
        }
        server.stop();
    }

    /**
     * Opens each Activity that was started, as the system would, and captures what shows, until
     * nothing new has come for two seconds (the SDK's requests answer on other threads).
     */
    private void follow(Application app) throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 2000) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("system screen: " + next.getAction() + " " + next.getData());
            } else if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                capture(current);
                quietSince = System.currentTimeMillis();
            } else if (capture(null) > 0) {
                quietSince = System.currentTimeMillis();
            } else if (current != null && allow(app, current)) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
    }

    /** Answers a pending permission request of the Activity as a user who allows it. */
    private boolean allow(Application app, Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || answered.contains(request)) {
            return false;
        }
        answered.add(request);
        System.out.println("allowing " + String.join(", ", request.requestedPermissions));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /**
     * Prints and saves the Activity, if one is given, and every dialog shown since the last
     * capture.
     * @return how many dialogs were new
     */
    private int capture(Activity activity) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        if (activity != null) {
            save("screen", activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        }
        int dialogs = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!shown.contains(dialog) && dialog.isShowing()) {
                shown.add(dialog);
                dialogs++;
                save("dialog", dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
            }
        }
        return dialogs;
    }

    private void save(String kind, String name, View view) throws IOException {
        int width = view.getWidth() > 0 ? view.getWidth() : 720;
        int height = view.getHeight() > 0 ? view.getHeight() : 1280;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File file = new File(screens, String.format("%02d-%s-%s.png", ++count, kind, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(kind + ": " + name + " -> " + file.getPath());
    }
}
