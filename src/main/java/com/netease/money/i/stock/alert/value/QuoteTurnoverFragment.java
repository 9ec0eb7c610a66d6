/*
 * Shows a single-choice list of turnover thresholds for an alert, and each tap applies the choice
 * at once. onCreate builds a fresh Alert from the argument's type, enable flag, fund-inside flag
 * and threshold, so this code edits only its own copy. A click sets the copy from the row's tag,
 * posts a ChangeAlertEvent on the default EventBus, and redraws the list so the check mark moves.
 * The adapter pairs TURNOVER_SHOW labels with TURNOVER_LIST values by index.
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

import com.netease.money.base.BaseActivity;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.events.ChangeAlertEvent;
import com.netease.money.i.stock.alert.AlertSettingActivity;
import com.netease.money.i.stock.alert.IAlertBack;
import com.netease.money.i.stock.alert.model.Alert;
import com.netease.money.log.LayzLog;

import de.greenrobot.event.EventBus;

public class QuoteTurnoverFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        IAlertBack {

    private AlertSettingActivity   activity;
    private QuoteTurnoverAdapter   adapter;

    private Alert                  alert;

    @Override
    protected int getRootViewId() {
        return R.layout.imoney_alert_selector;
    }

    @Override
    protected void setupViews(View rootView, Bundle state) {
        super.setupViews(rootView, state);
        ListView listView = v(rootView, R.id.alert_setting_list);
        // The footer is a blank selectable view with no tag. Tapping it reaches onItemClick with a
        // null tag, which disables the alert.
        listView.addFooterView(new View(activity), null, true);
        adapter = new QuoteTurnoverAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Alert from = (Alert ) getSerializable();
        alert = new Alert(from.getAlertType(), from.getEnable());
        alert.setIsFundInside(from.isFundInside());
        alert.setThreshold(from.getThreshold());
        activity = (AlertSettingActivity) getActivity();

    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setTitle(R.string.alert_quote_turnover_value_title);
    }

    /**
     * Back is always allowed, because every tap has already been published.
     */
    @Override
    public boolean onPressBack() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is the TURNOVER_LIST value set in getView. A null tag, as from the footer,
        // clears the threshold and disables the alert.
        Double threshold = (Double) view.getTag();
        if (threshold != null) {
            alert.setEnable(true);
            alert.setThreshold(threshold);
        } else {
            alert.setEnable(false);
            alert.setThreshold(null);
        }
        EventBus.getDefault().post(new ChangeAlertEvent(alert));
        LayzLog.d(" alert %s", alert);
        adapter.notifyDataSetChanged();
    }

    public class QuoteTurnoverAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(getActivity());

        @Override
        public int getCount() {
            // The count comes from TURNOVER_SHOW, but getView also indexes TURNOVER_LIST, so that
            // array needs at least as many entries.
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

            ImageView checker = (ImageView) convertView.findViewById(R.id.alert_selector_image);
            TextView selection = (TextView) convertView.findViewById(R.id.alert_selector_text);
            // A row is checked only when the stored threshold equals that row's value. If there is
            // no match, or the threshold is null, no row is checked.
            boolean select = (alert.getThreshold() != null && alert.getThreshold().equals(
                    Alert.TURNOVER_LIST[position]));
            checker.setVisibility(select ? View.VISIBLE : View.GONE);
            selection.setText(Alert.TURNOVER_SHOW[position]);
            // The tag is set again on every bind, so a recycled row carries the value for its
            // current position when it is clicked.
            convertView.setTag(Alert.TURNOVER_LIST[position]);

            return convertView;
        }

    }
}
