/*
 * Keeps the Application instance in a static field so getConfig can reach its Config from
 * anywhere; onCreate loads the saved settings.
 */
package com.cydazo.matchem;

import android.app.Application;

public class App extends Application {
	private static App app;
	private Config config;

	public App() {
		app = this;
		config = new Config(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		config.load();
	}

	public static Config getConfig() {
		return app.config;
	}
	
}
