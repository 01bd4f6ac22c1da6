/*
 * Screen for a driver who has reached the job site; it checks that every before-photo is taken,
 * then moves the order to in-progress. Pressing next first requests the current order, and the
 * doRequest flag makes only that reply count. If the server already has the order in progress, the
 * local job is updated straight away. Otherwise the photos are queued for upload and setInProgress
 * is sent, and its response updates the job the same way. Get-out actions go to a GetOutDelegate,
 * and customer calls to the inherited call delegate.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import dorronia.app.android.R;
import dorronia.app.android.activities.InvalidInputException;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.contractor.DriverMainScreen;
import dorronia.app.android.mainscreen.contractor.GetOutDelegate;
import dorronia.app.android.mainscreen.contractor.background.UploadingImagesServiceCalls;
import dorronia.app.android.mainscreen.contractor.responses.OnSetInProgress;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.services.events.OnGetActiveOrder;
import dorronia.app.android.services.events.OnGetOut;
import dorronia.app.android.services.http.AppUpdateResponse;
import dorronia.app.android.services.http.OrderDetails;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.http.OrderFee;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.FeaturesConfig;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.entities.EntityUtils;

public class FragmentHaveArrived extends FragmentBaseTakeJobPhotos {

    private GetOutDelegate getOutDelegate;

    /**
     * Builds the fragment with the order stored under the "orderDetails" argument key.
     */
    public static FragmentHaveArrived newInstance(OrderDetailsWithUser orderDetails) {
        Bundle args = new Bundle();
        args.putSerializable("orderDetails", orderDetails);
        FragmentHaveArrived fragment = new FragmentHaveArrived();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_have_arrived, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The delegate is created once the view exists; getOutClicked and onGetOut both rely on it
        // being set here.
        getOutDelegate = new GetOutDelegate();
        getOutDelegate.onCreate(this);
    }

    @OnClick(R.id.btn_next)
    void onNextClicked() {
        List<ImageInfo> photos = gatherPhotos();
        // A single photo slot without an image blocks the whole step with an error, and no request
        // is sent.
        for (ImageInfo photo : photos) {
            if (photo.image == null) {
                showError(R.string.before_photo_missed);
                return;
            }
        }

        startAnimation(R.string.set_status_1);
        // Set just before the request so that onGetCurrentOrderResponse acts only on its reply.
        doRequest = true;
        ServicesApi.getInstance().getCurrentOrder();
    }

    @OnClick(R.id.btn_call_customer)
    void onCallCustomerClicked() {
        callDelegate.call(getClass().getSimpleName(), getOrder().getLogin(), getOrder().getName());
    }

    @OnClick(R.id.btn_get_out)
    public void getOutClicked() {
        getOutDelegate.getOutClicked(getOrder());
    }

    @Subscribe
    public void onGetOut(OnGetOut event) {
        getOutDelegate.onGetOut(event);
    }

    /**
     * True only while a next-step request is pending. Active-order events that arrive at other
     * times are ignored, and the first one handled clears the flag.
     */
    private boolean doRequest = false;

    @Subscribe
    public void onGetCurrentOrderResponse(OnGetActiveOrder response) {
        if (!doRequest) {
            return;
        }
        doRequest = false;
        if (response.isSuccess()) {
            // If the server already lists the order as in progress, photo upload and setInProgress
            // are skipped and the fees come from this response.
            if (response.getBody().getStatus() == OrderStatus.IN_PROGRESS) {
                handleSetInProgressResponse(
                        response.getBody().getCreditDriverFee(), response.getBody().getDebt());
            } else {
                sendSetInProgressRequest();
            }
        } else {
            stopAnimation();
            showError(R.string.err_to_in_prog, response.getErrorMessage());
        }
    }

    private void sendSetInProgressRequest() {
        // Each photo path is queued for background upload with this user and order before
        // setInProgress is sent, so an exception while queuing means the status change is never
        // requested.
        ArrayList<ImageInfo> photos = gatherPhotos();
        try {
            long userId = UserManager.getInstance().getCurrentUser(getActivity()).getUserId();
            long orderId = getOrder().getId();
            for (ImageInfo photoInfo : photos) {
                UploadingImagesServiceCalls.addImage(getActivity(),
                        1, userId, orderId, photoInfo.image.getFilePath());
            }
            ServicesApi.getInstance().setInProgress(getOrder().getId(), getRoads());
        } catch (InvalidInputException e) {
            stopAnimation();
            showText(e.getMessageId());
        } catch (Exception e) {
            stopAnimation();
            showText(R.string.something_wrong);
        }
    }

    @Subscribe
    public void onOrderInProgress(OnSetInProgress response) {
        stopAnimation();
        if (response.isSuccess()) {
            // The driver fee and price from the returned OrderFee fill the same two slots that the
            // other path fills with the credit driver fee and the debt.
            OrderFee orderFee = response.getBody().getDebt();
            handleSetInProgressResponse(orderFee.getDriverFee(), orderFee.getPrice());
        } else if (response.getErrorMessage().contains("Order is not in status accepted")) {
            if (getActivity() != null && getActivity() instanceof DriverMainScreen) {
                ((DriverMainScreen)getActivity()).cancelJobByHomeowner();
            }
        } else {
            showError(R.string.err_to_in_prog, response.getErrorMessage());
        }
    }

    /**
     * Maps each order road id to the configured Road with that id and drops ids absent from the
     * configuration; for example, order roads 3 and 7 with only 3 configured give a one-item list.
     */
    private List<AppUpdateResponse.Road> getRoads() {
        List<AppUpdateResponse.Road> result = new ArrayList<>();
        List<AppUpdateResponse.Road> allRoads = FeaturesConfig.instance().getRoads();
        for (OrderDetails.OrderRoad orderRoad : getOrder().getRoads()) {
            AppUpdateResponse.Road road = (AppUpdateResponse.Road) EntityUtils.findById(allRoads, orderRoad.getId());
            if (road != null) {
                result.add(road);
            }
        }
        return result;
    }

    /**
     * Updates the activity's current job in place rather than this fragment's copy, pushes it back
     * through setJobState, then closes every fragment, this one included.
     */
    private void handleSetInProgressResponse(Double creditDriverFee, Double debt) {
        DriverMainScreen activity = (DriverMainScreen) getMainActivity();
        OrderDetailsWithUser orderDetails = activity.getCurrentJob();
        orderDetails.setStatus(OrderStatus.IN_PROGRESS);
        orderDetails.setCreditDriverFee(creditDriverFee);
        orderDetails.setDebt(debt);
        activity.setJobState(orderDetails);
        Helper.closeAllFragments(getMainActivity());
    }
}
