// Stand-in for Stripe Android's TokenCallback: told the token, or why none was made.
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
    void onError(Exception error);

    void onSuccess(Token token);
}
