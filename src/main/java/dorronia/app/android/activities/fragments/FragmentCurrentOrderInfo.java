/*
 * Fills the current-order screen from the inherited order details, and shows a different heading,
 * price and call buttons when the current user is a driver. onCreateView reads details once to set
 * texts, images and button visibility. It then builds one detail row per order field and one
 * road-length row per road type. Call actions go through a CallDelegate that is fed the fragment's
 * saved state and permission results, while customers dial support through Helper.dialSupport. Bus
 * subscriptions forward cancel and status events to the parent class and update the shown address
 * when it changes.
 */
package dorronia.app.android.activities.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import dorronia.app.android.R;
import dorronia.app.android.components.FieldSetV2;
import dorronia.app.android.glide.GliderHelper;
import dorronia.app.android.mainscreen.contractor.CallDelegate;
import dorronia.app.android.mainscreen.homeowner.ChangeAddressHelper;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.services.events.OnCancelOrder;
import dorronia.app.android.services.events.OnGotCancelOrderInfo;
import dorronia.app.android.services.http.AppUpdateResponse;
import dorronia.app.android.services.http.orders.OrderField;
import dorronia.app.android.services.http.orders.OrderFieldsExtractor;
import dorronia.app.android.services.http.orders.RoadOrderField;
import dorronia.app.android.services.ws.StatusChangedResponse;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.Helper;

public class FragmentCurrentOrderInfo extends PartCancelOrderFragment {

  /**
   * Holds the layout resource id that this fragment inflates, exposed under the name TAG_NAME.
   */
  public final static int TAG_NAME = R.layout.fragment_current_order_info;

  @BindView(R.id.current_ord_h1)
  TextView       h1Text;
  @BindView(R.id.current_ord_h2)
  TextView       h2Text;
  @BindView(R.id.current_ord_h3)
  TextView       h3Text;
  @BindView(R.id.current_ord_time)
  TextView       time;
  @BindView(R.id.current_ord_price)
  TextView       price;
  @BindView(R.id.current_ord_date)
  TextView       date;
  @BindView(R.id.call_service_provider)
  Button         callServiceProviderBtn;
  @BindView(R.id.order_details_location)
  TextView       orderDetailsLocation;
  @BindView(R.id.ord_profile_img)
  ImageView      profileImg;
  @BindView(R.id.ord_vehicle_img)
  ImageView      vehicleImg;
  @BindView(R.id.call_contractor)
  View           callContractor;
  @BindView(R.id.details_container)
  ViewGroup      detailsContainer;
  @BindView(R.id.road_lengths_container)
  ViewGroup      roadLengthsContainer;

