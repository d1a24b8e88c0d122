package com.garviren.easyalarmclock.database;

import android.content.Context;

/**
 * The one DatabaseHandler of the process, made on first use from the application context.
 */
public class DatabaseSingleton extends DatabaseHandler {
	public static DatabaseSingleton dbInstance = null;

	private DatabaseSingleton(Context context) {
		super(context);
	}

	public static synchronized DatabaseSingleton getInstance(Context context) {
		if (dbInstance == null) {
			dbInstance = new DatabaseSingleton(context.getApplicationContext());
		}
		return dbInstance;
	}
}
