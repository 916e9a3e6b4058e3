// Stand-in for the Umeng analytics helper: records nothing and loads no library.
package com.umeng.mobclickcpp;

import android.app.Activity;

public class MobClickCppHelper {

	public static void init(Activity activity) {
	}

	public static void loadLibrary() {
	}
}
