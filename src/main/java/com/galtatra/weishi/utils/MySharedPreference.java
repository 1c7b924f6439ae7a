/*
 * Wraps one private SharedPreferences file with overloaded getData and setData pairs for String,
 * boolean, int and long; the type of the default or value picks the overload. Each setData commits
 * synchronously, so the value is stored when it returns, at the cost of blocking the calling
 * thread.
 */
package com.galtatra.weishi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的读写封装
 */
public class MySharedPreference {
	private SharedPreferences sp;

	public MySharedPreference(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getData(String key, String def) {
		return sp.getString(key, def);
	}

	public boolean getData(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public int getData(String key, int def) {
		return sp.getInt(key, def);
	}

	/**
	 * Pass a long literal such as 0L; an int default selects the int overload instead.
	 */
	public long getData(String key, long def) {
		return sp.getLong(key, def);
	}

	public void setData(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void setData(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void setData(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void setData(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}
}
