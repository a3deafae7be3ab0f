// Stand-in for Play Billing's ProductDetails (the billing library can't be had here), built from the
// product's JSON as the library does. The app's billing code reads it under its scrambled name y2.h_2
// and fields b (the JSON), c (product id), d (product type), f (details token), g (serialized doc id).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    public final JSONObject b;
    public final String c;
    public final String d;
    public final String f;
    public final String g;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    public ProductDetails(String json) throws JSONException {
        b = new JSONObject(json);
        c = b.optString("productId");
        d = b.optString("type");
        f = b.optString("skuDetailsToken");
        g = b.optString("serializeDocid");
        JSONObject oneTime = b.optJSONObject("oneTimePurchaseOfferDetails");
        // The one-time offer keeps only its offer token, unlike the library's, which also gives
        // its formatted price, price in micros and currency code.
        oneTimeOffer = oneTime == null ? null : new OneTimePurchaseOfferDetails(oneTime.optString("offerIdToken"));
        JSONArray offers = b.optJSONArray("subscriptionOfferDetails");
        subscriptionOffers = offers == null ? null : new ArrayList<>();
        for (int i = 0; offers != null && i < offers.length(); i++) {
            subscriptionOffers.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
        }
    }

    /** The one-time offer; subscriptions have none. */
    public OneTimePurchaseOfferDetails a() {
        return oneTimeOffer;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    public static final class OneTimePurchaseOfferDetails {
        public final String a;

        OneTimePurchaseOfferDetails(String offerToken) {
            a = offerToken;
        }
    }

    public static final class SubscriptionOfferDetails {
        /** The offer token. */
        public final String a;
        private final List<String> offerTags = new ArrayList<>();
        private final PricingPhases pricingPhases = new PricingPhases();

        SubscriptionOfferDetails(JSONObject json) throws JSONException {
            a = json.getString("offerIdToken");
            JSONArray tags = json.optJSONArray("offerTags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                offerTags.add(tags.getString(i));
            }
            JSONArray phases = json.getJSONArray("pricingPhases");
            for (int i = 0; i < phases.length(); i++) {
                // Each phase keeps only its formatted price, unlike the library's PricingPhase,
                // which also gives the price in micros, currency code and billing period.
                pricingPhases.list.add(new PricingPhase(phases.getJSONObject(i).getString("formattedPrice")));
            }
        }

        public List<String> getOfferTags() {
            return offerTags;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        final List<PricingPhase> list = new ArrayList<>();

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;

        PricingPhase(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
