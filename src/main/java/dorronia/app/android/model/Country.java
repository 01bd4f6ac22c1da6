/*
 * Links countries to numeric ids, with UNKNOWN as the fallback.
 */
package dorronia.app.android.model;

public enum Country {
    USA(1),
    CANADA(4),
    UNKNOWN(-999);

    private long id = 0;

    public long getId() {
        return id;
    }

    Country(long cryptId) {
        id = cryptId;
    }

    /**
     * A null id, or one no constant holds such as 2, returns UNKNOWN, so this never returns null;
     * -999 also gives UNKNOWN.
     */
    public static Country getById(Long id) {
        if (id == null) {
            return UNKNOWN;
        }

        for (Country o : Country.values()) {
            if (o.getId() == id) {
                return o;
            }
        }

        return UNKNOWN;
    }
}
