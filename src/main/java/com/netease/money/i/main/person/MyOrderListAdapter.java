/*
 * Renders each order row: a circle colored and labelled by goods type, the creation time, the
 * order number, a description shortened to 12 characters, the state text and the price. Rows are
 * recycled, so getView first hides the pay button, clears its tag and shows the state text. Only
 * non-gift orders with state 1 show the pay button in place of the state; the button carries the
 * order as its tag and gets the listener set through setOnClickListener.
 */
package com.netease.money.i.main.person;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.main.person.pojo.MyOrderInfo;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.ui.base.widget.CircleView;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.CommonViewHolder;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyOrderListAdapter extends ArrayListAdapter<MyOrderInfo> {

    private View.OnClickListener mOnClickListener;

    public MyOrderListAdapter(Context context, List<MyOrderInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, R.layout.person_order_list_item, position);
        CircleView ivOrderType = (CircleView) holder.find(R.id.ivOrderType);
        // Title size and stroke width are set only when holder.isFirst() is true; neither value
        // depends on the item.
        if (holder.isFirst()) {
            ivOrderType.setTitleSize(DisplayUtil.sp2px(mContext, 14));
            ivOrderType.setStrokeWidth(DisplayUtil.dp2px(mContext, 1.8f));
        }
        ivOrderType.setShowSubtitle(false);
        TextView tvOrderName = (TextView) holder.find(R.id.tvOrdertName);
        TextView tvOrderTime = (TextView) holder.find(R.id.tvOrderTime);
        TextView tvOrderId = (TextView) holder.find(R.id.tvOrderId);
        Button btnPay = (Button) holder.find(R.id.btnPay);
        TextView tvOrderPrice = (TextView) holder.find(R.id.tvOrdertPrice);
        TextView tvOrderState = (TextView) holder.find(R.id.tvOrderState);
        btnPay.setVisibility(View.GONE);
        tvOrderState.setVisibility(View.VISIBLE);
        btnPay.setTag(null);
        MyOrderInfo myOrderInfo = getItem(position);
        int type = myOrderInfo.getGoods_type();
        // Defaults to the "other" label with the gold-coin color; a goods type matching none of
        // the branches below keeps these.
        String strType = ResUtils.getString(mContext, R.string.goods_name_other);
        int color = ResUtils.getColor(mContext, R.color.clr_order_goldcoin);
        if (type == MyOrderInfo.VIEW) {
            strType = ResUtils.getString(mContext, R.string.goods_name_note);
            color = ResUtils.getColor(mContext, R.color.clr_order_note);
        } else if (type == MyOrderInfo.VIEWPACKAGE) {
            strType = ResUtils.getString(mContext, R.string.goods_name_rrs);
            color = ResUtils.getColor(mContext, R.color.clr_order_rss);
        } else if (type == MyOrderInfo.LIVE) {
            strType = ResUtils.getString(mContext, R.string.goods_name_live);
            color = ResUtils.getColor(mContext, R.color.clr_order_live);
        } else if (type == MyOrderInfo.PERSENT) {
            strType = ResUtils.getString(mContext, R.string.goods_name_gift);
            color = ResUtils.getColor(mContext, R.color.clr_order_gift);
        } else if (type == MyOrderInfo.VCOIN) {
            strType = ResUtils.getString(mContext, R.string.goods_name_goldcoid);
            color = ResUtils.getColor(mContext, R.color.clr_order_goldcoin);//金币
        }
        ivOrderType.setTitleText(strType);
        ivOrderType.setTitleColor(color);
        ivOrderType.setStrokeColor(color);
        tvOrderTime.setText(convertTime(myOrderInfo.getCreatetime()));
        tvOrderId.setText(myOrderInfo.getNo() + "");
        String orderInfo = myOrderInfo.getInfo();
        // An info string that is null or has no text shows the gap string. Anything longer than 12
        // characters is cut to its first 12, so a 20-character description shows 12.
        if (!StringUtils.hasText(orderInfo)) {
            orderInfo = ResUtils.getString(mContext, R.string.gap_zh);
        } else if (orderInfo.length() > 12) {
            orderInfo = orderInfo.substring(0, 12);
        }
        tvOrderName.setText(orderInfo);
        tvOrderState.setText(myOrderInfo.getOrderState());
        tvOrderPrice.getPaint().setFakeBoldText(true);
        // Gift prices are shown as gold coins exactly as stored. Other orders divide the stored
        // price by 100 as a float, so 1990 shows as ￥19.9.
        if(type == MyOrderInfo.PERSENT){
            btnPay.setVisibility(View.GONE);
            tvOrderPrice.setText(myOrderInfo.getPrice() + "金币");
        }else{
            if (myOrderInfo.getState() == 1) {
                btnPay.setVisibility(View.VISIBLE);
                tvOrderState.setVisibility(View.GONE);
                btnPay.setTag(myOrderInfo);
                if (mOnClickListener != null) {
                    // The click binding is made again on every getView of a payable row. With no
                    // listener set, the button is visible but does nothing.
                    RxBindingUtils.click(btnPay, mOnClickListener);
                }
            }
            tvOrderPrice.setText("￥" + myOrderInfo.getPrice() / 100f);
        }





        return holder.getConvertView();
    }


    /**
     * Treats time as milliseconds since the epoch and formats it in the device's default time
     * zone, using a new formatter on each call.
     */
    public String convertTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Returns the adapter for chaining. getView reads the listener on each call, so rows drawn
     * after it is set pick it up.
     */
    public MyOrderListAdapter setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }
}
