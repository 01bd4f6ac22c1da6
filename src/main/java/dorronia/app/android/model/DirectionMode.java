/*
 * Travel modes whose toString gives "driving" or "walking", so they drop straight into text.
 */
package dorronia.app.android.model;

public enum DirectionMode {
    DRIVING("driving"),
    WALKING("walking");

    private String value;

    DirectionMode(String name) {
        this.value = name;
    }

    @Override
    public String toString() {
        return value;
    }
}
