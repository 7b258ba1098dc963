/*
 * Keeps a small history of logged-in accounts in the app's private SharedPreferences, stored as
 * one Java-serialized, Base64-encoded map from login code to a map of string fields. Every public
 * call reads through getObject, which decodes a fresh copy each time. Writers change that copy and
 * pass it back to setObject, so edits to a returned map are not stored unless it is saved again.
 * Each record carries a JZInsertTime in epoch seconds, which orders the newest-first account list
 * and picks the record dropped once twenty or more accounts are stored.
 */
package com.zensatra.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 用户缓存类
 */
public class JZAccountStore {
	public static final String PREFS_NAME = "JZAccountStorage";
	public static final String ACCOUNT_KEY_NAME = "JZAccount";
	public static final String EXPIRE = "2592000";

	/**
	 * Must be non-null; every method uses it to open the preferences file.
	 */
	public Context context = null;

	public JZAccountStore(Context context){

		this.context = context;
	}

	/**
	 * 返回账户Map
	 * @return
	 */
	private Map<String,Map<String,String>> getObject(){

		Map<String,Map<String,String>> userInfoMap = null;

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// Returns null when the key is absent, when its value is null, or when decoding fails.
		if (settings.contains(ACCOUNT_KEY_NAME)){
			String storeMembers = settings.getString(ACCOUNT_KEY_NAME,null);

			if (storeMembers == null)
			{
				return null;
			}

			byte [] base64Bytes = Base64.decode(storeMembers, Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = null;
			try{
				ois = new ObjectInputStream(bais);
				// The cast checks only that the object is a Map; the generic key and value types
				// are not checked at runtime.
				userInfoMap = (Map<String,Map<String,String>>)ois.readObject();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}finally{
				try {
					bais.close();
					if (ois != null)
					{
						ois.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return userInfoMap;
	}

	/**
	 * 存储账户Map
	 * @param userInfoMap
	 */
	private void setObject(Map<String,Map<String,String>> userInfoMap){

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(userInfoMap);
			// Encoded with the same Base64.DEFAULT flag that getObject decodes with.
			String storeMembers = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(ACCOUNT_KEY_NAME, storeMembers);
			// apply updates the in-memory preferences at once and writes to disk in the
			// background, so a following getObject already sees the new map.
			editor.apply();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				baos.close();
				if (oos != null)
				{
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除缓存
	 */
	public void clearMap(){

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		if (settings.contains(ACCOUNT_KEY_NAME)){
			SharedPreferences.Editor editor = settings.edit();
			// clear removes every key in this preferences file, not just the account entry;
			// nothing is written when no account entry exists.
			editor.clear();
			editor.apply();
		}
	}

	/**
	 * 添加或更改用户方法
	 * @param loginCode 用户名
	 * @param jzToken token
	 * @param jzUserId 用户Id
	 * @param accountType 账户类型
	 * @param tokenExpire token过期时间
	 * @param nickname 昵称
	 * @param headerImg 头像
	 */
	public void saveUser(String loginCode,String jzToken,String jzUserId,String accountType,String tokenExpire,String nickname,String headerImg){

		// Seconds since the epoch as a decimal string; getAccountArray and
		// delWithRowsFiveAndReturnMap parse it back with Integer.valueOf.
		String timeStr = Long.valueOf(System.currentTimeMillis()/1000).toString();

		Map<String,Map<String,String>> userInfoMap = getObject();

		if (userInfoMap != null) {
			// Removing and re-adding an existing login refreshes its insert time, which moves it
			// to the front of getAccountArray.
			if (userInfoMap.containsKey(loginCode)) {
				userInfoMap.remove(loginCode);
			} else {
				// A new login reloads the stored map and drops the oldest record when 20 or more
				// are stored, which keeps the history capped; the map read above is replaced by
				// this reload.
				userInfoMap = delWithRowsFiveAndReturnMap();
			}

			Map<String,String> userInfo = new HashMap<String,String>();
			userInfo.put("JZToken", jzToken);
			userInfo.put("JZToken_expire", tokenExpire);
			userInfo.put("JZUserId", jzUserId);
			userInfo.put("JZAccountType", accountType);
			userInfo.put("JZInsertTime", timeStr);
			userInfo.put("nickname", nickname);
			userInfo.put("header_img", headerImg);
			userInfoMap.put(loginCode,userInfo);
			setObject(userInfoMap);

		} else {

			// Reached when nothing is stored or the stored data could not be decoded, so the new
			// account starts a fresh map.
			Map<String,String> userInfo = new HashMap<String,String>();

			userInfo.put("JZToken", jzToken);
			userInfo.put("JZToken_expire", tokenExpire);
			userInfo.put("JZUserId", jzUserId);
			userInfo.put("JZAccountType", accountType);
			userInfo.put("JZInsertTime", timeStr);
			userInfo.put("nickname", nickname);
			userInfo.put("header_img", headerImg);

			Map<String,Map<String,String>> userInfoMap1 = new HashMap<String, Map<String, String>>();
			userInfoMap1.put(loginCode,userInfo);
			setObject(userInfoMap1);
		}
	}

	/**
	 * 删除一个用户
	 * @param loginCode 用户名
	 */
	public void delAccount(String loginCode){

		Map<String,Map<String,String>> userInfoMap = getObject();

		if (userInfoMap != null) {

			if (userInfoMap.containsKey(loginCode))
			{
				userInfoMap.remove(loginCode);
			}
			// Written back even when loginCode was not present.
			setObject(userInfoMap);
		}
	}

	/**
	 * 获取登入数据
	 * @return 用户列表
	 */
	public ArrayList<String> getAccountArray(){

		Map<String,Map<String,String>> userInfoMap = getObject();
		ArrayList<String> arr = new ArrayList<String>();
		ArrayList<String> resultArr = new ArrayList<String>();
		TreeMap<String,String> treemap = new TreeMap<String, String>();

		// When nothing is stored, an empty list is returned.
		if (userInfoMap != null && userInfoMap.size()>=0) {

			for (String loginCode:userInfoMap.keySet()) {

				Map<String,String> info = userInfoMap.get(loginCode);
				// Every record needs a numeric JZInsertTime; otherwise Integer.valueOf throws
				// NumberFormatException.
				Integer insertTime = Integer.valueOf(info.get("JZInsertTime"));
				// Entries are keyed by the zero-padded insert second followed by the login code, so
				// accounts saved in the same second keep separate keys and are all listed.
				treemap.put(String.format(Locale.ROOT, "%010d", insertTime) + loginCode, loginCode);
			}

			// TreeMap iterates its keys in ascending order, and padding to ten digits makes string
			// order match numeric order. For example, time 42 for "bob" gives "0000000042bob",
			// which sorts before "0000000100amy".
			Collection<String> c = treemap.values();
			Iterator it = c.iterator();

			while (it.hasNext()) {

				String value = (String)it.next();
				arr.add(value);
			}

			//逆序输出
			for (int i=arr.size()-1;i>=0;i--){
				String line=arr.get(i);
				resultArr.add(line);
			}
		}
		return resultArr;
	}

	/**
	 * 获取登录类型
	 * @param loginCode 用户名
	 * @return 登录类型
	 */
	public String getLoginType(String loginCode){

		Map<String,Map<String,String>> userInfoMap = getObject();
		String str = "";

		if (userInfoMap != null && userInfoMap.containsKey(loginCode)) {

			Map<String,String> info = userInfoMap.get(loginCode);

			// Returns "" when the account is missing or has no type.
			if (info.get("JZAccountType") != null){
				str = info.get("JZAccountType");
			}
		}
		return str;
	}

	/**
	 * 获取某条数据的详细字段
	 * @param loginCode 用户名
	 * @return 数据
	 */
	public Map<String,String> getInfoForLoginCode(String loginCode){

		Map<String,Map<String,String>> userInfoMap = getObject();

		if (userInfoMap != null && userInfoMap.containsKey(loginCode)) {

			// This is a freshly decoded copy, so changes to it are not persisted.
			return userInfoMap.get(loginCode);
		}
		return null;
	}

	/**
	 * 获取最后一个登入的账号
	 * @return 用户名
	 */
	public String getLastLoginCode()
	{
		ArrayList<String> arr = getAccountArray();
		if (arr.size()>0)
		{
			// Returns "" when no account is stored.
			return arr.get(0);
		}
		return "";
	}

	/**
	 * 获取UserInfo数据
	 * @return 用户数据
	 */
	public Map<String,Map<String,String>> getStore(){

		Map<String,Map<String,String>> userInfoMap = getObject();

		// Returns null only when nothing is stored or the data could not be decoded.
		if (userInfoMap != null && userInfoMap.size() >= 0) {

			return userInfoMap;
		}
		return null;
	}

	/**
	 * 获取Map中的字段值
	 * @param userMap 数据
	 * @param key key
	 * @return value
	 */
	public String getValueForKey(Map<String,String> userMap,String key){

		String str = "";
		// userMap must be non-null. The method returns "" for a missing key or a null value.
		if (userMap.containsKey(key))
		{
			if (userMap.get(key) != null)
				str = userMap.get(key);
		}
		return str;
	}

	/**
	 * 如果用户数达到20，删除最早登录的那个
	 * @return Map
	 */
	public Map<String,Map<String,String>> delWithRowsFiveAndReturnMap(){

		Map<String,Map<String,String>> userInfoMap = getObject();
		Integer minTime = 0;
		String keyName = null;

		// With fewer than 20 records the map is returned unchanged, and null is returned when
		// nothing is stored.
		if (userInfoMap != null && userInfoMap.size() >= 20) {

			for (String key1:userInfoMap.keySet()){

				Map<String,String> userMap = userInfoMap.get(key1);
				String time = userMap.get("JZInsertTime");
				Integer intTime = Integer.valueOf(time);
				// A minTime of 0 means not yet set, so the first record seeds it and smaller times
				// replace it. For example, times 30, 10 and 20 give 30, then 10, and it stays 10.
				if (minTime == 0){
					minTime = intTime;
				}

				if (minTime >= intTime) {

					minTime = intTime;
				}
			}

			// Only the first record whose time string equals the minimum is chosen, in the
			// HashMap's iteration order, so a tie removes just one record.
			for (String key2:userInfoMap.keySet()){

				Map<String,String> dict = userInfoMap.get(key2);
				String time = dict.get("JZInsertTime");

				if (time.equals(minTime.toString())){
					keyName = key2;
					break;
				}
			}

			userInfoMap.remove(keyName);
		}
		return userInfoMap;
	}
}
