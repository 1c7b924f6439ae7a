/*
 * Reads and writes four tables of a local SQLite database: pushed and alarm messages, recent
 * search keywords, and a two-level channel tree. It builds ContentValues for writes and calls the
 * inherited insert, query, edit and delete helpers. Each read opens a cursor over a whole table,
 * maps rows to entity objects or strings, filters in Java where needed and closes the cursor.
 * Before each new search key is inserted, duplicates are rejected and the oldest key is trimmed
 * once five or more are stored. A message read can be halted early through a shared flag that each
 * new read resets.
 */
package com.galtatra.weishi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.galtatra.weishi.entity.ChannelInfor;
import com.galtatra.weishi.entity.ChildChannel;
import com.galtatra.weishi.entity.MessageInfo;
import com.galtatra.weishi.entity.ParentChannel;
import com.galtatra.weishi.utils.DateUtils;
import com.zalrezo.AlarmInfo;

import java.util.ArrayList;
import java.util.List;

public class DBManager extends MyDbHelper {
	/**
	 * Created lazily by the first newInstance call and then reused, so the Context passed first is
	 * the one the instance keeps.
	 */
	private static DBManager INSTANCE = null;
	private Context context = null;
	/**
	 * Set by stopScan and reset at the start of getMessageList; it is checked before each row so
	 * that a running scan ends early with the rows read so far.
	 */
	private boolean isScanStop = false;

