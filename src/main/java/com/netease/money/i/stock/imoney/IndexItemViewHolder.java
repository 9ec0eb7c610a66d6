/*
 * Caches the name, price, change, percent and guess views of one index card, so IMoneyTopAdapter
 * looks them up once per inflated view; rootView is the card itself.
 */
package com.netease.money.i.stock.imoney;

import android.view.View;
import android.widget.TextView;

import com.netease.money.i.R;

class IndexItemViewHolder {
    TextView nameView;
    TextView priceView;
    TextView updownView;
    TextView percentView;
    View rootView;
    TextView guessView;

    public IndexItemViewHolder(View convertView) {
        rootView = convertView;
        nameView = (TextView) convertView.findViewById(R.id.name);
        priceView = (TextView) convertView.findViewById(R.id.price);
        updownView = (TextView) convertView.findViewById(R.id.updown);
        percentView = (TextView) convertView.findViewById(R.id.percent);
        guessView = (TextView) convertView.findViewById(R.id.guess);
    }
}
