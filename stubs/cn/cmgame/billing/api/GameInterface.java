// Stand-in for China Mobile's billing SDK: asks before exit, and answers every bill unpaid.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;

public class GameInterface {

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity) {
	}

	public static void exit(Activity activity, final GameExitCallback callback) {
		new AlertDialog.Builder(activity)
				.setMessage("Quit the game?")
				.setPositiveButton("Quit", (dialog, which) -> callback.onConfirmExit())
				.setNegativeButton("Cancel", (dialog, which) -> callback.onCancelExit())
				.show();
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static boolean getActivateFlag(String billingIndex) {
		// Always false here, whereas the SDK reports whether the code was bought.
		return false;
	}

	/** Nothing can be paid here, so the bill fails at once (result 2). */
	public static void doBilling(Activity activity, int arg1, int arg2, String billingIndex, String arg3,
			IPayCallback callback) {
		callback.onResult(2, billingIndex, null);
	}
}
