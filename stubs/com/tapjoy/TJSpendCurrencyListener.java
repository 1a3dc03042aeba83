/*
 * Stand-in for the Tapjoy offer wall service's spend listener (see Tapjoy).
 */
package com.tapjoy;

public interface TJSpendCurrencyListener {
    void onSpendCurrencyResponse(String currencyName, int balance);

    void onSpendCurrencyResponseFailure(String error);
}
