/*
 * Non-cancellable dialog that lists the permission names from a status map and asks for
 * confirmation. Its confirm button calls the callback's doPermissionRequest and then dismisses the
 * dialog. start builds and shows it in one step.
 */
package com.obvifen.sdk.core.permission;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvifen.sdk.core.R;

import java.util.ArrayList;
import java.util.Map;

public class PermissionsDialogue extends Dialog {

    private static View.OnClickListener mListener;

    public static void start(Context context, Map<String, PermissionStatus> permissionMap, PermissionsDialogueCallback callback) {
        PermissionsDialogue permissionsDialogue = new PermissionsDialogue(context, permissionMap, callback);
        permissionsDialogue.show();
    }

    public PermissionsDialogue(Context context, Map<String, PermissionStatus> permissionMap, final PermissionsDialogueCallback callback) {
        super(context);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.obvifen_confirm_dialog);
        ListView listView = findViewById(R.id.obvifen_permission_dialogue_list);
        // Only the keys are listed, so statuses are ignored and rows follow the map's key
        // iteration order.
        ArrayList<String> permissionList = new ArrayList<>(permissionMap.keySet());
        PermissionsDialogueAdapter permissionsDialogueAdapter = new PermissionsDialogueAdapter(context, permissionList);
        listView.setAdapter(permissionsDialogueAdapter);

        LinearLayout confirmButton = findViewById(R.id.x3d_confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.doPermissionRequest();
                dismiss();
            }
        });
        // Together these leave the confirm button as the only way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
