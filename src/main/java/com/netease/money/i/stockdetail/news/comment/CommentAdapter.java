/*
 * Feeds the comment ListView with rows in this order: a hot header at position 0, hot_size hot
 * posts, a "new" header at hot_size + 1, then locally posted comments (mTemPost), then the
 * remaining loaded posts. Each data row is a map of comment models. A one-entry map draws a single
 * comment, and a larger map draws a reply under the comment it quotes. getDataPosation removes the
 * header offsets and getShowItem splices mTemPost into list right after the hot posts;
 * getItemViewType, getItem and getView all go through that pair.
 */
package com.netease.money.i.stockdetail.news.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.R;
import com.netease.money.i.common.util.VolleyUtils;
import com.android.volley.toolbox.NetworkImageView;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapter模版:ViewHolder+OnClickListener
 */
public class CommentAdapter extends BaseAdapter{
	/**
	 * Per-position expanded/collapsed state for single-comment text. Two further arrays keep the
	 * reply text and quoted text of reply rows apart.
	 */
	private final SparseBooleanArray mCollapsedStatus;
	
	private final SparseBooleanArray mCollapsedStatus_type2_0;
	private final SparseBooleanArray mCollapsedStatus_type2_1;
	public static final int TYPE_1 = 0;
	public static final int TYPE_2 = 1;
	public static final int TYPE_3 = 2;
	public static final int TYPE_4 = 3;
	/**
	 * Holds hot posts first (the first hot_size entries), then normal posts. mTemPost is kept
	 * separately and only spliced in by getShowItem.
	 */
	public List<Map<String,CommentItemModel>> list = new ArrayList<Map<String,CommentItemModel>>();
	
	public int hot_size =0;
	Context context = null;
	UpClickListener upClickListener = null;
	private Drawable zan = null;
	private Drawable zaned = null;
	private List<Map<String,CommentItemModel>> mTemPost = new ArrayList<Map<String,CommentItemModel>>();
	public void setOnUpClickListener(UpClickListener l){
		upClickListener = l;
	}
	
	public interface UpClickListener{
		void onUpClick(View zan, CommentItemModel bean);
	}
	
	public CommentAdapter(Context mContext) {
		super();
		context = mContext;
		zan = ResUtils.getDrawable(IMoneyApp.mContext, R.drawable.zan);
		zaned = ResUtils.getDrawable(IMoneyApp.mContext, R.drawable.zaned);
		// setCompoundDrawables uses each drawable's own bounds, so bounds are fixed here to the
		// minimum size before the drawables are used in getView.
		zan.setBounds(0, 0, zan.getMinimumWidth(), zan.getMinimumHeight());
		zaned.setBounds(0, 0, zaned.getMinimumWidth(), zaned.getMinimumHeight());
		mCollapsedStatus = new SparseBooleanArray();
		mCollapsedStatus_type2_0 = new SparseBooleanArray();
		mCollapsedStatus_type2_1 = new SparseBooleanArray();
	}
	
