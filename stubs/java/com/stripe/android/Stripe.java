// Stand-in for Stripe Android's Stripe (a billing service): turns a card into a token locally,
// without contacting Stripe. Nothing is charged or marked paid; the backend decides on its own.
package com.stripe.android;

import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {
    private static int tokenCount;

    /**
     * Exactly one callback, on the main looper: onError for a missing publishable key or a card
     * that fails validateCard(), else onSuccess with a token that carries what Stripe keeps of the
     * card: "tok_" + last 4 digits + "_" + brand + "_" + expiry month + "_" + year + "_" + a counter.
     */
    public void createToken(final Card card, final String publishableKey, final TokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (publishableKey == null || publishableKey.trim().isEmpty()) {
                    callback.onError(new IllegalArgumentException("Invalid Publishable Key: none was given"));
                } else if (!card.validateCard()) {
                    callback.onError(new IllegalArgumentException("Your card's details are invalid"));
                } else {
                    callback.onSuccess(new Token("tok_" + card.getLast4() + "_" + card.getBrand() + "_" + card.getExpMonth()
                            + "_" + card.getExpYear() + "_" + nextTokenNumber()));
                }
            }
        });
    }

    private static synchronized int nextTokenNumber() {
        return ++tokenCount;
    }
}