  /**
   * Created with the fragment and fed its onCreateView, saved-state and permission callbacks
   * below, so it must exist before the view is built.
   */
  private CallDelegate callDelegate = new CallDelegate();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view returned by the parent is discarded; this fragment's own layout is inflated next.
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_current_order_info, container, false);
    ButterKnife.bind(this, view);

    // The current user must not be null; a null driver flag counts as a customer.
    boolean isContractor = Boolean.TRUE.equals(UserManager.getInstance()
        .getCurrentUser(getActivity())
        .getIsDriver());
    // details comes from the parent class and must already be set here, because its status is read
    // at once.
    OrderStatus status = details.getStatus();

    if (isContractor) {
      // the contractor has no one to call with this button
      callContractor.setVisibility(View.GONE);
    }

    if (details.getDriverProfilePicUrl() != null) {
      // Only non-null URLs are loaded, so a missing picture leaves the image view as the layout
      // defines it.
      GliderHelper.load(getActivity(), details.getDriverProfilePicUrl(), profileImg, true);
    }
    if (details.getVehiclePicUrl() != null) {
      GliderHelper.load(getActivity(), details.getVehiclePicUrl(), vehicleImg, true);
    }
    // sets h1 heading
    h1Text.setText(isContractor ? status.getDriverDescription() :
        status.getDescriptionResourceId());

    // H3 text is only displayed once the actual time of arrival is known
    if (details.getActualTimeOfArrival() == null) {
      h3Text.setVisibility(View.GONE);
    }

    // sets the button label
    callServiceProviderBtn.setText(isContractor ? R.string.call_customer : R.string.call_support);

    // sets the time label
    time.setText(details.getSpentTimeStr());

    // contractor sees the driver fee without h2, customer sees the price and the detailed status
    if (isContractor) {
      h2Text.setVisibility(View.GONE);
      String driverPrice = details.getStrDriverFee();
      price.setText(driverPrice);
    }else {
      String custPrice = details.getStrPrice();
      price.setText(custPrice);
      h2Text.setText(status.getDetailedResourceId());
    }


    // the button for calling service provider is hidden if order is new or reserved
    if (OrderStatus.NEW.equals(details.getStatus()) || OrderStatus.RESERVED.equals(
        details.getStatus())) {
      callServiceProviderBtn.setVisibility(View.GONE);
    }
    // the button for calling service provider is hidden if the order isn't served now
    if (details.getServicesNow() != null && !details.getServicesNow()) {
      // A null servicesNow skips this check and only an explicit false hides the button. Neither
      // check can show the button again, so a NEW order with servicesNow true stays hidden.
      callServiceProviderBtn.setVisibility(View.GONE);
    }
    // shows the order's creation date
    date.setText(details.getCreatedDateDisplay());

    if (details != null) {
      // The field list is built once so the detail rows and the road-length rows come from the
      // same list.
      List<OrderField> orderFields = OrderFieldsExtractor.getOrderFields(getActivity(), details);

      fillServices(orderFields);
      setupRoadLengths(orderFields);
    }
    orderDetailsLocation.setText(details.address);
    // Passes savedInstanceState, which is null on first creation, so the delegate can read what
    // saveState stored.
    callDelegate.onCreate(this, savedInstanceState);
    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Pairs with callDelegate.onCreate, which receives this bundle when the fragment is recreated.
    callDelegate.saveState(outState);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The delegate gets only the request code and the grant results, not the permission names.
    callDelegate.onRequestPermissionsResult(requestCode, grantResults);
  }

  @OnClick(R.id.call_service_provider)
  public void callServiceProvider(View view) {
    // The driver flag is read again at click time. A driver calls the order's login and name
    // through the delegate; anyone else dials support.
    if (Boolean.TRUE.equals(UserManager.getInstance().getCurrentUser(getActivity()).getIsDriver())) {
      callDelegate.call(FragmentCurrentOrderInfo.class.getSimpleName(), details.getLogin(),
          details.getName());
      return;
    }
    Helper.dialSupport(getActivity());
  }

  @OnClick(R.id.call_contractor)
  public void callContractor(View view) {
    // Uses the same delegate call as the driver branch of callServiceProvider, with the order's
    // login and name.
    callDelegate.call(FragmentCurrentOrderInfo.class.getSimpleName(), details.getLogin(),
        details.getName());
  }

  // adds one line per order field to the details
  private void fillServices(List<OrderField> orderFields) {
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    for (OrderField orderField : orderFields) {
      // Inflated with the container for layout params but not attached, then added explicitly
      // below.
      TextView item = (TextView) inflater.inflate(R.layout.template_current_order_item,
          detailsContainer, false);

      if (orderField instanceof RoadOrderField) {
        // Road fields show their processing name here; their length value is shown separately by
        // setupRoadLengths.
        item.setText(((RoadOrderField) orderField).getProcessingName());
      } else {
        item.setText(orderField.getDisplayName());
      }

      detailsContainer.addView(item);
    }
  }

  // shows the length only once per road type
  private void setupRoadLengths(List<OrderField> orderFields) {
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    // TreeSet compares road types by natural ordering, so the types must be mutually comparable.
    Set typesSet = new TreeSet<>();

    for (OrderField orderField : orderFields) {
      if (!(orderField instanceof RoadOrderField)) {
        continue;
      }

      RoadOrderField roadField = (RoadOrderField) orderField;
      AppUpdateResponse.Road road = roadField.getRoad();

      // Example: fields for roads of types A, B, A give two rows, A and B. The second A field's
      // length is not shown, even if it differs.
      if (typesSet.contains(road.getType())) {
        continue;
      }

      typesSet.add(road.getType());
      FieldSetV2 item = (FieldSetV2) inflater.inflate(R.layout.template_road_length,
          roadLengthsContainer, false);
      item.setLabel(roadField.getLengthName());

      // The value view may be absent from the inflated template, in which case only the label is
      // set.
      TextView txtValue = (TextView) item.findViewById(R.id.txt_value);

      if (txtValue != null) {
        txtValue.setText(orderField.getDisplayValue());
      }

      roadLengthsContainer.addView(item);
    }
  }

  @Override
  @Subscribe
  public void cancelOrder(OnCancelOrder event) {
    super.cancelOrder(event);
  }

  @Override
  @Subscribe
  public void onGotCancelInfo(OnGotCancelOrderInfo event) {
    super.onGotCancelInfo(event);
  }

  @Override
  @Subscribe
  public void orderStatusChange(StatusChangedResponse response) {
    super.orderStatusChange(response);
  }

  @Subscribe
  public void orderAddressChange(ChangeAddressHelper.OnOrderAddressChangedEvent e) {
    // Any exception while setting the address text is printed and not rethrown.
    try {
      orderDetailsLocation.setText(e.address);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
