// Play Billing stand-in (Play Billing is not served here): the result of a billing call
// (BillingResult). b() is its response code: 0 OK, 1 cancelled by the user, others errors.
package com.android.billingclient.api;

public final class a {

    private final int responseCode;
    private final String message;

    public a(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int b() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + message;
    }
}
