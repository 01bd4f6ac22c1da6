/*
 * Lets a component supply order details with user data, or null when none are available.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.Nullable;

import dorronia.app.android.services.http.OrderDetailsWithUser;

public interface IOrderHolder {

    @Nullable
    OrderDetailsWithUser getOrderDetails();
}
