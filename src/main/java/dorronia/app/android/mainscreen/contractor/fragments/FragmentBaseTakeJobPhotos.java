/*
 * Lists one photo slot per road field of the order, below the order's address, and fills each slot
 * with the image captured for it. Slots are PhotoTaskView children of photoTasksContainer. Tapping
 * a slot starts a capture through takePhoto with the slot's view id, and onSafeImagePicked puts
 * the result into the view with that id. Images survive recreation as (view id, image) pairs saved
 * under KEY_IMAGES; restoring them depends on rebuilt slots getting the same ids. CallDelegate
 * gets the same create, save and permission callbacks.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import dorronia.app.android.R;
import dorronia.app.android.components.PhotoTaskView;
import dorronia.app.android.imagepicker.Image;
import dorronia.app.android.mainscreen.common.BusAppCompatActivity;
import dorronia.app.android.mainscreen.contractor.CallDelegate;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.http.orders.OrderField;
import dorronia.app.android.services.http.orders.OrderFieldsExtractor;
import dorronia.app.android.services.http.orders.RoadOrderField;

public class FragmentBaseTakeJobPhotos extends FragmentBasePhotoPicker {
    protected CallDelegate callDelegate = new CallDelegate();
    @BindView(R.id.photo_tasks_container)
    ViewGroup photoTasksContainer;
    @BindView(R.id.txt_address)
    TextView txtAddress;
    private Unbinder unbinder;
    private OrderDetailsWithUser orderDetails;
    /**
     * Source of slot view ids; it is reset to 1 in onViewCreated so rebuilt slots get the same ids
     * again.
     */
    private int idSequence;
    /**
     * Snapshot taken in onDestroyView and used for saving state while no view exists.
     */
    private ArrayList<ImageInfo> savedImages = new ArrayList<>();

    private static final String KEY_IMAGES = "IMAGES";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        txtAddress.setText(getOrder().getAddress());

        idSequence = 1;
        setupPhotoViews();

        // Restore runs after setupPhotoViews because it looks up slots by id in the freshly built
        // container.
        if (savedInstanceState != null) {
            restorePhotos((ArrayList<ImageInfo>) savedInstanceState.getSerializable(KEY_IMAGES));
        }

        callDelegate.onCreate(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After onDestroyView the binding has set photoTasksContainer to null, so the snapshot
        // taken then is saved instead of reading views.
        outState.putSerializable(KEY_IMAGES, photoTasksContainer != null ? gatherPhotos() : savedImages);
        callDelegate.saveState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        callDelegate.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onDestroyView() {
        // Taken before unbind, while the slot views can still be read.
        savedImages = gatherPhotos();
        unbinder.unbind();
        super.onDestroyView();
    }

    private void restorePhotos(List<ImageInfo> images) {
        for (ImageInfo info : images) {
            ((PhotoTaskView) photoTasksContainer.findViewById(info.viewId)).setImage(info.image);
        }
    }

    private void setupPhotoViews() {
        // Clearing first keeps a rebuild from duplicating slots; only RoadOrderField entries get a
        // slot.
        photoTasksContainer.removeAllViews();

        List<OrderField> fields = OrderFieldsExtractor.getOrderFields(getActivity(), getOrder());
        for (OrderField field : fields) {
            if (field instanceof RoadOrderField) {
                View child = createPhotoView((RoadOrderField) field);
                photoTasksContainer.addView(child);
            }
        }
    }

    private View createPhotoView(RoadOrderField field) {
        PhotoTaskView photoTaskView = new PhotoTaskView(getActivity());
        photoTaskView.setText(getItemTitle(field));
        // Pre-increment: with idSequence reset to 1, the first slot gets id 2 and the second gets
        // 3, in field order.
        photoTaskView.setId(++idSequence);
        photoTaskView.setOnClickListener(onPhotoClickListener);
        return photoTaskView;
    }

    private View.OnClickListener onPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            takePhoto(v.getId());
        }
    };

    @OnClick(R.id.img_back)
    void onBackPressed() {
        ((BusAppCompatActivity) getActivity()).backBtnClick(null);
    }

    /**
     * Reads the order from the "orderDetails" argument on first use and caches it for later calls.
     */
    protected OrderDetailsWithUser getOrder() {
        if (orderDetails == null) {
            orderDetails = (OrderDetailsWithUser) getArguments().getSerializable("orderDetails");
        }
        return orderDetails;
    }

    /**
     * Collects an (id, image) pair for each PhotoTaskView in the container, in child order; other
     * child types are skipped.
     */
    protected ArrayList<ImageInfo> gatherPhotos() {
        ArrayList<ImageInfo> images = new ArrayList<>();
        for (int i = 0; i < photoTasksContainer.getChildCount(); ++i) {
            View child = photoTasksContainer.getChildAt(i);
            if (child instanceof PhotoTaskView) {
                images.add(new ImageInfo(child.getId(), ((PhotoTaskView) child).getImage()));
            }
        }
        return images;
    }

    /**
     * Slot label; subclasses can override it, and the default is the field's processing name.
     */
    protected String getItemTitle(RoadOrderField field) {
        return field.getProcessingName();
    }

    @Override
    public void onSafeImagePicked(int viewId, Image image) {
        ((PhotoTaskView) getView().findViewById(viewId)).setImage(image);
    }

    /**
     * Written into the Bundle with putSerializable, so the image is serialized along with the view
     * id.
     */
    protected static class ImageInfo implements Serializable {
        int viewId;
        Image image;

        public ImageInfo(int viewId, Image image) {
            this.viewId = viewId;
            this.image = image;
        }
    }
}
