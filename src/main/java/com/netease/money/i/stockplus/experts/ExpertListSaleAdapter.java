/*
 * Binds each expert sale entry in a header/footer recycler list to one row of the sale layout:
 * avatar, nickname, fan count, follow button, V badge, live icon, background and a five-icon price
 * bar. convert looks up every row view, storing the nickname view and the five price views in
 * fields, and then calls setPrice, which reads those fields. Those fields must be filled before
 * setPrice runs, and they point only at the row bound most recently. The price bar is scaled
 * against the first entry of mDatas, so that entry serves as the reference price and the list must
 * hold at least one item when a row is bound.
 */
package com.netease.money.i.stockplus.experts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertSaleInfo;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;
import com.netease.money.widgets.recycleview.hfrecycleview.HFViewHolder;

import java.util.List;

public class ExpertListSaleAdapter extends HFRecycleAdapter<ExpertSaleInfo> {

    private TextView tvNickname;
    /**
     * The five slots of the price bar, in order from one to five; setPrice gives each an empty,
     * half or full drawable.
     */
    private ImageView ivPrice1;
    private ImageView ivPrice2;
    private ImageView ivPrice3;
    private ImageView ivPrice4;
    private ImageView ivPrice5;

    /**
     * Protected, so only code in this package or a subclass can create the adapter; the list goes
     * to the base adapter, and setPrice and the click listener later read it through the inherited
     * mDatas.
     */
    protected ExpertListSaleAdapter(List<ExpertSaleInfo> mDatas) {
        super(mDatas);
    }

    /**
     * Called for each row with the item and its position; every value shown comes from the item's
     * nested ExpertInfo except the price bar, so getExperts() must be non-null.
     */
    @Override
    public void convert(HFViewHolder holder, ExpertSaleInfo item, int position) {
        CircleImageView civAvatar = (CircleImageView) holder.getView(R.id.civ_expert_home_live_item_avatar);
        tvNickname = (TextView) holder.getView(R.id.tv_expert_home_header_live_nickname);
        ivPrice1 = (ImageView) holder.getView(R.id.iv_expert_classify_item_sale_price_1);
        ivPrice2 = (ImageView) holder.getView(R.id.iv_expert_classify_item_sale_price_2);
        ivPrice3 = (ImageView) holder.getView(R.id.iv_expert_classify_item_sale_price_3);
        ivPrice4 = (ImageView) holder.getView(R.id.iv_expert_classify_item_sale_price_4);
        ivPrice5 = (ImageView) holder.getView(R.id.iv_expert_classify_item_sale_price_5);
        TextView tvFans = (TextView) holder.getView(R.id.tv_expert_home_header_field_fans);
        TextView btnFollow = (TextView) holder.getView(R.id.btn_expert_home_header_field_follow);
        ImageView ivVIcon = (ImageView) holder.getView(R.id.iv_v_icon);
        ImageView expertPlayIcon = (ImageView) holder.getView(R.id.civ_expert_item_play);
        ImageView ivBackground = (ImageView) holder.getView(R.id.iv_expert_head_image_bg);

        // Must follow the view lookups above, because setPrice writes through the price fields
        // rather than through the holder.
        setPrice(item);
        tvNickname.setText(item.getExperts().getNickName());
        // Appending to the empty string turns the long fan count into decimal text, e.g. 12345
        // becomes "12345".
        tvFans.setText(item.getExperts().getFans() + "");
        // An isfocus of exactly 1 shows the followed label "已关注"; any other value, 0 included,
        // shows the follow label "关注".
        btnFollow.setText(item.getExperts().getIsfocus() == 1 ? "已关注" : "关注");

        // The listener gets the item's index in mDatas, found with indexOf, rather than the
        // position argument; indexOf gives the first matching element's index, or -1 when nothing
        // matches.
        btnFollow.setOnClickListener(new ChildViewClickListener(mDatas.indexOf(item)));

        PicLoader.loadImage(civAvatar, item.getExperts().getImage(), R.drawable.setting_no_photo);

        // Only experts whose type equals TYPE_V (2) get the badge; the else branch hides it, which
        // matters when the same holder was earlier bound to a V expert.
        if (item.getExperts().getType() == ExpertInfo.TYPE_V) {
            ivVIcon.setVisibility(View.VISIBLE);
            PicLoader.loadImage(ivVIcon, R.drawable.v_icon_expert_home);
        } else {
            ivVIcon.setVisibility(View.GONE);
        }

        // Background and play icon are set by ExpertListFieldAdapter's static helpers, the first
        // keyed by row position, the second by the expert's platformLiveState.
        ExpertListFieldAdapter.convertHeadBg(position, ivBackground);
        ExpertListFieldAdapter.convertLiveState(item.getExperts().getPlatformLiveState(), expertPlayIcon);

    }

