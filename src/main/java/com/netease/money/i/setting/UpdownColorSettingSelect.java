/*
 * Lets the user pick the up/down color scheme from a two-row list. Each row's checkmark shows when
 * its position equals the selector UpDownColorManager last loaded, so the list position doubles as
 * the stored preference value. A tap saves the position, reloads the manager's colors, records an
 * analytics event and redraws the rows so the checkmark moves.
 */
package com.netease.money.i.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

public class UpdownColorSettingSelect extends SwipeBackActivity implements AdapterView.OnItemClickListener {

    private String[] mList;
    private SettingSelectorAdapter mAdapter;
    public static final String FROMWHERE = "from_where";

	/**
	 * Same labels and order as UpDownColorManager.UPDOWN_COLOR; row 0 must stay the red-rise
	 * scheme because the row position is saved as the selector.
	 */
	public static String[] UPDOWN_COLOR = new String[] { "红涨绿跌", "绿涨红跌" };

    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, UpdownColorSettingSelect.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_alert_select_layout);
        ListView listView = (ListView)findViewById(R.id.warn_setting_selector_list);
        setTitle(R.string.main_setting_updown_color);

        mList = UPDOWN_COLOR;
        mAdapter = new SettingSelectorAdapter(mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    private class SettingSelectorAdapter extends BaseAdapter {
        private String[] list;
        private LayoutInflater inflater;

        private SettingSelectorAdapter(String[] list) {
            this.list = list;
            this.inflater = LayoutInflater.from(UpdownColorSettingSelect.this);
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public Object getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Recycled rows are reused; checkmark visibility is set on every call so a reused
                // row never keeps a stale mark.
                convertView = inflater.inflate(R.layout.setting_selector_item, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.selector_image);
            TextView textView = (TextView) convertView.findViewById(R.id.selector_text);

            // For example, with selector 1 only row 1 shows the checkmark.
            boolean isCheck = position == UpDownColorManager.getSettingValue();

            imageView.setVisibility(isCheck ? View.VISIBLE : View.GONE);
            textView.setText(list[position]);
            return convertView;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preference must be written before init, because init reads the selector back from
        // it.
        PrefHelper.putInt(this, Constants.SETTING_PREF_UPDOWN_COLOR_SELECTOR, position);
        UpDownColorManager.init(this);

        if (position == 0) {
            AnchorUtil.setEvent(this, AnchorUtil.EVENT_DISPLAY_SETTING, "红涨绿跌");
        } else {
            AnchorUtil.setEvent(this, AnchorUtil.EVENT_DISPLAY_SETTING,"红跌绿涨");
        }

        // Forces getView to run again so the checkmark follows the new selector.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            // The toolbar home button closes the screen; other items fall through to the base
            // class.
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

}
