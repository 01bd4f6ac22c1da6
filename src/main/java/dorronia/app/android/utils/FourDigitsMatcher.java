package dorronia.app.android.utils;

import java.util.regex.Matcher;

public class FourDigitsMatcher extends SmsMatcher {

    /**
     * The whole message must be exactly four digits, with optional whitespace around them.
     * Only the digits are handed on, so " 1234 " gives "1234".
     */
    public static final String SMS_REGEX = "^\\s*\\d{4}\\s*$";

    public FourDigitsMatcher(OnSmsMatch onSmsMatch) {
        super(SMS_REGEX, onSmsMatch);
    }

    @Override
    public String prepareRes(Matcher matcher) {
        return matcher.group(0).trim();
    }
}
