/*
 * Tests the coin shop, the time-pack shop, the subscription offer and the BillingManager listener
 * under Robolectric. Each test sets up state with h5 calls and starts a screen with start or
 * offer. It clicks through the dialog with the click helper, which idles the main looper after
 * every click. It then checks the counters on MusicApplication, the values saved through
 * PreferenceUtils, and whether the dialog or activity closed. A paid product is credited only
 * after setFlowResult(0); a click before that leaves every counter unchanged.
 */
package com.sun.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import unnamed.PreferenceUtils;
import unnamed.h5;

@RunWith(unnamed.AppRunner.class)
public class PurchasesTest {

    private final MusicApplication app = MusicApplication.getInstance();

    @Before
    public void setUp() {
        h5.reset();
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 300 ms of Robolectric's paused clock, so
        // posted and delayed UI work finishes before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String text(Dialog d, int id) {
        // The id must name a TextView in the dialog; if the view is missing, getText throws
        // NullPointerException.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    private static void prices(String... ids) {
        // The i-th id gets the price "$i.99", so four ids get $0.99, $1.99, $2.99 and $3.99 in
        // order, which is the joined string the price assertions rebuild.
        for (int i = 0; i < ids.length; i++) h5.setPrice(ids[i], "$" + i + ".99");
    }

    private <T extends Activity> T start(Class<T> c) {
        // setup() takes the activity through create, start, resume and visible, and the idle that
        // follows lets its startup work finish.
        T a = Robolectric.buildActivity(c).setup().get();
        idle();
        return a;
    }

