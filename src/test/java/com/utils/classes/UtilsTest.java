/*
 * Robolectric tests for the process-wide Utils object that CutFruit builds when it launches.
 * Clearing the private static m_utils by reflection before each launch makes every test begin from
 * a newly built instance. The tests read device, game and channel values back through the static
 * getters, map SIM operator codes to carrier names, and check that moreGame starts a browser
 * intent.
 */
package com.utils.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.elbero.fruit.release.CutFruit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private CutFruit activity;
	private Field instance;

	/** Utils lives for the whole process, so each launch builds it anew, as a new process would. */
	@Before
	public void launch() throws Exception {
		instance = Utils.class.getDeclaredField("m_utils");
		instance.setAccessible(true);
		// Without this reset, the instance left by an earlier test would survive and this launch
		// would not build its own.
		instance.set(null, null);
		activity = Robolectric.buildActivity(CutFruit.class).setup().get();
	}

	@Test
	public void launchFillsTheGetters() throws Exception {
		assertNotNull(instance.get(null));
		assertEquals(Build.MODEL, Utils.getDeviceInf());
		assertEquals("CutFruit", Utils.getGameName());
		assertEquals("1.0", Utils.getGameVersionCode());
		assertEquals("zm_" + CutFruit.MM_CHANNEL, Utils.getSpName());
		assertEquals(Build.VERSION.RELEASE, Utils.getSystemVersion());
	}

	@Test
	public void simOperatorGivesTheCarrier() {
		// Codes 46000, 46002 and 46007 give ChinaMobile, 46001 gives ChinaUnit and 46003 gives
		// ChinaNet; an empty code and the foreign code 31026 also fall back to ChinaMobile.
		String[][] cases = { { "46000", "ChinaMobile" }, { "46002", "ChinaMobile" }, { "46007", "ChinaMobile" },
				{ "46001", "ChinaUnit" }, { "46003", "ChinaNet" }, { "", "ChinaMobile" }, { "31026", "ChinaMobile" } };
		for (String[] c : cases) {
			shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator(c[0]);
			Utils.sharedUtils(activity, CutFruit.MM_CHANNEL).initPhoneUseMobileType();
			// The operator code is the assertion message, so a failure shows which case broke.
			assertEquals(c[0], c[1], Utils.getComm());
		}
	}

	@Test
	public void moreGameOpensTheBrowser() throws Exception {
		activity.moreGame(new JSONObject());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://www.play.cn"), intent.getData());
	}
}
