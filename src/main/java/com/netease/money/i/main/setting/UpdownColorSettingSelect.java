/*
 * Shows a two-row list for choosing which colour marks rising versus falling prices, and stores
 * the choice when a row is tapped. onCreate binds the shared UPDOWN_COLOR labels to an inner
 * adapter. onItemClick saves the choice, re-initialises UpDownColorManager, logs an analytics
 * event and refreshes the list. The adapter marks the selected row by comparing each position with
 * UpDownColorManager.getSettingValue(), so the checkmark follows what that manager reports rather
 * than any local state.
 */
package com.netease.money.i.main.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.main.person.UserInfoDao;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

public class UpdownColorSettingSelect extends SwipeBackActivity implements
		AdapterView.OnItemClickListener {

	public static final String FROMWHERE = "from_where";

	/**
	 * Row order matters: index 0 is the choice that onItemClick stores as true, and index 1 is
	 * stored as false.
	 */
	public static String UPDOWN_COLOR[] = { "红涨绿跌", "绿涨红跌" };

	private String[] mList;

	private UpdownColorAdapter mAdapter;

	public static void launch(Context context) {
		context.startActivity(new Intent(context,
				UpdownColorSettingSelect.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_alert_select_layout);
		ListView listView = (ListView) findViewById(R.id.warn_setting_selector_list);
		setTitle(R.string.main_setting_updown_color);

		this.mList = UPDOWN_COLOR;
		mAdapter = new UpdownColorAdapter(this.mList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 stores true and any other position stores false. Saving happens before init
		// and before the refresh below, and that refresh re-reads getSettingValue in getView.
		UserInfoDao.setUpDownColor(position == 0);
		UpDownColorManager.init(this);
		if (position == 0) {
			AnchorUtil.setEvent("DISPLAY_SETTING", "红涨绿跌");
		} else {
			AnchorUtil.setEvent("DISPLAY_SETTING", "红跌绿涨");

		}
		mAdapter.notifyDataSetChanged();
	}

	private class UpdownColorAdapter extends BaseAdapter {

		private String[] mList;

		private LayoutInflater mInflater;

		private UpdownColorAdapter(String[] list) {
			mList = list;
			mInflater = LayoutInflater.from(UpdownColorSettingSelect.this);
		}

		@Override
		public int getCount() {
			return mList.length;
		}

		@Override
		public Object getItem(int position) {
			return mList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only new rows are inflated; recycled rows are reused. Icon visibility and text are
			// set again on every call, so a reused row never shows the state of its previous
			// position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.setting_selector_item,
						null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.selector_image);
			TextView textView = (TextView) convertView
					.findViewById(R.id.selector_text);
			boolean show = position == UpDownColorManager
					.getSettingValue();
			imageView.setVisibility(show ? View.VISIBLE : View.GONE);
			textView.setText(mList[position]);
			return convertView;
		}
	}
}
