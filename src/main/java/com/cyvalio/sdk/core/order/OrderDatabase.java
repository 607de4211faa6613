/*
 * Keeps a local SQLite table of payment orders and converts each row to and from the nested
 * OrderRecord. Callers insert a record when an order is made, later change its status or delete it
 * by order id, and read lists newest first. getValidOrders is the read used for syncing: it skips
 * rows with status 3 and, when given a positive window, rows created before that window.
 * OrderRecord.toContentValues fills in the create time on insert and fromCursor reads rows back
 * column by column, so both must match the columns onCreate declares.
 */
package com.cyvalio.sdk.core.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.log.Logger2;

import java.util.ArrayList;

public class OrderDatabase extends SQLiteOpenHelper {
	
	/** 数据库版本 */
	public static final int DB_VERSION = 11;
	/** 数据库名称 */
	public static final String DB_NAME = "mqaw_sdk_order_db";
	/** 表名称 */
	public static final String TABLE_NAME = "mqaw_sdk_order";
	
	/** COL_ORDER_ID */
	public static final String COL_ORDER_ID = "order_id";
	/** COL_MONEY */
	public static final String COL_MONEY = "money";
	/** COL_USER_ID */
	public static final String COL_USER_ID = "user_id";
	public static final String COL_SERVER_ID = "server_id";
	public static final String COL_ROLE_ID = "role_id";
	/** COL_PAYMENT_ID */
	public static final String COL_PAYMENT_ID = "payment_id";
	/** COL_GOODS_ID */
	public static final String COL_GOODS_ID = "goods_id";
	/** COL_GOODS_NAME */
	public static final String COL_GOODS_NAME = "goods_name";
	/** COL_GOODS_COUNT */
	public static final String COL_GOODS_COUNT = "goods_count";
	/** COL_CP_ORDER_ID */
	public static final String COL_CP_ORDER_ID = "cp_order_id";
	/** COL_CREATE_TIME */
	public static final String COL_CREATE_TIME = "create_time";
	/** COL_STATUS */
	public static final String COL_STATUS = "status";
	
	public OrderDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists ").append(TABLE_NAME).append(" ( ");
		// The _id column is only an internal row key; every lookup, update and delete in this
		// class goes by order_id, which is unique, so a second insert with the same order id is
		// rejected.
		sql.append(BaseColumns._ID).append(" integer primary key autoincrement , ");
		
		sql.append(COL_ORDER_ID).append(" varchar(100) unique,");
		sql.append(COL_MONEY).append(" double,");
		
		sql.append(COL_USER_ID).append(" varchar(100),");
		sql.append(COL_SERVER_ID).append(" varchar(100),");
		sql.append(COL_ROLE_ID).append(" varchar(100),");
		sql.append(COL_PAYMENT_ID).append(" integer,");
		
		sql.append(COL_GOODS_ID).append(" varchar(100), ");
		sql.append(COL_GOODS_NAME).append(" varchar(100), ");
		sql.append(COL_GOODS_COUNT).append(" varchar(100), ");
		sql.append(COL_CP_ORDER_ID).append(" varchar(100),");
		sql.append(COL_STATUS).append(" integer,");
		// create_time holds epoch milliseconds and is compared with System.currentTimeMillis() in
		// getValidOrders.
		sql.append(COL_CREATE_TIME).append(" integer);");
		
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because onCreate uses "create table if not exists", an upgrade on a device that already
		// has the table keeps its columns and rows as they are; only a missing table is created.
		onCreate(db);
	}
	
