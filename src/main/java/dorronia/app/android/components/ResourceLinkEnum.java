/*
 * Gives the string resource ID that ResourceEnumTypeAdapter shows as an item's label.
 */
package dorronia.app.android.components;

public interface ResourceLinkEnum
{
	int getDescriptionResourceId();
}
