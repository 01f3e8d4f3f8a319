/*
 * Wraps a billing response code with a readable message, treating code 0 as success and every
 * other code as failure.
 */
package evdafen.flowers.analogclock.live.wallpapers.billing;

public class BillingResult {

    int responseCode;
    String message;

    public BillingResult(int response, String message) {
        responseCode = response;
        // A null or blank message becomes the code's description alone; otherwise the description
        // is appended in parentheses after the given text.
        this.message = message == null || message.trim().length() == 0 ? BillingHelper.getResponseDescription(responseCode) :
                message + " (response: " + BillingHelper.getResponseDescription(responseCode) + ")";
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + getMessage();
    }

}
