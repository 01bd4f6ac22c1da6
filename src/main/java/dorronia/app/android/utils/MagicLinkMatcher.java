/*
 * Matches an SMS carrying a login-redirect link and hands SmsMatcher the token captured by the
 * pattern.
 */
package dorronia.app.android.utils;

import java.util.regex.Matcher;

/**
 * Magic link sms matcher.
 **/

public class MagicLinkMatcher extends SmsMatcher {

    /**
     * Group 1 captures exactly 32 word characters after token=, with optional whitespace around
     * the link.
     */
    public static final String SMS_REGEX = "\\s*http\\S*users\\/loginRedirect\\?token=(\\w{32})\\s*";

    public MagicLinkMatcher(OnSmsMatch listener) {
        super(SMS_REGEX, listener);
    }

    @Override
    public String prepareRes(Matcher m) {
        return m.group(1);
    }
}
