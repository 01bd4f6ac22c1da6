// Stand-in for Stripe Android's Card: the card a user typed, with the checks Stripe makes before it
// asks for a token (number: 12-19 digits passing the Luhn check; CVC: 3-4 digits; expiry: a valid
// month not in the past) and what a token keeps of it (brand, expiry, last four).
package com.stripe.android.model;

import java.util.Calendar;

public class Card {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    /**
     * Spaces and dashes are ignored.
     */
    public boolean validateNumber() {
        String digits = normalizedNumber();
        if (digits == null || !digits.matches("[0-9]{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    public boolean validateCVC() {
        return cvc != null && cvc.trim().matches("[0-9]{3,4}");
    }

    /**
     * A two-digit year counts in the current century. The card is good through its expiry month.
     */
    public boolean validateExpiryDate() {
        if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = getExpYear();
        int thisYear = now.get(Calendar.YEAR);
        return year > thisYear || (year == thisYear && expMonth >= now.get(Calendar.MONTH) + 1);
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    /**
     * The four-digit year.
     */
    public Integer getExpYear() {
        return expYear == null || expYear >= 100 ? expYear : Calendar.getInstance().get(Calendar.YEAR) / 100 * 100 + expYear;
    }

    /**
     * The card network, told by the number's first digits.
     */
    public String getBrand() {
        String n = normalizedNumber();
        if (n == null) {
            return "Unknown";
        } else if (n.matches("3[47].*")) {
            return "American Express";
        } else if (n.matches("(30[0-5]|309|3[689]).*")) {
            return "Diners Club";
        } else if (n.matches("35.*")) {
            return "JCB";
        } else if (n.matches("(6011|64[4-9]|65|622).*")) {
            return "Discover";
        } else if (n.matches("(5[1-5]|2[2-7]).*")) {
            return "MasterCard";
        } else if (n.matches("4.*")) {
            return "Visa";
        }
        return "Unknown";
    }

    public String getLast4() {
        String digits = normalizedNumber();
        return digits == null || digits.length() < 4 ? null : digits.substring(digits.length() - 4);
    }

    private String normalizedNumber() {
        return number == null ? null : number.replaceAll("[\\s-]", "");
    }
}
