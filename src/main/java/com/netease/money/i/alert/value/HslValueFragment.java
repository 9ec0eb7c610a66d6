/*
 * Offers a fixed list of turnover-rate thresholds plus an empty footer row, and applies a tap
 * immediately. It edits its own copy of the Alert argument, checks the row whose value matches the
 * copy's threshold, and on each tap updates the copy and posts it on the default EventBus as a
 * ChangeAlertEvent. onPressBack returns true with no check, since nothing is left pending after a
 * tap.
 */
package com.netease.money.i.alert.value;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.alert.AlertSettingActivity;
import com.netease.money.i.alert.IAlertBack;
import com.netease.money.i.alert.model.Alert;
import com.netease.money.i.events.ChangeAlertEvent;
import com.netease.money.log.LayzLog;

import de.greenrobot.event.EventBus;

public class HslValueFragment extends BaseFragment implements IAlertBack, AdapterView.OnItemClickListener {

    private Alert alert;
    private HslAdapter adapter;
    private AlertSettingActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Alert source = (Alert) getSerializable();
        // Works on a new Alert built from the argument's fields, so taps change this copy and not
        // the argument object itself.
        alert = new Alert(source.getAlertType(), source.getEnable());
        alert.setIsFundInside(source.isFundInside());
        // Set after the constructor because setThreshold turns enable off for a null or zero
        // threshold, e.g. an enabled source with no threshold yields a disabled copy.
        alert.setThreshold(source.getThreshold());
        activity = (AlertSettingActivity) getActivity();

    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.alert_hsl_value_title);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.imoney_alert_selector;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        ListView listView = (ListView) v(rootView, R.id.alert_setting_list);
        // A selectable empty footer with no tag; tapping it reaches the null branch of onItemClick
        // and clears the alert.
        listView.addFooterView(new View(activity), null, true);
        adapter = new HslAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean onPressBack() {
        return true;
    }

    public class HslAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public HslAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // Row count comes from TURNOVER_SHOW, which has four entries, the same number as the
            // HSL arrays that getView indexes.
            return Alert.TURNOVER_SHOW.length;
        }

        @Override
        public Object getItem(int position) {
            return Alert.TURNOVER_SHOW[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.imoney_alert_selector_item, null);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.alert_selector_image);
            TextView text = (TextView) convertView.findViewById(R.id.alert_selector_text);
            // A row is checked when enable is non-null and the threshold equals its value, e.g.
            // threshold 30 checks the third row; an unset threshold reads as 0 and matches none.
            boolean isCheck = alert.getEnable() != null && alert.getThreshold().equals(Alert.HSL_LIST[position]);
            image.setVisibility(isCheck ? View.VISIBLE : View.GONE);
            text.setText(Alert.HSL_SHOW[position]);
            convertView.setTag(Alert.HSL_LIST[position]);
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows carry their value from getView; the footer has no tag, so threshold is null there.
        Double threshold = (Double) view.getTag();
        if (threshold != null) {
            alert.setEnable(true);
            alert.setThreshold(threshold);
        } else {
            alert.setEnable(false);
            alert.setThreshold(null);
        }
        // Posts the same copy on every tap, then redraws so the checkmark follows the new value.
        EventBus.getDefault().post(new ChangeAlertEvent(alert));
        LayzLog.e(" alert %s", alert);
        adapter.notifyDataSetChanged();
    }
}
