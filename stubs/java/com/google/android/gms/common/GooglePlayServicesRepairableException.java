// Stand-in for Google Play services common's GooglePlayServicesRepairableException: a Play services
// feature can't run until the user repairs Play services. Nothing in the stand-ins needs repair, so
// nothing throws it; the app catches it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String msg) {
        super(msg);
    }
}
