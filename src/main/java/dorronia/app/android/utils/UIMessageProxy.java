/*
 * Single-method sink that takes a message of type T for delivery.
 */
package dorronia.app.android.utils;

public interface UIMessageProxy<T> {
	void proxyMessage(T msg);
}
