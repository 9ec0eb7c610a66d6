/*
 * Shows a single-choice list of turnover thresholds for an alert and broadcasts each choice.
 * onCreate builds a separate Alert from the argument, copying its type, enable flag, fund-inside
 * flag and threshold. Each row click sets that copy's threshold and enable flag from the row's
 * tag, posts a ChangeAlertEvent on the default EventBus and redraws the list so the check mark
 * follows the new threshold. Back always returns true, because choices are sent on click rather
 * than on leaving.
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

import com.netease.money.base.BaseActivity;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.alert.AlertSettingActivity;
import com.netease.money.i.alert.IAlertBack;
import com.netease.money.i.alert.model.Alert;
import com.netease.money.i.events.ChangeAlertEvent;
import com.netease.money.log.LayzLog;

import de.greenrobot.event.EventBus;

public class QuoteTurnoverFragment extends BaseFragment implements IAlertBack, AdapterView.OnItemClickListener {

    private QuoteTurnoverAdapter adapter;
    private Alert alert;
    private AlertSettingActivity activity;

    @Override
    protected int getRootViewId() {
        return R.layout.imoney_alert_selector;
    }

    @Override
    protected void setupViews(View rootView, Bundle mBundle) {
        super.setupViews(rootView, mBundle);
        ListView listView = v(rootView, R.id.alert_setting_list);
        // The empty footer is selectable, and its click reaches onItemClick with a view that has
        // no tag, which disables the alert.
        listView.addFooterView(new View(activity), null, true);
        adapter = new QuoteTurnoverAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Alert alert = (Alert) getSerializable();
        // A new Alert is built, so clicks change only this copy; the choice leaves the fragment
        // only through the posted event.
        this.alert = new Alert(alert.getAlertType(), alert.getEnable());
        this.alert.setIsFundInside(alert.isFundInside());
        this.alert.setThreshold(alert.getThreshold());
        activity = (AlertSettingActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity)getActivity()).setTitle(R.string.alert_quote_turnover_value_title);
    }

    @Override
    public boolean onPressBack() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows carry their TURNOVER_LIST value as the tag; a null tag, as on the footer, clears
        // the threshold and disables the alert.
        Double turnover = (Double) view.getTag();
        if (turnover != null) {
            alert.setEnable(true);
            alert.setThreshold(turnover);
        } else {
            alert.setEnable(false);
            alert.setThreshold(null);
        }
        EventBus.getDefault().post(new ChangeAlertEvent(alert));
        LayzLog.e(" alert %s", alert);
        // Redrawing recomputes every row's check mark against the new threshold.
        adapter.notifyDataSetChanged();
    }

    public class QuoteTurnoverAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public QuoteTurnoverAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // TURNOVER_SHOW gives the row count and labels while getView indexes TURNOVER_LIST at
            // the same position, so the two arrays must be parallel and of equal length.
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
            ImageView imageView = (ImageView) convertView.findViewById(R.id.alert_selector_image);
            TextView text = (TextView) convertView.findViewById(R.id.alert_selector_text);
            boolean select = false;
            // A row is checked only when the threshold equals its TURNOVER_LIST value; a null
            // threshold leaves every row unchecked.
            if (alert.getThreshold() != null && alert.getThreshold().equals(Alert.TURNOVER_LIST[position]))
                select = true;
            imageView.setVisibility(select ? View.VISIBLE : View.GONE);
            text.setText(Alert.TURNOVER_SHOW[position]);
            convertView.setTag(Alert.TURNOVER_LIST[position]);
            return convertView;
        }

    }
}
