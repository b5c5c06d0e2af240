/*
 * Caches the current user in one static field and keeps it in step with the database through
 * DBInstance. init loads the stored row at startup, login replaces it, and logout deletes it and
 * drops the cache. Each setter changes the cached object and then writes it back, either as a
 * whole row or as one column. Getters return "", false, null or -1 when no user with a non-empty
 * id is cached, and some also require the user's login flag. Setters do no such check, so they
 * need a cached user first.
 */
package com.lanmevan.doctor.db;

import android.text.TextUtils;

import com.lanmevan.doctor.bean.User;
import com.lanmevan.doctor.util.LogUtil;
import com.lanmevan.doctor.util.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class UserManager {
	
	/**
	 * Null until init finds a stored user or login is called, and null again after logout.
	 */
	private static User mUser;
	
	public static void init(){
		// Leaves mUser null when the user table is empty or the query fails.
		mUser = DBInstance.getInstance().getUser();
		if(mUser!=null){
			LogUtil.d("test", "DB user:\n"+mUser.toString());
		}
	}
	
	public static void login(User user){
		mUser = user;
		// createUser clears the table first, so the stored row becomes this user alone.
		DBInstance.getInstance().createUser(mUser);
	}
	
	public static boolean hasLogin(){
		// Requires both a cached user with an id and that user's own login flag to be true.
		return isUserExist()&&mUser.isLogin();
	}
	
	public static User getCurrentUser(){
		return mUser;
	}
	
	public static void updateUserInfo(User user){
		mUser = user;
		DBInstance.getInstance().updateUser(mUser);
	}
	
	public static void setCertImage(String certImage){
		mUser.setCertImg(certImage);
		DBInstance.getInstance().updateUser(mUser);
	}
	
	public static void logout(){
		// Does nothing when no valid user is cached. Otherwise it deletes the stored row and
		// clears the cache, so hasLogin then returns false.
		if(isUserExist()){
			DBInstance.getInstance().userLogout(mUser.getId());
			mUser=null;
		}
	}
	
	public static String getUserId(){
		// Uses hasLogin rather than isUserExist, so a cached user whose login flag is false gives
		// "".
		return hasLogin()?mUser.getId():"";
	}
	
	public static String getSessionToken(){
		return hasLogin()?mUser.getSessionToken():"";
	}
	
	public static String getUserPhoneNum(){
		return isUserExist()?mUser.getPhoneNum():"";
	}
	
	public static boolean isCert(){
		return isUserExist()&&!TextUtils.isEmpty(mUser.getCertImg());
	}
	
	public static String getName(){
		return isUserExist()?mUser.getName():"";
	}
	
	public static String getPosition(){
		return isUserExist()?mUser.getPosition():"";
	}
	
	public static String getHospital(){
		return isUserExist()?mUser.getHospital():"";
	}
	
	public static String getDepartment(){
		return isUserExist()?mUser.getDepartment():"";
	}
	
	public static String getAvatar(){
		return isUserExist()?mUser.getAvatar():"";
	}
	
	public static String getSpecialize(){
		return isUserExist()?mUser.getSpecialize():"";
	}
	
	public static String getSex(){
		return hasLogin()?mUser.getSex():"";
	}
	

	public static String getApproveId() {
		return isUserExist()?mUser.getId():"";
	}

	public static boolean isUserExist() {
		// A cached user with a null or empty id counts as absent for every getter that checks
		// this.
		return mUser!=null&& !TextUtils.isEmpty(mUser.getId());
	}

	public static String getEMChatUserName() {
		return isUserExist()?mUser.getEmchatUserName():"";
	}

	public static String getEMChatPassword() {
		return isUserExist()?mUser.getEmchatPassword():"";
	}
	
	public static boolean isCstCalled() {
		return isUserExist()&&mUser.isCstCalled();
	}
	
	public static void setCstCalled(boolean isCstCalled) {
		mUser.setCstCalled(isCstCalled);
		DBInstance.getInstance().updateUser(mUser);
	}
	
	
	public static boolean isRecommendable(){
		return isUserExist()&&mUser.isRecommendable();
	}
	
	public static void setRecommendable(boolean recommendable){
		mUser.setRecommendable(recommendable);
		DBInstance.getInstance().updateUser(mUser);
	}
	
	public static boolean isSMSReceivable(){
		return isUserExist()&&mUser.isSMSReceivable();
	}
	
	public static void setSMSReceivable(boolean smsReceivable){
		mUser.setSMSReceivable(smsReceivable);
		DBInstance.getInstance().updateUser(mUser);
	}

	public static boolean isCustomerCalled(){
		return isUserExist()&&mUser.isCustomerCalled();
	}
	
	public static void setCustomerCalled(boolean customerCalled){
		mUser.setCustomerCalled(customerCalled);
		DBInstance.getInstance().updateUser(mUser);
	}
	
	public static void setPwd(String pwd){
		mUser.setPassword(pwd);
		DBInstance.getInstance().updateUser(mUser);
	}
	
	public static String getPwd(){
		return isUserExist()?mUser.getPassword():"";
	}
	
	public static String getApplicationId(){
		return isUserExist()?mUser.getApplicationId():"";
	}
	public static int getApplicationStatus(){
		// Returns -1 when no valid user is cached.
		return isUserExist()?mUser.getApplicationStatus():-1;
	}
	
	public static boolean isSpecialist(){
		return isUserExist()&&mUser.isSpecialist();
	}
	
	public static void setAvatar(String url){
		mUser.setAvatar(url);
		// Writes only the avatar column of the row whose id equals the cached id and leaves the
		// other stored columns as they are. The column name must match the User table.
		DBInstance.getInstance().updateColumnValue(mUser.getId(), "avatar", url);
	}
	
	public static void setSpecialize(String special){
		mUser.setSpecialize(special);
		DBInstance.getInstance().updateColumnValue(mUser.getId(), "specialize", special);
	}
	
	
	public static void setIntro(String intro){
		mUser.setDoctorIntro(intro);
		DBInstance.getInstance().updateColumnValue(mUser.getId(), "doctorIntro", intro);
	}
	
	public static void setMail(String mail){
		mUser.setMail(mail);
		DBInstance.getInstance().updateColumnValue(mUser.getId(), "mail", mail);
	}
	
	
	public static String getIntro(){
		return isUserExist()?mUser.getDoctorIntro():"";
	}
	
	public static String getMail(){
		return isUserExist()?mUser.getMail():"";
	}
	
	public static void setCstTags(ArrayList<String> tags){
		 mUser.setCstTags(tags);
		 // Unlike the single-column setters, this rewrites the whole row from the cached object.
		 DBInstance.getInstance().updateUser(mUser);
	}
	
	public static List<String> getcstTag(){
		// Returns null rather than an empty list when no user is cached.
		return isUserExist()?mUser.getCstTags():null;
	}
	
	// falls back from area to province to the whole country
	public static String getSelectedCity() {
		String cname = SharedPreferencesManager.getInstance()
				.getAreaName();
		// "Empty" here means null or zero-length, as TextUtils.isEmpty checks both.
		if (TextUtils.isEmpty(cname)) {
			cname = SharedPreferencesManager.getInstance()
					.getProvinceName();
		}

		if (TextUtils.isEmpty(cname)) {
			cname = "全国";
		}
		return cname;
	}
}
