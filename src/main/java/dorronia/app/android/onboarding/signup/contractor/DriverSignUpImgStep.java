/*
 * Runs one onboarding step in which the user takes a photo, uploads it, and can replace or delete
 * it. onCreate compares the step details with the upload status that ServicesApi holds and picks
 * one of four display states. setDisplayingType is the one place that turns a state into the
 * title, image, button visibility and next-button flag. A new photo goes through the camera
 * permission check, image processing and uploadPhoto; subclasses pass the upload and delete
 * responses to processEvent and processDeleteEvent. Progress arrives on an Otto listener that
 * lives from onCreate to onDestroy, and the EventBus registration lasts from onStart to onStop.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.glide.GliderHelper;
import dorronia.app.android.imagepicker.DefaultPhotoProcessingListenerDelegate;
import dorronia.app.android.imagepicker.IPhotoCallbacks;
import dorronia.app.android.imagepicker.Image;
import dorronia.app.android.imagepicker.ImageProcessingTask;
import dorronia.app.android.imagepicker.NewImagePicker;
import dorronia.app.android.model.ApprovedType;
import dorronia.app.android.model.OnboardingCompletionEvent;
import dorronia.app.android.onboarding.signup.contractor.models.EquipementImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadType;
import dorronia.app.android.onboarding.signup.contractor.responses.OnImageStepResponse;
import dorronia.app.android.onboarding.signup.contractor.responses.OnStepResponse;
import dorronia.app.android.services.events.DeleteImageEvent;
import dorronia.app.android.services.events.OnLoadingTriggered;
import dorronia.app.android.services.otto.BusProvider;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.PermissionUtils;

/**
 * T is the step's upload details and K is the response type for this step. Subclasses such as
 * DriversLicenseActivity supply the details and step numbers, and they pass bus responses to
 * processEvent and processDeleteEvent.
 */