	public DBManager(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static DBManager newInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new DBManager(context);
		}
		return INSTANCE;
	}

	public void stopScan() {
		this.isScanStop = true;
	}

	/**
	 * Counts the message rows by running the full ordered query and reading the cursor's count.
	 */
	public int getMessageSize() {
		Cursor cur = query(TBL_MESSAGE, ORDER_DESC);
		int size = cur.getCount();
		cur.close();

		return size;
	}

	/**
	 * 根据更新时间获取消息列表
	 */
	public List<MessageInfo> getMessageList() {
		// Because the flag is cleared here, a stopScan made before this call has no effect; only a
		// call made during the loop stops it.
		this.isScanStop = false;
		List<MessageInfo> tempList = new ArrayList<MessageInfo>();
		Cursor cur = query(TBL_MESSAGE, ORDER_DESC);

		if (cur != null) {
			// The flag is tested after moveToNext, so when it is set the row just advanced to is
			// dropped and the partial list is returned.
			while (cur.moveToNext() && !this.isScanStop) {
				MessageInfo tempInfor = new MessageInfo();
				String msg_title = cur.getString(cur
						.getColumnIndex("msg_title"));
				long time = cur.getLong(cur
						.getColumnIndex("modify_time"));
				String msg_content = cur.getString(cur
						.getColumnIndex("msg_content"));
				String msg_id = cur
						.getString(cur.getColumnIndex("msg_id"));
				String msg_url = cur
						.getString(cur.getColumnIndex("msg_url"));
				String msg_api_key = cur
						.getString(cur.getColumnIndex("msg_api_key"));
				String msg_status = cur.getString(cur
						.getColumnIndex("msg_status"));
				tempInfor.setTitle(msg_title);
				tempInfor.setContent(msg_content);
				tempInfor.setId(msg_id);
				tempInfor.setUrl(msg_url);
				tempInfor.setApiKey(msg_api_key);
				tempInfor.setStatus(msg_status);

				// modify_time holds whatever long the insert stored: the MessageInfo insert stores
				// System.currentTimeMillis, while the AlarmInfo insert stores the alarm's own time
				// value.
				tempInfor.setTime(DateUtils.getDateFromLong(time));
				tempList.add(tempInfor);
			}
			cur.close();
			return tempList;
		}
		return tempList;
	}

	/**
	 * 插入一条消息记录
	 *
	 * @param infor
	 * @return
	 */
	public long insertMessage(MessageInfo infor) {
		// Copies the six message fields and stamps modify_time with the current time, so
		// getMessageList lists the newest insert first.
		ContentValues values = new ContentValues();
		String msg_title = infor.getTitle();
		String msg_content = infor.getContent();
		String msg_id = infor.getId();
		String msg_url = infor.getUrl();
		String msg_api_key = infor.getApiKey();
		String msg_status = infor.getStatus();
		values.put("msg_title", msg_title);
		values.put("msg_content", msg_content);
		values.put("msg_id", msg_id);
		values.put("msg_url", msg_url);
		values.put("msg_api_key", msg_api_key);
		values.put("msg_status", msg_status);
		values.put("modify_time", System.currentTimeMillis());

		return insert(values, TBL_MESSAGE);
	}

	/**
	 * Alarm rows fill only title, content, id and time; url, api key and status are not put, so
	 * those columns take their defaults.
	 */
	public long insertMessage(AlarmInfo alarmInfo) {
		ContentValues values = new ContentValues();

		String msg_content = alarmInfo.getStrAlarmTips();
		String msg_id = alarmInfo.getStrDevid();
		// The alarm's own time becomes modify_time, so getMessageList orders these rows by alarm
		// time rather than by when they were inserted.
		long modify_time = alarmInfo.getIntAlarmTime();

		int intAlarmType = alarmInfo.getIntAlarmType();
		// The title is a fixed prefix followed by the numeric type, so type 3 gives the prefix
		// with 3 appended.
		String msg_title = "报警类型_" + intAlarmType;

		values.put("msg_title", msg_title);
		values.put("msg_content", msg_content);
		values.put("msg_id", msg_id);
		values.put("modify_time", modify_time);

		return insert(values, TBL_MESSAGE);
	}

	/**
	 * 消息已读设置根据消息的ID
	 *
	 * @param msgId
	 * @return
	 */
	public long setMessageReaded(String msgId) {
		// "1" marks a message as read. The update hits every row with this msg_id and returns the
		// count of rows changed, or -1 if the update threw.
		ContentValues values = new ContentValues();
		values.put("msg_status", "1");
		return edit(TBL_MESSAGE, "msg_id", msgId, values);
	}

	/**
	 * 获取所有的录像列表
	 */
	public void getRecordList() {

	}

	/**
	 * 删除录像信息
	 */
	public void deleteVideoRecord() {

	}

	public int getSearchRecordCount() {
		Cursor cur = query(TBL_SEARCH_RECORD, ORDER_DESC);
		int size = cur.getCount();
		cur.close();

		return size;
	}

	/**
	 * Names come back newest first, because the query sorts by modify_time descending.
	 */
	public List<String> getSearchRecordList() {
		List<String> tempList = new ArrayList<String>();
		Cursor cur = query(TBL_SEARCH_RECORD, ORDER_DESC);
		if (cur != null) {
			while (cur.moveToNext()) {
				String name = cur.getString(cur
						.getColumnIndex("name"));
				tempList.add(name);
			}
			cur.close();
			return tempList;
		}
		return tempList;
	}

	/**
	 * 插入查询到的记录
	 *
	 * @param key
	 * @return 已存在时返回-1
	 */
	public long setSearchRecord(String key) {
		// The duplicate check returns -1 without refreshing modify_time, so searching an existing
		// key again does not move it to the front.
		if (isSearchRecordExist(key)) {
			return -1;
		}

		// Trimming runs before the insert: with five keys stored, the oldest is removed and the
		// new one is added, which leaves five.
		deleteEndSearchRecord();
		ContentValues values = new ContentValues();
		values.put("name", key);
		values.put("modify_time", System.currentTimeMillis());

		return insert(values, TBL_SEARCH_RECORD);
	}

	/**
	 * 记录数达到5条时删除最旧的一条
	 */
	private void deleteEndSearchRecord() {
		String name = null;
		// Under descending order the last row is the oldest entry, which moveToLast reaches
		// directly.
		Cursor cur = query(TBL_SEARCH_RECORD, ORDER_DESC);
		if (cur != null) {
			int recordCount = cur.getCount();
			if (recordCount >= 5 && cur.moveToLast()) {
				name = cur.getString(cur.getColumnIndex("name"));
				// When the oldest name is empty or null, nothing is deleted on this call.
				if (TextUtils.isEmpty(name)) {
					cur.close();
					return;
				}

				// The delete matches by name, so every row carrying that name is removed.
				delete("name", name, TBL_SEARCH_RECORD);
			}
			cur.close();
		}
	}

	/**
	 * 判断搜索记录是否存在
	 *
	 * @param key
	 * @return
	 */
	private boolean isSearchRecordExist(String key) {
		// Scans every row in turn; null names never match, and the comparison is exact and case
		// sensitive.
		boolean result = false;
		Cursor cur = query(TBL_SEARCH_RECORD, ORDER_DESC);
		if (cur != null) {
			while (cur.moveToNext()) {
				String name = cur.getString(cur
						.getColumnIndex("name"));
				if (name != null && name.equals(key)) {
					result = true;
					break;
				}
			}
			cur.close();
			return result;
		}
		return result;
	}

	/**
	 * 清空所有搜索记录
	 */
	public void clearSearchRecord() {
		String name = null;

		Cursor cur = query(TBL_SEARCH_RECORD, ORDER_DESC);
		if (cur != null) {
			while (cur.moveToNext()) {
				name = cur.getString(cur.getColumnIndex("name"));
				// Rows with an empty or null name are skipped and survive the clear.
				if (TextUtils.isEmpty(name)) {
					continue;
				}
				// One delete by name removes all rows that share that name, so later rows with the
				// same name delete nothing.
				delete("name", name, TBL_SEARCH_RECORD);
			}
			cur.close();
		}
	}

	/*********************************************** 视频直播使用方法 ****************************/
	/**
	 * 插入一个一级目录
	 *
	 * @param infor
	 * @return
	 */
	public long insertParentChannel(ParentChannel infor) {
		// channel_index stores the list position set by the callers; is_selected is "0" for system
		// and "1" for user channels, as read back by getParentChannels.
		ContentValues values = new ContentValues();
		String channel_name = infor.getName();
		String channel_id = infor.getId();
		int channel_index = infor.getOrderId();
		String is_selected = infor.getSelected();

		values.put("channel_name", channel_name);
		values.put("channel_id", channel_id);
		values.put("channel_index", channel_index);
		values.put("is_selected", is_selected);

		return insert(values, TBL_CHANNEL_PARENT);
	}

	/**
	 * Overwrites each object's orderId with its list position, changing the passed objects, so the
	 * list order becomes the stored sort order.
	 */
	public void insertParentChannels(List<ParentChannel> channels) {
		int size = channels.size();
		for (int i = 0; i < size; i++) {
			ParentChannel infor = channels.get(i);
			infor.setOrderId(i);
			insertParentChannel(infor);
		}
	}

	/**
	 * Works like the overload above, and also stamps every channel with type, so passing "0"
	 * stores them all as system channels.
	 */
	public void insertParentChannels(List<ParentChannel> channels, String type) {
		int size = channels.size();
		for (int i = 0; i < size; i++) {
			ParentChannel infor = channels.get(i);
			infor.setOrderId(i);
			infor.setSelected(type);
			insertParentChannel(infor);
		}
	}

	/**
	 * 删除一个一级目录信息，根据频道ID
	 *
	 * @param channel_id
	 */
	public long deleteParentChannel(String channel_id) {
		// Removes every parent row with this id and returns the number of rows deleted.
		return delete("channel_id", channel_id, TBL_CHANNEL_PARENT);
	}

	/**
	 * 清空所有一级目录信息
	 *
	 * @param isAll
	 *            为true时同时删除对应的二级目录
	 */
	public void clearChannel(boolean isAll) {
		String channel_id = null;
		// Uses a null order, so rows are visited in no defined order. With isAll false, the child
		// rows are left in place.
		Cursor cur = query(TBL_CHANNEL_PARENT, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				channel_id = cur.getString(cur
						.getColumnIndex("channel_id"));
				deleteParentChannel(channel_id);
				if (isAll) {
					deleteChildChannel(channel_id);
				}
			}
			cur.close();
		}
	}

	/**
	 * 通过类型来获取一级目录
	 *
	 * @param type
	 *            System--系统频道 User--用户频道 其他--全部频道
	 * @return
	 */
	public List<ParentChannel> getParentChannels(ChannelInfor.ChannelType type) {
		List<ParentChannel> tempList = new ArrayList<ParentChannel>();

		// System maps to "0" and User to "1"; any other value, including null, leaves destType
		// null and turns off the filter.
		String destType = null;
		if (type == ChannelInfor.ChannelType.System) {
			destType = "0";
		} else if (type == ChannelInfor.ChannelType.User) {
			destType = "1";
		}

		// Sorted by channel_index ascending, which is the order insertParentChannels assigned.
		Cursor cur = query(TBL_CHANNEL_PARENT, CHANNEL_ORDER_ASC);
		if (cur != null) {
			while (cur.moveToNext()) {
				String is_selected = cur.getString(cur
						.getColumnIndex("is_selected"));
				// A row with an empty flag is treated as a user channel, both for the filter and
				// in the object returned.
				if (TextUtils.isEmpty(is_selected)) {
					is_selected = "1";
				}

				if (destType != null && !is_selected.equals(destType)) {
					continue;
				}

				String channel_name = cur.getString(cur
						.getColumnIndex("channel_name"));
				String channel_id = cur.getString(cur
						.getColumnIndex("channel_id"));
				int channel_index = cur.getInt(cur
						.getColumnIndex("channel_index"));

				ParentChannel infor = new ParentChannel();
				infor.setId(channel_id);
				infor.setName(channel_name);
				infor.setSelected(is_selected);
				infor.setOrderId(channel_index);

				tempList.add(infor);
			}
			cur.close();
			return tempList;
		}
		return tempList;
	}

	/**
	 * 插入一个子类别
	 *
	 * @param infor
	 * @return
	 */
	public long insertChildChannel(ChildChannel infor) {
		// Only name, id and parent id are stored; child channels carry no order index.
		ContentValues values = new ContentValues();
		String channel_name = infor.getName();
		String channel_id = infor.getId();
		String parent_id = infor.getParentId();
		values.put("channel_name", channel_name);
		values.put("channel_id", channel_id);
		values.put("parent_id", parent_id);

		return insert(values, TBL_CHANNEL_CHILD);
	}

	/**
	 * Inserts each child in list order through insertChildChannel and discards the row ids it
	 * returns.
	 */
	public void insertChildChannels(List<ChildChannel> channels) {
		ChildChannel infor = null;
		int size = channels.size();
		for (int i = 0; i < size; i++) {
			infor = channels.get(i);
			insertChildChannel(infor);
		}
	}

	/**
	 * 通过父类别获取子类别列表
	 *
	 * @param parentId
	 * @return
	 */
	public List<ChildChannel> getChildChannels(String parentId) {
		// parentId must not be null because equals is called on it; rows whose parent_id is null
		// never match.
		List<ChildChannel> tempList = new ArrayList<ChildChannel>();
		Cursor cur = query(TBL_CHANNEL_CHILD, ORDER_DESC);
		if (cur != null) {
			while (cur.moveToNext()) {

				String parent_id = cur.getString(cur
						.getColumnIndex("parent_id"));
				if (!parentId.equals(parent_id)) {
					continue;
				}

				String channel_name = cur.getString(cur
						.getColumnIndex("channel_name"));
				String channel_id = cur.getString(cur
						.getColumnIndex("channel_id"));
				ChildChannel infor = new ChildChannel();
				infor.setId(channel_id);
				infor.setName(channel_name);
				infor.setParentId(parent_id);

				tempList.add(infor);
			}
			cur.close();
			return tempList;
		}
		return tempList;
	}

	/**
	 * 根据父类别ID删除其所有子类别
	 *
	 * @param parentId
	 */
	public void deleteChildChannel(String parentId) {
		// An empty or null id returns at once without querying.
		if (TextUtils.isEmpty(parentId)) {
			return;
		}
		String parent_id = null;
		Cursor cur = query(TBL_CHANNEL_CHILD, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				parent_id = cur.getString(cur
						.getColumnIndex("parent_id"));
				if (parentId.equals(parent_id)) {
					// A single delete by parent_id removes all of that parent's children at once.
					delete("parent_id", parentId, TBL_CHANNEL_CHILD);
				}
			}
			cur.close();
		}
	}

}
