/*
 * Runs the unsigned launcher screen: after the logo animation, or at once when the ANIMATE extra
 * is false, it decides where to send the user. Before any login, sign-up or deep link goes ahead,
 * isAbleToLogin needs both a cached app-update response and an orders-open response. If either is
 * missing, it starts checkUpdate; that reply triggers isOrdersOpen, whose reply runs the check
 * again and replays the user's deferred action from postAction. Once the checks pass, tryAgain
 * verifies an existing session, resumes a pending driver registration, or leaves the Login and
 * Sign Up buttons. Server replies arrive through Otto @Subscribe methods, and registration-step
 * replies go to whichever handler was stored last.
 */
package dorronia.app.android.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.otto.Subscribe;

import java.util.regex.Pattern;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.mainscreen.common.ProgressBarAppCompat;
import dorronia.app.android.mainscreen.contractor.responses.OnGetEquipmentInfo;
import dorronia.app.android.model.Country;
import dorronia.app.android.onboarding.signin.LoginActivity;
import dorronia.app.android.onboarding.signup.SignUpChoose;
import dorronia.app.android.onboarding.signup.contractor.DriverSignUpAllSteps;
import dorronia.app.android.onboarding.signup.contractor.DriverSignUpStepActivity;
import dorronia.app.android.onboarding.signup.contractor.VehicleAndEquipmentsActivity;
import dorronia.app.android.onboarding.signup.contractor.contest.ContestHelper;
import dorronia.app.android.onboarding.signup.contractor.models.ContractorRegistration;
import dorronia.app.android.services.events.OnAppVersionCheck;
import dorronia.app.android.services.events.OnCheckSessionId;
import dorronia.app.android.services.events.OnOrderOpenResponse;
import dorronia.app.android.services.events.OnRegisterDriverGetStepsInfo;
import dorronia.app.android.services.http.AppUpdateResponse;
import dorronia.app.android.services.http.IsOrdersOpen;
import dorronia.app.android.services.http.RegisterDriverStepInfoResponse;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.FeaturesConfig;
import dorronia.app.android.utils.Helper;

public class MainScreen extends ProgressBarAppCompat {

	@BindView(R.id.go_log_screen_btn)
	Button logBtn;
	@BindView(R.id.go_singup_screen_btn)
	Button singUpBtn;
	@BindView(R.id.startup_container)
	View startupContainer;
	@BindView(R.id.country_container)
	View countryCotainer;
	@BindView(R.id.img_back)
	View imgBack;
	@BindView(R.id.lottie_logo)
	LottieAnimationView animatedLogo;

	// This is used in case user tapped Login before the version check and such. We execute action when we're safe.
	enum PostAction {
		NONE, LOGIN, TRY_AGAIN, SIGN_UP
	}

	/**
	 * Holds at most one deferred action, so a later tap overwrites an earlier one;
	 * executePostAction does nothing for NONE.
	 */
	PostAction postAction = PostAction.NONE;
	/**
	 * Link data from the latest intent, kept so a deferred TRY_AGAIN can replay the deep link once
	 * the checks pass.
	 */
	MagicLink.LinkData linkData = null;

	interface RegistrationResponseHandler {
		void onGotResponse(OnRegisterDriverGetStepsInfo body);
	}

	/**
	 * A single slot filled by requestRegistrationSteps and consumed by
	 * onRegisterDriverGetStepsInfo; a new request replaces any earlier handler, and a failed reply
	 * leaves it set.
	 */
	private RegistrationResponseHandler registrationResponseHandler = null;

	public static final String EXTRA_ANIMATE = "ANIMATE";
	/**
	 * Guards handleAnimationFinish, which both animation listeners can call, so the start flow
	 * runs once per instance.
	 */
	private boolean animationExecuted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 21, an instance that is not the task root finishes at once, so a launch over a
		// running task does not stack a second copy.
		if (Build.VERSION.SDK_INT >= 21) {
			if (!isTaskRoot()) {
				finish();
				return;
			}
		}
		setContentView(R.layout.unsigned_main_screen);

