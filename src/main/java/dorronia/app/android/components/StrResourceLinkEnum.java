package dorronia.app.android.components;

import android.content.Context;

/**
 * The Interface StrResourceLinkEnum.
 */
public interface StrResourceLinkEnum extends ResourceLinkEnum {

	/**
	 * To string.
	 *
	 * @param context the context
	 * @return the string
	 */
	String toString(Context context);
}
