/*
 * Stand-in for the app store's in-app billing helper: no store is reached. It answers unpaid:
 * setup succeeds, the inventory owns nothing and a purchase fails, unless a test's own call to
 * setOwned marks a SKU owned. Answers come later on the main looper, as the store's do.
 */
package rs.deme.jokrummycards.light.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    private static final Set<String> _ownedSkus = new HashSet<>();
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private boolean _asyncInProgress;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: marks a SKU owned or not owned.
     */
    public static void setOwned(String sku, boolean owned) {
        if (owned) {
            _ownedSkus.add(sku);
        } else {
            _ownedSkus.remove(sku);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        answerLater(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK),
                        new Inventory(_ownedSkus));
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        answerLater(new Runnable() {
            @Override
            public void run() {
                if (_ownedSkus.contains(sku)) {
                    listener.onIabPurchaseFinished(
                            new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED), new Purchase(sku));
                } else {
                    // There is no store to pay.
                    listener.onIabPurchaseFinished(
                            new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE), null);
                }
            }
        });
    }

    /**
     * Posts the answer of an asynchronous operation; one runs at a time.
     */
    private void answerLater(final Runnable answer) throws IabAsyncInProgressException {
        if (_asyncInProgress) {
            throw new IabAsyncInProgressException("Another billing operation is in progress.");
        }
        _asyncInProgress = true;
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _asyncInProgress = false;
                answer.run();
            }
        });
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
