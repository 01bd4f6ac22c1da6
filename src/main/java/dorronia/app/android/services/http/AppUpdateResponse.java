/*
 * Holds the server's app-update answer as read by Gson: update flags, a changelog, the latest
 * version string, a map of key strings, several on/off feature switches, an ordering-open flag, a
 * user message, a link string, and two catalogs of Service and Road entries. Gson fills each field
 * from its SerializedName key, or by default from the field name when there is none. Setters let
 * code fill or override values by hand. The two catalog getters pass their lists through
 * EntityUtils.getValidList; every other getter returns the stored value unchanged, so a Boolean
 * switch comes back null when the server omits its key.
 */
package dorronia.app.android.services.http;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import dorronia.app.android.utils.JsonRequired;
import dorronia.app.android.utils.entities.EntityUtils;
import dorronia.app.android.utils.entities.HasId;
import dorronia.app.android.utils.entities.ValidatorBool;

public class AppUpdateResponse {

	@JsonRequired private Boolean forceUpdate;
	@JsonRequired private Boolean recommendUpdate;
    @JsonRequired private List<String> listOfChanges;
    @JsonRequired private String latestVersion;
	/**
	 * The map keeps whatever keys the JSON object under stripe_key_set holds, and the getter hands
	 * back this same map instance.
	 */
	@SerializedName("stripe_key_set") private Map<String, String> stripeKeys;
	@SerializedName("eta_enabled") private Boolean etaForNewOrdersFeature;
	@SerializedName("ein_enabled") private Boolean einFieldFeature;
	@SerializedName("become_contractor_enabled") private Boolean becomeContractorFeature;
	@SerializedName("dibs_enabled") private Boolean reserveJob;
	@SerializedName("tips_enabled") private Boolean tipsFeature;
	/**
	 * These five fields have package access, so other classes in this package can read them
	 * directly; CalculateOrderPriceRequest.roadsToIdArray reads Road.id this way.
	 */
	@SerializedName("services") List<Service> services;
	@SerializedName("roads") List<Road> roads;
	@SerializedName("url_for_markers") String buyMarkersUrl;
	@SerializedName("ordering_opened") Boolean isOpen;
	@SerializedName("message") String userMessage;

	public void setBecomeContractorFeature(Boolean becomeContractorFeature) {
		this.becomeContractorFeature = becomeContractorFeature;
	}

	public void setBuyMarkersUrl(String buyMarkersUrl) {
		this.buyMarkersUrl = buyMarkersUrl;
	}

	public void setEinFieldFeature(Boolean einFieldFeature) {
		this.einFieldFeature = einFieldFeature;
	}

	public void setEtaForNewOrdersFeature(Boolean etaForNewOrdersFeature) {
		this.etaForNewOrdersFeature = etaForNewOrdersFeature;
	}

	public void setForceUpdate(Boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setIsOpen(Boolean open) {
		isOpen = open;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public void setListOfChanges(List<String> listOfChanges) {
		this.listOfChanges = listOfChanges;
	}

	public void setRecommendUpdate(Boolean recommendUpdate) {
		this.recommendUpdate = recommendUpdate;
	}

	public void setReserveJob(Boolean reserveJob) {
		this.reserveJob = reserveJob;
	}

	public void setRoads(List<Road> roads) {
		this.roads = roads;
	}

	public void setServices(List<Service> services) {
		this.services = services;
	}

	public void setStripeKeys(Map<String, String> stripeKeys) {
		this.stripeKeys = stripeKeys;
	}

	public void setTipsFeature(Boolean tipsFeature) {
		this.tipsFeature = tipsFeature;
	}

	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}

	public Boolean getForceUpdate() {
		return forceUpdate;
	}

	public Boolean getRecommendUpdate() {
		return recommendUpdate;
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	public List<String> getListOfChanges() {
		return listOfChanges;
	}

	public Map<String, String> getStripeKeys() {
        return stripeKeys;
    }

	public Boolean getEtaForNewOrdersFeature() {
		return etaForNewOrdersFeature;
	}

	public Boolean getEinFieldFeature() {
		return einFieldFeature;
	}

	public Boolean getBecomeContractorFeature() {
		return becomeContractorFeature;
	}

	public Boolean getReserveJob() {
		return reserveJob;
	}

	public Boolean getTipsFeature() {
		return tipsFeature;
	}

	public Boolean getIsOpen() {
		return isOpen;
	}

	public String getUserMessage() {
		return userMessage;
	}

	public String getBuyMarkersUrl() {
		return buyMarkersUrl;
	}

	public List<Road> getRoads() {
		return EntityUtils.getValidList(roads);
	}

	public List<Service> getServices() {
		return EntityUtils.getValidList(services);
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing AppUpdateResponse. An entry
	 * counts as valid only when it has an id and a name that is not blank after trimming.
	 */
	public class Service implements ValidatorBool, HasId {
		@SerializedName("id") Long id;
		@SerializedName("name") String name;

		@Override
		public Long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		@Override
		public boolean isValid() {
			return id != null &&
					name != null && !name.trim().isEmpty();
		}

		/**
		 * Maps ids 1, 2 and 3 to fixed English phrases and falls back to the server name for any
		 * other id; for example, id 2 gives "Snow blower is required" and id 9 gives name. Each
		 * comparison unboxes id, so a null id throws NullPointerException, but entries that pass
		 * isValid always have one.
		 */
		public String getLocalName() {
			if (id == 1)
				return "Plow is required";
			if (id == 2)
				return "Snow blower is required";
			if (id == 3)
				return "Shovel is required";
			return name;
		}
	}

	/**
	 * A road counts as valid only when all six fields are present and both typeName and valueName
	 * are non-blank after trimming. The code does not compare min with max.
	 */
	public class Road implements ValidatorBool, HasId{
		@SerializedName("id") Long id;
		@SerializedName("type") Integer type;
		@SerializedName("type_name") String typeName;
		@SerializedName("name") String valueName;
		@SerializedName("min") Integer min;
		@SerializedName("max") Integer max;

		@Override
		public Long getId() {
			return id;
		}

		public Integer getType() {
			return type;
		}

		public String getTypeName() {
			return typeName;
		}

		public String getValueName() {
			return valueName;
		}

		public Integer getMin() {
			return min;
		}

		public Integer getMax() {
			return max;
		}

		@Override
	    public boolean isValid() {
	        return id != null &&
					type != null &&
	                typeName != null && !typeName.trim().isEmpty() &&
					valueName != null && !valueName.trim().isEmpty() &&
					min != null &&
					max != null;
	    }

		/**
		 * Upper-cases only the first character and keeps the rest, so "asphalt" becomes "Asphalt"
		 * and "ASPHALT" stays as it is. A null or blank name comes back unchanged. A name with a
		 * leading space also looks unchanged, because only index 0, the space, is upper-cased.
		 */
		public String getCapitalizedTypeName() {
			if (typeName == null || typeName.trim().isEmpty())
				return typeName;
			return typeName.substring(0, 1).toUpperCase() + typeName.substring(1);
		}

		/**
		 * Returns "ft" for every road, whatever its type or values.
		 */
		public String getUnit() {
			return "ft";
		}
	}
}
