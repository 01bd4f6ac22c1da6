/*
 * Shows or hides the soft keyboard for a view, using the input method service from that view's
 * context.
 */
package dorronia.app.android.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UiUtils {

	public static final String TAG = "UiUtils";

	public static void forceShowKeyboard(View view) {
		InputMethodManager imm = getInputMethodManager(view);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void forceHideKeyboard(View view) {
		InputMethodManager imm = getInputMethodManager(view);
		// Hiding goes through the view's window token, so it depends on the view being attached to
		// a window.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private static InputMethodManager getInputMethodManager(View view) {
		return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
