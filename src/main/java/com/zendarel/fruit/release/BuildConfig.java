package com.zendarel.fruit.release;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
