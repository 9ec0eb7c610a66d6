/*
 * Renders each subscription map as a list row with an icon, a package name and an end-date line.
 * getView reuses rows and clears the old icon. It tags the ImageView with the icon URL and starts
 * an image load. The load's IconImageListener writes the bitmap only if the view's tag still
 * matches that URL, so a reused row never shows an older item's icon. Each row is tagged with its
 * data map and given the one click listener passed to the constructor, which can read the clicked
 * item back from the view tag.
 */
package com.netease.money.i.setting.pc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.netease.money.i.R;
import com.netease.money.i.common.BaseListMapAdapter;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.VolleyUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class SubscriptionAdapter extends BaseListMapAdapter<Map<String, Object>> {
    private Context mContext;
    private LayoutInflater mInflater;
    private View.OnClickListener mOnItemClickListener;

    public SubscriptionAdapter(Context context, List<Map<String, Object>> data, View.OnClickListener onItemClickListener) {
        super(data);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when no view is offered for reuse; otherwise every child is
            // overwritten below, so no state from the previous item survives.
            convertView = mInflater.inflate(R.layout.settings_subscrib_list_item, null);
        }
        Map<String, Object> map = (Map<String, Object>) getItem(position);
        ImageView iconView = (ImageView)convertView.findViewById(R.id.packet_icon);
        String iconUrl = ModelUtils.getStringValue(map, "iconUrl");
        // Clearing the bitmap first keeps a reused row from showing the previous item's icon while
        // the new request is in flight.
        iconView.setImageBitmap(null);
        // The URL tag is what IconImageListener compares against when the response arrives, so it
        // must be set before the request starts.
        iconView.setTag(iconUrl);
        // The listener holds the ImageView only weakly, so a pending request does not keep a
        // discarded row alive.
        VolleyUtils.getImageLoader().get(iconUrl, new IconImageListener(iconUrl, new WeakReference<ImageView>(iconView)));
        TextView packetName = (TextView)convertView.findViewById(R.id.packet_name);
        TextView endTimeView = (TextView)convertView.findViewById(R.id.packet_endtime);
        packetName.setText(ModelUtils.getStringValue(map, "infoPackageName").trim());
        String endTime = ModelUtils.getStringValue(map, "endTime");
        // A missing "overdue" value defaults to 0, which falls into the expired branch below.
        int overdue = ModelUtils.getIntValue(map, "overdue", 0);
        String endTimeShow = DateUtils.format(endTime, "yyyy-MM-dd");
        // 1 or more appends the "due" suffix; 0 or any negative value appends the "already
        // expired" suffix.
        if (overdue >= 1) {
            endTimeShow += " 到期";
        } else {
            endTimeShow += " 已过期";
        }

        endTimeView.setText(endTimeShow);
        // The map stored as the row tag lets the shared click listener find out which item was
        // tapped.
        convertView.setTag(map);
        convertView.setOnClickListener(mOnItemClickListener);
        return convertView;
    }

    private static class IconImageListener implements ImageLoader.ImageListener {
        private String url;
        private WeakReference<ImageView> iconView;

        private IconImageListener(String url, WeakReference<ImageView> iconView) {
            this.url = url;
            this.iconView = iconView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            // only apply the bitmap if it belongs to the url this listener was created for
            if (container.getRequestUrl().equals(url)) {
                ImageView imageView = null;
                if (iconView == null) {
                    imageView = null;
                } else {
                    imageView = iconView.get();
                }
                // If the row was reused for another URL while loading, the tag no longer matches.
                // For example, a request for A finishes after the row shows B, so the tag is B and
                // A's bitmap is dropped.
                if (imageView != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(container.getBitmap());
                }
            }
        }

    }
}
