/*
 * Text helper that maps a null string to the shared empty constant.
 */
package dorronia.app.android.utils;

public class DorroNiaTextUtils {

	public static final String EMPTY = "";

	public static String getEmptyStringIfNull(String str) {
		return (str == null) ? DorroNiaTextUtils.EMPTY : str;
	}

}
