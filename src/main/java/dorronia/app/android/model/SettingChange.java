/*
 * A requested change to one account setting: its kind as a ChangeType and its new value, both
 * marked JsonRequired. Built with the empty constructor and then the two setters.
 */
package dorronia.app.android.model;

import dorronia.app.android.utils.JsonRequired;

public class SettingChange {
    @JsonRequired
    private ChangeType type;

    @JsonRequired
    private String value;

    public SettingChange() {
    }

    public void setType(ChangeType type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ChangeType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
