// Stand-in for Google Play services location's LocationRequest: how often and how precisely updates
// are wanted.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Updates come no more often than the fastest interval, nor the interval when that is shorter.
     */
    long getMinUpdateMillis() {
        return Math.min(interval, fastestInterval);
    }

    /** High accuracy needs the GPS provider; other priorities do with the network provider too. */
    boolean needsGps() {
        return priority == PRIORITY_HIGH_ACCURACY;
    }
}
