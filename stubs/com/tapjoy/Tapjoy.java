/*
 * Stand-in for the Tapjoy offer wall service, which no package registry serves. It makes no
 * network call: the user's currency balance, which the service's server would keep, lives here.
 */
package com.tapjoy;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Tapjoy {
    private static final String CURRENCY = "coins";

    /** The user's balance on the offer wall's server; completed offers raise it. */
    public static int balance;

    private static boolean connected;
    private static final Map<String, TJPlacement> placements = new HashMap<String, TJPlacement>();

    public static boolean connect(Context context, String sdkKey) {
        connected = sdkKey != null && !sdkKey.isEmpty();
        return connected;
    }

    public static boolean isConnected() {
        return connected;
    }

    /** One placement a name: asking again hands the same one to the new listener. */
    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        TJPlacement placement = placements.get(name);
        if (placement == null) {
            placement = new TJPlacement();
            placements.put(name, placement);
        }
        placement.listener = listener;
        return placement;
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        if (!connected)
            listener.onGetCurrencyBalanceResponseFailure("Not connected");
        else
            listener.onGetCurrencyBalanceResponse(CURRENCY, balance);
    }

    public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        if (!connected || amount > balance) {
            listener.onSpendCurrencyResponseFailure("Balance too low");
            return;
        }
        balance -= amount;
        listener.onSpendCurrencyResponse(CURRENCY, balance);
    }
}
