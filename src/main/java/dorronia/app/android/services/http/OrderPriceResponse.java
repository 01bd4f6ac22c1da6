/*
 * Holds a price quote from calculateOrderPriceNew and turns it into display lines. Amount fields
 * are typed Object, so Gson keeps whatever JSON kind arrives and Helper converts it later.
 * extractRoadEntries splits the roads object into validated PriceRoadEntry records. The depth,
 * driveway and main-item getters rebuild those records on every call. getAdditionalItems adds tax
 * and debt lines from the top-level fields, and callers pass a Context to resolve label strings.
 */
package dorronia.app.android.services.http;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import dorronia.app.android.R;
import dorronia.app.android.utils.Helper;

public class OrderPriceResponse implements Serializable {

    /**
     * Gson stores a JSON number here as Double, a string as String and an object as a Map;
     * Helper.getDoublePrice converts it on read.
     */
    @SerializedName("price")
    private Object totalPrice;

    /**
     * Filled from the JSON key dept.
     */
    @SerializedName("dept")
    private Object debt;

    @SerializedName("tax")
    private Object tax;

    @SerializedName("bonuses")
    private Object bonuses;

    /**
     * Expected to be a JSON object keyed per road. If it is anything else, every road-based getter
     * sees no entries.
     */
    @SerializedName("roads")
    private Object roads;

    /**
     * Only affects the tax label. A null value or one below 0.01 in magnitude selects the label
     * without a percentage.
     */
    @SerializedName("tax_percents")
    private Double taxPercentage;

    public double getTotalPrice() {
        return Helper.getDoublePrice(totalPrice);
    }

    public double getDebt() {
        return Helper.getDoublePrice(debt);
    }

    public int getEstimatedDepth() {
        List<PriceRoadEntry> roadEntries = extractRoadEntries();
        if (roadEntries == null)
            return 6; // default depth

        // 999 acts as a "nothing found" marker. The smallest depth above 0.5 wins and is
        // truncated, so depths 0.3, 4.7 and 8 give 4. If no depth qualifies, the default 6 is
        // returned.
        double minDepth = 999;
        for (PriceRoadEntry entry: roadEntries) {
            double snowDepth = Helper.getDoublePrice(entry.snowDepth);
            if (snowDepth > 0.5 && snowDepth < minDepth)
                minDepth = snowDepth;
        }

        return minDepth == 999 ? 6 : (int)minDepth;
    }

    @Nullable
    public String getMaxDrivewayLength() {
        // Uses the first entry whose type starts with Driveway. The dash search begins at index 1,
        // so a leading dash is kept. For example, 20-40 gives 40, 40 gives 40, and 20- returns the
        // whole name because its dash is last. Returns null when no driveway entry exists.
        List<PriceRoadEntry> roadsEntries = extractRoadEntries();
        for (PriceRoadEntry entry: roadsEntries) {
            if (entry.type.startsWith("Driveway")) {
                int dashPosition = entry.name.indexOf("-", 1);
                if (dashPosition != -1 && dashPosition < entry.name.length() - 1) {
                    return entry.name.substring(dashPosition + 1);
                } else {
                    return entry.name;
                }
            }
        }

        return null;
    }

    public List<PriceItem> getMainItems(Context context) {
        if (!(roads instanceof Map)) {
            return Collections.emptyList();
        }

        List<PriceItem> result = new ArrayList<>();

        List<PriceRoadEntry> roadEntries = extractRoadEntries();
        for (PriceRoadEntry entry: roadEntries) {
            // Each entry can yield up to two lines, one for clearing at the rate price and one for
            // salting at the deicing price. A failure is logged, and only that entry's remaining
            // line is lost.
            try {
                if (Helper.hasPrice(entry.ratePrice)) {
                    result.add(new PriceItem(
                            context.getString(R.string.clear_something, entry.type, entry.name),
                            Helper.formatStrPrice(entry.ratePrice)
                    ));
                }

                if (Helper.hasPrice(entry.deicingPrice)) {
                    result.add(new PriceItem(
                            context.getString(R.string.salt_something, entry.type),
                            Helper.formatStrPrice(entry.deicingPrice)
                    ));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private List<PriceRoadEntry> extractRoadEntries() {
        if (!(roads instanceof Map)) {
            return Collections.emptyList();
        }

        Map map = (Map)roads;
        List<PriceRoadEntry> result = new ArrayList<>();

        // Map keys are ignored. Each value is turned back into a JSON tree and reparsed as
        // PriceRoadEntry, so results follow the map's iteration order.
        for (Object entry: map.entrySet()) {
            @SuppressWarnings("unchecked")
            Map.Entry<Object, Object> castedEntry = (Map.Entry<Object, Object>)entry;

            try {
                JsonElement obj = Helper.getGson().toJsonTree(castedEntry.getValue());
                PriceRoadEntry priceRoadEntry = Helper.getGson().fromJson(obj, PriceRoadEntry.class);
                // Entries that fail isValid or throw while parsing are dropped, so one bad road
                // does not discard the others.
                if (priceRoadEntry.isValid()) {
                    result.add(priceRoadEntry);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @SuppressWarnings("ConstantConditions")
    public List<PriceItem> getAdditionalItems(Context context) {
        List<PriceItem> result = new ArrayList<>();

        // Tax is listed before debt; totalPrice and bonuses never produce a line here.
        if (Helper.hasPrice(tax)) {
            String taxStr = taxPercentage == null || Math.abs(taxPercentage) < 0.01
                    ? context.getString(R.string.tax_without_percentage)
                    : context.getString(R.string.tax_with_percentage, Helper.formatPrice(taxPercentage));

            result.add(new PriceItem(taxStr, Helper.formatStrPrice(tax)));
        }

        if (Helper.hasPrice(debt)) {
            result.add(new PriceItem(context.getString(R.string.debt), Helper.formatStrPrice(debt)));
        }

        return result;
    }

    /**
     * Typed view of one roads value; its amount fields stay Object for Helper to interpret.
     */
    private static class PriceRoadEntry {
        @SerializedName("name")
        String name;

        @SerializedName("type")
        String type;

        @SerializedName("snow_depth")
        Object snowDepth;

        @SerializedName("rate")
        Object ratePrice;

        @SerializedName("deicing")
        Object deicingPrice;

        /**
         * Requires a non-blank name and type plus at least one priced amount, so entries with no
         * cost never reach the depth, driveway or line-item logic.
         */
        private boolean isValid() {
            return name != null
                    && !name.trim().isEmpty()
                    && type != null
                    && !type.trim().isEmpty()
                    && (Helper.hasPrice(ratePrice) || Helper.hasPrice(deicingPrice));
        }
    }

    /**
     * Label and formatted value for one display line, fixed at construction.
     */
    public static class PriceItem {
        private String name;
        private String value;

        public PriceItem(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
