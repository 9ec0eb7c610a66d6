/*
 * Lists MyServiceTips rows showing an image, goods info and a start~end time. Each row has a
 * subscribe view that is shown only when the tip has a pkg value. The adapter is the click
 * listener for every subscribe view: the view carries its row position as a tag, and a click looks
 * up the tip at that position and opens the live activity with the tip's experts info.
 */
package com.netease.money.i.main.person;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.main.person.pojo.MyServiceTips;
import com.netease.money.i.ui.ArrayListAdapter;

public class PersonalSubcripTipsListAdapter extends ArrayListAdapter<MyServiceTips> implements View.OnClickListener{
    public PersonalSubcripTipsListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View contView = null;
        ViewHolder holder;
        // The row is filled only when the list has at least one item.
        if(mList!=null&&mList.size()>=1) {
            MyServiceTips serviceTips = mList.get(i);

            if (view == null) {
                contView = View.inflate(mContext, R.layout.person_subcrip_tips_item, null);
                // The ViewHolder constructor stores itself as the row's tag, which the recycle
                // branch reads back.
                holder = new ViewHolder(contView);
            } else {
                contView = view;
                holder = (ViewHolder) contView.getTag();

            }

            PicLoader.loadImage(holder.civSubcripTipsImg, serviceTips.getImage());
            holder.tvSubcripTipsName.setText(serviceTips.getGoods_info());
            // Both ends use the same DateUtils formatting, joined by a tilde.
            holder.tvSubcripTipsTime.setText(DateUtils.getYYDDHHMM(serviceTips.getStarttime())
                    +"~"+DateUtils.getYYDDHHMM(serviceTips.getEndtime()));

            // The position tag is reset on every bind, so a recycled row's subscribe view points
            // at its current item.
            holder.tvSubcripTipsSubcrip.setTag(i);

            if(serviceTips.getPkg()!=null){
                holder.tvSubcripTipsSubcrip.setVisibility(View.VISIBLE);

                // A single listener instance, this adapter, serves all rows; onClick tells rows
                // apart by the position tag.
                holder.tvSubcripTipsSubcrip.setOnClickListener(this);
            }
            else{
                holder.tvSubcripTipsSubcrip.setVisibility(View.GONE);
            }

        }

        return contView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_subcrip_tips_subcrip:
                int position = (Integer) view.getTag();
                // The position is range-checked against the current list, which may have changed
                // since the row was bound.
                if(position>=0&&mList!=null&&position<=mList.size()-1&&mList.size()>=1){
                    MyServiceTips serviceTips = mList.get(position);
                    if(serviceTips!=null&&serviceTips.getExpertsInfo()!=null){
                        // Nothing opens when the tip or its experts info is null.
                        ActivityUtil.goLiveActivity(mContext, true, serviceTips.getExpertsInfo().getExperts_id(),
                                serviceTips.getExpertsInfo(), 8);
                    }
                }

                break;
            default:
                break;
        }
    }

    class ViewHolder{

        @Bind(R.id.civ_subcrip_tips_img)
        CircleImageView civSubcripTipsImg;

        @Bind(R.id.tv_subcrip_tips_name)
        TextView tvSubcripTipsName;

        @Bind(R.id.tv_subcrip_tips_time)
        TextView tvSubcripTipsTime;

        @Bind(R.id.tv_subcrip_tips_subcrip)
        TextView tvSubcripTipsSubcrip;

        public ViewHolder(View view){
            // Tagging the row view with the holder lets getView reuse it on recycled rows.
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
