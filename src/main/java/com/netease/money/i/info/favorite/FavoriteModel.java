package com.netease.money.i.info.favorite;

import android.content.Context;

import com.netease.money.i.dao.base.DataBaseManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The favourites the server holds for the account, by url, as the FavoriteResponse listeners keep
 * them; and the local favourites table they replace.
 */
public class FavoriteModel {

    /**
     * The synchronized wrapper covers single calls only. Iterating over the set still needs a
     * synchronized block on it.
     */
    public static final Set<String> FAVORITE_URLS_SET = Collections.synchronizedSet(new HashSet<String>());

    /** Drops every favourite kept on this device. */
    public static void delAllLocalFavorite(Context context) {
        // Only the local table is cleared; FAVORITE_URLS_SET is left unchanged.
        DataBaseManager.getInstance().getSession().getFavOrNoticeDao().deleteAll();
    }
}
