/*
 * Lets the user pick an HSL threshold from the fixed HSL_LIST presets, applied to a working copy
 * of the alert passed in through getSerializable. Each row stores its preset value as the view
 * tag. A click reads that tag back, updates the copy, posts a ChangeAlertEvent on the default
 * EventBus and redraws the list so the check mark moves. Back presses are always allowed.
 */
package com.netease.money.i.stock.alert.value;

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
import com.netease.money.i.events.ChangeAlertEvent;
import com.netease.money.i.stock.alert.AlertSettingActivity;
import com.netease.money.i.stock.alert.IAlertBack;
import com.netease.money.i.stock.alert.model.Alert;
import com.netease.money.log.LayzLog;

import de.greenrobot.event.EventBus;

public class HslValueFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        IAlertBack {

    private HslAdapter adapter;

    private AlertSettingActivity activity;

    private Alert alert;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Alert fromAlert = (Alert) getSerializable();

        // Builds a fresh Alert instead of editing the passed object, so picks reach other code
        // only through the posted events; setThreshold runs last and switches the copy off if the
        // incoming threshold is 0.
        alert = new Alert(fromAlert.getAlertType(), fromAlert.getEnable());
        alert.setIsFundInside(alert.isFundInside());
        alert.setThreshold(fromAlert.getThreshold());

        activity = (AlertSettingActivity) getActivity();
    }

    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.alert_hsl_value_title);
    }

    protected int getRootViewId() {
        return R.layout.imoney_alert_selector;
    }

    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        ListView alertList = (ListView) v(view, R.id.alert_setting_list);
        // The footer view carries no tag, so clicking it takes the null branch in onItemClick and
        // clears the alert.
        alertList.addFooterView(new View(activity), null, true);
        adapter = new HslAdapter();
        alertList.setAdapter(adapter);
        alertList.setOnItemClickListener(this);
    }

    @Override
    public boolean onPressBack() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Double value = (Double) view.getTag();
        // Enable is set before the threshold, and since no preset is 0, setThreshold leaves it on;
        // a null tag clears the threshold, which also disables the alert.
        if (value != null) {
            alert.setEnable(true);
            alert.setThreshold(value);
        } else {
            alert.setEnable(false);
            alert.setThreshold(null);
        }
        EventBus.getDefault().post(new ChangeAlertEvent(alert));
        LayzLog.d(" alert %s", alert);
        adapter.notifyDataSetChanged();
    }

    public class HslAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(getActivity());

        @Override
        public int getCount() {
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
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null)
                view = inflater.inflate(R.layout.imoney_alert_selector_item, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.alert_selector_image);
            TextView textView = (TextView) view.findViewById(R.id.alert_selector_text);

            // Checks only the row whose preset equals the current threshold exactly; an unset
            // threshold reads as 0 and matches no row.
            imageView.setVisibility((alert.getEnable() != null
                    && alert.getThreshold().equals(Alert.HSL_LIST[position])) ? View.VISIBLE
                    : View.GONE);
            textView.setText(Alert.HSL_SHOW[position]);
            // onItemClick reads this tag back as the chosen value.
            view.setTag(Alert.HSL_LIST[position]);

            return view;
        }
    }

}
