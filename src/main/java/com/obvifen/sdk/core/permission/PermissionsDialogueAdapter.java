/*
 * Turns a list of requested permission names into at most three deduplicated rows (external
 * storage, phone state, SMS), each with an icon, title and description. The constructor runs
 * getData once, and getView draws each row from the category constant stored in mItems. Row order
 * follows HashSet iteration, not the order of the input list.
 */
package com.obvifen.sdk.core.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvifen.sdk.core.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionsDialogueAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mItems;
    private final String EXTERNAL_STORAGE = "EXTERNAL_STORAGE";
    private final String READ_PHONE_STATE = "READ_PHONE_STATE";
    private final String SMS = "SMS";

    public PermissionsDialogueAdapter(Context context, List<String> mItems) {
        this.mContext = context;
        this.mItems = getData(mItems);
    }

    /**
     * Each name is upper-cased and tested for the storage key first, then phone state, then SMS.
     * For example, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE both become a single
     * EXTERNAL_STORAGE entry, RECEIVE_SMS becomes SMS, and a name matching none of the keys such
     * as CAMERA is dropped.
     */
    private List<String> getData(List<String> items) {
        Set<String> set = new HashSet<>();
        for (String item : items) {
            if (item.toUpperCase().contains(EXTERNAL_STORAGE)) {
                set.add(EXTERNAL_STORAGE);
            } else if (item.toUpperCase().contains(READ_PHONE_STATE)) {
                set.add(READ_PHONE_STATE);
            } else if (item.toUpperCase().contains(SMS)) {
                set.add(SMS);
            }

        }
        // The set is copied into a list so that getItem can index rows by position.
        return new ArrayList<>(set);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {

        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {

        // There is no stable id, so the id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row with a null parent and does not use convertView.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.obvifen_permission_dialogue_item, null);
        ImageView permissionImg = layout.findViewById(R.id.obvifen_dialogue_img);
        TextView desc = layout.findViewById(R.id.obvifen_dialogue_desc);
        TextView title = layout.findViewById(R.id.obvifen_dialogue_title);
        String item = (String) getItem(position);

        // mItems holds only the three constants, so exactly one branch matches each row.
        if (item.toUpperCase().equals(SMS)) {
            permissionImg.setImageResource(R.drawable.obvifen_ic_sms);
            desc.setText(R.string.permission_SMS_desc);
            title.setText(R.string.permission_SMS_title);
        } else if (item.toUpperCase().equals(EXTERNAL_STORAGE)) {
            permissionImg.setImageResource(R.drawable.obvifen_ic_external_storage);
            desc.setText(R.string.permission_EXTERNAL_STORAGE_desc);
            title.setText(R.string.permission_EXTERNAL_STORAGE_title);
        } else if (item.toUpperCase().equals(READ_PHONE_STATE)) {
            permissionImg.setImageResource(R.drawable.obvifen_ic_read_phone_state);
            desc.setText(R.string.permission_READ_PHONE_STATE_desc);
            title.setText(R.string.permission_READ_PHONE_STATE_title);
        }
        return layout;
    }
}
