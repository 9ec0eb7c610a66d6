/*
 * Stores news items, favourites or notices and paid subscription records in DataBaseManager's
 * session. Information and FavOrNotice rows are keyed by a doc id that StringUtils.subDocId
 * derives from the item URL, so inserts, lookups and deletes for both go through that id.
 * setReaded(String) and insertSubscripInfos run their database work through RxAsyn with an empty
 * onResult, so callers get no completion signal. All other methods run on the caller's thread.
 */
package com.netease.money.i.dao;

import com.netease.money.i.dao.base.DataBaseManager;
import com.netease.money.i.main.info.paid.pojo.SubcripInfo;
import com.netease.money.log.LayzLog;
import com.netease.money.rxjava.RxAsyn;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InfoDao {

	/**
	 * Created lazily by getInstance with double-checked locking on the class.
	 */
	private static InfoDao mInstance = null;

	public static InfoDao getInstance() {
		if (mInstance == null) {
			synchronized (InfoDao.class) {
				if (mInstance == null) {
					mInstance = new InfoDao();
				}
			}
		}
		return mInstance;
	}

	private InfoDao() {

	}

	/**
	 * 是否已读
	 */
	public boolean isReaded(String docId) {
		Information info = getInformationDao().load(docId);
		return info != null ? info.isRead() : false;
	}

	/**
	 * 是否已读
	 */
	public boolean isReaded(Information info) {
		// Re-reads the stored row instead of using the passed object's flag. info must be
		// non-null.
		Information tempinfo = getInformationDao().load(info.getDocId());
		return tempinfo != null ? tempinfo.isRead() : false;
	}

	/**
	 * Sets the doc id from the URL before saving. If subDocId or the write throws, the item is
	 * logged and skipped.
	 */
	public void insertOrReplace(Information info) {
		String url = info.getUrl();
		try {
			String docId = StringUtils.subDocId(url);
			info.setDocId(docId);
			Information oldInfo = getInformationDao().load(docId);
			// The stored read flag is kept only when the incoming item has none. For example,
			// stored true with incoming null saves true, while incoming false saves false.
			if (oldInfo != null && oldInfo.getIsRead() != null && info.getIsRead() == null) {
				info.setIsRead(oldInfo.getIsRead());
			}
			getInformationDao().insertOrReplace(info);
		} catch (Exception e) {
			LayzLog.e(e, "do not has docId %s", info == null ? "mInformation null" : info.getUrl());
		}
	}

	public List<Information> getInfoCacheList(String channelId) {
		// Returns at most 20 rows for the channel, oldest UpdateTime first.
		return getInformationDao().queryBuilder().where(InformationDao.Properties.ChannelId.eq(channelId)).limit(20).orderAsc(InformationDao.Properties.UpdateTime).list();
	}

	public void setReaded(Information info) {
		setReaded(info.getDocId());
	}

	public InformationDao getInformationDao() {
		return DataBaseManager.getInstance().getSession().getInformationDao();
	}

	/**
	 * Does nothing if no row exists for docId. The update runs through RxAsyn, so callers
	 * shouldn't rely on the flag being written when this returns.
	 */
	public void setReaded(final String docId) {
		RxAsyn.asyn(new RxAsyn.ProcessorCallBack() {
			@Override
			public Object onProcess() {
				Information info = getInformationDao().load(docId);

				if (info != null) {
					info.setIsRead(true);
					getInformationDao().update(info);
				}
				return null;
			}

			@Override
			public void onResult(Object t) {

			}

		});
	}

	/**
	 * The doc id is derived from the URL before the write. Failures are logged and the item is
	 * skipped.
	 */
	public void insertOrReplace(FavOrNotice favOrNotice) {
		try {
			favOrNotice.setDocId(StringUtils.subDocId(favOrNotice.getUrl()));
			DataBaseManager.getInstance().getSession().getFavOrNoticeDao().insertOrReplace(favOrNotice);
		} catch (Exception e) {
			LayzLog.e(e, "do not has docId %s", favOrNotice == null ? "favorite null" : favOrNotice.getUrl());
		}
	}

	/**
	 * A null list is ignored. Each element is saved separately, so one failure doesn't stop the
	 * rest.
	 */
	public void insertOrReplace(List<FavOrNotice> favOrNotices) {
		if (favOrNotices != null) {
			for (FavOrNotice favOrNotice : favOrNotices) {
				insertOrReplace(favOrNotice);
			}
		}
	}

	/**
	 * Uses the same URL-to-id derivation as insert. Exceptions from it aren't caught here.
	 */
	public void deleteFav(String url) {
		DataBaseManager.getInstance().getSession().getFavOrNoticeDao().deleteByKey(StringUtils.subDocId(url));
	}

	/**
	 * Loads every matching row, then deletes them in one transaction. It does nothing when the
	 * channel has no rows.
	 */
	public void deleteChannel(String channelId) {
		List<Information> lis = getInformationDao().queryBuilder().where(InformationDao.Properties.ChannelId.eq(channelId)).list();
		if (CollectionUtils.hasElement(lis)) {
			getInformationDao().deleteInTx(lis);
		}
	}

	/**
	 * 是否为收藏状态
	 *
	 * @param url
	 * @return
	 */
	public boolean hasFav(String url) {
		return DataBaseManager.getInstance().getSession().getFavOrNoticeDao().load(StringUtils.subDocId(url)) != null;
	}

	/**
	 * 0公告， 其他收藏
	 *
	 * @param url
	 * @return
	 */
	public int getFavoriteType(String url) {
		// Returns 0 when the URL contains "_notice_" and 1 otherwise. url must be non-null.
		return url.contains("_notice_") ? 0 : 1;
	}

	/**
	 * Converts each SubcripInfo with toPojo and writes the whole batch in one transaction. Rows
	 * with an existing key are replaced, and a null or empty list writes nothing.
	 */
	public void insertSubscripInfos(final List<SubcripInfo> infos) {
		RxAsyn.asyn(new RxAsyn.ProcessorCallBack() {
			@Override
			public Object onProcess() {
				List<SubcripInfoPojo> datas = new ArrayList<SubcripInfoPojo>();
				if (CollectionUtils.hasElement(infos)) {
					for (SubcripInfo temp : infos) {
						datas.add(SubcripInfoPojo.toPojo(temp));
					}
					DataBaseManager.getInstance().getSession().getSubcripInfoPojoDao().insertOrReplaceInTx(datas);
				} else {
					datas = null;
				}
				return datas;
			}


			@Override
			public void onResult(Object t) {

			}

		});
	}

	/**
	 * Loads every row just to test whether the table is non-empty.
	 */
	public boolean hasSubscripInfos() {
		List<SubcripInfoPojo> infos = DataBaseManager.getInstance().getSession().getSubcripInfoPojoDao().loadAll();
		return  CollectionUtils.hasElement(infos);
	}

}
