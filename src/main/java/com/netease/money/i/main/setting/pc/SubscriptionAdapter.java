/*
 * Binds each subscription entry, a map keyed by strings, to a list row showing its icon, trimmed
 * name and end date with an expiry label. It also hands row taps to the listener given by the
 * caller, which can read the tapped entry from the row's tag.
 */
package com.netease.money.i.main.setting.pc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.BaseListMapAdapter;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.rxjava.RxBindingUtils;

import java.util.List;
import java.util.Map;

/**
 * 订阅列表Adapter
 */
public class SubscriptionAdapter extends BaseListMapAdapter<Map<String, Object>> {

    private LayoutInflater mInflater;
    private Context mContext;
    private View.OnClickListener mOnItemClickListener;

    /**
     * The list goes to the base adapter, which backs getItem; the listener is attached to each row
     * in getView, not stored per entry.
     */
    public SubscriptionAdapter(Context context, List<Map<String, Object>> packetList, View.OnClickListener onItemClickListener) {
        super(packetList);

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // A recycled row keeps its old views, so every field below is set again on each call to
        // avoid showing a previous entry's data.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.settings_subscrib_list_item, null);
        }

        Map<String, Object> give = (Map<String, Object>) getItem(position);

        PicLoader.loadImage((ImageView) view.findViewById(R.id.packet_icon),
                ModelUtils.getStringValue(give, "iconUrl"),
                R.drawable.holder_rect_item);

        TextView infoPackageName = (TextView) view.findViewById(R.id.packet_name);
        TextView infoPackageEndTime = (TextView) view.findViewById(R.id.packet_endtime);

        infoPackageName.setText(ModelUtils.getStringValue(give, "infoPackageName").trim());

        String infoPackageEndTimeV = ModelUtils.getStringValue(give, "endTime");
        // A missing overdue key defaults to 0, so an entry without it shows as expired; for
        // example, 1 or more gives the formatted date followed by 到期, while 0 gives the date
        // followed by 已过期.
        int overdue = ModelUtils.getIntValue(give, "overdue", 0);
        String endTime = DateUtils.format(infoPackageEndTimeV, "yyyy-MM-dd");
        infoPackageEndTime.setText(overdue >= 1 ? endTime + " 到期" : endTime + " 已过期");

        // The entry map rides on the view so the one shared click listener can tell which
        // subscription was tapped.
        view.setTag(give);
        RxBindingUtils.click(view, mOnItemClickListener);

        return view;
    }

}
