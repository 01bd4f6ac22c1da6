/*
 * Shows FragmentAcceptOrder with sample data. onCreate fills an OrderDetailsWithUser with fixed
 * values and puts it in a Bundle under "orderDetails". It then adds the fragment to
 * R.id.fragment_container on first creation only. Nothing in this class reads the two public
 * flags.
 */
package dorronia.app.android.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dorronia.app.android.R;
import dorronia.app.android.mainscreen.contractor.fragments.FragmentAcceptOrder;
import dorronia.app.android.model.DrivewayType;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.model.OrderType;
import dorronia.app.android.services.http.OrderDetailsWithUser;

//For testing purpose only.
public class TestActivity extends AppCompatActivity {

    /**
     * Both flags are static final constants, fixed at compile time.
     */
    public static final boolean IS_TEST = false;
    public static final boolean IS_DRIVER = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // The sample order is built field by field with setters, and every value is a literal
        // except the dates.
        OrderDetailsWithUser orderDetailsWithUser = new OrderDetailsWithUser();
        orderDetailsWithUser.setLogin("Login");
        orderDetailsWithUser.setName("Name");
        orderDetailsWithUser.setNotificationId(1L);
        orderDetailsWithUser.setCreditDriverFee(20.0);
        orderDetailsWithUser.setVehicleModel("Vehicle Model");
        orderDetailsWithUser.setVehiclePicUrl("https://source.unsplash.com/random/640x480");
        orderDetailsWithUser.setDriverProfilePicUrl("https://source.unsplash.com/random/640x480");

        orderDetailsWithUser.setZip("12345");
        // Each new Date() takes the current time, so the accepted, created, finished and arrival
        // times all fall at about the moment of creation.
        orderDetailsWithUser.setAccepted(new Date());
        orderDetailsWithUser.setActualInches(7);
        orderDetailsWithUser.setActualRoadLength(76);
        orderDetailsWithUser.setActualTimeOfArrival(new Date());
        orderDetailsWithUser.setAddress("Address, Some City, Bla-Bla-Bla, 17");
        orderDetailsWithUser.setAddress1("Address1, Earth, Milky Way, Universe");
        orderDetailsWithUser.setChargeId("Charge-Id");
        orderDetailsWithUser.setCity("City");
        orderDetailsWithUser.setCreated(new Date());
        orderDetailsWithUser.setDebt(99.9);
        orderDetailsWithUser.setDriverFee(50.0);
        orderDetailsWithUser.setDriverId(1l);
        // Ratings from both sides are set here and further down, along with a non-empty review, so
        // views about ratings and reviews have data to show.
        orderDetailsWithUser.setDriverRateByUser(4);
        orderDetailsWithUser.setEstimatedTimeOfArrival(new Date());
        orderDetailsWithUser.setExpectedInches(10);
        orderDetailsWithUser.setFinished(new Date());
        orderDetailsWithUser.setId(19472l);
        orderDetailsWithUser.setInRadius(true);
        orderDetailsWithUser.setLatLng(27.5);
        orderDetailsWithUser.setLogLng(30.1);
        // The order type is ASAP, so code that reads it gets that enum's description.
        orderDetailsWithUser.setOrderType(OrderType.ASAP);
        orderDetailsWithUser.setPicAfterUrl("https://source.unsplash.com/random/640x480");
        orderDetailsWithUser.setPicBeforeUrl("https://source.unsplash.com/random/640x480");
        orderDetailsWithUser.setPreferredOrderTimestamp(new Date());
        orderDetailsWithUser.setReceiverName("Receiver Name");
        orderDetailsWithUser.setReceiverPhone("000-111-22-33");
        orderDetailsWithUser.setReview("Bla-bla-bla Review AAA");
        orderDetailsWithUser.setRoadLengthMeaning("Road Length Meaning");
        orderDetailsWithUser.setTax(35.0);
        orderDetailsWithUser.setStripeFee(10.0);
        orderDetailsWithUser.setProfitFee(11.0);
        orderDetailsWithUser.setPrice(123.45);
        orderDetailsWithUser.setUserRateByDriver(5);
        orderDetailsWithUser.setUserId(2l);
        orderDetailsWithUser.setTip(17);
        // The status is ACCEPTED, so code that branches on OrderStatus takes its accepted-order
        // path and not the DONE one.
        orderDetailsWithUser.setStatus(OrderStatus.ACCEPTED);
        orderDetailsWithUser.setServicesNow(true);
        orderDetailsWithUser.setOtherConsiderations("Order me a free pizza, please");
        orderDetailsWithUser.setWalkwayMarked(true);
        orderDetailsWithUser.setDrivewayMarked(true);
        orderDetailsWithUser.setSidewalkMarked(true);
        orderDetailsWithUser.setDrivewayType(DrivewayType.ASPHALT);

        orderDetailsWithUser.setDoNotSalt(false);

        List<Long> fullServices = new ArrayList<>();
        fullServices.add(1l);
        fullServices.add(2l);
        fullServices.add(3l);
        fullServices.add(4l);
        fullServices.add(5l);

        List<Long> ords = new ArrayList<>();
        ords.add(2l);
        ords.add(5l);
        ords.add(6l);
        // It is declared as the platform Fragment, so it goes through getFragmentManager and not
        // the support fragment manager.
        Fragment fragmentOrderDetails = new FragmentAcceptOrder();

        Bundle args = new Bundle();
        // putSerializable requires OrderDetailsWithUser to be Serializable, and the fragment reads
        // the whole object from its arguments.
        args.putSerializable("orderDetails", orderDetailsWithUser);

        // The arguments are set before the transaction, because a Fragment accepts them only while
        // it is not yet attached.
        fragmentOrderDetails.setArguments(args);

        // This is add, not replace, and it runs only when savedInstanceState is null. On
        // recreation the FragmentManager restores the old fragment, and no second one is added on
        // top.
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragmentOrderDetails)
                    .commit();
        }
    }
}
