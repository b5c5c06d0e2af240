/*
 * Keeps one lazily created object that holds the app's ORMLite DAOs and runs single-table reads
 * and writes on the user, matter, doctor, department category and the two payment-account tables.
 * The constructor gets the DB helper from OpenHelperManager and asks it for each DAO, so all DAOs
 * come from the same helper. closeDb releases that helper and clears the singleton, so the next
 * getInstance builds a fresh one. This class keeps the user, Alipay and UnionPay tables to at most
 * one row: their add methods delete everything first, and their getters read the first row.
 * Failures are logged or printed and turned into false or null rather than thrown.
 */
package com.lanmevan.doctor.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.lanmevan.doctor.base.LanmevanApplication;
import com.lanmevan.doctor.bean.Alipay;
import com.lanmevan.doctor.bean.DepartmentCategory;
import com.lanmevan.doctor.bean.Matter.Matter;
import com.lanmevan.doctor.bean.Matter.SimpleDoctor;
import com.lanmevan.doctor.bean.UnionPay;
import com.lanmevan.doctor.bean.User;
import com.lanmevan.doctor.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

public class DBInstance {
    private static final String TAG = "DBInstance";
    
    /**
     * Set to null by closeDb. getInstance rebuilds it under the class lock whenever it is null.
     */
    private static DBInstance dbInstance;
    /**
     * Released and set to null by closeDb, so an instance must not be used after that call.
     */
    private DBHelper mDBHelper;
    private Dao<User, Integer> mDao;
	private Dao<Matter, Integer> mMatterDao;
	private Dao<SimpleDoctor, Integer> mSimpleDoctorDao;
	
	private Dao<DepartmentCategory, Integer> mDepartmentCategoryDao;
	
	private Dao<Alipay, Integer> mAlipay;
	private Dao<UnionPay, Integer> mUnionPay;
    /**
     * Runs on the first getInstance and uses the application object as the helper's context.
     */
    private DBInstance() {
        mDBHelper = OpenHelperManager.getHelper(
                LanmevanApplication.mApplication,
                DBHelper.class);

        mDao = mDBHelper.getDoctorUserDao();
		mMatterDao = mDBHelper.getMatterDao();
		mSimpleDoctorDao = mDBHelper.getSimpleDoctorDao();
		mDepartmentCategoryDao = mDBHelper.getDepCatDao();
		
		mAlipay = mDBHelper.getAlipay();
		mUnionPay = mDBHelper.getUnionPay();
    }
    
    public static DBInstance getInstance() {
        // Locking on the class means only one instance is created even when several threads call
        // at once.
        synchronized (DBInstance.class) {
            if (dbInstance == null) {
                dbInstance = new DBInstance();
            }
            return dbInstance;
        }
    }
    
