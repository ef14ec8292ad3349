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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric, the host it runs in here, as a user would: the
 * launcher's privacy protocol, agree, then the example game. Each screen and dialog it reaches is
 * printed and saved as a PNG under target/screens/. Run it with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final File screens = new File("target/screens");
    private final List<Object> shown = new ArrayList<>();
    private int count;

    @Test
    public void start() throws IOException {
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ProtocolSplashActivity splash = Robolectric.buildActivity(ProtocolSplashActivity.class, launch).setup().get();
        capture(splash);

        Dialog protocol = ShadowDialog.getLatestDialog();
        System.out.println("pressing agree");
        protocol.findViewById(com.obvifen.protocol.R.id.obvifen_common_protocol_agree_btn).performClick();
        follow(app);
    }

    /** Opens each Activity that was started, as the system would, and captures what shows. */
    private void follow(Application app) throws IOException {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                capture(activity);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Prints and saves the Activity and every dialog shown since the last capture. */
    private void capture(Activity activity) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        save("screen", activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!shown.contains(dialog) && dialog.isShowing()) {
                shown.add(dialog);
                save("dialog", dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
            }
        }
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
