/*
 * Fills the driver header of an order screen with a name, a profile photo and a vehicle photo. The
 * views are bound once in the constructor. inflateDriverInfo then lays them out for the viewer's
 * role and loads the images through GliderHelper.
 */
package dorronia.app.android.activities;

import android.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dorronia.app.android.R;
import dorronia.app.android.glide.GliderHelper;
import dorronia.app.android.services.http.OrderDetailsWithUser;

public class InflaterDriverInfo {

    @BindView(R.id.ord_profile_img)
    ImageView profileImg;

    @BindView(R.id.ord_vehicle_img)
    ImageView vehicleImg;

    @BindView(R.id.ord_driver_name)
    TextView driverName;

    @BindView(R.id.finished_ord_photos)
    RelativeLayout finishedOrders;

    public InflaterDriverInfo(View rootView){
        ButterKnife.bind(this, rootView);
    }

    public void inflateDriverInfo(boolean isDriver, OrderDetailsWithUser orderDetailsWithUser, Fragment fragment){
        driverName.setText(orderDetailsWithUser.getName());

        if(isDriver){
            RelativeLayout.LayoutParams profileLayoutParams = (RelativeLayout.LayoutParams) profileImg.getLayoutParams();
            // -1 is RelativeLayout.TRUE, which switches the centering rule on. The vehicle image
            // is then hidden, so the profile image stands alone.
            profileLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            profileImg.setLayoutParams(profileLayoutParams);
            vehicleImg.setVisibility(View.GONE);
        }
        // For a driver, only the profile URL matters. For a customer, both URLs must be present,
        // and if either is missing neither image loads.
        boolean areNoPics = isDriver ? orderDetailsWithUser.getDriverProfilePicUrl() == null :
                orderDetailsWithUser.getVehiclePicUrl() == null || orderDetailsWithUser.getDriverProfilePicUrl() == null;
        if (!areNoPics) {
            if (orderDetailsWithUser.getDriverProfilePicUrl() != null) {
                GliderHelper.load(fragment, orderDetailsWithUser.getDriverProfilePicUrl(), profileImg, true);
            }
            if (orderDetailsWithUser.getVehiclePicUrl() != null) {
                GliderHelper.load(fragment, orderDetailsWithUser.getVehiclePicUrl(), vehicleImg, true);
            }
        }
    }
}
