/*
 * An AbstractUIProxy typed to Object that adds no members of its own.
 */
package dorronia.app.android.utils;

public class UIProxy extends AbstractUIProxy<Object> {

}
