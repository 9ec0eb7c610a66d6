/*
 * Binds paged news items, held as string-keyed maps, to list rows. Each row shows a title with an
 * optional bracketed tag, a digest, a reply count, a live badge, an ad badge, up to two
 * related-stock links, the read state and, in cover mode, an image. Two flags set by the owner,
 * hasItemCover and mIsShareStock, pick between layouts. The digest's line count depends on whether
 * the digest and the reply label fit on one line. To decide that, the adapter measures the digest
 * view's width once and keeps it in viewWidth for all rows.
 */
package com.netease.money.i.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.PagedAdapter;
import com.netease.money.i.common.PagedLoader;
import com.netease.money.i.common.api.ApiStock;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.PicLoaderUtils;
import com.netease.money.i.controller.InformationController;
import com.netease.money.i.marketinfo.StockParseUtils;
import com.netease.money.i.stockdetail.StockDetailActivity;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class InfoPageAdapter extends PagedAdapter implements View.OnClickListener {

	/**
	 * Usable digest width in pixels, shared by every row. It stays 0 until the first row with 10
	 * or more replies has been laid out and measured.
	 */
	private int viewWidth = 0; 

	/**
	 * In cover mode the row shows the item's image and skips pulling a bracketed tag out of the
	 * title.
	 */
	private boolean hasItemCover;

	/**
	 * When set, the row shows the item's stock name and symbol, and the final visibility of the
	 * time view is decided by this flag.
	 */
	private boolean mIsShareStock;

	public InfoPageAdapter(Context context, PagedLoader<Map<String, Object>> pagedLoader) {
		super(context, pagedLoader);
	}

	class ViewHolder {
		public TextView titleView = null;
		public TextView digestView = null;
		public TextView timeView = null;
		public TextView titleTag = null;
		public TextView stockTag = null;
		public TextView topRepayView = null;
		public TextView bottomRepayView = null;
		public ImageView ivCover;
		public TextView tvTagLive;
		public TextView tvAd;
		public LinearLayout llAboutStocks;
		public TextView tvAboutStock1;
		public TextView tvAboutStock2;
	}

	/**
	 * Rows are recycled, so each visibility this method touches is set on every call; a branch
	 * that skipped a reset would leave state from the previous item.
	 */
	@Override
	protected View getPagedItemView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;


		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.info_news_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.titleView = ViewUtils.find(convertView, R.id.news_title);
			mViewHolder.digestView = ViewUtils.find(convertView, R.id.news_digest);
			mViewHolder.timeView = ViewUtils.find(convertView, R.id.news_time);
			mViewHolder.titleTag = ViewUtils.find(convertView, R.id.news_title_tag);
			mViewHolder.stockTag = ViewUtils.find(convertView, R.id.news_stock_tag);

			mViewHolder.topRepayView = ViewUtils.find(convertView, R.id.news_reply);
			mViewHolder.bottomRepayView = ViewUtils.find(convertView, R.id.news_reply2);
			mViewHolder.ivCover = ViewUtils.find(convertView, R.id.news_image);
			mViewHolder.tvTagLive = ViewUtils.find(convertView, R.id.tvLiveTag);
			mViewHolder.tvAd = ViewUtils.find(convertView, R.id.tvAd);
			mViewHolder.llAboutStocks = ViewUtils.find(convertView,R.id.llAbout);
			mViewHolder.tvAboutStock1 = ViewUtils.find(convertView,R.id.tvAboutStock1);
			mViewHolder.tvAboutStock2 = ViewUtils.find(convertView,R.id.tvAboutStock2);
			// The holder is stored under a keyed tag because the plain tag is replaced by the item
			// map at the end of this method.
			convertView.setTag(R.id.item_tag1, mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag(R.id.item_tag1);
		}

		Map<String, Object> itemData = new HashMap<String, Object>();
		itemData = (Map<String, Object>) getItem(position);

		String title = ModelUtils.getStringValue(itemData, "title");
		String url = ModelUtils.getStringValue(itemData, "url");
		String liveId = ModelUtils.getStringValue(itemData, "roomId");
		boolean isAd = ModelUtils.getBooleanValue(itemData,"imoney_ad",false);
		List<Map<String,Object>> stockList = ModelUtils.getListMapValue(itemData,"stockList");

		mViewHolder.tvAd.setVisibility(isAd ? View.VISIBLE:View.GONE);

		// Hidden first so that a recycled row never keeps stock links from its previous item.
		mViewHolder.llAboutStocks.setVisibility(View.GONE);
		mViewHolder.tvAboutStock1.setVisibility(View.GONE);
		mViewHolder.tvAboutStock2.setVisibility(View.GONE);

		boolean hasAboutStock = false;
		// Every entry is parsed into an ApiStock, but only the first two are shown. Each one is
		// kept in its text view's tag so that onClick can open its detail page.
		if(CollectionUtils.hasElement(stockList)){
			hasAboutStock = true;
			List<ApiStock> mApiStockList = new ArrayList<>();
			for(Map<String,Object> ms : stockList){
				ApiStock apiStock = StockParseUtils.parseStockInfo(ms);
				LayzLog.w("apiStock %s",apiStock.toString());
				mApiStockList.add(apiStock);
			}
			mViewHolder.llAboutStocks.setVisibility(View.VISIBLE);
			if(stockList.size() >= 2){
				mViewHolder.tvAboutStock1.setVisibility(View.VISIBLE);
				mViewHolder.tvAboutStock2.setVisibility(View.VISIBLE);

				ApiStock mApiStock1 = mApiStockList.get(0);
				ApiStock mApiStock2 = mApiStockList.get(1);

				mViewHolder.tvAboutStock1.setText(mApiStock1.getName());
				mViewHolder.tvAboutStock1.setTag(mApiStock1);
				mViewHolder.tvAboutStock2.setText(mApiStock2.getName());
				mViewHolder.tvAboutStock2.setTag(mApiStock2);

				mViewHolder.tvAboutStock1.setOnClickListener(this);
				mViewHolder.tvAboutStock2.setOnClickListener(this);

			}else if(stockList.size() == 1){
				mViewHolder.tvAboutStock1.setVisibility(View.VISIBLE);
				mViewHolder.tvAboutStock2.setVisibility(View.GONE);

				ApiStock mApiStock1 = mApiStockList.get(0);
				mViewHolder.tvAboutStock1.setText(mApiStock1.getName());
				mViewHolder.tvAboutStock1.setTag(mApiStock1);

				mViewHolder.tvAboutStock1.setOnClickListener(this);
			}
		}else{
			mViewHolder.llAboutStocks.setVisibility(View.GONE);
		}
		boolean isLive = false;
		if (StringUtils.hasText(liveId)) {
			isLive = true;
		}
		if (isLive) {
			mViewHolder.tvTagLive.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.tvTagLive.setVisibility(View.GONE);
		}

		// Splits a leading bracketed tag from the title. For "[abc]Hello", index is 4, which is
		// greater than 1, and the length 10 is greater than 5, so the tag is "abc" and the title
		// is "Hello". "[]x" (index 1) and "[ab]" (nothing after the bracket) keep the whole title.
		if (!title.isEmpty() && title.startsWith("[") && !hasItemCover) {
			int index = title.indexOf("]");
			if (index > 1 && title.length() > index + 1) {
				mViewHolder.titleTag.setVisibility(View.VISIBLE);
				String text = title.substring(1, index);
				mViewHolder.titleTag.setText(text);
				mViewHolder.titleView.setText(title.substring(index + 1));
			} else {
				mViewHolder.titleTag.setVisibility(View.GONE);
				mViewHolder.titleView.setText(title);
			}
		} else {
			mViewHolder.titleTag.setVisibility(View.GONE);
			mViewHolder.titleView.setText(title);
		}
		// Resets the digest to 1–2 lines before measuring, since measuring may raise the minimum
		// to 2 and the row may be recycled.
		initView(mViewHolder);
		String content = ModelUtils.getStringValue(itemData, "digest");
		int replyCount = ModelUtils.getIntValue(itemData, "replyCount", 0);
		TextView tvDigest = mViewHolder.digestView;
		// With related stocks, the reply label goes to the bottom view and the digest is not
		// measured. Without them, it goes to the top view, beside the digest, so the digest's line
		// count is worked out by measureText.
		if(hasAboutStock){
		    mViewHolder.bottomRepayView.setVisibility(View.VISIBLE);
		    mViewHolder.topRepayView.setVisibility(View.GONE);
		    LayzLog.e("hasAboutStock = %s",hasAboutStock);
		}else{
		    mViewHolder.bottomRepayView.setVisibility(View.GONE);
		    mViewHolder.topRepayView.setVisibility(View.VISIBLE);
			measureText(mViewHolder, content, replyCount, tvDigest);
		}

		String reply = getReplyContent(replyCount);
		// Reply labels appear only for 10 or more replies; below that, whichever reply view this
		// row uses is hidden.
		if (replyCount >= 10) {
			if(!hasAboutStock){
				mViewHolder.topRepayView.setVisibility(View.VISIBLE);
				mViewHolder.topRepayView.setText(reply);
			}else{
				mViewHolder.bottomRepayView.setVisibility(View.VISIBLE);
				mViewHolder.bottomRepayView.setText(reply);
			}
		} else {
			if(!hasAboutStock){
				mViewHolder.topRepayView.setVisibility(View.GONE);
			}else{
				mViewHolder.bottomRepayView.setVisibility(View.GONE);
			}
		}

		if (StringUtils.hasText(content)) {
			mViewHolder.digestView.setText(content);
		}

		String id;
		// The id used for read tracking comes from the URL by a different rule for free and
		// non-free items. Read items get a dimmed title colour.
		boolean isFree = CommonUtil.isFreeInfo(url);
		if (isFree) {
			id = CommonUtil.getDocIdFromUrl(url);
		} else {
			id = CommonUtil.getInfoIdFromUrl(url);
		}
		if (InformationController.getInstance().isReaded(id)) {
			mViewHolder.titleView.setTextColor(getContext().getResources().getColor(R.color.news_list_title_readed));
		} else {
			mViewHolder.titleView.setTextColor(getContext().getResources().getColor(R.color.dark_title));
		}

		String time = ModelUtils.getStringValue(itemData, "createTime");
		mViewHolder.timeView.setText(DateUtils.toDisplayDatetime(DateUtils.parse(time)));

		String imgurl = ModelUtils.getStringValue(itemData, "imageUrl");
		// The cover image needs both cover mode and an image URL; without either the row falls
		// back to the time view.
		if (hasItemCover && StringUtils.hasText(imgurl)) {
			mViewHolder.ivCover.setVisibility(View.VISIBLE);
			PicLoaderUtils.setPicassoWithDefault(context, mViewHolder.ivCover, imgurl, R.drawable.holder_rect_item);
			mViewHolder.timeView.setVisibility(View.GONE);
		} else {
			mViewHolder.ivCover.setVisibility(View.GONE);
			mViewHolder.timeView.setVisibility(View.VISIBLE);
		}

		// This block runs last, so it overrides the time visibility set in the cover branch: shown
		// for shared-stock lists, hidden otherwise.
		if (mIsShareStock) {
			String stockName = ModelUtils.getStringValue(itemData, "name");
			String stockSymbol = ModelUtils.getStringValue(itemData, "symbol");
			if (!TextUtils.isEmpty(stockName) && !TextUtils.isEmpty(stockSymbol)) {
				mViewHolder.stockTag.setVisibility(View.VISIBLE);
				mViewHolder.stockTag.setText(stockName + stockSymbol);
			} else {
				mViewHolder.stockTag.setVisibility(View.GONE);
			}
			mViewHolder.timeView.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.stockTag.setVisibility(View.GONE);
			mViewHolder.timeView.setVisibility(View.GONE);
		}
		convertView.setTag(itemData);
		return convertView;
	}

	private void initView(ViewHolder mViewHolder) {
		mViewHolder.digestView.setMinLines(1);
		mViewHolder.digestView.setMaxLines(2);
	}

	/**
	 * With fewer than 10 replies the top reply view is hidden and nothing is measured. Otherwise,
	 * the first time the width is unknown, measuring waits for a global layout pass, records the
	 * width and removes the listener so it runs once. Later calls measure right away.
	 */
	private void measureText(final ViewHolder mViewHolder, final String mContent,
			final int mReplyCount, final TextView mTvDigest) {
		if (mReplyCount >= 10) {
			final String reply = getReplyContent(mReplyCount);
	
			if(viewWidth == 0){
				mViewHolder.digestView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
				           @Override
				           public void onGlobalLayout() {
				        	   // Width minus left and right padding is the room the text actually
				        	   // has.
				        	   viewWidth = mViewHolder.digestView.getWidth() -  mViewHolder.digestView.getPaddingLeft() - mViewHolder.digestView.getPaddingRight() ;
				        	   mTvDigest.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
				        	   mesureText(mContent,reply,mViewHolder);
							}
					});

			}else{
				mesureText(mContent,reply,mViewHolder);
			}
		} else {
			mViewHolder.topRepayView.setVisibility(View.GONE);
		}
	}

	/**
	 * Counts below 10000 are shown as they are, and exactly 10000 keeps the plain number set
	 * first. Above it, the count is shown in thousands: 12345 becomes "12K+".
	 */
	private String getReplyContent(int mReplyCount) {
		String fomat = mReplyCount + "";
		if (mReplyCount < 10000) {
			fomat = mReplyCount + "";
		} else if (mReplyCount > 10000) {
			fomat = mReplyCount / 1000 + "K+";
		}
		return String.format("%s 跟帖", fomat);
	}

	/**
	 * Both widths are rounded to the nearest pixel. With viewWidth 600, a digest of 400 and a
	 * reply of 120 give 520, which fits, so the digest may use 1 line. A digest of 500 gives 620,
	 * which does not fit, so the digest is forced to 2 lines and the reply sits below its first
	 * line. An empty digest also forces 2 lines.
	 */
	private void mesureText(String mContent,String mReply,ViewHolder mViewHolder) {

		int contentWidth = (int) (ViewUtils.getTextWidth(mViewHolder.digestView, mContent) + 0.5);
		int replyWidth = (int) (ViewUtils.getTextWidth(mViewHolder.topRepayView, mReply) + 0.5);

		if (StringUtils.hasText(mContent) && viewWidth > contentWidth+replyWidth) {
			mViewHolder.digestView.setMinLines(1);
			mViewHolder.digestView.setMaxLines(2);
		}else{
			mViewHolder.digestView.setMinLines(2);
			mViewHolder.digestView.setMaxLines(2);
		}

	}

	/**
	 * The tag is the ApiStock set during binding; the click is logged as an analytics event before
	 * the stock detail page opens.
	 */
	@Override
	public void onClick(View v) {

		AnchorUtil.setEvent(context,"RELATEDSTOCK_TAB","列表页");

		ApiStock mApiStock = (ApiStock) v.getTag();
		StockDetailActivity.launch(context,mApiStock);
	}

	/**
	 * Both flags are read only during binding, so a change shows only on rows bound afterwards.
	 */
	public void setHasItemCover(boolean hasItemCover) {
		this.hasItemCover = hasItemCover;
	}

	public void setIsShareStock(boolean mIsShareStock) {
		this.mIsShareStock = mIsShareStock;
	}
}
