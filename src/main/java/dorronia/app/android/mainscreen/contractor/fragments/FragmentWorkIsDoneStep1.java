/*
 * First step of finishing a job. It shows the order's address and one checkbox per qualifying task
 * field, and it moves on to the photo step only when every checkbox is ticked. The order is read
 * lazily from the arguments through getOrder, which every handler uses. A CallDelegate places the
 * customer call and gets this fragment's view creation, state saving and permission results.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.List;

import dorronia.app.android.R;
import dorronia.app.android.mainscreen.common.BusAppCompatActivity;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.mainscreen.contractor.CallDelegate;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.http.orders.OrderField;
import dorronia.app.android.services.http.orders.OrderFieldsExtractor;
import dorronia.app.android.utils.Helper;

public class FragmentWorkIsDoneStep1 extends SignedFragment
{
  /**
   * Cache filled on the first getOrder call. It is not saved itself, because the arguments bundle
   * survives recreation and refills it.
   */
  private OrderDetailsWithUser orderDetails;

  @BindView(R.id.tasks) ScrollView tasks;
  @BindView(R.id.tasks_container) ViewGroup tasksContainer;
  @BindView(R.id.txt_address) TextView txtAddress;

  /**
   * Returned by bind in onViewCreated and used in onDestroyView to release the bound views.
   */
  private Unbinder unbinder;

  private CallDelegate callDelegate = new CallDelegate();

  public static FragmentWorkIsDoneStep1 newInstance(OrderDetailsWithUser orderDetails)
  {
    Bundle args = new Bundle();
    args.putSerializable("orderDetails", orderDetails);

    FragmentWorkIsDoneStep1 fragment = new FragmentWorkIsDoneStep1();
    fragment.setArguments(args);

    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_work_done_step1, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    // The bound views are valid only from here until onDestroyView unbinds them.
    unbinder = ButterKnife.bind(this, view);

    txtAddress.setText(getOrder().getAddress());

    // Setup checkboxes
    setupCheckboxes();

    // Scroll the task list to the bottom once it has been laid out
    new Handler().postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          // After onDestroyView, tasks is null, so this call can throw. The exception is
          // swallowed, and the scroll is skipped.
          tasks.fullScroll(View.FOCUS_DOWN);
        }
        catch (Exception ignored)
        {
        }
      }
    }, 500);

    // The delegate gets the same bundle that onSaveInstanceState filled through saveState.
    callDelegate.onCreate(this, savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    callDelegate.saveState(outState);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the request code and grant results go to the delegate, not the permission names.
    callDelegate.onRequestPermissionsResult(requestCode, grantResults);
  }

  @Override
  public void onDestroyView()
  {
    // This nulls tasks, tasksContainer and txtAddress, so any code that runs later, such as the
    // delayed scroll, sees null fields.
    unbinder.unbind();
    super.onDestroyView();
  }

  @OnClick(R.id.img_back)
  void onBackPressed()
  {
    BusAppCompatActivity activity = (BusAppCompatActivity)getActivity();
    // Assumes the host is a BusAppCompatActivity. The click goes through its backBtnClick with a
    // null view.
    activity.backBtnClick(null);
  }

  @OnClick(R.id.btn_call_customer)
  void onCallCustomerClicked()
  {
    // The class's simple name is passed along with the customer's login and name.
    callDelegate.call(getClass().getSimpleName(), getOrder().getLogin(), getOrder().getName());
  }

  @OnClick(R.id.btn_next)
  void onNextClicked()
  {
    // Example: with three task rows and the second one unchecked, the loop stops at index 1, shows
    // the non_checked error and stays on this step.
    for (int i = 0; i < tasksContainer.getChildCount(); i++)
    {
      CheckBox cb = (CheckBox)tasksContainer.getChildAt(i).findViewById(R.id.checkbox);
      if (!cb.isChecked())
      {
        // Not all cb are checked, show error popup
        showError(R.string.non_checked);
        return;
      }
    }

    // All cb checked, goto next step
    FragmentWorkIsDoneStep2 f = FragmentWorkIsDoneStep2.newInstance(getOrder());
    // Step 2 gets the same order and replaces this fragment, tagged with its class name.
    Helper.replaceFragment(getFragmentManager(), f, FragmentWorkIsDoneStep2.class.getSimpleName());
  }

  private void setupCheckboxes()
  {
    // Clearing first leaves the container holding only the rows added below, which onNextClicked
    // treats as checklist items.
    tasksContainer.removeAllViews();

    List<OrderField> orderFields = OrderFieldsExtractor.getOrderFields(getActivity(), getOrder());
    for (OrderField orderField : orderFields)
    {
      // Only fields with the 4 bit set in their flags get a checkbox. If none have it, the
      // container stays empty and Next goes straight to step 2.
      if ((orderField.getOrderFlags() & 4) != 0)
      {
        String text = orderField.getDoneName();
        View cb = createCheckbox(text);
        tasksContainer.addView(cb);
      }
    }
  }

  private View createCheckbox(String text)
  {
    // The row is inflated without a parent, so the caller adds it to tasksContainer.
    View v = View.inflate(getActivity(), R.layout.layout_checklist_item, null);
    ((CheckBox)v.findViewById(R.id.checkbox)).setText(text);
    return v;
  }

  private OrderDetailsWithUser getOrder()
  {
    // The arguments are read only once. Later calls return the cached order.
    if (orderDetails == null)
    {
      Bundle bundle = getArguments();
      orderDetails = (OrderDetailsWithUser)bundle.getSerializable("orderDetails");
    }

    return orderDetails;
  }
}
