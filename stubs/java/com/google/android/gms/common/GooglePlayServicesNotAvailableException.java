// Stand-in for Google Play services common's GooglePlayServicesNotAvailableException: a Play services
// feature can't run on this device.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(String msg) {
        super(msg);
    }
}
