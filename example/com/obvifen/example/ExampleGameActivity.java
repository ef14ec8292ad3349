package com.obvifen.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

/**
 * The example game: the host's part only. The protocol page opens it on agree (the meta-data
 * MAIN_ACTIVITY_NAME names it).
 */
public class ExampleGameActivity extends Activity {

    private static final String TAG = "ExampleGame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Example game");
        setContentView(view);
        Log.i(TAG, "game opened");
    }
}
