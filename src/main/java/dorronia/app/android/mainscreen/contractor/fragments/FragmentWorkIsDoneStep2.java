/*
 * Second step of finishing a job. It collects after-work photos through the base photo fragment
 * and refuses to continue while any slot lacks an image. It then queues every photo for upload
 * under the current user and order, and reports the first photo to the driver main screen. Slot
 * titles come from each road order field's done name. Customer calls use the callDelegate and
 * getOrder from the base class.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import java.util.ArrayList;

import dorronia.app.android.R;
import dorronia.app.android.activities.InvalidInputException;
import dorronia.app.android.imagepicker.Image;
import dorronia.app.android.mainscreen.contractor.DriverMainScreen;
import dorronia.app.android.mainscreen.contractor.background.UploadingImagesServiceCalls;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.http.orders.RoadOrderField;
import dorronia.app.android.user.UserManager;

public class FragmentWorkIsDoneStep2 extends FragmentBaseTakeJobPhotos
{
  public static FragmentWorkIsDoneStep2 newInstance(OrderDetailsWithUser orderDetails)
  {
    Bundle args = new Bundle();
    args.putSerializable("orderDetails", orderDetails);

    FragmentWorkIsDoneStep2 fragment = new FragmentWorkIsDoneStep2();
    fragment.setArguments(args);

    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_work_done_step2, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * Overrides the base title hook, so each photo slot is labeled with the field's done name.
   */
  @Override
  protected String getItemTitle(RoadOrderField field)
  {
    return field.getDoneName();
  }

  @OnClick(R.id.btn_call_customer)
  void onCallCustomerClicked()
  {
    callDelegate.call(getClass().getSimpleName(), getOrder().getLogin(), getOrder().getName());
  }

  @OnClick(R.id.btn_next)
  void onNextClicked()
  {
    // Every entry is checked before anything is queued, so one missing photo means nothing is
    // uploaded.
    ArrayList<ImageInfo> list = gatherPhotos();
    for (ImageInfo imageInfo : list)
    {
      if (imageInfo.image == null)
      {
        showError(R.string.after_photo_missed);
        return;
      }
    }

    try
    {
      long userId = UserManager.getInstance().getCurrentUser(getActivity()).getUserId();
      long orderId = getOrder().getId();

      for (ImageInfo imageInfo : list)
      {
        // Each photo is queued by its file path, with the constant 2, the user id and the order
        // id.
        UploadingImagesServiceCalls.addImage(getActivity(), 2, userId, orderId, imageInfo.image.getFilePath());
      }

      // Only the first photo's path is reported, and only after all photos are queued.
      onUploadAfter(list.get(0).image);
    }
    catch (InvalidInputException e)
    {
      // Photos queued before the exception are not removed. Only the message id is shown.
      showText(e.getMessageId());
    }
  }

  public void onUploadAfter(Image image)
  {
    // Needs a DriverMainScreen host with a current job. The local file path is stored as the job's
    // after-picture URL before activity.onUploadAfter() runs.
    DriverMainScreen activity = (DriverMainScreen) getMainActivity();
    activity.getCurrentJob().setPicAfterUrl(image.getFilePath());
    activity.onUploadAfter();
  }
}
