/*
 * Checked exception, with an optional message, for reporting validation failures.
 */
package dorronia.app.android.utils;

public class ValidationException extends Exception {
	public ValidationException() {
		super();
	}

	public ValidationException(String detailMessage) {
		super(detailMessage);
	}
}
