/*
 * Receives billing outcome strings such as "status_premium" or "status_error".
 */
package evdafen.flowers.analogclock.live.wallpapers.billing;

public interface StatusListener {
    void onStatusChanged(String extraData);
}
