/*
 * Renders each SubcripInfo as a row showing an icon, a name and a message about its end time. Rows
 * are recycled through a ViewHolder stored as the row view's tag. getOverdueTip picks one of four
 * resource strings from the overdue count.
 */
package com.netease.money.i.main.person;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.main.info.paid.pojo.SubcripInfo;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.ResUtils;

import java.util.List;

public class PersonalSubcripListAdapter extends ArrayListAdapter<SubcripInfo>{
    /**
     * Above this overdue count the row shows the end date instead of a countdown.
     */
    private static final int OVERDUE_TIP_MIN = 5;

    public PersonalSubcripListAdapter(Context context, List<SubcripInfo> list){
        super(context, list);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SubcripInfo subcripInfo = getItem(position);

        // The ViewHolder constructor tags a newly inflated row with itself; recycled rows read
        // that tag back instead of binding again.
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.person_subcrip_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The square placeholder drawable is passed together with the icon URL.
        PicLoader.loadImage(holder.mIvPackage, subcripInfo.getIconUrl(), R.drawable.holder_square_item);
        holder.mTvPackageName.setText(subcripInfo.getName());
        holder.mTvPackageEndtime.setText(getOverdueTip(subcripInfo.getOverdue(), subcripInfo.getEndTime()));
        return convertView;
    }

    /**
     * Example: overdue 10 gives the end-time tip with the formatted date, 3 gives the overdue tip
     * filled with 3, and 1 gives the "today" string. A value of 0 or below gives the expire tip
     * with the formatted date.
     */
    private String getOverdueTip(int overdue, String endtime){
        String strOverdue = null;
        if(overdue > OVERDUE_TIP_MIN){
            strOverdue = String.format(ResUtils.getString(mContext, R.string.pack_end_time_tip), DateUtils.formatDate(endtime));
        } else if(overdue > 1){
            strOverdue = String.format(ResUtils.getString(mContext, R.string.pack_overdue_tip), overdue);
        } else if(overdue == 1){
            strOverdue = ResUtils.getString(mContext, R.string.pack_overdue_tip_today);
        } else {
            strOverdue = String.format(ResUtils.getString(mContext, R.string.pack_expire_tip), DateUtils.formatDate(endtime));
        }

        return strOverdue;
    }
    class ViewHolder{
        @Bind(R.id.ivPackage)
        ImageView mIvPackage;

        @Bind(R.id.tvPackageName)
        TextView mTvPackageName;

        @Bind(R.id.tvPackageEndtime)
        TextView mTvPackageEndtime;

        public ViewHolder(View view){
            // Binding and tagging happen together, so any view holding this tag has populated
            // fields.
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

}
