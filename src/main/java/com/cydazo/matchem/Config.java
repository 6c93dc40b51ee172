/*
 * Stores the music switch in private SharedPreferences. load keeps the current value as the
 * default when nothing is saved, and save writes it back synchronously with commit.
 */
package com.cydazo.matchem;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {

	private static final String CONFIG_NAME = "config";

	private Context context;
	public boolean musicEnabled = true;
	
	public Config(Context context) {
		this.context = context;
	}
	
	public void save() {
		SharedPreferences pref = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("musicEnabled", musicEnabled);
		editor.commit();
	}
	
	public void load() {
		SharedPreferences pref = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		musicEnabled = pref.getBoolean("musicEnabled", musicEnabled);
	}
}