    /**
     * Replaces the stored user by clearing the whole user table and then inserting the given row,
     * so on success the table holds exactly this user. Returns false if the insert does not report
     * one row or a SQL error occurs. If the insert fails after the delete, the table is left
     * empty.
     */
    public synchronized boolean createUser(User currentUser) {
        boolean result = true;
        try {
            DeleteBuilder<User, Integer> builder = mDao.deleteBuilder();
            builder.delete();
            if (mDao.create(currentUser) != 1) {
                result = false;
            }
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage());
            result = false;
        }
        return result;
    }
    
    /**
     * Returns the first user row, or null when the table is empty or the query throws.
     */
    public synchronized User getUser() {
        
        User account = null;
        try {
            QueryBuilder<User, Integer> builder = mDao.queryBuilder();
            account = builder.queryForFirst();
        } catch (SQLException e) {
            LogUtil.e(TAG, "getCurrentLoginAccount:" + e.getMessage());
        }
        
        return account;
    }
    
    /**
     * Deletes every user row. Returns true only if at least one row was removed, so an empty table
     * gives false.
     */
    public synchronized boolean userLogout(String accountId) {
        boolean result = false;
        try {
            DeleteBuilder<User, Integer> builder = mDao.deleteBuilder();
            if (builder.delete() >0) {
                result = true;
            }
        } catch (SQLException e) {
            LogUtil.i(TAG, e.getMessage());
        }
        return result;
    }
    
    /**
     * Matches the row by the object's id. Returns false when no row matched or on a SQL error.
     */
    public synchronized boolean updateUser(User account) {
        boolean result = false;
        try {
            if (mDao.update(account) > 0) {
                result = true;
            }
        } catch (SQLException e) {
            LogUtil.i(TAG, e.getMessage());
        }
        return result;
    }
    
    /**
     * Sets one raw column, such as "avatar", on the user row whose id column equals id. Returns
     * true if any row changed.
     */
    public synchronized boolean updateColumnValue(String id, String column, String value) {
        
        boolean ret = false;
        try {
            UpdateBuilder<User, Integer> update = mDao.updateBuilder();
            update.updateColumnValue(column, value);
            update.where().eq("id", id);
            if (update.update() > 0) {
                ret = true;
            }
        } catch (SQLException e) {
            LogUtil.i(TAG, e.getMessage());
        }
        return ret;
    }
    
    /**
     * Same as the String overload, but writes an int value.
     */
    public synchronized boolean updateColumnValue(String id, String column, int value) {
        
        boolean ret = false;
        try {
            UpdateBuilder<User, Integer> update = mDao.updateBuilder();
            update.updateColumnValue(column, value);
            update.where().eq("id", id);
            if (update.update() > 0) {
                ret = true;
            }
        } catch (SQLException e) {
            LogUtil.i(TAG, e.getMessage());
        }
        return ret;
    }
    
    // values holds alternating column names and values
    public synchronized boolean updateColumnValues(String id, String... values) {
        
        boolean ret = false;
        // An empty or odd-length list returns false before the database is touched. For example,
        // ("avatar","a.png","mail") has length 3 and is rejected.
        if (values.length == 0 || (values.length) % 2 != 0) {
            return ret;
        }
        
        try {
            UpdateBuilder<User, Integer> update = mDao.updateBuilder();
            
            // Pairs are read two at a time. For ("avatar","a.png","mail","x"), loop 0 sets avatar
            // and loop 2 sets mail, and both go out in one UPDATE.
            for (int loop = 0; loop < values.length; loop += 2) {
                String column = values[loop];
                String value = values[loop + 1];
                update.updateColumnValue(column, value);
            }
            update.where().eq("id", id);
            if (update.update() > 0) {
                ret = true;
            }
        } catch (SQLException e) {
            LogUtil.i(TAG, e.getMessage());
        }
        return ret;
    }
    

	/**
	 * Errors are printed and swallowed, so callers get no signal that the insert failed.
	 */
	public void addDoctor(SimpleDoctor doctor){
		try {
			mSimpleDoctorDao.create(doctor);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the doctors whose matter_id column equals matterId. The result is an empty list when
	 * none match and null only when the query throws.
	 */
	public List<SimpleDoctor> getDoctorsByMatterId(int matterId){
		List<SimpleDoctor> doctors = null;
		try {
			doctors = mSimpleDoctorDao.queryBuilder().where().eq("matter_id", matterId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return doctors;
	}
	
	public void deleteDoctorsByMatterId(int matterId){
		try {
			DeleteBuilder<SimpleDoctor, Integer> builder = mSimpleDoctorDao.deleteBuilder();
			builder.where().eq("matter_id", matterId);
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserts the matter first, then each attached doctor stamped with the matter's id and user
	 * id, so that getDoctorsByMatterId can find them later. A failed doctor insert is printed
	 * inside addDoctor, and the loop goes on to the next doctor.
	 */
	public void addMatter(Matter matter){
		try {
			mMatterDao.create(matter);
			if(matter.getDoctors()!=null&&matter.getDoctors().size()>0){
				for(SimpleDoctor doctor:matter.getDoctors()){
					doctor.setMatterId(matter.getMatterId());
					doctor.setUserId(matter.getUserId());
					addDoctor(doctor);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateMatter(Matter matter){
		try {
			mMatterDao.update(matter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<Matter> getAllMatters(){
		List<Matter> matters = null;
		try {
			// Loads matters newest updatedAt first, then runs one extra query per matter to attach
			// its doctors. setDoctors is skipped for matters that have none.
			matters =  mMatterDao.queryBuilder().orderBy("updatedAt", false).query();
			if(matters!=null&&matters.size()>0){
				for(Matter m:matters){
					List<SimpleDoctor> doctors = getDoctorsByMatterId(m.getMatterId());
					if(doctors!=null&&doctors.size()>0){
						m.setDoctors(doctors);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return matters;
	}
	
	public void deleteMatter(Matter matter){
		try {
			// Doctors are removed before the matter so that no doctor row is left with a deleted
			// matter_id. deleteDoctorsByMatterId catches its own errors, so a failure there does
			// not stop the matter delete.
			deleteDoctorsByMatterId(matter.getMatterId());
			mMatterDao.delete(matter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
   public void deleteAllMatters(){
		try {
			// Empties both tables, doctors first, in the same order as deleteMatter.
			mSimpleDoctorDao.deleteBuilder().delete();
			mMatterDao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
   
	// removes matters and doctors that belong to other users
	public void deleteAllMattersByUserId(String userId) {
		try {
			// Uses the raw SQLite handle with the literal table names matter and simple_doctor and
			// the column userId, so these strings must match the names the entity classes map to.
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			db.delete("matter", "userId != ?", new String[] { userId });
			db.delete("simple_doctor", "userId != ?", new String[] { userId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pairs with the getHelper call in the constructor. After this, the next getInstance creates a
	 * new helper and new DAOs.
	 */
	public void closeDb() {

		if (mDBHelper != null) {
			OpenHelperManager.releaseHelper();
			mDBHelper = null;
		}
		dbInstance = null;
	}
	
	//DepartmentCategory
	
	public void deleteAllDepartmentGroupByProfileId(String profileId) {
		try {
			// Goes through the raw database instead of the DAO and deletes every
			// department_category row whose profileId equals the argument.
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			db.delete("department_category", "profileId = ?",
					new String[] { profileId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addDepartmentCategory(DepartmentCategory departmentCategory) {
		try {
			mDepartmentCategoryDao.create(departmentCategory);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<DepartmentCategory> getAllDepartmentCategoryByByProfileId(String profileId){
		
		List<DepartmentCategory> departCategories = null;

		try {
			// Returns the rows whose profileId column equals profileId, or null if the query
			// throws.
			departCategories = mDepartmentCategoryDao.queryBuilder().where()
					.eq("profileId", profileId).query();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return departCategories;
		
	}
	
	
	
	// Alipay
	public Alipay getAlipay() {
		// Returns the single stored Alipay row, or null when none is stored or the query fails.
		Alipay account = null;
		try {
			QueryBuilder<Alipay, Integer> builder = mAlipay.queryBuilder();
			account = builder.queryForFirst();
		} catch (SQLException e) {
			LogUtil.e(TAG, "alipay:" + e.getMessage());
		}

		return account;
	}

	public UnionPay getUnionPay() {
		// Returns the single stored UnionPay row, or null when none is stored or the query fails.
		UnionPay unionPay = null;
		try {
			QueryBuilder<UnionPay, Integer> builder = mUnionPay.queryBuilder();
			unionPay = builder.queryForFirst();
		} catch (SQLException e) {
			LogUtil.e(TAG, "unionpay:" + e.getMessage());
		}

		return unionPay;
	}
	
	public void addAliPay(Alipay alipay) {
		try {
			// Keeps at most one Alipay row by clearing the table before inserting the new one.
			DeleteBuilder<Alipay, Integer> builder = mAlipay.deleteBuilder();
			builder.delete();
			mAlipay.create(alipay);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addUnionPay(UnionPay unionPay) {
		try {
			// Same replace-all pattern as addAliPay, so only the newest UnionPay row remains.
			DeleteBuilder<UnionPay, Integer> builder = mUnionPay.deleteBuilder();
			builder.delete();
			mUnionPay.create(unionPay);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateAliPay(Alipay alipay) {
		try {
			// Matches by id, so the row must already exist or nothing changes.
			mAlipay.update(alipay);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateUnionPay(UnionPay unionPay) {
		try {
			Log.e("NIRVANA","2"+unionPay.toString());
			mUnionPay.update(unionPay);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void deleteAliPay() {
		try {
			// Clears the table, after which getAlipay returns null.
			mAlipay.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void deleteUnionPay() {
		try {
			// Clears the table, after which getUnionPay returns null.
			mUnionPay.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	
}
