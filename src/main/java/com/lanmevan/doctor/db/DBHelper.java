/*
 * Opens the app's SQLite database through OrmLite, creates the six entity tables on a fresh
 * install and brings older schemas up to DATABASE_VERSION step by step. Callers then get one DAO
 * per entity from the getters, which build it on the first request and cache it in a field. Errors
 * from table creation and migration are logged or printed and not thrown, so opening the helper
 * does not fail on them.
 */
package com.lanmevan.doctor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lanmevan.doctor.bean.Alipay;
import com.lanmevan.doctor.bean.DepartmentCategory;
import com.lanmevan.doctor.bean.Matter.Matter;
import com.lanmevan.doctor.bean.Matter.SimpleDoctor;
import com.lanmevan.doctor.bean.UnionPay;
import com.lanmevan.doctor.bean.User;
import com.lanmevan.doctor.util.LogUtil;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "lanmevan_doctor.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs with the
	 * stored old version, so each raise needs a matching oldVersion check there. New installs run
	 * only onCreate.
	 */
	public static final int DATABASE_VERSION = 11;

	private Dao<User, Integer> mUserDao;
	private Dao<Matter, Integer> mMatterDao;
	private Dao<SimpleDoctor,Integer> mSimpleDoctorDao;
	private Dao<DepartmentCategory, Integer> mDepCatDao;
	private Dao<Alipay,Integer> mAlipay;
	private Dao<UnionPay,Integer> mUnionpay;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource conn) {
		// createTableIfNotExists leaves an existing table alone, so onUpgrade can call this method
		// again without failing on tables that are already there.
		try {
			TableUtils.createTableIfNotExists(conn, User.class);
			TableUtils.createTableIfNotExists(conn, Matter.class);
			TableUtils.createTableIfNotExists(conn, SimpleDoctor.class);
			TableUtils.createTableIfNotExists(conn, DepartmentCategory.class);
			TableUtils.createTableIfNotExists(conn, Alipay.class);
			TableUtils.createTableIfNotExists(conn, UnionPay.class);
		} catch (SQLException e) {
			LogUtil.e(DBHelper.class.getName(), "Unable to create database");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource conn,
						  int oldVersion, int newVersion) {
		try {
			// Each check is a separate if, not else-if, so every step newer than the stored
			// version runs in order. From version 8, for example, the blocks for 9, 10 and 11 run,
			// adding customerCalled and cstTags and then the Alipay and UnionPay tables.
			if (oldVersion < 2) {
				TableUtils.dropTable(connectionSource, User.class, true);
				// Recreates User from the current entity definition and also creates any other
				// table that is missing.
				onCreate(db, conn);
			}
			if (oldVersion < 3) {
				// In SQLite, ALTER TABLE ADD puts a column with no default, so existing User rows
				// read NULL for it.
				String newColumnStr = "alter table User add cstCalled SMALLINT";
				db.execSQL(newColumnStr);
			}
			if (oldVersion < 4) {
				String newColumnStr = "alter table User add applicationStatus INTEGER";
				db.execSQL(newColumnStr);
				newColumnStr = "alter table User add applicationId VARCHAR";
				db.execSQL(newColumnStr);
				newColumnStr = "alter table User add password VARCHAR";
				db.execSQL(newColumnStr);
			}
			if (oldVersion < 5) {
				// Stores at version 4 or below get these tables here; if the version 1 branch
				// above already called onCreate, these calls skip them.
				TableUtils.createTableIfNotExists(conn, Matter.class);
				TableUtils.createTableIfNotExists(conn, SimpleDoctor.class);
				TableUtils.createTableIfNotExists(conn, DepartmentCategory.class);
			}
			if (oldVersion < 6) {
				String newColumnStr = "alter table User add recommendable SMALLINT";
				db.execSQL(newColumnStr);
			}
			if (oldVersion < 7) {
				String newColumnStr = "alter table User add SMSReceivable SMALLINT";
				db.execSQL(newColumnStr);
				newColumnStr = "alter table User add isSpecialist SMALLINT";
				db.execSQL(newColumnStr);
			}
			if (oldVersion < 8) {
				String newColumnStr = "alter table User add zlyDeptsFirstDeptId VARCHAR";
				db.execSQL(newColumnStr);
			}
			if (oldVersion < 9) {
				String newColumnStr = "alter table User add customerCalled SMALLINT";
				db.execSQL(newColumnStr);
			}
			if (oldVersion < 10) {
				String newColumnStr = "alter table User add cstTags BLOB";
				db.execSQL(newColumnStr);
			}
			if (oldVersion < 11) {
				TableUtils.createTableIfNotExists(conn, Alipay.class);
				TableUtils.createTableIfNotExists(conn, UnionPay.class);
			}
		} catch (Exception e) {
			// The catch covers every step, so a failing statement ends the remaining steps.
			// Because no exception leaves onUpgrade, SQLiteOpenHelper still records newVersion,
			// and the skipped steps are not tried again on the next open.
			e.printStackTrace();
		}
	}

	/**
	 * Builds the DAO on the first call and keeps it in the field. If getDao throws, the method
	 * returns null and the next call tries again.
	 */
	public Dao<User, Integer> getDoctorUserDao() {
		if (mUserDao == null) {
			try {
				mUserDao = getDao(User.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mUserDao;
	}

	/**
	 * Same lazy caching as getDoctorUserDao: null after a failure, with a retry on the next call.
	 */
	public Dao<Matter, Integer> getMatterDao() {
		if (mMatterDao == null) {
			try {
				mMatterDao = getDao(Matter.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mMatterDao;
	}

	public Dao<SimpleDoctor, Integer> getSimpleDoctorDao() {
		if (mSimpleDoctorDao == null) {
			try {
				mSimpleDoctorDao = getDao(SimpleDoctor.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mSimpleDoctorDao;
	}

	public Dao<DepartmentCategory, Integer> getDepCatDao() {
		if (mDepCatDao == null) {
			try {
				mDepCatDao = getDao(DepartmentCategory.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mDepCatDao;
	}

	/**
	 * Same lazy caching as the other getters, but the field and method are named after the entity
	 * without a Dao suffix.
	 */
	public Dao<Alipay, Integer> getAlipay() {
		if (mAlipay == null) {
			try {
				mAlipay = getDao(Alipay.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mAlipay;
	}

	public Dao<UnionPay, Integer> getUnionPay() {
		if (mUnionpay == null) {
			try {
				mUnionpay = getDao(UnionPay.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mUnionpay;
	}
}
