/*
 * Wraps an SQLiteOpenHelper so subclasses only override createDbTable and onUpgradeDd. The
 * constructor fixes the file name, builds the inner helper and opens one writable connection at
 * once, and the helper's onCreate and onUpgrade forward to those hooks. open and
 * getWritableDatabase both return that cached connection.
 */
package com.netease.money.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库抽象类。<br>
 * <li>建表的实现方法定义在外部，使之内聚</li><br>
 * <li>实现方法{@link #createDbTable(SQLiteDatabase)} 创建表</li><br>
 * <li>实现方法{@link #onUpgradeDd(SQLiteDatabase, int, int)} 升级表结构</li>
 *
 */
public class DBAdapter{
	
	public static final String DB_NAME_SUFFIX = ".db";
	
	protected Context mContext;
	
	protected DatabaseHelper mDBHelper;
	
	protected String dbName;
	
	protected int ver;
	
	public DBAdapter(Context context, String dbName, int version){
		this.mContext = context;
		// This is a contains check, not endsWith: "quotes" becomes "quotes.db", while "a.dbx" is
		// kept as it is.
		if(!dbName.contains(DB_NAME_SUFFIX)){
			dbName += DB_NAME_SUFFIX;
		}
		this.dbName = dbName;
		this.ver = version;
		// ver must already be set here, because the helper's two-argument constructor reads it as
		// the schema version.
		mDBHelper = new DatabaseHelper(mContext.getApplicationContext(), dbName);
		// Opening runs the hooks inside this constructor, before a subclass's own fields are
		// initialised.
		db = mDBHelper.getWritableDatabase();
	}
	/**
	 * 应用初次安装会调用这个方法进行建表<br>
	 * 建表方法应实现在外部<br>
	 * @param db
	 */
	protected void createDbTable(SQLiteDatabase db){
		
	}
	/**
	 * 表结构变更<br> 
	 * @param db
	 * @param oldver
	 * @param newver
	 */
	protected void onUpgradeDd(SQLiteDatabase db, int oldver, int newver){
		
	}

	/*
	 * 数据库连接
	 */
	private SQLiteDatabase db;
	/**
	 * 打开到数据库连接
	 * @return
	 */
	public SQLiteDatabase open(){
		return db;
	}
	/**
	 * 同步
	 * @return
	 */
	public synchronized SQLiteDatabase getWritableDatabase(){
		return db;
	}

	public class DatabaseHelper extends SQLiteOpenHelper{

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		
		public DatabaseHelper(Context context, String name, int version){
			this(context, name, null, version);
		}
		
		public DatabaseHelper(Context context, String name){
			this(context, name, ver);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createDbTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onUpgradeDd(db, oldVersion, newVersion);
		}
		
	}
}