		UserManager.getInstance().getCurrentUser(getApplicationContext());

		boolean animate = true;
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Defaults to true, so a plain launch animates and only an explicit false skips
				// straight to the start flow.
				animate = extras.getBoolean(EXTRA_ANIMATE, true);
			}
		}
		if (animate) {
			// The buttons stay hidden until handleAnimationFinish shows them, so they can't be
			// tapped during the logo animation.
			logBtn.setVisibility(View.GONE);
			singUpBtn.setVisibility(View.GONE);
			animatedLogo.addAnimatorListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					handleAnimationFinish();
				}
			});
			animatedLogo.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float progress = animation.getAnimatedFraction();
					// The flow starts once 60% of the animation has played, not at its end; for
					// example a fraction of 0.61 already reveals the buttons while the logo keeps
					// animating.
					if (progress > 0.6f) {
						handleAnimationFinish();
					}
				}
			});
		} else {
			// Jumps the logo to its final frame because the animation branch is skipped.
			animatedLogo.setProgress(1f);
			handleStartApp(getIntent());
		}

		// Reset only on a fresh start, not when the activity is restored from saved state.
		if (savedInstanceState == null)
			VehicleAndEquipmentsActivity.annoyingDeletePhotoWorkaround = 0L;
	}

	private void handleAnimationFinish() {
		if (animationExecuted)
			return;

		// Listeners are removed first so later update frames past 0.6 stop calling back into this
		// method.
		animatedLogo.removeAllUpdateListeners();
		animatedLogo.removeAllAnimatorListeners();
		logBtn.setVisibility(View.VISIBLE);
		singUpBtn.setVisibility(View.VISIBLE);
		handleStartApp(getIntent());

		animationExecuted = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleStartApp(intent);
	}

	private void handleStartApp(Intent intent) {
		// Parsed again for every intent, so an intent delivered through onNewIntent replaces any
		// earlier link.
		linkData = new MagicLink().extractScreen(intent);

		if (linkData != null) {
			// A true result means the deep link has taken over the flow, either by requesting
			// steps or by deferring, so the normal session check is skipped.
			if (updateTokens(linkData)) {
				return;
			}
		}

		tryAgain();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cleared every time the screen becomes visible, including on return from other screens.
		DriverSignUpStepActivity.congratsShown = false;
		ContestHelper.setContest(this, -1);
	}

	// this is used for deep-linking
	private boolean updateTokens(final MagicLink.LinkData linkData) {
		// Only a temporary registration token with no current session is handled; any other link
		// returns false and falls back to tryAgain.
		if (linkData.autoLoginMode == MagicLink.AutoLoginMode.TEMP_REG_TOKEN
				&& UserManager.getInstance().getCurrentSessionID() == null) {
			if (!isAbleToLogin()) {
				// Deferred as TRY_AGAIN; executePostAction later calls updateTokens again with the
				// stored linkData.
				postAction = PostAction.TRY_AGAIN;
				return true;
			}
			requestRegistrationSteps(linkData.token, new RegistrationResponseHandler() {
				@Override
				public void onGotResponse(OnRegisterDriverGetStepsInfo body) {
					handleDeepLinkOnboarding(linkData, body.getBody());
				}
			});
			ServicesApi.getInstance().registerGetDriverStepInfo(linkData.token);
			return true;
		} else {
			return false;
		}
	}

	private void handleDeepLinkOnboarding(MagicLink.LinkData linkData, RegisterDriverStepInfoResponse body) {
		// A null registration built from the token and step response falls back to the normal
		// session flow.
		ContractorRegistration registration = ContractorRegistration.fromRegisterStepsResponse(linkData.token, body);
		if (registration == null) {
			tryAgain();
			return;
		}
		ServicesApi.getInstance().setupRegistrationData(registration);
		Bundle extras = new Bundle();
		// The link's target step is passed on so DriverSignUpAllSteps can open that screen, and
		// history is cleared so back does not return here.
		extras.putSerializable("STEP_SCREEN", linkData.deepLink);
		clearHistoryAndStartActivity(DriverSignUpAllSteps.class, extras);
	}

	// update && orders open
	private boolean isAbleToLogin() {
		// Returns true only when both cached responses exist and the installed version is current
		// or the pending update can be skipped; each false result either starts the check chain or
		// shows an update dialog, and callers then record a postAction to resume later.
		final AppUpdateResponse appUpdate = ServicesApi.getInstance().getAppUpdate();
		IsOrdersOpen openResponse = ServicesApi.getInstance().getIsOrdersOpenResponse();
		if (appUpdate != null && openResponse != null)
			FeaturesConfig.instance().update(appUpdate, openResponse);
		// A missing response starts checkUpdate, then onVersionCheck requests isOrdersOpen, then
		// onOrderOpenResponse calls this method again.
		if (appUpdate == null || openResponse == null) {
			startAnimation(R.string.check_update_txt);
			ServicesApi.getInstance().checkUpdate();
			return false;
		}

		// Only major and minor are compared, each as a whole number. For example, "3.4.1" is
		// compared as 3 and 4, and "5" as 5 and 0, so the third part never triggers an update.
		// Non-numeric parts throw NumberFormatException.
		final int cmp = compareVersions(ServicesApi.getInstance().getAppVersion(), appUpdate.getLatestVersion());
		// Equal or newer versions pass without any prompt.
		if (cmp >= 0) {
			return true;
		} else {
			// An older version is blocked by the force dialog, which offers only updating; a
			// recommended update blocks only while isShowUpdate allows it for that version, and
			// otherwise the user goes on.
			if (appUpdate.getForceUpdate()) {
				showForceUpdate(appUpdate);
				return false;
			} else if (appUpdate.getRecommendUpdate() && ServicesApi.getInstance().isShowUpdate(appUpdate.getLatestVersion())) {
				showRecommendedUpdate(appUpdate);
				return false;
			}
			return true;
		}
	}

	/**
	 * Returns -1, 0 or 1 over the first two dot-separated parts. For example, "2.10" against "2.9"
	 * gives 10 > 9, so 1, while "3" against "3.0.7" gives 0.
	 */
	private int compareVersions(String a, String b) {
		String[] pa = a.split(Pattern.quote("."));
		String[] pb = b.split(Pattern.quote("."));
		for (int i = 0; i < 2; i++) {
			int va = i < pa.length ? Integer.parseInt(pa[i]) : 0;
			int vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
			if (va != vb)
				return va < vb ? -1 : 1;
		}
		return 0;
	}

	@Subscribe
	public void onVersionCheck(OnAppVersionCheck response) {
		Log.i("HTTP_FIRE", "onVersionCheck");
		// On success the update is cached before isOrdersOpen is requested, because
		// onOrderOpenResponse reads it back from ServicesApi.
		if (response.isSuccess()) {
			ServicesApi.getInstance().setAppUpdate(response.getBody());
			ServicesApi.getInstance().isOrdersOpen();
		} else {
			stopAnimation();
			showError(R.string.err_check_version, response.getErrorMessage());
		}
	}

	@Subscribe
	public void onOrderOpenResponse(OnOrderOpenResponse openResponse) {
		Log.i("HTTP_FIRE", "onVersionCheck");
		// Stopped before branching, since either outcome ends the check chain.
		stopAnimation();
		if (openResponse.isSuccess()) {
			ServicesApi.getInstance().setIsOrdersOpenResponse(openResponse.getBody());
			AppUpdateResponse appUpdate = ServicesApi.getInstance().getAppUpdate();
			FeaturesConfig.instance().update(appUpdate, openResponse.getBody());
			// Evaluated again now that both responses are cached, so the deferred action runs only
			// if no update dialog is shown.
			if (isAbleToLogin())
				executePostAction();
		} else {
			showError(R.string.err_check_version, openResponse.getErrorMessage());
		}
	}

	private void executePostAction() {
		// NONE does nothing. SIGN_UP reopens the country picker rather than repeating a country
		// choice, and TRY_AGAIN replays a stored deep link before falling back to the plain
		// session check.
		switch (postAction) {
			case LOGIN:
				goLoginScreenClick(null);
				break;
			case SIGN_UP:
				goSignUpScreen(null);
				break;
			case TRY_AGAIN:
				if (linkData == null || !updateTokens(linkData))
					tryAgain();
				break;
		}
	}

	private void showForceUpdate(AppUpdateResponse appUpdate) {
		// The dialog has no negative button, so the only choice is going to the store.
		Helper.buildAlert(getText(appUpdate, R.string.force_update_message), R.string.update_now,
				null, new Helper.TwoBtnListener() {
					@Override
					public void yesClick() {
						updateNow();
					}
				}, this);
	}

	private String getText(AppUpdateResponse appUpdate, int id) {
		// The resource string receives three arguments in this order: installed version, latest
		// version, and the change list joined with newlines.
		String txt = getString(id,
				ServicesApi.getInstance().getAppVersion(),
				appUpdate.getLatestVersion(),
				TextUtils.join("\n", appUpdate.getListOfChanges()));
		return txt;
	}

	private void updateNow() {
		Helper.showPlayMarketUrl(MainScreen.this);
	}

	private void showRecommendedUpdate(final AppUpdateResponse body) {
		Helper.buildAlert(getText(body, R.string.recommended_update_txt),
				R.string.update_now, R.string.later, new Helper.TwoBtnListener() {
					@Override
					public void yesClick() {
						updateNow();
					}

					@Override
					public void noClick() {
						// Records the declined version before resuming; the resumed action calls
						// isAbleToLogin again, which consults isShowUpdate for this version.
						ServicesApi.getInstance().stopUpdateSpam(body.getLatestVersion());
						executePostAction();
					}
				}, this);
	}

	// session id

	@Subscribe
	public void onCheckSession(OnCheckSessionId idResp) {
		Log.i("HTTP_FIRE", "onCheckSession");
		stopAnimation();
		// A driver needs equipment info fetched first, and navigation continues in
		// onGetEquipmentInfo; any other logged-in user goes straight to the logged-in page. A
		// logged-out reply deletes the stored user and leaves the buttons.
		if (idResp.isSuccess()) {
			final boolean loggedIn = idResp.isLoggedIn();
			if (loggedIn) {
				boolean isDriver = idResp.getBody().getIsDriver();
				ServicesApi.getInstance().onLoginStatusChange(idResp);
				if (isDriver) {
					startAnimation(R.string.try_log_txt);
					ServicesApi.getInstance().getEquipmentInfo();
				} else {
					// contractor
                    Class pageClass = Helper.getLoggedInPage(false);
                    clearHistoryAndStartActivity(pageClass);
				}
			} else {
				// User is not logged in
				UserManager.getInstance().deleteCurrentUser(this);
			}
		} else {
			// something is wrong with session-id-check
			showError(R.string.sess_log_err_pattern, idResp.getErrorMessage());
		}
	}

	/**
	 * Picks one path: verify an existing session id, resume a pending registration, or do nothing
	 * and leave the buttons. If the checks are not done, it records TRY_AGAIN for
	 * onOrderOpenResponse to replay.
	 */
	private void tryAgain() {
		if (isAbleToLogin()) {
			if (UserManager.getInstance().getCurrentSessionID() != null) {
				// we have a current session id, let's check it
				startAnimation(R.string.try_log_txt);
				ServicesApi.getInstance().checkSession();
			} else if (ServicesApi
					.getInstance().getRegSessionId() != null) {
				startAnimation(R.string.try_log_txt);
				// A null token selects the no-argument step request because a registration session
				// id is stored; on reply the steps go to ServicesApi and the sign-up steps screen
				// opens with history cleared.
				requestRegistrationSteps(null, new RegistrationResponseHandler() {
					@Override
					public void onGotResponse(OnRegisterDriverGetStepsInfo body) {
						ServicesApi.getInstance().onRegisterDriverGetStepsInfo(body);
						clearHistoryAndStartActivity(DriverSignUpAllSteps.class);
					}
				});
			} else {
				Log.d("MainScreen", "Not logging in, coz session is null");
			}
		} else {
			postAction = PostAction.TRY_AGAIN;
		}
	}

	@Subscribe
	public void onRegisterDriverGetStepsInfo(OnRegisterDriverGetStepsInfo info) {
		stopAnimation();
		if (info.isSuccess()) {
			if (registrationResponseHandler != null) {
				// Each handler serves one successful reply and is cleared after it runs.
				registrationResponseHandler.onGotResponse(info);
			}
			registrationResponseHandler = null;
		} else {
			// A reply whose error text contains "403" drops the registration session id without
			// showing an error.
			if (info.getErrorMessage() != null && info.getErrorMessage().contains("403")) {
				ServicesApi.getInstance().clearRegSessionId();
			} else {
				showError(R.string.err_res_reg, info.getErrorMessage());
			}
		}
	}


	@Subscribe
	public void onGetEquipmentInfo(OnGetEquipmentInfo info) {
		stopAnimation();
		if (info.isSuccess()) {
			// Equipment info must be stored on the onboarding steps before the driver's logged-in
			// page opens.
			ServicesApi.getInstance().getOnBoardSteps().createDriverEquipmentInfo(info.getBody());

			Class pageClass = Helper.getLoggedInPage(true);
			clearHistoryAndStartActivity(pageClass);
		} else {
			showError(R.string.sess_log_err_pattern, info.getErrorMessage());
		}
	}

	@OnClick (R.id.go_log_screen_btn)
	public void goLoginScreenClick (View view){
		// Also called with a null view from executePostAction when a deferred login resumes.
		if (isAbleToLogin()) {
			// we're safe to go on check if login is legit
			startActivity(new Intent(MainScreen.this, LoginActivity.class));
		} else {
			// checks are pending or an update is required; run the login once they allow it
			postAction = PostAction.LOGIN;
		}
	}

	@OnClick(R.id.go_singup_screen_btn)
	public void goSignUpScreen (View v) {
		// Only swaps to the country picker; the update and orders checks run when a country is
		// chosen in goSignUp.
		startupContainer.setVisibility(View.GONE);
		countryCotainer.setVisibility(View.VISIBLE);
		imgBack.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.btn_country_canada)
	public void onCanadaPressed() {
		goSignUp(Country.CANADA);
	}

	@OnClick(R.id.btn_country_usa)
	public void onUSAPressed() {
		goSignUp(Country.USA);
	}

	@OnClick(R.id.img_back)
	public void onBackButtonClicked() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the country picker and restores the start buttons; only from the start
		// view does it leave the screen.
		if (countryCotainer.getVisibility() == View.VISIBLE) {
			startupContainer.setVisibility(View.VISIBLE);
			countryCotainer.setVisibility(View.GONE);
			imgBack.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	private void goSignUp(Country country) {
		if (isAbleToLogin()) {
			Intent intent = new Intent(this, SignUpChoose.class);
			// The country id is passed to SignUpChoose as COUNTRY_ID.
			intent.putExtra("COUNTRY_ID", country.getId());
			startActivity(intent);
		} else {
			postAction = PostAction.SIGN_UP;
		}
	}

	private void requestRegistrationSteps(@Nullable String phone_token, RegistrationResponseHandler handler) {
		startAnimation(R.string.try_log_txt);
		// The handler is stored before the request is sent so the bus reply finds it; a non-null
		// token requests steps for that token, and a null one uses the no-argument request.
		registrationResponseHandler = handler;
		if (phone_token == null) {
			ServicesApi.getInstance().registerGetDriverStepInfo();
		} else {
			ServicesApi.getInstance().registerGetDriverStepInfo(phone_token);
		}
	}

	@Override
	protected boolean isLauncher() {
		// Tells the base class that this activity is the launcher screen.
		return true;
	}
}
