/*
 * Two kinds of account setting change, each tied to a lowercase string that fromValue matches.
 */
package dorronia.app.android.model;

public enum ChangeType {
    EMAIL("email"),
    LOGIN("login");

    private String value;

    ChangeType(String loginType) {
        this.value = loginType;
    }

    /**
     * Exact, case-sensitive match, so "Email" or a null value returns null.
     */
    public static ChangeType fromValue(String value) {
        for (ChangeType type : ChangeType.values()) {
            if (type.value.equals(value))
                return type;
        }
        return null;
    }
}
