package unnamed;

/**
 * The rewarded ad unit that MusicApplication loads.
 */
public class AdConfig {
    public static final String rewardedAdUnitId = AdUnitIds.rewarded;
}
