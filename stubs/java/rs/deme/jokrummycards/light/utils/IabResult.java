/*
 * Stand-in for the app store's in-app billing: the result of a billing call, see IabHelper.
 */
package rs.deme.jokrummycards.light.utils;

public class IabResult {
    private final int _response;

    public IabResult(int response) {
        _response = response;
    }

    public int getResponse() {
        return _response;
    }

    public boolean isSuccess() {
        return _response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }
}
