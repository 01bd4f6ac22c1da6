/*
 * Describes one order item for display. It holds an internal key, a label, a label for when the
 * item is done, an optional value and a bit set of flags.
 */
package dorronia.app.android.services.http.orders;

public class OrderField {

	/**
	 * Flags are distinct powers of two so they can be OR'ed together; for example, 1|2|4 = 7 marks
	 * a simple, important item that should be checked.
	 */
	public static final int FLAG_SIMPLE_ITEM = 1;
	public static final int FLAG_IMPORTANT = 2;
	public static final int FLAG_SHOULD_BE_CHECKED = 4;
	/**
	 * Key prefixes end in a space, so a road type of 3 gives the key "road 3".
	 */
	public static final String ITEM_ROAD = "road ";
	public static final String ITEM_SERVICE = "service ";

	private String displayValue;
	private String internalName;
	private String displayName;
	private int orderFlags;

	private String doneName;

	public String getInternalName() {
		return internalName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public String getDoneName() {
		return doneName;
	}

	public int getOrderFlags() {
		return orderFlags;
	}

	/**
	 * Uses the display name as the done name too.
	 */
	public OrderField(String internalName, String displayName, int orderFlags) {
		this(internalName, displayName, displayName, orderFlags);
	}

	public OrderField(String internalName, String displayName, String doneName, int orderFlags) {
		this.internalName = internalName;
		this.displayName = displayName;
		this.orderFlags = orderFlags;
		this.doneName = doneName;
	}

	/**
	 * Returns this so a value can be chained onto construction.
	 */
	public OrderField setValue(String displayValue) {
		this.displayValue = displayValue;
		return this;
	}

}
