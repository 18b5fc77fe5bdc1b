package unnamed;

/**
 * Ad unit ids of the banner and the rewarded ad.
 */
public class AdUnitIds {
    public static final String banner = "banner";
    public static final String rewarded = "rewarded";
}
