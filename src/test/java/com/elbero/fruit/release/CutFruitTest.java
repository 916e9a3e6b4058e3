/*
 * Robolectric tests that launch CutFruit and check its window, exit dialog and purchase flow.
 * Billing goes through the GameInterface class unless a test installs the PaidBilling shadow.
 * Messages sent to native code are read back from the log under AndroidNDKHelper.TAG, one "name
 * params" string per message, in the order they were sent. The purchase helper idles the main
 * looper so that work posted to it has run before a test asserts.
 */
package com.elbero.fruit.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

import com.easyndk.classes.AndroidNDKHelper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CutFruitTest {

	/** A billing SDK that has been paid: bills succeed, and codes count as bought when asked. */
	@Implements(GameInterface.class)
	public static class PaidBilling {
		/**
		 * Static, so its value carries over from one test to the next; each test that uses the
		 * shadow sets it before calling purchase.
		 */
		static boolean bought;

		@Implementation
		public static boolean getActivateFlag(String billingIndex) {
			return bought;
		}

		@Implementation
		public static void doBilling(Activity activity, int arg1, int arg2, String billingIndex, String arg3,
				GameInterface.IPayCallback callback) {
			// Answers at once with code 1, which the paid test shows CutFruit treats as success,
			// where the unshadowed class answers 2.
			callback.onResult(1, billingIndex, null);
		}
	}

	private CutFruit activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(CutFruit.class).setup().get();
	}

	private static List<String> sentToNative() {
		// Keeps only the message text, so a test can compare the whole sequence with one List.of.
		return ShadowLog.getLogsForTag(AndroidNDKHelper.TAG).stream().map(log -> log.msg)
				.collect(Collectors.toList());
	}

	private void purchase(String json) throws Exception {
		activity.purchase(new JSONObject(json));
		// Without this, anything CutFruit posts to the main thread, such as a toast, would not yet
		// have run when the test asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void launches() {
		assertTrue(activity.getApplication() instanceof FruitApplication);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The activity stores itself in a static field at launch.
		assertEquals(activity, CutFruit.s_activity);
	}

	@Test
	public void backAndQuitAskBeforeExit() {
		activity.onBackPressed();
		// Cancelling must leave the activity running, so the same instance can then be tested with
		// quitGame.
		answerExitDialog(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		activity.quitGame();
		answerExitDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	private static void answerExitDialog(int button) {
		// Idling before the lookup lets the dialog show, and idling after the click lets its
		// callback run before isFinishing is read.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void unpaidPurchaseFails() throws Exception {
		purchase("{\"payCode\":\"007\"}");
		assertEquals("购买道具：[007] 失败！", ShadowToast.getTextOfLatestToast());
		// A failed bill shows a toast naming the code and passes the original JSON to native code
		// under purchaseFailed.
		assertEquals(List.of("purchaseFailed {\"payCode\":\"007\"}"), sentToNative());
	}

	@Test
	@Config(shadows = PaidBilling.class)
	public void paidPurchaseSucceedsAndBoughtCodeOnlyToasts() throws Exception {
		PaidBilling.bought = false;
		purchase("{\"payCode\":\"007\"}");
		// A successful bill shows no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("purchaseSuccess {\"payCode\":\"007\"}"), sentToNative());

		PaidBilling.bought = true;
		purchase("{\"payCode\":\"008\"}");
		// A code already bought only shows a toast and sends nothing, so the native log still
		// holds only the first message.
		assertEquals("008已购买过", ShadowToast.getTextOfLatestToast());
		assertEquals(1, sentToNative().size());
	}

	@Test
	public void purchaseWithoutPayCodeSendsNothing() throws Exception {
		purchase("{}");
		// Without a payCode, the purchase sends no message and shows no toast.
		assertTrue(sentToNative().isEmpty());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkMusicOpensMusic() throws Exception {
		activity.checkMusic(new JSONObject());
		assertEquals(List.of("openMusic {}"), sentToNative());
	}
}
