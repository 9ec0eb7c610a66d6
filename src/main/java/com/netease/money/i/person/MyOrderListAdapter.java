/*
 * Binds each MyOrderInfo to a recycled order-list row. The row shows a circle label whose text and
 * color come from the goods type, the creation time, the order number, a name cut to 12
 * characters, and a price. It also shows either the order state text or a pay button. An unpaid
 * order's pay button carries the order as its tag and uses the listener given to
 * setOnClickListener.
 */
package com.netease.money.i.person;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.person.pojo.MyOrderInfo;
import com.netease.money.ui.base.widget.CircleView;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.CommonViewHolder;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的订单.
 */
public class MyOrderListAdapter extends ArrayListAdapter<MyOrderInfo> {

    /**
     * Listener for the pay buttons; a click handler can read the MyOrderInfo back from the clicked
     * view's tag. It is only attached when a row is bound, so rows bound before it was set keep no
     * listener.
     */
    private View.OnClickListener mOnClickListener;

    public MyOrderListAdapter(Context context, List<MyOrderInfo> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder mViewHolder = CommonViewHolder.get(mContext, convertView, parent, R.layout.person_order_list_item, position);
        CircleView mCircleView = mViewHolder.find(R.id.ivOrderType);
        //put some one-time constant configuration here
        if (mViewHolder.isFirst()) {
            mCircleView.setTitleSize(DisplayUtil.sp2px(mContext, 14));
            mCircleView.setStrokeWidth(DisplayUtil.dp2px(mContext, 1.8f));
        }
        mCircleView.setShowSubtitle(false);

        TextView mTvName = mViewHolder.find(R.id.tvOrdertName);
        TextView mTvOrderTime = mViewHolder.find(R.id.tvOrderTime);
        TextView mTvOrderID = mViewHolder.find(R.id.tvOrderId);
        Button mBtnpay = mViewHolder.find(R.id.btnPay);
        TextView mTvPrice = mViewHolder.find(R.id.tvOrdertPrice);
        TextView mTvOrderState = mViewHolder.find(R.id.tvOrderState);

        // Rows are recycled, so the pay button, its tag and the state text are reset here first.
        // Otherwise a row that last showed an unpaid order would keep a visible button pointing at
        // the wrong order.
        mBtnpay.setVisibility(View.GONE);
        mTvOrderState.setVisibility(View.VISIBLE);
        mBtnpay.setTag(null);
        MyOrderInfo mOrderInfo = getItem(position);

        //circle view data
        int type = mOrderInfo.getGoods_type();
        // Defaults apply to any unlisted type, e.g. type 5 gets the "other" name with the
        // gold-coin color.
        int color = ResUtils.getColor(mContext, R.color.clr_order_goldcoin);
        String goodsName = ResUtils.getString(mContext, R.string.goods_name_other);
        if (type == 1 || type == 2) {
            goodsName = ResUtils.getString(mContext, R.string.goods_name_advice);
            color = ResUtils.getColor(mContext, R.color.clr_order_advice);
        } else if (type == 3) {
            goodsName = ResUtils.getString(mContext, R.string.goods_name_live);
            color = ResUtils.getColor(mContext, R.color.clr_order_live);
        } else if (type == 4) {
            goodsName = ResUtils.getString(mContext, R.string.goods_name_gift);
            color = ResUtils.getColor(mContext, R.color.clr_order_gift);
        } else if (type == 99) {
            goodsName = ResUtils.getString(mContext, R.string.goods_name_goldcoid);
            color = ResUtils.getColor(mContext, R.color.clr_order_goldcoin);
        }
        mCircleView.setTitleText(goodsName);
        mCircleView.setTitleColor(color);
        mCircleView.setStrokeColor(color);

        // Treated as epoch milliseconds when passed to convertTime.
        long timeLong = mOrderInfo.getCreatetime();
        String time = convertTime(timeLong);
        mTvOrderTime.setText(time);
        mTvOrderID.setText("" + mOrderInfo.getNo());

        String name = mOrderInfo.getInfo();
        // A null or empty name falls back to the gap_zh string. A 15-character name keeps only its
        // first 12 characters, with no ellipsis added.
        if (!StringUtils.hasText(name)) {
            name = ResUtils.getString(mContext, R.string.gap_zh);
        } else if (name.length() > 12) {
            name = name.substring(0, 12);
        }
        mTvName.setText(name);

        mTvOrderState.setText(mOrderInfo.getOrderState());

        TextPaint tp = mTvPrice.getPaint();
        tp.setFakeBoldText(true);

        // Type 4 is priced in gold coins as the raw value and never offers the pay button,
        // whatever its state.
        if (type == 4) {
            mBtnpay.setVisibility(View.GONE);
            mTvPrice.setText(mOrderInfo.getPrice() + "金币");
        } else {
            // State 1 swaps the state text for the pay button.
            if (mOrderInfo.getState() == 1) {
                mBtnpay.setVisibility(View.VISIBLE);
                mTvOrderState.setVisibility(View.GONE);
                mBtnpay.setTag(mOrderInfo);
                if (mOnClickListener != null) {
                    mBtnpay.setOnClickListener(mOnClickListener);
                }
            }
            // The stored price is divided by 100 and printed as a float, e.g. 1999 gives ￥19.99
            // and 500 gives ￥5.0.
            float price = mOrderInfo.getPrice() / 100f;
            mTvPrice.setText("￥" + price);
        }

        return mViewHolder.getConvertView();
    }

    /**
     * A new formatter is built on every call, using the device's default time zone and locale.
     */
    public String convertTime(long time) {
        Date date = new Date(time);
        Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);

    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public MyOrderListAdapter setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
        return this;
    }
}
