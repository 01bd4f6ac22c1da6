/*
 * Serializable fee breakdown for an order, filled by Gson from the driver_fee, stripe_fee,
 * profit_fee, tax, order_price and expected_inches keys. All amounts are boxed, so any of them is
 * null when its key is missing. Two display helpers format the price and driver fee through
 * Helper.formatPrice. They are public and non-final, so subclasses may override them.
 */
package dorronia.app.android.services.http;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import dorronia.app.android.utils.Helper;

public class OrderFee implements Serializable{
    @SerializedName("driver_fee")
    protected Double driverFee;
    @SerializedName("stripe_fee")
    protected Double stripeFee;
    @SerializedName("profit_fee")
    protected Double profitFee;
    @SerializedName("tax")
    protected Double tax;
    /**
     * The JSON key order_price maps to this field, which getStrPrice formats.
     */
    @SerializedName("order_price")
    protected Double price;
    @SerializedName("expected_inches")
    protected Integer expectedInches;

    public void setDriverFee(Double driverFee) {
        this.driverFee = driverFee;
    }

    public void setExpectedInches(Integer expectedInches) {
        this.expectedInches = expectedInches;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setProfitFee(Double profitFee) {
        this.profitFee = profitFee;
    }

    public void setStripeFee(Double stripeFee) {
        this.stripeFee = stripeFee;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    /**
     * Reads through the getters, so missing values print as null.
     */
    public String toString() {
        return "OrderFee(driverFee=" + this.getDriverFee() + ", stripeFee=" + this.getStripeFee() + ", profitFee=" + this.getProfitFee() + ", tax=" + this.getTax() + ", price=" + this.getPrice() + ", expectedInches=" + this.getExpectedInches() + ")";
    }

    public Double getDriverFee() {
        return driverFee;
    }

    public Double getStripeFee() {
        return stripeFee;
    }

    public Double getProfitFee() {
        return profitFee;
    }

    public Double getTax() {
        return tax;
    }

    public Double getPrice() {
        return price;
    }

    public Integer getExpectedInches() {
        return expectedInches;
    }

    public String getStrPrice() {
        return Helper.formatPrice(price);
    }

    public String getStrDriverFee() {
        return Helper.formatPrice(driverFee);
    }
}