	@Override
	public int getItemViewType(int posotion) {
		int type = TYPE_2;
		Map<String, CommentItemModel> map = null;
		int index = getDataPosation(posotion);
		// Header positions hold no data, so getShowItem is consulted only for data rows.
		if(posotion!=0&&posotion!=(hot_size+1)){
			map = getShowItem(index);
		}
		if(posotion == 0){
			type = TYPE_3;
		}else if(posotion==(hot_size+1)){
			type = TYPE_4;
		}else if(map.size()==1){
			type = TYPE_1;
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	@Override
	public int getCount() {
		// The 2 counts the hot and "new" header rows, which are present even when there are no
		// posts at all.
		return list.size()+mTemPost.size()+2;
	}

	@Override
	public Map<String,CommentItemModel> getItem(int pos) {
		// Headers return null, so callers must check before using the result.
		if(pos!=0&&pos!=hot_size+1){
			pos = getDataPosation(pos);
			return getShowItem(pos);
		}else{
			return null;
		}
		
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@SuppressLint("ViewHolder")
	@SuppressWarnings("static-access")
	@Override
	public View getView(final int posotion, View view, ViewGroup parent) {
		int type = getItemViewType(posotion);
		switch(type){
		case TYPE_1:
			if(view==null){
				view = RelativeLayout.inflate(context, R.layout.comment_item1_layout, null);
				ViewHolder holder = new ViewHolder();
				holder.avatar = (NetworkImageView)view.findViewById(R.id.avatar);
				holder.name = (TextView)view.findViewById(R.id.name);
				holder.from = (TextView)view.findViewById(R.id.from);
				holder.content = view.findViewById(R.id.expand_text_view);
				holder.time = (TextView)view.findViewById(R.id.time);
				holder.zan = (TextView)view.findViewById(R.id.zan);
				view.setTag(holder);
			}
			ViewHolder holder = (ViewHolder)view.getTag();
			// The click listener is reassigned on every bind so that a recycled row upvotes its
			// current bean, not the one it showed before.
			holder.from.setVisibility(View.GONE);
			Map<String,CommentItemModel> map = getItem(posotion);
			final CommentItemModel bean = map.values().iterator().next();
			((ExpandableTextView)holder.content).setText(Html.fromHtml(bean.getB()), mCollapsedStatus,
					posotion);
			holder.time.setText(bean.getT());
			holder.zan.setText(bean.getV());
			holder.from.setText(Html.fromHtml(bean.getF()));
			if(!StringUtils.hasText(bean.getU())){
				holder.name.setText(context.getString(R.string.user_from_mars));
				holder.avatar.setImageResource(R.drawable.mars_avatar);
			}else{
				holder.avatar.setImageUrl(bean.getTimg(), VolleyUtils.getImageLoader());
				holder.name.setText(bean.getU());
			}
			holder.zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(upClickListener!=null){
						upClickListener.onUpClick(v,bean);
					}
				}
			});
			holder.zan.setCompoundDrawables(null, null, bean.isHaveUp()?zaned:zan, null);
			break;
		case TYPE_2:
			if(view==null){
				view = RelativeLayout.inflate(context, R.layout.comment_item2_layout, null);
			ViewHolder holder1 = new ViewHolder();
			holder1.avatar = (NetworkImageView)view.findViewById(R.id.avatar);
			holder1.name = (TextView)view.findViewById(R.id.name);
			holder1.from = (TextView)view.findViewById(R.id.from);
			holder1.content = view.findViewById(R.id.expand);
			holder1.time = (TextView)view.findViewById(R.id.time);
			holder1.zan = (TextView)view.findViewById(R.id.zan);
			holder1.name1 = (TextView)view.findViewById(R.id.name1);
			holder1.content1 = view.findViewById(R.id.expand_1);
			view.setTag(holder1);
		}
		ViewHolder holder2 = (ViewHolder)view.getTag();
		holder2.from.setVisibility(View.GONE);
			Map<String,CommentItemModel> map1 = getItem(posotion);
			Iterator<CommentItemModel> iterator = map1.values().iterator();
			// The first iterated value is drawn as the quoted comment (name1/content1) and the
			// second as the main reply. The upvote acts on the second.
			CommentItemModel bean0 = iterator.next();
			final CommentItemModel bean1 = iterator.next();
			((ExpandableTextView)holder2.content).setText(Html.fromHtml(bean1.getB()), mCollapsedStatus_type2_0,
					posotion);
			holder2.time.setText(bean1.getT());
			holder2.zan.setText(bean1.getV());
			holder2.from.setText(Html.fromHtml(bean1.getF()));
			if(!StringUtils.hasText(bean1.getU())){
				holder2.name.setText(context.getString(R.string.user_from_mars));
				holder2.avatar.setImageResource(R.drawable.mars_avatar);
			}else{
				holder2.name.setText(bean1.getU());
				holder2.avatar.setImageUrl(bean1.getTimg(), VolleyUtils.getImageLoader());
			}
			((ExpandableTextView)holder2.content1).setText(Html.fromHtml(bean0.getB()), mCollapsedStatus_type2_1,
					posotion);
			if(!StringUtils.hasText(bean0.getU())){
				holder2.name1.setText(context.getString(R.string.user_from_mars));
			}else{
				holder2.name1.setText(bean0.getU());}
			holder2.zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(upClickListener!=null){
						upClickListener.onUpClick(v,bean1);
					}
				}
			});
			holder2.zan.setCompoundDrawables(null, null, bean1.isHaveUp()?zaned:zan, null);
			break;
		case TYPE_3:
			// Header rows are inflated fresh on each call and ignore the recycled view.
			view = RelativeLayout.inflate(context, R.layout.comment_hot_layout, null);
			// The hot header's icon is hidden when there are no hot posts.
			if(hot_size==0){
				View img = view.findViewById(R.id.icon);
				img.setVisibility(View.GONE);
			}
			break;
		case TYPE_4:
			view = RelativeLayout.inflate(context, R.layout.comment_new_layout, null);
			// list.size() == hot_size means no normal posts are loaded yet, so the "new" header's
			// icon is hidden.
			if(list.size()==hot_size){
				View img = view.findViewById(R.id.icon);
				img.setVisibility(View.GONE);
			}
			break;
		}
		return view;
	}

	public class ViewHolder{
		public NetworkImageView avatar = null;
		public TextView name = null;
		public TextView time = null;
		public TextView from = null;
		public TextView zan = null;
		public View content = null;
		public TextView name1 = null;
		public View content1 = null;
	}
	
	/**
	 * Maps a data index to a row. Example with hot_size 3, one temp post and 10 list entries:
	 * index 3 gives mTemPost[0], and index 4 gives list[3], the first normal post.
	 */
	public Map<String,CommentItemModel> getShowItem(int posotion){
		if (posotion < hot_size) {
			return list.get(posotion);
		} else if (posotion >= hot_size + mTemPost.size()) {
			return list.get(posotion - mTemPost.size());
		} else {
			return mTemPost.get(posotion - hot_size);
		}
	}
	
	/**
	 * Converts an adapter position to a data index by removing the headers before it. Example with
	 * hot_size 3: position 2 gives 1, and position 6 gives 4. Headers 0 and 4 are returned
	 * unchanged.
	 */
	private int getDataPosation(int posation){
		if(posation>0&&posation<(hot_size+1)){
			posation = posation-1;
		}else if(posation>(hot_size+1)){
			posation = posation-2;
		}
		return posation;
	}
	
	public void addpendData(List<Map<String,CommentItemModel>> list){
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	public void freshTemps(Map<String,CommentItemModel> post){
		// Inserting at 0 places the newest local comment first, directly after the "new" header.
		mTemPost.add(0, post);
		notifyDataSetChanged();;
		if(hot_size>0){
		}
	}
	
	public void setHotSize(int hotSize){
		// Does not notify the list; the activity calls notifyDataSetChanged after filling list.
		hot_size = hotSize;
	}

	public int getHot_size() {
		return hot_size;
	}

	
	
}
