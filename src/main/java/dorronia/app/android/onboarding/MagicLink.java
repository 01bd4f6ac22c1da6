/*
 * Reads an incoming Intent and works out which DeepLink screen to open, which token to use and how
 * to log in. extractScreen checks in a fixed order: the Intent, its action, its data Uri and the
 * dorronia scheme; then the path picks a DeepLink, the regSessionId query parameter gives the
 * token, and the authority picks an AutoLoginMode. The first failed check ends the chain, and only
 * when all pass is a LinkData built.
 */
package dorronia.app.android.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

public class MagicLink {
    /**
     * Inner, not static, so each LinkData belongs to the MagicLink that made it; its
     * package-private fields are filled in by the constructor.
     */
    class LinkData {
        LinkData(DeepLink deepLink, String token, AutoLoginMode autoLoginMode) {
            this.deepLink = deepLink;
            this.token = token;
            this.autoLoginMode = autoLoginMode;
        }
        DeepLink deepLink;
        String token;
        AutoLoginMode autoLoginMode;
    }

    enum AutoLoginMode {
        TEMP_REG_TOKEN,
        AUTH_TOKEN,
    }

    public enum DeepLink {
        PHOTO,
        CONTACT_INFO,
        PHOTO_OF_ID,
        EQUIPMENTS,
        INSURANCE_CARD,
    }

    /**
     * Every check returns null on failure, so a bad link yields no screen. E.g. scheme dorronia,
     * authority onboarding, path /services with regSessionId=x gives EQUIPMENTS, token x and
     * TEMP_REG_TOKEN.
     */
    @Nullable
    public LinkData extractScreen(Intent intent) {
        final Uri data = validateAndGetUri(intent);
        if (data == null) return null;
        final DeepLink deepLink = getDeepLink(data);
        if (deepLink == null) return null;
        String token = data.getQueryParameter("regSessionId");
        if (token == null) return null;
        final AutoLoginMode autoLoginMode = getLoginMode(data);
        if (autoLoginMode == null) return null;
        return new LinkData(deepLink, token, autoLoginMode);
    }

    private AutoLoginMode getLoginMode(Uri data) {
        final String authority = data.getAuthority();
        // A null authority returns null.
        if (authority == null) return null;
        // A String switch calls hashCode on its argument, so the null check above keeps a null
        // authority from throwing; any other authority falls through to null.
        switch (authority) {
            case "onboarding":
                return AutoLoginMode.TEMP_REG_TOKEN;
            case "main":
                return AutoLoginMode.AUTH_TOKEN;
        }
        return null;
    }

    private DeepLink getDeepLink(Uri data) {
        final String path = data.getPath();
        // Paths match exactly, with the leading slash; /services maps to EQUIPMENTS. A null path
        // returns null like a null authority.
        if (path == null) return null;
        switch (path) {
            case "/photo_of_yourself": {
                return DeepLink.PHOTO;
            }
            case "/contact_info": {
                return DeepLink.CONTACT_INFO;
            }
            case "/photo_of_id": {
                return DeepLink.PHOTO_OF_ID;
            }
            case "/services": {
                return DeepLink.EQUIPMENTS;
            }
            case "/insurance_card": {
                return DeepLink.INSURANCE_CARD;
            }
        }
        return null;
    }

    @Nullable
    private Uri validateAndGetUri(Intent intent) {
        // The action only has to exist, so any action string passes. The scheme test is exact and
        // case-sensitive, so "Dorronia" fails.
        if (intent == null) return null;
        final String action = intent.getAction();
        if (action == null) return null;
        final Uri data = intent.getData();
        if (data == null) return null;
        if (!"dorronia".equals(data.getScheme())) return null;
        return data;
    }
}
