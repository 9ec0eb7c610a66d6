/*
 * Binds Information items to rows of a news list, reusing inflated rows through a holder kept
 * under its own tag key. getView first resets each reused row's widgets, then sets the ad and live
 * markers, splits a leading "[tag]" off the title, shows up to two related stocks, the reply
 * count, a read or unread title color, the time or a cover image, and a stock tag. Each of these
 * depends on flags set through the setters before rows are bound. Related-stock views send clicks
 * to onClick, which opens a stock detail screen for the StockAPI stored in that view's tag.
 */
package com.netease.money.i.main.info;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.FragmentLinkUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.dao.InfoDao;
import com.netease.money.i.dao.Information;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.stock.stockdetail.StockDetailFragment;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class InfoListNewAdapter extends ArrayListAdapter<Information> implements View.OnClickListener
{
	/**
	 * Holds the row's child views, found once at inflate time, so rebinding a recycled row skips
	 * the view lookups.
	 */
	class NewsItemHolder {
		public TextView title = null;
		public TextView time = null;
		public TextView titleTag = null;
		public TextView stockTag = null;
		public TextView reply = null;
		public TextView relatedReply = null;
		public ImageView image;
		public TextView liveTag;
		public TextView adTag;

		public LinearLayout aboutStockLayout;
		public TextView aboutStock1;
		public TextView aboutStock2;

	}

	/**
	 * When true, rows show a cover image in place of the time, and a "[tag]" title prefix is kept
	 * in the title instead of being split off.
	 */
	private boolean hasItemCover;
	private boolean mShowReleatedStock = false;
	private int viewWidth = 0;
	/**
	 * Written into each item's channel id when the item has a URL; it stays -1 unless setChannel
	 * is called.
	 */
	private long mChannel = -1;
	/**
	 * When true, rows show the item's name plus symbol and the time; when false, both are hidden,
	 * which overrides the time visibility set just before.
	 */
	private boolean mIsShareStock;
	private boolean isRelatedme;

	public InfoListNewAdapter(Context context, List<Information> list,boolean isRelatedme)
	{
		super(context, list);
		this.isRelatedme = isRelatedme;
	}

	public boolean isHasItemCover()
	{
		return hasItemCover;
	}

	public void setHasItemCover(boolean hasItemCover)
	{
		this.hasItemCover = hasItemCover;
	}

	@Override
	public int getCount()
	{
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		NewsItemHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.info_news_item, null);
			holder = new NewsItemHolder();
			holder.title = (TextView) ViewUtils.find(convertView, R.id.news_title);
			holder.time = (TextView) ViewUtils.find(convertView, R.id.news_time);
			holder.titleTag = (TextView) ViewUtils.find(convertView, R.id.news_title_tag);
			holder.stockTag = (TextView) ViewUtils.find(convertView, R.id.news_stock_tag);
			holder.reply = (TextView) ViewUtils.find(convertView, R.id.news_reply);
			holder.relatedReply = (TextView) ViewUtils.find(convertView, R.id.news_reply2);
			holder.image = (ImageView) ViewUtils.find(convertView, R.id.news_image);
			holder.liveTag = (TextView) ViewUtils.find(convertView, R.id.tvLiveTag);
			holder.adTag = (TextView) ViewUtils.find(convertView, R.id.tvAd);
			holder.aboutStockLayout = (LinearLayout) ViewUtils.find(convertView, R.id.llAbout);
			holder.aboutStock1 = (TextView) ViewUtils.find(convertView, R.id.tvAboutStock1);
			holder.aboutStock2 = (TextView) ViewUtils.find(convertView, R.id.tvAboutStock2);

			// The holder goes under R.id.item_tag1 rather than the plain tag because the plain tag
			// is overwritten with the bound Information at the end of getView.
			convertView.setTag(R.id.item_tag1, holder);
		}
		else
		{
			holder = (NewsItemHolder) convertView.getTag(R.id.item_tag1);
		}

		final Information info = getItem(position);
		String title = info.getTitle();
		String url = info.getUrl();
		String roomId = info.getRoomId();
		boolean isAd = info.isAd();
		// A null reply count becomes 0, so the reply label is hidden further down.
		long replyNum = info.getReplyCount() == null ? 0 : info.getReplyCount();
		ArrayList<StockAPI> aboutStockList = info.getStockList();
		String date = info.getCreateTime();
		String img = info.getImageUrl();

		holder.adTag.setVisibility(isAd ? View.VISIBLE : View.GONE);

		// Every stock view is reset first because a recycled row may still show the previous
		// item's stocks and listeners.
		holder.aboutStockLayout.setVisibility(View.GONE);
		holder.aboutStock1.setVisibility(View.GONE);
		holder.aboutStock2.setVisibility(View.GONE);
		holder.title.setText("");
		boolean hasAboutStock = false;
		// Only the first two stocks of the list are shown; any further entries are ignored.
		if (CollectionUtils.hasElement(aboutStockList) && isShowReleatedStock())
		{
			hasAboutStock = true;
			holder.aboutStockLayout.setVisibility(View.VISIBLE);
			if (aboutStockList.size() >= 2)
			{
				holder.aboutStock1.setVisibility(View.VISIBLE);
				holder.aboutStock2.setVisibility(View.VISIBLE);
				StockAPI stockA = aboutStockList.get(0);
				StockAPI stockB = aboutStockList.get(1);
				holder.aboutStock1.setText(stockA.getName());
				holder.aboutStock1.setTag(stockA);
				holder.aboutStock2.setText(stockB.getName());
				holder.aboutStock2.setTag(stockB);
				holder.aboutStock1.setOnClickListener(this);
				holder.aboutStock2.setOnClickListener(this);

			}
			else if (aboutStockList.size() == 1)
			{
				holder.aboutStock1.setVisibility(View.VISIBLE);
				holder.aboutStock2.setVisibility(View.GONE);
				StockAPI stockA = aboutStockList.get(0);
				holder.aboutStock1.setText(stockA.getName());
				holder.aboutStock1.setTag(stockA);
				holder.aboutStock1.setOnClickListener(this);
			}
		}
		else
		{
			holder.aboutStockLayout.setVisibility(View.GONE);
		}

		boolean isLive = StringUtils.hasText(roomId);

		if (isLive)
		{
			holder.liveTag.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.liveTag.setVisibility(View.GONE);
		}

		// Example: "[Hot]Market up" gives end = 4, tag "Hot" and title "Market up". "[]x" (end =
		// 1), "[Hot]" (length 5 <= end + 1) and a title with no "]" (end = -1) are all shown
		// whole.
		if (title.isEmpty() || !title.startsWith("[") || hasItemCover)
		{
			holder.titleTag.setVisibility(View.GONE);
			holder.title.setText(title);
		}
		else
		{
			int end = title.indexOf("]");
			if (end <= 1 || title.length() <= end + 1)
			{
				holder.titleTag.setVisibility(View.GONE);
				holder.title.setText(title);
			}
			else
			{
				holder.titleTag.setVisibility(View.VISIBLE);
				String tagBegin = title.substring(1, end);
				holder.titleTag.setText(tagBegin);
				holder.title.setText(title.substring(end + 1));
			}

		}
		initView(holder);
		// This first pass sets reply visibility; the block after it makes the final decision and
		// overrides it.
		if (hasAboutStock && mShowReleatedStock)
		{
			holder.relatedReply.setVisibility(View.VISIBLE);
			holder.reply.setVisibility(View.GONE);
		}
		else
		{
			if (info.isAd())
			{
				ResUtils.getString(mContext,R.string.gap_zh);
			}
			else if (info.isLive())
			{
				ResUtils.getString(mContext, R.string.gap_zh);
			}
			else
			{
				holder.relatedReply.setVisibility(View.GONE);
				holder.reply.setVisibility(View.VISIBLE);

				if (replyNum >= 10)
				{
					getReplyContent(replyNum);
				}
				else
				{
					holder.reply.setVisibility(View.GONE);
				}
			}
		}
		// Final reply rule. Example: 25 replies on an item that is neither live nor an ad and has
		// no shown stocks makes the reply view visible with "25" plus the suffix. With related
		// stocks shown, the count moves to relatedReply.
		String replyContent = getReplyContent(replyNum);
		if (replyNum < 10 || isLive || isAd)
		{
			// 默认隐藏(没有rpl数, 是live tao或者ad不显示rpl数)
			holder.reply.setVisibility(View.GONE);
			holder.relatedReply.setVisibility(View.GONE);
		}
		else if (hasAboutStock && mShowReleatedStock)
		{
			// 显示相关个股rpl数
			holder.relatedReply.setVisibility(View.VISIBLE);
			holder.relatedReply.setText(replyContent);
		}
		else
		{
			// 默认显示rpl数
			holder.reply.setVisibility(View.VISIBLE);
			holder.reply.setText(replyContent);
		}

		// Only items with a URL get a title color. The read flag comes from InfoDao for the item's
		// doc id; InformationListFragment.goToDetail sets that flag when an item is opened.
		if (StringUtils.hasText(url))
		{
			info.setChannelId(mChannel + "");
			boolean readed = InfoDao.getInstance().isReaded(info.getDocId());
			if (readed)
			{
				holder.title.setTextColor(mContext.getResources().getColor(R.color.news_list_title_readed));
			}
			else
			{
				holder.title.setTextColor(mContext.getResources().getColor(R.color.dark_title));
			}

		}
		// Cleared first so that a recycled row with no date does not keep the previous item's
		// time.
		holder.time.setText("");
		if (StringUtils.hasText(date))
		{
			holder.time.setText(DateUtils.toDisplayDatetime(DateUtils.parse(date)));
		}
		// The time visibility chosen here is overridden by the mIsShareStock block below.
		if (hasItemCover && StringUtils.hasText(img))
		{
			holder.image.setVisibility(View.VISIBLE);
			PicLoader.loadImage(holder.image, img, R.drawable.holder_rect_item);
			holder.time.setVisibility(View.GONE);
		}
		else
		{
			holder.image.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);
		}
		if (mIsShareStock)
		{
			String name = info.getName();// 股票名
			String symbol = info.getSymbol();// 股票code
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(symbol))
			{
				holder.stockTag.setVisibility(View.GONE);
			}
			else
			{
				holder.stockTag.setVisibility(View.VISIBLE);
				holder.stockTag.setText(name + symbol);
			}
			holder.time.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.stockTag.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
		}
		// The plain tag carries the Information so that an item-click listener can read it back
		// from the row view.
		convertView.setTag(info);
		return convertView;
	}

	private void initView(NewsItemHolder holder)
	{
	}

	/**
	 * 将跟帖数格式化为显示文本
	 */
	private String getReplyContent(long replyNum)
	{
		// Counts below 10000 are shown as is. Counts above 10000 are divided by 1000 with integer
		// division, so 25600 becomes "25K+". Exactly 10000 keeps the initial "10000". The result
		// is then formatted with a space and a fixed suffix.
		String replyContent = replyNum + "";
		if (replyNum < 10000)
		{
			replyContent = replyNum + "";
		}
		else if (replyNum > 10000)
		{
			long num = (replyNum / 1000);
			replyContent = num + "K+";
		}
		return String.format("%s \u8ddf\u5e16", replyContent);
	}

	@Override
	public void onClick(View view)
	{
		// Only the related-stock views register this listener, so the tag is the StockAPI set in
		// getView. It is passed to StockDetailFragment under "stock_basic".
		AnchorUtil.setEvent("RELATEDSTOCK_TAB", "列表页");
		StockAPI tag = (StockAPI) view.getTag();

		Bundle args = new Bundle();
		args.putSerializable("stock_basic", tag);

		FragmentLinkUtils.goToolbarFragment(mContext, StockDetailFragment.class, args, true);
	}

	public boolean isShowReleatedStock()
	{
		return mShowReleatedStock;
	}

	/**
	 * Returns this for chaining. Rows already on screen keep their old layout until getView binds
	 * them again.
	 */
	public InfoListNewAdapter setShowReleatedStock(boolean showReleatedStock)
	{
		this.mShowReleatedStock = showReleatedStock;
		return this;
	}

	public boolean isShareStock()
	{
		return mIsShareStock;
	}

	public void setIsShareStock(boolean isShare)
	{
		this.mIsShareStock = isShare;
	}

	public InfoListNewAdapter setChannel(long channel)
	{
		this.mChannel = channel;
		return this;
	}

}