    @Test
    public void coinShopShowsPricesAndCreditsOnlyPaidPack() {
        prices("one_time_1000", "one_time_3000", "one_time_5000", "one_time_10000");
        // The coin count starts at 7, which is why the label reads "Coins: 7".
        app.retryCount = 7;
        SubCharActivity a = start(SubCharActivity.class);
        Dialog d = a.dialog;
        assertEquals("Coins: 7", text(d, R.id.C0));
        assertEquals("$0.99|$1.99|$2.99|$3.99", text(d, R.id.X) + "|" + text(d, R.id.K0) + "|"
                + text(d, R.id.F0) + "|" + text(d, R.id.C));
        click(d, R.id.J0);
        // This attempt runs before setFlowResult(0), so the count stays 7 and the dialog stays
        // open.
        click(d, R.id.E);
        assertEquals(7, app.retryCount);
        assertTrue(d.isShowing());
        h5.setFlowResult(0);
        click(d, R.id.E);
        // 3207 is the starting 7 plus 3200, and the same total is saved under can_time.
        assertEquals(3207, app.retryCount);
        assertEquals(3207, PreferenceUtils.get(a, "can_time", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void closingShopRewardsTwiceAdCountWhenPremium() {
        app.config = new ConfigResponse();
        app.config.adCount = 10;
        app.isPremium = true;
        SubCharActivity a = start(SubCharActivity.class);
        // With adCount 10 and isPremium set, the offered reward is 20, twice the configured count.
        assertEquals("Watch an ad: +20", text(a.dialog, R.id.N0));
        click(a.dialog, R.id.N0);
        assertEquals(20, app.retryCount);
        assertEquals(20, PreferenceUtils.get(a, "can_time", 0));
    }

    @Test
    public void closingShopWithoutConfigRewardsThirty() {
        SubCharActivity a = start(SubCharActivity.class);
        click(a.dialog, R.id.N0);
        // With no config set, the reward is 30.
        assertEquals(30, app.retryCount);
    }

    @Test
    public void timePacksShowPricesAndCreditOnlyPaidPack() {
        prices("one_music_30", "one_music_50", "one_music_100", "one_music_200");
        SubMusicCharActivity a = start(SubMusicCharActivity.class);
        Dialog d = a.dialog;
        assertEquals("Times left: 2", text(d, R.id.C0));
        assertEquals("$3.99", text(d, R.id.C));
        click(d, R.id.B);
        click(d, R.id.E);
        assertEquals(2, app.displayMode);
        h5.setFlowResult(0);
        click(d, R.id.E);
        // displayMode starts at 2, so 202 after the paid attempt means 200 were credited, and the
        // same value is saved under music_time.
        assertEquals(202, app.displayMode);
        assertEquals(202, PreferenceUtils.get(a, "music_time", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void heldPackIsRestoredByProductId() {
        h5.own("one_music_100", "inapp");
        SubMusicCharActivity a = start(SubMusicCharActivity.class);
        // 102 is the starting 2 plus the 100 in the owned product's id, credited at start without
        // any click.
        assertEquals(102, app.displayMode);
        assertEquals(102, PreferenceUtils.get(a, "music_time", 0));
    }

    private SubscriptionDialog offer(boolean waitForConnection) {
        SubActivity host = start(SubActivity.class);
        SubscriptionDialog d = new SubscriptionDialog(host);
        d.start(host);
        // When waitForConnection is false, show runs before the looper handles anything start
        // queued, so the dialog queries prices before billing has connected.
        if (waitForConnection) idle();
        d.show();
        idle();
        return d;
    }

    @Test
    public void subscriptionShowsPlanPricesAndPaidPlanMakesPremium() {
        prices("seek_month_1", "seek_month_3", "seek_year_1");
        SubscriptionDialog d = offer(true);
        assertEquals("$0.99|$1.99|$2.99", text(d, R.id.S) + "|" + text(d, R.id.R) + "|" + text(d, R.id.O0));
        // This click comes before setFlowResult(0), so the user does not become premium and the
        // offer stays open.
        click(d, R.id.T);
        assertFalse(app.isPremium);
        assertTrue(d.isShowing());
        h5.setFlowResult(0);
        click(d, R.id.T);
        assertTrue(app.isPremium);
        assertFalse(d.isShowing());
        // The saved purchase carries the first plan's id, the one the paid click chose.
        assertEquals("seek_month_1", app.purchase.b().get(0));
    }

    @Test
    public void unknownResultCodeIsReportedAsPurchaseError() {
        // A one-element array lets the anonymous listener write the code back, since captured
        // locals must be effectively final.
        int[] error = {0};
        BillingManager m = new BillingManager(start(SubActivity.class), new BillingManager.BillingListener() {
            public void onSetupFinished() {}
            public void onLaunchResult(Integer i) {}
            public void onPurchaseError(int i) { error[0] = i; }
            public void onDisconnected() {}
            public void onAcknowledgeResult(int i) {}
        });
        // Result code 6, with a null purchase list, must reach onPurchaseError unchanged.
        m.a(new com.android.billingclient.api.a(6, ""), null);
        assertEquals(6, error[0]);
    }

    @Test
    public void notReadyBillingConnectsBeforeQuerying() {
        h5.setPrice("seek_month_3", "$9.99");
        // offer(false) shows the dialog before billing has connected, yet the $9.99 price still
        // appears.
        assertEquals("$9.99", text(offer(false), R.id.R));
    }

    @Test
    public void heldSubscriptionIsFoundAtStart() {
        h5.own("seek_year_1_free", "subs");
        SubscriptionDialog d = offer(true);
        // An owned seek_year_1_free subscription makes the user premium and closes the offer
        // without any click.
        assertTrue(app.isPremium);
        assertFalse(d.isShowing());
    }

    @Test
    public void subscriptionInfoShowsPurchaseTime() throws Exception {
        // Parsing uses the JVM's default time zone, so the expected text holds only if the screen
        // formats the purchase time with the same zone and pattern.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-05 14:30").getTime();
        app.purchase = new Purchase(Collections.singletonList("seek_month_1"), "t", time, 1);
        SubActivity a = start(SubActivity.class);
        assertEquals("Subscribed since: 2024-03-05 14:30", ((TextView) a.findViewById(R.id.sub_time_text)).getText().toString());
    }
}