	/**
	 * 获得所有状态不为3的订单，syncInterval大于0时只取该时间范围内创建的
	 * 
	 * @param syncInterval
	 * @return
	 */
	public ArrayList<OrderRecord> getValidOrders(long syncInterval) {
		ArrayList<OrderRecord> list = new ArrayList<OrderRecord>();
		String selection = COL_STATUS + "!=3";
		if (syncInterval > 0) {
			// Example: with a window of 3,600,000 ms and the clock at 10,000,000, only rows with
			// create_time above 6,400,000 are kept; a zero or negative window applies no age
			// limit.
			selection += " AND " + COL_CREATE_TIME + ">" + (System.currentTimeMillis() - syncInterval);
		}
		Cursor cursor = null;
		try {
			// Opening the database runs onCreate or onUpgrade on first use if needed.
			final SQLiteDatabase db = this.getWritableDatabase();
			// Newest orders come first.
			cursor = db.query(TABLE_NAME, null, selection, null, null, null, "create_time desc");
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					OrderRecord record = OrderRecord.fromCursor(cursor);
					if (record != null) {
						Logger2.logTagged("DBHelper.getAllValidAccounts() - ", record.toString());
						list.add(record);
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception exp) {
			exp.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 获得所有订单
	 * 
	 * @return
	 */
	public ArrayList<OrderRecord> getAllOrders() {
		ArrayList<OrderRecord> list = new ArrayList<OrderRecord>();
		// This reader has no try block, so a database error reaches the caller.
		final SQLiteDatabase db = this.getWritableDatabase();
		// 查询数据库
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "create_time desc");
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				OrderRecord item = OrderRecord.fromCursor(cursor);
				if (item != null) {
					Logger2.logTagged("DBHelper.getAllOrders() - ", item.toString());
					list.add(item);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		return list;
	}
	
	/**
	 * 订单信息
	 * 
	 * @param orderId
	 * @return
	 */
	public OrderRecord getOrderById(String orderId) {
		OrderRecord item = null;
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = this.getWritableDatabase();
			// order_id is unique, so at most one row matches; the loop keeps the first record it
			// reads.
			cursor = db.query(TABLE_NAME, null, COL_ORDER_ID + "=?", new String[] { orderId }, null, null, "create_time desc");
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					item = OrderRecord.fromCursor(cursor);
					if (item != null) {
						Logger2.logTagged("DBHelper.getAllOrders() - ", item.toString());
						break;
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception exp) {
			exp.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		}
		// null when no row matches or the query failed.
		return item;
		
	}
	
	/**
	 * 添加新订单
	 * 
	 * @param record
	 * @return
	 */
	public long insertOrder(OrderRecord record) {
		if (record == null) {
			return -1;
		}
		// Rows without an order id are refused, since updates, deletes and lookups all find orders
		// by that id.
		if (record.isOrderIdEmpty()) {
			return -1;
		}
		try {
			final SQLiteDatabase db = this.getWritableDatabase();
			// insert returns the new row id, or -1 when the row is rejected, for example by the
			// unique order_id constraint.
			long ret = db.insert(TABLE_NAME, null, record.toContentValues());
			if (ret > 0) {
				Logger2.log("DBHelper.insertNewOrder() - "+record.toString());
			}
			return ret;
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 更新订单状态
	 * 
	 * @param orderId
	 * @param status
	 */
	public int updateOrderStatus(String orderId, int status) {
		// A null or empty id returns -1 without touching the database, which is distinct from 0,
		// meaning no row matched.
		if (orderId == null || "".equals(orderId)) {
			return -1;
		}
		try {
			final SQLiteDatabase db = this.getWritableDatabase();
			Logger2.logTagged("DBHelper.updateOrder() - ", orderId);
			ContentValues cv = new ContentValues();
			cv.put(COL_STATUS, status);
			String where = COL_ORDER_ID + "=?";
			// Returns the number of changed rows: 1 for a stored order, 0 for an unknown id;
			// OrderSyncManager reports a payment only when this is above 0.
			int ret = db.update(TABLE_NAME, cv, where, new String[] {orderId});
			if (ret > 0) {
				Logger2.logTagged("DBHelper.updateOrder(...)", "update a record");
			}
			return ret;
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 删除一个订单
	 * 
	 * @return
	 */
	public boolean deleteOrder(String orderId) {
		if (orderId == null || "".equals(orderId)) {
			return false;
		}
		final SQLiteDatabase db = this.getWritableDatabase();
		// true only when at least one row was removed.
		return db.delete(TABLE_NAME, COL_ORDER_ID + "=?", new String[] { orderId }) > 0;
	}
	
	/**
	 * One order row held in public fields; the "" and 0 defaults stand for values not yet filled
	 * in.
	 */
	public static class OrderRecord {
		
		public String orderId = "";
		public double money = 0;
		public int paymentId = 0;
		public String userId = "";
		public String serverId = "";
		public String roleId = "";
		public String goodsId = "";
		public String goodsName = "";
		public String goodsCount = "";
		public String cpOrderId = "";
		/**
		 * 0 means unset; toContentValues replaces it with the current time when saving.
		 */
		public long createTime = 0;
		public int status = 0;
		
		@Override
		public String toString() {
			// The user, server and role ids are left out of this text.
			StringBuilder builder = new StringBuilder();
			builder.append("SDK_ORDER [");
			builder.append("order_id=").append(orderId).append(", ");
			builder.append("money=").append(money).append(", ");
			builder.append("payment_id=").append(paymentId).append(", ");
			builder.append("goods_id=").append(goodsId).append(", ");
			builder.append("goods_name=").append(goodsName).append(", ");
			builder.append("goods_count=").append(goodsCount).append(", ");
			builder.append("cp_order_id=").append(cpOrderId).append(", ");
			builder.append("create_time=").append(createTime).append(", ");
			builder.append("status=").append(status).append("");
			builder.append("]");
			return builder.toString();
		}
		
		public boolean isOrderIdEmpty() {
			return "".equals(this.orderId);
		}
		
		public static OrderRecord fromCursor(Cursor cursor) {
			OrderRecord item = null;
			// Reads the row the cursor currently points at and returns null for a null cursor or
			// one past the last row, so callers must position it first; string columns holding
			// NULL come back as null, not as the "" defaults.
			if (cursor != null && !cursor.isAfterLast()) {
				item = new OrderRecord();
				item.orderId = cursor.getString(cursor.getColumnIndex(OrderDatabase.COL_ORDER_ID));
				item.money = cursor.getDouble(cursor.getColumnIndex(OrderDatabase.COL_MONEY));
				item.paymentId = cursor.getInt(cursor.getColumnIndex(OrderDatabase.COL_PAYMENT_ID));
				item.userId = cursor.getString(cursor.getColumnIndex(OrderDatabase.COL_USER_ID));
				item.serverId = cursor.getString(cursor.getColumnIndex(OrderDatabase.COL_SERVER_ID));
				item.roleId = cursor.getString(cursor.getColumnIndex(OrderDatabase.COL_ROLE_ID));
				item.goodsId = cursor.getString(cursor.getColumnIndex(OrderDatabase.COL_GOODS_ID));
				item.goodsName = cursor.getString(cursor.getColumnIndex(OrderDatabase.COL_GOODS_NAME));
				item.goodsCount = cursor.getString(cursor.getColumnIndex(OrderDatabase.COL_GOODS_COUNT));
				item.cpOrderId = cursor.getString(cursor.getColumnIndex(OrderDatabase.COL_CP_ORDER_ID));
				item.status = cursor.getInt(cursor.getColumnIndex(OrderDatabase.COL_STATUS));
				item.createTime = cursor.getLong(cursor.getColumnIndex(OrderDatabase.COL_CREATE_TIME));
			}
			return item;
		}
		
		public ContentValues toContentValues() {
			ContentValues values = new ContentValues();
			// An empty order id leaves the column out of the values, so the stored value is NULL.
			if (!StringUtils.isEmpty(this.orderId)) {
				values.put(OrderDatabase.COL_ORDER_ID, this.orderId);
			}
			values.put(OrderDatabase.COL_MONEY, this.money);
			values.put(OrderDatabase.COL_PAYMENT_ID, this.paymentId);
			values.put(OrderDatabase.COL_USER_ID, this.userId);
			values.put(OrderDatabase.COL_SERVER_ID, this.serverId);
			values.put(OrderDatabase.COL_ROLE_ID, this.roleId);
			values.put(OrderDatabase.COL_GOODS_ID, this.goodsId);
			values.put(OrderDatabase.COL_GOODS_NAME, this.goodsName);
			values.put(OrderDatabase.COL_GOODS_COUNT, this.goodsCount);
			values.put(OrderDatabase.COL_CP_ORDER_ID, this.cpOrderId);
			values.put(OrderDatabase.COL_STATUS, this.status);
			// Example: a record with createTime left at 0, saved when the clock reads 5,000 ms, is
			// stored with create_time 5,000 and so falls inside getValidOrders' window.
			if (this.createTime == 0) {
				values.put(OrderDatabase.COL_CREATE_TIME, System.currentTimeMillis());
			} else {
				values.put(OrderDatabase.COL_CREATE_TIME, this.createTime);
			}
			return values;
		}
	}
}
