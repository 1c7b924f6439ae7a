/*
 * Opens the app's SQLite database from a file in a storage directory resolved at construction, and
 * copies a bundled raw resource into place when that file is missing. The constructor first takes
 * the base helper's writable database, whose null name makes it in-memory, then openDatabase
 * replaces db with the file database. If that open throws, the in-memory one stays in db. The
 * insert, query, edit and delete helpers each fall back to getWritableDatabase when db is null.
 * onCreate and onUpgrade are empty, so the file database's schema comes from the copied resource.
 */
package com.galtatra.weishi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galtatra.weishi.R;
import com.galtatra.weishi.utils.FileUtils;
import com.galtatra.weishi.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MyDbHelper extends SQLiteOpenHelper {
	protected SQLiteDatabase db = null;
	private File dbFile = null;
	private final String DB_NAME = "ivideo.db";
	private final String ROW_ID = "_id";
	protected final String ORDER_ASC = "modify_time asc";
	protected final String ORDER_DESC = "modify_time desc";
	protected final String CHANNEL_ORDER_ASC = "channel_index asc";
	protected final String CHANNEL_ORDER_DESC = "channel_index desc";

	/** 搜索记录表 */
	protected final String TBL_SEARCH_RECORD = "search_record";

	/** 推送消息信息表 */
	protected final String TBL_MESSAGE = "msg_list";

	protected final String TBL_MODE = "mode";

	protected final String TBL_CHANNEL_PARENT = "channel_parent";
	protected final String TBL_CHANNEL_CHILD = "channel_child";

	private String dbDir = null;
	private Context context;

	public MyDbHelper(Context context) {
		// Null name and null factory at version 2: the helper's own database lives only in memory.
		super(context, null, null, 2);
		this.context = context;
		// dbDir and dbFile must be set before openDatabase runs, because it reads both.
		dbDir = SystemUtils.getAvailableDir(context, "/QHVIDEO/db")
				.getAbsolutePath();
		dbFile = new File(dbDir + "/" + DB_NAME);
		db = this.getWritableDatabase();
		this.openDatabase(context);
	}

	/**
	 * 删除数据库文件
	 */
	public void deleteDbFile() {
		// After the delete, openDatabase copies a fresh file from the raw resource and reopens it,
		// which resets the data to the bundled contents.
		if (dbFile != null && dbFile.exists()) {
			dbFile.delete();
		}
		this.openDatabase(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 给定数据库路径，创建一个数据库
	 *
	 * @param file
	 *            数据库SD卡路径
	 * @return 0成功1失败
	 */
	public int createDb(File file) {
		// Returns 0 when the database was opened, and 1 for a null file or a null database handle.
		int result = 0;
		if (file == null) {
			result = 1;
			return result;
		}

		if (!file.exists()) {
			result = FileUtils.createFile(dbFile.getAbsolutePath());
			if (result != 0) {
				db = getWritableDatabase();
				return result;
			}
		}
		db = SQLiteDatabase.openOrCreateDatabase(file, null);
		if (db == null) {
			result = 1;
			return result;
		}
		return result;
	}

	/**
	 * 数据库文件不存在时从raw资源复制，然后打开
	 *
	 * @return 0成功1失败
	 */
	private int openDatabase(Context context) {
		// Returns 0 on success and 1 if any step throws.
		int result = 0;
		try {
			File dir = new File(dbDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (dbFile != null && !dbFile.exists()) {
				InputStream is = null;
				is = context.getResources().openRawResource(R.raw.ivideo);
				// Copied under another name first, so a copy that breaks off leaves no ivideo.db.
				File tmpFile = new File(dbFile.getPath() + ".tmp");
				FileOutputStream fos = new FileOutputStream(tmpFile);
				// Copies in 8 KB chunks until read returns 0 or -1.
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				tmpFile.renameTo(dbFile);
			}
			// Runs whether the file was just copied or already existed.
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			if (db == null) {
				result = 1;
				return result;
			}
		} catch (Exception e) {
			result = 1;
		}
		return result;
	}

	/**
	 * 根据传送过来的表名创建一个表单
	 *
	 * @param tblName
	 *            表名
	 * @return 0成功1失败
	 */
	public int cretaeTbl(String tblName) {
		int result = 0;
		if (TextUtils.isEmpty(tblName)) {
			result = 1;
			return result;
		}
		// The table name is spliced in unquoted; execSQL throws, and 1 is returned, if the table
		// already exists.
		String CREATE_TBL = " create table " + tblName
				+ " (_id integer primary key autoincrement, "
				+ "name text, url text, size long) ";

		try {
			db.execSQL(CREATE_TBL);
		} catch (Exception e) {
			result = 1;
		}

		return result;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * 插入信息到数据库的表单
	 *
	 * @param values
	 *            所须插入的值
	 * @param tblName
	 *            表名
	 * @return 新行的ID，失败时为-1
	 */
	public long insert(ContentValues values, String tblName) {
		if (db == null) {
			db = getWritableDatabase();
		}
		return db.insert(tblName, null, values);
	}

	/**
	 * 查询数据库的表单的内容
	 *
	 * @param tblName
	 *            所查询的表单的名字
	 * @return 此表的Cursor指针
	 */
	public Cursor query(String tblName, String order) {

		if (db == null) {
			db = getWritableDatabase();
		}

		// Returns every column of every row. order is an ORDER BY clause without the keyword, or
		// null for no defined order.
		return db.query(tblName, null, null, null, null, null, order);
	}

	/**
	 * 编辑数据库
	 *
	 * @param columnName
	 *            列名
	 * @param newValue
	 *            要修改为的值
	 * @param rowId
	 *            行的ID
	 */
	public void edit(String tblName, int rowId, String columnName,
			String newValue) {
		// An empty value or column name returns without updating, and update errors are swallowed.
		if (TextUtils.isEmpty(newValue) || TextUtils.isEmpty(columnName))
			return;

		if (db == null) {
			db = getWritableDatabase();
		}
		ContentValues values = new ContentValues();
		values.put(columnName, newValue);
		try {
			// rowId is an int, so only digits are joined into the clause.
			db.update(tblName, values, ROW_ID + "=" + Integer.toString(rowId),
					null);

		} catch (Exception e) {

		}

	}

	/**
	 * 根据music_id进行编辑数据
	 *
	 * @param id
	 *            music_id的值
	 * @param values
	 *            需要修改的值
	 * @return
	 */
	protected int edit(String tblName, String id, ContentValues values) {
		return edit(tblName, "music_id", id, values);
	}

	/**
	 * 根据固定的字段名和值进行数据编辑
	 *
	 * @param fieldName
	 * @param id
	 * @param values
	 * @return
	 */
	protected int edit(String tblName, String fieldName, String id,
			ContentValues values) {
		// The field name is joined into the clause and the value is bound, so "msg_id" with "42"
		// becomes "msg_id=?" with the argument "42".
		return edit(tblName, fieldName + "=?", new String[] { id }, values);
	}

	/**
	 * 编辑数据库
	 *
	 * @param values
	 *            要修改列名和值
	 * @param whereClause
	 *            自定义SQL WHERE语句（不要使用WHERE关键词）
	 * @param whereArgs
	 *            whereClause中的占位符的替换值
	 */
	protected int edit(String tblName, String whereClause, String[] whereArgs,
			ContentValues values) {
		// Stays -1 if update throws; otherwise it holds the number of rows changed, which may be
		// 0.
		int result = -1;

		if (db == null) {
			db = getWritableDatabase();
		}

		try {
			result = db.update(tblName, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.getMessage();
		}

		return result;
	}

	/**
	 * 数据表中删除数据
	 *
	 * @param id
	 *            行的ID
	 */
	public int delete(int id, String tblName) {
		if (db == null) {
			db = getWritableDatabase();
		}
		return db.delete(tblName, ROW_ID + "=?", new String[] { String
				.valueOf(id) });
	}

	/**
	 * 数据表中删除数据
	 *
	 * @param columnName
	 *            列名
	 * @param value
	 *            该列要删除的Value
	 */
	protected int delete(String columnName, String value, String tblName) {
		if (db == null) {
			db = getWritableDatabase();
		}
		// The column name is joined into the clause and the value is bound; returns the number of
		// rows deleted.
		return db.delete(tblName, columnName + "=?", new String[] { value });
	}

	/**
	 * 删除一个表格
	 *
	 * @param tblName
	 *            表格名称
	 * @return 0方法执行成功
	 */
	public int deleteTbl(String tblName) {
		int result = 0;
		if (TextUtils.isEmpty(tblName)) {
			result = 1;
			return result;
		}
		// The statement has no IF EXISTS clause, and the exception from execSQL is not caught
		// here.
		String sql = "drop table " + tblName;
		db.execSQL(sql);
		return result;
	}

	/**
	 * 关闭数据库（close the database）
	 */
	@Override
	public void close() {
		if (db != null) {
			db.close();
		}
	}

}
