/*
 * Abstract base for onboarding-step responses. It carries the DriverOnBoardSteps object plus an
 * optional country id, contest value, login string and session id, each with a getter and a
 * setter. Subclasses inherit these Gson-mapped fields.
 */
package dorronia.app.android.services.http;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import dorronia.app.android.onboarding.signup.contractor.models.DriverOnBoardSteps;
import dorronia.app.android.utils.JsonNullable;
import dorronia.app.android.utils.JsonRequired;

public abstract class BaseStepInfoResponse {
    @JsonRequired private DriverOnBoardSteps stepsInfo;
    @SerializedName("country") @JsonNullable private Long countryId;
    @SerializedName("contest") @JsonNullable private Integer contest;
    @SerializedName("login") @JsonNullable private String phone;

    public void setContest(Integer contest) {
        this.contest = contest;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Writes a field declared below the setters. That field has no SerializedName, so by default
     * Gson maps it under its own name, sessionId.
     */
    public void setSessionId(@Nullable String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStepsInfo(DriverOnBoardSteps stepsInfo) {
        this.stepsInfo = stepsInfo;
    }

    /**
	 * sessionId can be null.
	 */
    @Nullable private String sessionId;

    @Nullable public String getSessionId() {
        return sessionId;
    }

    public DriverOnBoardSteps getStepsInfo() {
		return stepsInfo;
	}

	public Integer getContest() {
		return contest;
	}

	public String getPhone() {
		return phone;
	}

	public Long getCountryId() {
		return countryId;
	}
}
