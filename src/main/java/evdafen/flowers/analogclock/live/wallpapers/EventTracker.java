/*
 * No-op tracking hook: trackEvent accepts a category and action and does nothing.
 */
package evdafen.flowers.analogclock.live.wallpapers;

public class EventTracker {

  public static void trackEvent(String category, String action) {}
}