    /**
     * 按与首项价格的比例显示价格图标
     */
    private void setPrice(ExpertSaleInfo item) {
        // When the first entry's price is positive, that entry itself always works out to level
        // 10, a full bar.
        ExpertSaleInfo theMaxItem = mDatas.get(0);
        // The level is the price in tenths of the reference, rounded up: with reference 200 and
        // price 73, 73 × 10.0 / 200 = 3.65 and ceil gives 4. Multiplying by 10.0 first makes the
        // division floating point, so a price below the reference is not cut down to 0.
        int level = (int) Math.ceil(item.getTradePrice() * 10.0 / theMaxItem.getTradePrice());
        // Each level adds half an icon: level n shows n / 2 full icons, then one half icon when n
        // is odd, then empty ones; level 4 gives two full and three empty, level 7 gives three
        // full, one half and one empty.
        switch (level) {
            // A price of 0 gives level 0 and an all-empty bar.
            case 0:
                ivPrice1.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                ivPrice2.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                ivPrice3.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                ivPrice4.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                ivPrice5.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                break;

            case 1:
                ivPrice1.setImageResource(R.drawable.expert_classify_item_sale_price_mid);
                ivPrice2.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                ivPrice3.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                ivPrice4.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                ivPrice5.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                break;
            case 2:

                ivPrice1.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice2.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                ivPrice3.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                ivPrice4.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                ivPrice5.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                break;
            case 3:

                ivPrice1.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice2.setImageResource(R.drawable.expert_classify_item_sale_price_mid);
                ivPrice3.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                ivPrice4.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                ivPrice5.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                break;
            case 4:

                ivPrice1.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice2.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice3.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                ivPrice4.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                ivPrice5.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                break;
            case 5:

                ivPrice1.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice2.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice3.setImageResource(R.drawable.expert_classify_item_sale_price_mid);
                ivPrice4.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                ivPrice5.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                break;
            case 6:

                ivPrice1.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice2.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice3.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice4.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                ivPrice5.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                break;
            case 7:

                ivPrice1.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice2.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice3.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice4.setImageResource(R.drawable.expert_classify_item_sale_price_mid);
                ivPrice5.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                break;
            case 8:

                ivPrice1.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice2.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice3.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice4.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice5.setImageResource(R.drawable.expert_classify_item_sale_price_null);
                break;
            case 9:

                ivPrice1.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice2.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice3.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice4.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice5.setImageResource(R.drawable.expert_classify_item_sale_price_mid);
                break;
            // Any price above nine tenths of the reference, up to the reference itself, lands
            // here, e.g. 190 of 200 gives 9.5, which rounds up to 10.
            case 10:

                ivPrice1.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice2.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice3.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice4.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                ivPrice5.setImageResource(R.drawable.expert_classify_item_sale_price_full);
                break;

        }
    }

    /**
     * Every viewType gets the same sale row layout, so this adapter has a single row shape.
     */
    @Override
    public int getMItemLayoutId(int viewType) {
        return R.layout.expert_classify_recycle_item_sale;
    }

}
