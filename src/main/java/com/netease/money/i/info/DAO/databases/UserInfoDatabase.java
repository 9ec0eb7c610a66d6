/*
 * Opens a SQLite database per user key, named after the key, and picks its tables by whether the
 * key is the anonymous default.
 */
package com.netease.money.i.info.DAO.databases;

import android.content.Context;

import com.netease.money.i.info.DAO.models.DBFavInfo;
import com.netease.money.i.info.DAO.models.DBInfoDetail;
import com.netease.money.i.info.DAO.models.InfoTab;
import com.netease.money.utils.StringUtils;
import com.yahoo.squidb.data.SquidDatabase;
import com.yahoo.squidb.data.adapter.SQLiteDatabaseWrapper;
import com.yahoo.squidb.sql.Table;

public class UserInfoDatabase extends SquidDatabase {
    private String userId = InfoDao.DEFAULT;
    
    public UserInfoDatabase(Context context, String userId){
        super(context);
        // An id without text falls back to DEFAULT, so all such callers share one file.
        this.userId = StringUtils.hasText(userId) ? userId : InfoDao.DEFAULT;
    }
    
	@Override
	public String getName() {
		// For example, the key abc gives abc_info_.db.
		return userId + "_info_.db";
	}
	
	@Override
	protected int getVersion() {
		return 1;
	}

	@Override
	protected boolean onUpgrade(SQLiteDatabaseWrapper db, int oldVersion,
			int newVersion) {
		return false;
	}
	@Override
	protected Table[] getTables() {
	    Table[] mTables;
	    // Only non-default users get InfoTab's table and t_fav; the default key gets t_info alone.
	    if (!InfoDao.DEFAULT.equals(userId)) {// 非游客模式，保存读取记录
	        mTables = new Table[] { DBInfoDetail.TABLE, InfoTab.TABLE, DBFavInfo.TABLE };
	    } else {
	        mTables = new Table[] { DBInfoDetail.TABLE };
	    }
	    return mTables;
	}

}
