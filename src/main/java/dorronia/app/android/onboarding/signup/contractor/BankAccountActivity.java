/*
 * Collects a contractor's bank, identity and address details, either as sign-up step 6 or, when
 * opened from the settings page, as a saved record the user can view and edit. In sign-up mode the
 * form goes out as individual values through registerDriverStep6. In settings mode the saved info
 * is fetched on each resume and shown read-only, and after Edit it is sent as a map through
 * updateUserInfo. Replies arrive through the @Subscribe handlers: a loaded session record triggers
 * a states request, and that reply fills the state dropdown and the state text. getFields decides
 * both which inputs are shown and which are validated and sent, by country and business flag.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.fonts.Button;
import dorronia.app.android.components.fonts.CheckBox;
import dorronia.app.android.components.fonts.TextInputLayout;
import dorronia.app.android.components.fonts.TextView;
import dorronia.app.android.mainscreen.contractor.responses.OnGetUserSessionInfo;
import dorronia.app.android.model.Country;
import dorronia.app.android.model.OnboardingCompletionEvent;
import dorronia.app.android.onboarding.signup.contractor.models.AddressState;
import dorronia.app.android.onboarding.signup.contractor.models.BankAccountDetails;
import dorronia.app.android.onboarding.signup.contractor.responses.BankAccountResponse;
import dorronia.app.android.onboarding.signup.contractor.responses.OnGetStatesResponse;
import dorronia.app.android.services.events.OnUpdateBankAccount;
import dorronia.app.android.services.http.UserSessionInfo;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.DorroNiaTextUtils;

public class BankAccountActivity extends DriverSignUpStepActivity<BankAccountDetails,BankAccountResponse>{

	/**
	 * The pattern is month/day/year whatever the name says; it formats the picker's result and
	 * parses the field's text back when the picker reopens.
	 */
	private static final SimpleDateFormat ISO_DATE_FORMATTER = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Null until onGetStates succeeds; while null both state lookups return null, so the state
	 * text is used exactly as typed or stored.
	 */
	private List<AddressState> allStates;
	/**
	 * True only when the intent's "from" extra equals "SettingsPage", ignoring case; it selects
	 * the settings behaviour over the sign-up behaviour throughout.
	 */
	private boolean fromSettingsPage;
	/**
	 * First record of the latest successful session-info reply; until it is set, updateVisibility
	 * does nothing and Edit's reset is skipped.
	 */
	private UserSessionInfo userSessionInfo;

	@BindView(R.id.chk_is_company) CheckBox chkIsCompany;

	@BindView(R.id.til_account_name) TextInputLayout tilAccountName;
	@BindView(R.id.et_account_name) EditText etAccountName;

	@BindView(R.id.til_account_number) TextInputLayout tilAccountNumber;
	@BindView(R.id.et_account_number) EditText etAccountNumber;

	@BindView(R.id.til_routing_number) TextInputLayout tilRoutingNumber;
	@BindView(R.id.et_routing_number) EditText etRoutingNumber;

	@BindView(R.id.til_bank_name) TextInputLayout tilBankName;
	@BindView(R.id.et_bank_name) EditText etBankName;

	@BindView(R.id.til_address) TextInputLayout tilAddress;
	@BindView(R.id.s6_address) EditText etAddress;

	@BindView(R.id.til_city) TextInputLayout tilCity;
	@BindView(R.id.s6_city) EditText etCity;

	@BindView(R.id.til_state) TextInputLayout tilState;
	@BindView(R.id.s6_state) AutoCompleteTextView etState;

	@BindView(R.id.til_zip) TextInputLayout tilZip;
	@BindView(R.id.et_zip) EditText etZip;

	@BindView(R.id.til_birthday) TextInputLayout tilBirthday;
	@BindView(R.id.et_birthday) EditText etBirthday;
	@BindView(R.id.birthday_container) View birthdayContainer;

	@BindView(R.id.til_sin) TextInputLayout tilSIN;
	@BindView(R.id.et_sin) EditText etSIN;

	@BindView(R.id.til_hst_number) TextInputLayout tilHST;
	@BindView(R.id.et_hst_number) EditText etHST;

	@BindView(R.id.til_ssn) TextInputLayout tilSSN;
	@BindView(R.id.et_ssn) EditText etSSN;

	@BindView(R.id.til_business_name) TextInputLayout tilBusinessName;
	@BindView(R.id.et_business_name) EditText etBusinessName;

	@BindView(R.id.til_business_number) TextInputLayout tilBusinessNumber;
	@BindView(R.id.et_business_number) EditText etBusinessNumber;

	@BindView(R.id.til_ein) TextInputLayout tilEIN;
	@BindView(R.id.et_ein) EditText etEIN;

	@BindView(R.id.fields_container) ViewGroup fieldsContainer;
	@BindView(R.id.part_unsign_next_btn) Button part_unsign_next_btn;
	@BindView(R.id.llNavWrapper) LinearLayout llNavWrapper;
	@BindView(R.id.btnSave) Button btnSave;
	@BindView(R.id.btn_edit) TextView btn_edit;

	/**
	 * Matches the registerDriverStep6 call and the step-6 slot read by getStepInfoDetails.
	 */
	@Override public Integer getStepNumber() {
		return 6;
	}

	@Override public Integer getSubStepNumber() {
		return null;
	}

	@Override protected void onCreate(Bundle savedInstanceState) {

		// The mode is read before super.onCreate, so isFromDriverScreen already mirrors
		// fromSettingsPage while the superclass's onCreate runs.
		if (getIntent() != null) {
			String from = getIntent().getStringExtra("from");
			Log.e("robin","from:"+from);
			fromSettingsPage = from != null && from.equalsIgnoreCase("SettingsPage");
			isFromDriverScreen = fromSettingsPage;
		}

		super.onCreate(savedInstanceState);

		setContentView(R.layout.unsign_driver_bank_account);

		// Settings mode hides the step header, swaps Next for Save and starts read-only until Edit
		// is tapped; sign-up mode shows the confidentiality notice straight away.
		if (getIntent() != null) {
			if (fromSettingsPage) {
				super.hideStepHeader();
				showSignedNav();
				part_unsign_next_btn.setVisibility(View.GONE);
				btnSave.setVisibility(View.VISIBLE);
				enableUI(false);
			} else {
				showConfidentialDialog();
			}
		}

		// Canadian postal codes mix letters and digits, so the zip field takes plain text there;
		// other countries keep the layout's input type.
		if (getCountry() == Country.CANADA) {
			etZip.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	private void showConfidentialDialog(){
		// OK-only alert with an empty title; its callback does nothing, so tapping OK just closes
		// it.
		Helper.buildAlertOk("", getString(R.string.all_bank_account_info_is_confidential), new Helper.TwoBtnListener() {
			@Override public void yesClick() {

			}
		},BankAccountActivity.this);
	}

	private void showSignedNav(){
		llNavWrapper.setVisibility(View.VISIBLE);
	}

	/**
	 * onEdit and processSave read btnSave.isEnabled() as the current edit state, so Save must be
	 * toggled together with the inputs.
	 */
	private void enableUI(boolean enable){
		btnSave.setEnabled(enable);
		etAccountName.setEnabled(enable);
		etBankName.setEnabled(enable);
		etAccountNumber.setEnabled(enable);
		etRoutingNumber.setEnabled(enable);
		etSSN.setEnabled(enable);
		etAddress.setEnabled(enable);
		etCity.setEnabled(enable);
		etState.setEnabled(enable);
		etZip.setEnabled(enable);
		etSIN.setEnabled(enable);
		etBusinessName.setEnabled(enable);
		etBusinessNumber.setEnabled(enable);
		etEIN.setEnabled(enable);
		etHST.setEnabled(enable);
		etBirthday.setEnabled(enable);
		chkIsCompany.setEnabled(enable);
	}

	/**
	 * Re-runs visibility with the new checkbox value; it has no effect before userSessionInfo is
	 * loaded.
	 */
	@OnClick(R.id.chk_is_company) void onSwitchAccountTypeClicked() {
		updateVisibility(chkIsCompany.isChecked());
	}

	/**
	 * With an empty field the picker opens on January 1, 25 years before the current year; text
	 * that parses as MM/dd/yyyy opens on that date instead, and a parse failure keeps the default.
	 */
	@OnClick(R.id.et_birthday) void onBirthdayClick(View v) {
		Calendar dateCal = Calendar.getInstance();
		int year = dateCal.get(Calendar.YEAR) - 25;
		int month = Calendar.JANUARY;
		int day = 1;

		String dateText = etBirthday.getText().toString();
		if (!TextUtils.isEmpty(dateText)) {
			try {
				dateCal.setTime(ISO_DATE_FORMATTER.parse(dateText));
				year = dateCal.get(Calendar.YEAR);
				month = dateCal.get(Calendar.MONTH);
				day = dateCal.get(Calendar.DAY_OF_MONTH);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// dateCal is assigned to a final local so the anonymous listener can capture it; the
		// chosen date overwrites its fields before formatting.
		final Calendar calendar = dateCal;
		new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
			@Override public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
				calendar.set(Calendar.YEAR, i);
				// The picker reports a zero-based month, which is what Calendar.MONTH expects, so
				// no adjustment is needed.
				calendar.set(Calendar.MONTH, i1);
				calendar.set(Calendar.DAY_OF_MONTH, i2);

				String birthday = ISO_DATE_FORMATTER.format(calendar.getTime());

				etBirthday.setText(birthday);
			}
		}, year, month, day).show();
	}

	@OnClick(R.id.btn_edit)
	public void onEdit(View v){
		// Flips edit mode, with the label reading Cancel while editing. When this call leaves edit
		// mode, the form is reset from the last loaded record, discarding typed changes.
		enableUI(!btnSave.isEnabled());
		btn_edit.setText(btnSave.isEnabled() ? "Cancel" : "Edit");

		if(!btnSave.isEnabled() && userSessionInfo != null){
			chkIsCompany.setChecked("business".equals(userSessionInfo.getAccountType()));
			updateVisibility(chkIsCompany.isChecked());
			etAccountName.setText(userSessionInfo.getAccountName());
			etAccountNumber.setText(userSessionInfo.getAccountNumber());
			etBankName.setText(userSessionInfo.getBankName());
			etRoutingNumber.setText(userSessionInfo.getRoutingNumber());
			etSSN.setText(userSessionInfo.getSocialSecureNumber());
			etAddress.setText(userSessionInfo.getAddress());
			etHST.setText(userSessionInfo.getHstNumber());
			etCity.setText(userSessionInfo.getCity());
			// The saved state is a code; it is shown as its full name when the states list holds a
			// match, otherwise as the code itself.
			String stateCode = DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getState());
			String state = getStateForCode(stateCode);
			etState.setText(state != null ? state : stateCode);
			etZip.setText(userSessionInfo.getZip());
			etSIN.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getSin()));
			etBusinessName.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getBusinessName()));
			etBusinessNumber.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getBusinessNumber()));
			etEIN.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getEin()));
			etBirthday.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getDateOfBirth()));
		}
	}

	@OnClick(R.id.iv_back)
	public void onBack(View v){
		onBackPressed();
	}

	@Override protected void onResume() {
		super.onResume();

		// Settings mode refetches the saved details on every resume; onGetUserSessionInfo stops
		// the loading animation.
		if (fromSettingsPage) {
			startAnimation(R.string.loading_bank_account_info);
			ServicesApi.getInstance().getBankAccountInfo();
		}

		// Before the first reply userSessionInfo is null, so this returns without changing which
		// fields are shown.
		updateVisibility(chkIsCompany.isChecked());
	}

	@Subscribe
	public void onGetUserSessionInfo(OnGetUserSessionInfo userSessionInfoEvent) {
		stopAnimation();
		if(userSessionInfoEvent.isSuccess()){
			List<UserSessionInfo> userSessionInfoList = userSessionInfoEvent.getBody();
			if (userSessionInfoList != null && userSessionInfoList.size() > 0) {
				userSessionInfo = userSessionInfoList.get(0);
				chkIsCompany.setChecked("business".equals(userSessionInfo.getAccountType()));
				etAccountName.setText(userSessionInfo.getAccountName());
				etAccountNumber.setText(userSessionInfo.getAccountNumber());
				etBankName.setText(userSessionInfo.getBankName());
				etRoutingNumber.setText(userSessionInfo.getRoutingNumber());
				etSSN.setText(userSessionInfo.getSocialSecureNumber());
				etAddress.setText(userSessionInfo.getAddress());
				// The state field is not written here; onGetStates fills it once the states list
				// for the country has arrived.
				etCity.setText(userSessionInfo.getCity());
				etZip.setText(userSessionInfo.getZip());
				etSIN.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getSin()));
				etBusinessName.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getBusinessName()));
				etBusinessNumber.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getBusinessNumber()));
				etEIN.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getEin()));
				etHST.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getHstNumber()));
				etBirthday.setText(DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getDateOfBirth()));

				hideSoftKeyboard();
				// Within this class states are requested only from here, so the list is loaded
				// only after a session record has been set.
				ServicesApi.getInstance().getStates(getCountry());

				if(fromSettingsPage){
					showConfidentialDialog();
				}

			}
			updateVisibility(chkIsCompany.isChecked());
		}else{
			Helper.buildAlert(getString(R.string.error_while_getting_bank_account_info), R.string.ok, null, new Helper.TwoBtnListener() {
				@Override public void yesClick() {
					onBackPressed();
				}
			},BankAccountActivity.this);
		}
	}

	/**
	 * The keyboard is hidden through the focused view's window token, so nothing happens when no
	 * view has focus.
	 */
	public void hideSoftKeyboard() {
		if(getCurrentFocus()!=null) {
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@OnClick(R.id.btnSave)
	public void onBtnSave(View v){
		// Edit mode is left once validation passes. userSessionInfo must already be loaded, because its
		// account type is read without a null check.
		String account_type = userSessionInfo.getAccountType();
		processSave(account_type);
	}

	/**
	 * In sign-up mode processSave sends the form as step 6; its reply comes to onRegisterStep.
	 */
	@Override public void nextBtnClick(View v){
		// The sign-up path always sends "personal" as the account type.
		String account_type = "personal";
		processSave(account_type);
	}

	/**
	 * Each value comes from the field's custom getter if present, else the raw text, and is then
	 * trimmed. The first required field left blank gets its error and ends the save before
	 * anything is sent; a field with emptyMessage 0 may be blank and is sent as an empty string.
	 * The business flag for the field list comes from the loaded record's account type, not from
	 * the checkbox or account_type.
	 */
	private void processSave(String account_type){

		Log.e("robin","processSave:1111");

		List<BankField> fields =
				getFields(getCountry(), userSessionInfo != null && "business".equals(userSessionInfo.getAccountType()));
		Map<String, String> data = new HashMap<>();
		for (BankField bankField : fields) {
			String value;
			if (bankField.customGetter != null) {
				value = bankField.customGetter.get();
			} else {
				value = bankField.editText.getText().toString();
			}

			String trimmedValue = value.trim();
			if (trimmedValue.isEmpty() && bankField.emptyMessage != 0) {
				showTextInputLayoutError(bankField.container, bankField.emptyMessage);
				return;
			}
			data.put(bankField.apiName, trimmedValue);
		}

		startAnimation(R.string.updating_bank_account);
		// Settings mode flips the form back to read-only and sends the whole map. Sign-up mode
		// passes ten separate values, picking "sin" in Canada and "ssn" elsewhere, so the
		// birthday, HST and business entries in the map go unused on that path.
		if (fromSettingsPage) {
			enableUI(!btnSave.isEnabled());
			btn_edit.setText(btnSave.isEnabled() ? "Cancel" : "Edit");
			ServicesApi.getInstance().updateUserInfo(account_type, data);
		} else {
			ServicesApi.getInstance().registerDriverStep6(account_type, data.get(getCountry() == Country.CANADA ? "sin" : "ssn"),
					data.get("account_name"), data.get("account_number"), data.get("routing_number"), data.get("bank_name"),
					data.get("address"), data.get("city"), data.get("state"), data.get("zip"));
		}
	}

	@Subscribe
	public void onUpdateBankAccount(OnUpdateBankAccount updateBankAccount) {
		stopAnimation();
		if (updateBankAccount.isSuccess()) {
			showText(R.string.bank_account_updated_successfully);
		} else {
			showError(R.string.err_saving_bank_account);
		}
	}

	/**
	 * Returns the a2code of the first state whose name matches ignoring case, or null when the
	 * list is not loaded or nothing matches.
	 */
	private String getStateCode(@NonNull String stateName) {

		if (allStates == null) {
			return null;
		}

		String stateCode = null;
		for (AddressState currentState : allStates) {
			if (stateName.equalsIgnoreCase(currentState.getName())) {
				stateCode = currentState.getA2code();
				break;
			}
		}

		return stateCode;
	}

	/**
	 * Reverse of getStateCode, but the code comparison is case-sensitive: "on" would not match an
	 * entry coded "ON".
	 */
	private String getStateForCode(@NonNull String stateCode) {

		if (allStates == null) {
			return null;
		}

		String stateName = null;
		for (AddressState currentState : allStates) {
			if (stateCode.equals(currentState.getA2code())) {
				stateName = currentState.getName();
				break;
			}
		}

		return stateName;
	}

	/**
	 * Every TextInputLayout directly inside fieldsContainer is hidden and then those named by
	 * getFields are shown again, so getFields alone decides what appears; other child types keep
	 * their visibility.
	 */
	private void updateVisibility(boolean isBusiness) {
		if (userSessionInfo == null) {
			return;
		}

		List<BankField> fields =
				getFields(getCountry(), isBusiness);
		for (int i = 0; i < fieldsContainer.getChildCount(); i++) {
			View child = fieldsContainer.getChildAt(i);
			if (child instanceof TextInputLayout) {
				child.setVisibility(View.GONE);
			}
		}
		for (BankField bankField : fields) {
			bankField.container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Read from the current user on each call; any country other than CANADA takes the SSN and EIN
	 * branch of getFields.
	 */
	private Country getCountry() {
		return UserManager.getInstance().getCurrentUser(this).getUserCountry();
	}

	/**
	 * A successful sign-up reply body is stored as step 6 before processEvent sees it; in settings
	 * mode a processed event also stops the animation and shows a success message.
	 */
	@Subscribe @Override public void onRegisterStep(BankAccountResponse bankAccountResponse) {
		if (!fromSettingsPage && bankAccountResponse.isSuccess() && bankAccountResponse.getBody() != null) {
			ServicesApi.getInstance().getOnBoardSteps().setStep6(bankAccountResponse.getBody());
		}

		if(processEvent(bankAccountResponse)){
			if(fromSettingsPage){
				stopAnimation();
				showText(R.string.change_settings_success);
			}
		}
	}

	@Override public BankAccountDetails getStepInfoDetails() {
		return ServicesApi.getInstance().getOnBoardSteps().getStep6();
	}

	@Subscribe
	public void onGetStates(OnGetStatesResponse onGetStates) {
		if (onGetStates.isSuccess()) {
			allStates = onGetStates.getBody();
			if(userSessionInfo != null ){
				String[] items = new String[onGetStates.getBody().size()];
				for(int i=0;i<onGetStates.getBody().size();i++){
					items[i] = onGetStates.getBody().get(i).getName();
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, items);
				etState.setAdapter(adapter);

				etState.addTextChangedListener(new TextWatcher() {
					@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override public void afterTextChanged(Editable s) {

					}
				});
			}
			String stepInfoState;
			if (!fromSettingsPage) {
				stepInfoState = DorroNiaTextUtils.getEmptyStringIfNull(getStepInfoDetails().getState());
			} else {
				stepInfoState = DorroNiaTextUtils.getEmptyStringIfNull(userSessionInfo.getState());
				btnSave.requestFocus();
			}

			// The stored value goes through getStateCode, so a stored full name such as "Ontario"
			// becomes its a2code, while a stored code matches no name and is shown unchanged;
			// onEdit shows names instead.
			String code = getStateCode(stepInfoState);
			etState.setText(code != null ? code : stepInfoState);

			etState.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				// The list drops down on focus only while the form is editable.
				@Override public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus && btnSave.isEnabled()){
						etState.showDropDown();
					}
				}
			});
		}
	}


	@Override protected void onStart() {
		super.onStart();
		// This bus is registered only between onStart and onStop; in this class only
		// OnOnboardingTimerDone uses its annotation, while the other handlers use Otto's
		// @Subscribe.
		EventBus.getDefault().register(this);
	}

	@Override protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@org.greenrobot.eventbus.Subscribe
	public void OnOnboardingTimerDone(OnboardingCompletionEvent event) {

		if (event != null) {
			Helper.buildAlertOk(event.getTitle(), event.getMessage(), new Helper.TwoBtnListener() {
				@Override public void yesClick() {}
			},this);
		}

	}

	/**
	 * List order sets which blank field is reported first. Nine common fields always appear; for
	 * example a Canadian business account adds business name, SIN, HST and BN for 13 fields, and a
	 * non-Canadian personal account adds only SSN for 10.
	 */
	private List<BankField> getFields(Country country, boolean isBusiness) {

		List<BankField> fields = new ArrayList<>();

		fields.add(new BankField(tilAccountName, etAccountName, "account_name", R.string.enter_account_name));
		fields.add(new SkipSpacesBankField(tilAccountNumber, etAccountNumber, "account_number", R.string.enter_account_number));
		fields.add(new SkipSpacesBankField(tilRoutingNumber, etRoutingNumber, "routing_number", R.string.enter_routing_number));
		fields.add(new BankField(tilBankName, etBankName, "bank_name", R.string.enter_bank_name));
		fields.add(new BankField(tilAddress, etAddress, "address", R.string.enter_address));
		fields.add(new BankField(tilCity, etCity, "city", R.string.enter_city));
		fields.add(new BankField(tilZip, etZip, "zip", R.string.enter_zip_code));
		// Returns the code for a matching state name, otherwise the trimmed text as typed whether
		// or not it is a known code: "Ontario" becomes its a2code, "XX" stays "XX".
		fields.add(new BankField(tilState, etState, "state", R.string.enter_state).setCustomGetter(
				new CustomGetter() {
					@Override public String get() {
						String potentialStateCode = etState.getText().toString().trim();
						String stateCode = getStateCode(potentialStateCode);
						if (stateCode == null || stateCode.trim().isEmpty()) {
							stateCode = etState.getText().toString().trim();
							String stateName = getStateForCode(stateCode);
							if (stateName == null || stateName.trim().isEmpty()) {
								return stateCode;
							}
						}
						return stateCode;
					}
				}
		));
		fields.add(new BankField(tilBirthday, etBirthday, "date_of_birth", R.string.enter_birthday));
		if (isBusiness) {
			fields.add(
					new BankField(tilBusinessName, etBusinessName, "business_name", R.string.enter_business_name)
			);
		}
		if (country == Country.CANADA) {
			fields.add(new BankField(tilSIN, etSIN, "sin", R.string.enter_sin));
			// emptyMessage 0 lets the HST number be blank.
			fields.add(new BankField(tilHST, etHST, "hst_account", 0));
			if (isBusiness) {
				fields.add(
						new BankField(tilBusinessNumber, etBusinessNumber, "bn", R.string.enter_bn)
				);
			}
		} else {
			fields.add(new BankField(tilSSN, etSSN, "ssn", R.string.enter_soc_sec));
			if (isBusiness) {
				fields.add(new BankField(tilEIN, etEIN, "ein", R.string.enter_ein));
			}
		}

		return fields;
	}

	/**
	 * Supplies a field's value in place of the raw EditText text.
	 */
	interface CustomGetter {
		String get();
	}

	/**
	 * Removes every space, so "1234 5678" is sent as "12345678"; processSave trims the result
	 * again.
	 */
	static class SkipSpacesBankField extends BankField {
		public SkipSpacesBankField(
				TextInputLayout container, EditText editText, String apiName, int emptyMessage
		) {
			super(container, editText, apiName, emptyMessage);
			setCustomGetter(new CustomGetter() {
				@Override public String get() {
					return SkipSpacesBankField.this.editText.getText().toString().trim().replace(" ", "");
				}
			});
		}
	}

	/**
	 * Ties one input and its layout to a request key and to the error string shown when it is
	 * blank; an emptyMessage of 0 marks the field optional.
	 */
	static class BankField {
		TextInputLayout container;
		EditText editText;
		String apiName;
		CustomGetter customGetter;
		int emptyMessage;

		public BankField(
				TextInputLayout container, EditText editText, String apiName, int emptyMessage
		) {
			this.container = container;
			this.editText = editText;
			this.apiName = apiName;
			this.emptyMessage = emptyMessage;
		}

		/**
		 * Returns this so the call can be chained inside fields.add.
		 */
		public BankField setCustomGetter(CustomGetter customGetter) {
			this.customGetter = customGetter;
			return this;
		}
	}
}
