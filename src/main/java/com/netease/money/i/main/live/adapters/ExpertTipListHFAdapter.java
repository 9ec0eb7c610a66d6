/*
 * Binds expert tips into a header/footer RecyclerView using the expert_tip_item layout. A tip with
 * no content shows its price, a struck-through original price when the two differ, and a 购买
 * button. A tip with content shows 查看 and hides the price block, and the button's selected state
 * marks this case. Button clicks go through ChildViewClickListener with the tip's index in the
 * data list, and the tip is also stored as the button's tag.
 */
package com.netease.money.i.main.live.adapters;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.main.live.pojo.ExpertTipInfo;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;
import com.netease.money.widgets.recycleview.hfrecycleview.HFViewHolder;

import java.util.List;

public class ExpertTipListHFAdapter extends HFRecycleAdapter<ExpertTipInfo> {

    public ExpertTipListHFAdapter(List<ExpertTipInfo> datas) {
        super(datas);
    }

    @Override
    public int getMItemLayoutId(int position) {
        return R.layout.expert_tip_item;
    }

    @Override
    public void convert(HFViewHolder holder, final ExpertTipInfo info, int position) {
        TextView titleText = holder.getView(R.id.tip_title);
        TextView subtitleText = holder.getView(R.id.tip_subtitle);
        TextView timeHourText = holder.getView(R.id.tip_time_hour);
        TextView timeDayText = holder.getView(R.id.tip_time_day);
        TextView priceText = holder.getView(R.id.tip_price);
        TextView oldPriceText = holder.getView(R.id.tip_old_price);
        TextView buyButton = holder.getView(R.id.tip_buy);
        RelativeLayout priceLayout = holder.getView(R.id.rl_price);

        // The tip is stored on the button so that whoever handles the click can read it from the
        // view.
        buyButton.setTag(info);

        titleText.setText(info.getTitle());
        subtitleText.setText(info.getSubtitle());
        timeHourText.setText(DateUtils.getDDAndHHMM(info.getCreateTime()));
        if(TextUtils.isEmpty(info.getContent())){
            priceText.setText("" + info.getPrice());
            // For a price of 8 and an original price of 10, the text reads 10金币 struck through;
            // equal prices hide it.
            if(info.getPrice() != info.getOriginalPrice()){
                // setFlags replaces all of this paint's flags with the strike-through flag alone.
                oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceText.setText(info.getOriginalPrice()+"金币");
                oldPriceText.setVisibility(View.VISIBLE);
            }
            else{
                oldPriceText.setVisibility(View.GONE);
            }
            buyButton.setBackgroundResource(R.drawable.bg_expert_tip_buy);
            priceLayout.setVisibility(View.VISIBLE);
            buyButton.setText("购买");
            // Both branches set the text, the selected state, the background and the price
            // visibility, so a recycled row never keeps the other case's look.
            buyButton.setSelected(false);
        }
        else{
            buyButton.setText("查看");
            buyButton.setSelected(true);
            buyButton.setBackgroundResource(R.drawable.bg_expert_tip_buyed);
            priceLayout.setVisibility(View.GONE);
        }


        //处理item内的点击事件
        buyButton.setOnClickListener(new ChildViewClickListener(mDatas.indexOf(info)));

    }
}
