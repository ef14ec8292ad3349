/*
 * Supplies the rows for a dropdown of saved accounts. Each row shows an Account's user_name, and
 * rows are recycled through a ViewHolder stored as the row view's tag. The list passed in is used
 * directly as the backing data, so getCount, getItem and getView always read its current contents.
 */
package com.obvifen.sdk.feature.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.sdk.core.utils.ResUtil;

import java.util.ArrayList;

public class DropdownAccountListAdapter extends BaseAdapter{

	ArrayList<Account> array;
	Context mContext;
	
	public DropdownAccountListAdapter(Context context, ArrayList<Account> array) {
		this.array = array;
		mContext = context;
	}
	
	/**
	 * Only replaces the backing list reference; nothing here asks the list view to redraw, so the
	 * caller must trigger a refresh after swapping.
	 */
	public void setAdapterObj(ArrayList<Account> array) {
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Log.e("position",position+"");
		String account_name = array.get(position).user_name;
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so the layout is inflated and its two
		// child views are looked up once and cached in the holder; recycled rows reuse those
		// cached lookups instead of searching again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "obvifen_account_list_item"),null);
			holder = new ViewHolder();
			holder.account = convertView.findViewById(ResUtil.getId(mContext, "obvifen_account_name"));
			holder.delete = convertView.findViewById(ResUtil.getId(mContext, "obvifen_account_dele"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.account.setText(account_name);
		// The delete area's tag combines name and position, e.g. "user1,2" for the third row.
		String account_pos = account_name+","+position;
		holder.delete.setTag(account_pos);
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除按钮目前不做处理
			}
		});

		return convertView;
	}

	@SuppressWarnings("unused")
	private class ViewHolder {
		TextView account;
		RelativeLayout delete;
	}

	/**
	 * Non-static inner class, so creating one needs an adapter instance, as in adapter.new
	 * Account(...).
	 */
	public class Account {
		String user_name;
		String user_password;
		int is_valid;

		public Account(String user_name, String user_password, int is_valid) {
			this.user_name = user_name;
			this.user_password = user_password;
			this.is_valid = is_valid;
		}
	}
}
