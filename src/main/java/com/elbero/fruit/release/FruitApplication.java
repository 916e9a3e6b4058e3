/*
 * Loads the "megjb" native library when the application process starts, before any activity.
 */
package com.elbero.fruit.release;

import android.app.Application;

public class FruitApplication extends Application{
	public void onCreate() {
		super.onCreate();
        System.loadLibrary("megjb");
	}
}