public abstract class DriverSignUpImgStep <T extends ImageUploadDetails, K extends OnStepResponse<T>>
    extends DriverSignUpStepActivity<T, K>
    implements NewImagePicker.IImagePicked {

	private static final String TAG = DriverSignUpImgStep.class.getSimpleName();

	@BindView(R.id.s_img_title)
	TextView stepTitle;
	@BindView(R.id.s_image_value)
	ImageView imageValueIcon;
	@BindView(R.id.img_progress_load)
	ProgressBar progressBar;
	@BindView(R.id.btn_change_pic)
	View tvChangePic;
	@BindView(R.id.btn_del_pic)
	View tvDeletePic;

	/**
	 * One request code serves both the picker and the permission request, so
	 * onRequestPermissionsResult and onResult each check for it.
	 */
	public final static int CAPTURE_CODE = 1;
	private final int imgDescriptionStr;
	/**
	 * Set from the saved picUrl when the screen is opened from settings, otherwise from this
	 * step's entry in the upload status map. It is cleared after a successful delete, and the
	 * UPLOADED display prefers it over picUrl.
	 */
	protected Uri uri;
	private IPhotoCallbacks mPhotoCallbacks;
	protected final int imgTakeActionStr;
	protected ImageUploadType stepImgN;
	protected boolean isCircular = false;
	private ImageProcessingTask mImageTask;

	/**
	 * Otto needs a registered subscriber object, so an anonymous one is kept here so that
	 * onDestroy can unregister the same instance.
	 */
	private Object uploadListener;
	/**
	 * Scales a 0..1 upload fraction to the bar's range; with a max of 100, a fraction of 0.4 gives
	 * 40.
	 */
	private int PROGRESS_BAR_MAX;

	public DriverSignUpImgStep(ImageUploadType stepN, int imgTakeActionStr, int imgDescriptionStr) {
		this.stepImgN = stepN;
		this.imgTakeActionStr = imgTakeActionStr;
		this.imgDescriptionStr = imgDescriptionStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UserManager.getInstance().getCurrentUser(this);
		setContentView(R.layout.unsign_driver_step);
		// This is read after setContentView because the progress bar comes from that layout.
		PROGRESS_BAR_MAX = progressBar.getMax();

		T img = getStepInfoDetails();

		setupImageUri(img);

		mPhotoCallbacks = new DefaultPhotoProcessingListenerDelegate(this);

		// There is a local uri but no details: RETRY. Equipment details count as uploaded when
		// picturesPath is set. Other details count as uploaded when their status is PASSED or
		// APPROVED, or when loaded equals 1. When not uploaded, a live callback means the upload
		// is still running (UPLOADING, with its progress restored); without one, the upload
		// stopped (RETRY). With no uri, the saved picUrl alone decides between EMPTY and UPLOADED.
		if (uri != null) {
			if (img == null) {
				setDisplayingType(DisplayType.RETRY);
			} else {
				boolean isUploaded;

				if (img instanceof EquipementImageUploadDetails) {
					isUploaded = ((EquipementImageUploadDetails) img).getPicturesPath() != null;
				} else {
					isUploaded = img.getStepStatus() == ApprovedType.PASSED
							|| img.getStepStatus() == ApprovedType.APPROVED
							|| img.getLoaded() == 1;
				}

				if (!isUploaded) {
					if (img.getCb() == null) {
						setDisplayingType(DisplayType.RETRY);
					} else {
						// loaded is a fraction where 1 means done, so 0.25 with a max of 100
						// restores the bar to 25.
						setProgressBarValue(img.getLoaded());

						setDisplayingType(DisplayType.UPLOADING);
					}
				} else {
					setDisplayingType(DisplayType.UPLOADED);
				}
			}
		} else {
			if (img == null || img.getPicUrl() == null) {
				setDisplayingType(DisplayType.EMPTY);
			} else {
				setDisplayingType(DisplayType.UPLOADED);
			}
		}

		uploadListener = new Object() {
			@Subscribe
			public void onReceiveLoginEvent(OnLoadingTriggered event) {
				// Progress events carry their step, so only this screen's upload moves this bar.
				if (event.getStep() == stepImgN) {
					Log.d(TAG, String.format("Uploaded %f", event.getLoaded()));

					Helper.animate(event.getLoaded(), progressBar);
				}
			}
		};
		BusProvider.get().register(uploadListener);

		stepTitle.setText(imgDescriptionStr);
		// This runs after the display state is chosen, so the next button ends up enabled even
		// when the state is UPLOADING.
		next.setEnabled(true);
	}

	/**
	 * When opened from settings, the saved picUrl becomes the uri. If parsing throws, or in the
	 * normal flow, the uri falls back to this step's upload status entry, which can be null.
	 */
	protected void setupImageUri(ImageUploadDetails img) {
		if (isFromSettings() && img != null && img.getPicUrl() != null) {
			try {
				uri = Uri.parse(img.getPicUrl());
			} catch (Exception e) {
				e.printStackTrace();
				uri = (Uri) ServicesApi.getInstance().getUploadStatus().get(stepImgN);
			}
		} else {
			uri = (Uri) ServicesApi.getInstance().getUploadStatus().get(stepImgN);
		}
	}

	@OnClick({R.id.s_image_value, R.id.btn_change_pic})
	public void takeAPhoto(View view) {
		// A non-null callback means an upload is running. Confirming cancels it before the picker
		// opens, and the details are read again because they may have changed while the dialog was
		// open.
		if (getStepInfoDetails() != null && getStepInfoDetails().getCb() != null) {
			Helper.buildAlert(getString(R.string.uploading_in_progress),
					new Helper.TwoBtnListener() {
						@Override public void yesClick() {
							T img = getStepInfoDetails();

							if (img != null && img.getCb() != null) {
								img.getCb().cancel();
							}

							showImagePicker();
						}
					}, this);
		} else {
			showImagePicker();
		}
	}

	@OnClick(R.id.btn_del_pic)
	public void deletePhoto() {
		Helper.buildAlert(getString(R.string.confirm_del_photo), R.string.delete, R.string.cancel,
				new Helper.TwoBtnListener() {
					@Override
					public void yesClick() {
						doDeletePhoto();
					}
				}, this);
	}

	/**
	 * The permission request uses CAPTURE_CODE, so a grant returns here through
	 * onRequestPermissionsResult.
	 */
	private void showImagePicker() {
		if (PermissionUtils.isCameraAvailable(this)) {
			NewImagePicker.start(this, CAPTURE_CODE);
		} else {
			PermissionUtils.askCameraPermissions(this, CAPTURE_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == CAPTURE_CODE) {
			// All requested permissions must be granted
			boolean isGranted = true;

			// If grantResults is empty the loop never runs and the picker path is tried again,
			// which checks camera availability once more.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					isGranted = false;
					break;
				}
			}

			if (isGranted) {
				showImagePicker();
			} else {
				showError(R.string.message_allow_camera_permission, "");
			}
		}
	}

    private void setProgressBarValue(float percent) {
        // The int cast truncates, so 0.999 of 100 gives 99.
        progressBar.setProgress((int)(PROGRESS_BAR_MAX * percent));
    }

	@Override
	public void nextBtnClick(View view) {
		T img = getStepInfoDetails();

		// The user can go on with either a freshly picked uri or a saved picUrl; with neither, the
		// step's take-action prompt is shown.
		if ((uri == null && (img == null || img.getPicUrl() == null))) {
			showText(imgTakeActionStr);
		} else {
			goNextActivity();
		}
	}

    protected void uploadPhoto() {
        // ServicesApi uploads the file for this step; the outcome comes back as a step response
        // that reaches processEvent.
        ServicesApi.getInstance().registerDriverStepN(uri, getContentResolver(), stepImgN);

        setDisplayingType(DisplayType.UPLOADING);
    }

	/**
	 * The UPLOADING state hides the change and delete buttons and disables next while the delete
	 * runs. The result arrives as a DeleteImageEvent that reaches processDeleteEvent.
	 */
	private void doDeletePhoto() {
		startAnimation(R.string.removing_image);

		setDisplayingType(DisplayType.UPLOADING);

		Integer mainStep = getStepNumber();
        Integer subStep = getSubStepNumber();

		if (subStep == null) {
			ServicesApi.getInstance().deleteDriverStepN(mainStep, null);
		} else {
			ServicesApi.getInstance().deleteDriverStepN(mainStep, getSubStepNumber());
		}
	}

	@Override
	public void onImagesPicked(int requestCode, Image image) {
		// An earlier processing task is destroyed first, so that a stale result cannot replace the
		// new photo.
		if (mImageTask != null) {
			mImageTask.destroy(false);
		}

		mImageTask = NewImagePicker.processImage(DriverSignUpImgStep.this, requestCode, image,
				new NewImagePicker.IProcessResult() {
					@Override
					public void onResult(int requestCode, ArrayList<Image> images) {
						if (requestCode == CAPTURE_CODE) {
							// Only the first processed image is used. The upload starts at once
							// and the bar is reset to zero.
							uri = NewImagePicker.getImageUri(images.get(0));

                            uploadPhoto();

                            setProgressBarValue(0);

							setDisplayingType(DisplayType.UPLOADING);
						}
					}
				}, mPhotoCallbacks);
	}

	/**
	 * This returns false without touching the UI when an image response belongs to another step.
	 * On success it stores picUrl and clears the callback, which takeAPhoto and onCreate read as
	 * no upload running. It returns the response's success flag.
	 */
	public boolean processEvent(K response) {

		if (response instanceof OnImageStepResponse) {
			if (((OnImageStepResponse) response).getStep() != stepImgN) {
				return false;
			}
		}

		Log.d(TAG, "processEvent success: " + response.isSuccess());

		if (response.isSuccess()) {
			getStepInfoDetails().setPicUrl(response.getBody().getPicUrl());
			getStepInfoDetails().setCb(null);

			setDisplayingType(DisplayType.UPLOADED);

			onFinishImageUpload();
		} else {
			setDisplayingType(DisplayType.RETRY);
			showError(R.string.err_during_uploading_img, response.getErrorMessage());
		}

		return response.isSuccess();
	}

	/**
	 * On success it clears picUrl, the callback and uri, so nextBtnClick and a later onCreate see
	 * no image. It then reloads step info or equipment info, depending on whether the screen was
	 * opened from the driver screen. On failure the image is still there, so the UPLOADED view
	 * comes back.
	 */
	public void processDeleteEvent(DeleteImageEvent deleteEvent) {
		stopAnimation();

		if (deleteEvent.isSuccess()) {
			getStepInfoDetails().setPicUrl(null);
			getStepInfoDetails().setCb(null);
			uri = null;

			setDisplayingType(DisplayType.EMPTY);

			VehicleAndEquipmentsActivity.annoyingDeletePhotoWorkaround = System.currentTimeMillis();

			if (!isFromDriverScreen) {
				ServicesApi.getInstance().registerRefreshDriverStepInfo();
			} else {
				ServicesApi.getInstance().getEquipmentInfo();
			}
		} else {
			setDisplayingType(DisplayType.UPLOADED);
			showError(R.string.err_during_del_img);
		}
	}

	@OnClick(R.id.img_progress_load)
	public void cancelClick(View view) {
		Helper.buildAlert(getString(R.string.cancel_uploading),
		new Helper.TwoBtnListener() {
			@Override
			public void yesClick() {
				T img = getStepInfoDetails();

				if (img != null) {

					if (img.getCb() != null) {
						img.getCb().cancel();

						showText(R.string.uploading_canceled);
					}
				}
			}
		}, this);
	}

	/**
	 * The progress bar shows only in UPLOADING. When uri is null, UPLOADED reads picUrl from the
	 * details, so the details must be non-null there. RETRY and EMPTY look the same.
	 */
	protected void setDisplayingType(DisplayType type) {
		progressBar.setVisibility(type == DisplayType.UPLOADING ?
				View.VISIBLE : View.GONE);

		setNextTextWithArrow();

		switch (type) {
			case UPLOADED:
				stepTitle.setText(getString(R.string.nice));

                if (uri != null) {
					GliderHelper.load(DriverSignUpImgStep.this, uri, imageValueIcon, isCircular);
				} else {
					GliderHelper.load(DriverSignUpImgStep.this, getStepInfoDetails().getPicUrl(), imageValueIcon, isCircular);
				}
				imageValueIcon.setBackgroundDrawable(null);

				tvChangePic.setVisibility(View.VISIBLE);
				tvDeletePic.setVisibility(View.VISIBLE);

				next.setEnabled(true);
				break;
			case RETRY:
			case EMPTY:
				stepTitle.setText(imgDescriptionStr);

				imageValueIcon.setImageResource(R.drawable.plus_sign);
				imageValueIcon.setBackgroundResource(isCircular ?
						R.drawable.sign_up_steps_border_circle : R.drawable.sign_up_steps_border);

				tvChangePic.setVisibility(View.GONE);
				tvDeletePic.setVisibility(View.GONE);

				next.setEnabled(true);
				break;
			case UPLOADING:
				stepTitle.setText(getString(R.string.hang_on));

				imageValueIcon.setBackgroundDrawable(null);
				imageValueIcon.setImageResource(R.drawable.check_mark_white);

				tvChangePic.setVisibility(View.GONE);
				tvDeletePic.setVisibility(View.GONE);

				next.setEnabled(false);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// This is null if onCreate never reached the registration.
		if (uploadListener != null) {
			BusProvider.get().unregister(uploadListener);
		}

		if (mImageTask != null) {
			mImageTask.destroy(false);
		}

		mImageTask = null;

		super.onDestroy();
	}

	/**
	 * These are the four display states that setDisplayingType handles.
	 */
	enum DisplayType {
		EMPTY,
		UPLOADED,
		RETRY,
		UPLOADING
	}

	@Override
	public abstract T getStepInfoDetails();

	@Override
	protected void onStart() {
		super.onStart();
		// This is registered only while the activity is started, so timer-completion dialogs
		// appear only on a visible screen.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@org.greenrobot.eventbus.Subscribe
	public void OnOnboardingTimerDone(OnboardingCompletionEvent event) {
		if (event != null) {
			Helper.buildAlertOk(event.getTitle(), event.getMessage(), new Helper.TwoBtnListener() {
				@Override
				public void yesClick() {
				}
			}, this);
		}
	}

	/**
	 * This reads the same extra as isFromDriverScreen and gives false when there is no intent or
	 * no extras.
	 */
	private boolean isFromSettings() {
		if (getIntent() == null) {
			return false;
		}

		Bundle bundle = getIntent().getExtras();

		if (bundle == null) {
			return false;
		}

		return bundle.getBoolean(INTENT_KEY_IS_FROM_DRIVER_SCREEN, false);
	}

	/**
	 * Stops the loading animation once an upload succeeds.
	 */
	private void onFinishImageUpload() {
		stopAnimation();
	}
}
