/*
 * Robolectric tests of the options screen. setUp builds and fully starts a fresh MainActivity for
 * each test. Tests click views by id, then read the intent the activity started from its shadow
 * and check its component, extras, action or data. printedBy captures standard output to count the
 * "show ads" and "load ads" lines the app prints. The ad classes on the classpath mark an
 * interstitial loaded as soon as loadAd runs, and give an ad view a grey background when an ad is
 * requested.
 */
package com.drasarex.blackpinklightstick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The store page address, used both for the browser fallback of the rate button and as the
     * tail of the shared text.
     */
    private static final String STORE_LINK =
            "http://play.google.com/store/apps/details?id=com.drasarex.blackpinklightstick";

    /**
     * The controller is kept so a test can drive lifecycle steps such as pause and resume after
     * setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private CompoundButton option(final int id) {
        return activity.findViewById(id);
    }

    private void click(final int id) {
        activity.findViewById(id).performClick();
    }

    private Intent nextStarted() {
        // Each call takes the oldest started intent off Robolectric's queue, so consecutive calls
        // see consecutive launches.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** What the app prints while the action runs: it prints each interstitial show and load. */
    private static String printedBy(final Runnable action) {
        final PrintStream stdout = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on so every println reaches the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            // Restored in finally, so a failing action cannot leave later tests printing into a
            // dead buffer.
            System.setOut(stdout);
        }
        return printed.toString();
    }

    private void assertExtras(final Intent intent, final boolean blink, final boolean squeaky, final boolean fast) {
        assertEquals(BlackpinkLightStick.class.getName(), intent.getComponent().getClassName());
        // The fallback is the opposite of the expected value, so a missing extra fails instead of
        // passing by default.
        assertEquals(blink, intent.getBooleanExtra("isBlink", !blink));
        assertEquals(squeaky, intent.getBooleanExtra("isSqueaky", !squeaky));
        assertEquals(fast, intent.getBooleanExtra("isBlinkFast", !fast));
    }

    @Test
    public void launcherOpensTheOptionsScreen() {
        final Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // The three buttons and both ad views must be visible on the first screen.
        for (final int id : new int[] {R.id.button1, R.id.button2, R.id.button3, R.id.adView, R.id.nativeAdView}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // Defaults: blink and sound checked, and the first speed, slow, selected.
        assertTrue(option(R.id.checkBox1).isChecked());
        assertTrue(option(R.id.checkBox2).isChecked());
        assertTrue(option(R.id.radioButton1).isChecked());
        assertFalse(option(R.id.radioButton2).isChecked());
        // A PopupMenu is used only to get a Menu instance for onCreateOptionsMenu to inflate into.
        final Menu menu = new PopupMenu(activity, activity.findViewById(R.id.button1)).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertEquals(activity.getString(R.string.action_settings), menu.findItem(R.id.action_settings).getTitle());
    }

    @Test
    public void startOpensTheLightStickWithTheDefaultOptions() {
        click(R.id.button1);
        assertExtras(nextStarted(), true, true, false);
    }

    @Test
    public void optionsReachTheLightStickAndExactlyOneSpeedStaysChecked() {
        final String printed = printedBy(() -> {
            click(R.id.checkBox1);
            click(R.id.checkBox2);
            click(R.id.radioButton2);
            click(R.id.radioButton2);
        });
        // Each of the four clicks shows and then reloads the interstitial, including the second
        // click on the speed button that is already checked. %n keeps the expected line separator
        // platform-neutral.
        assertEquals(String.format("show ads%nload ads%n").repeat(4), printed);
        assertFalse(option(R.id.radioButton1).isChecked());
        assertTrue(option(R.id.radioButton2).isChecked());
        click(R.id.button1);
        // Both boxes are now unchecked and the fast speed is chosen, so every extra flips from the
        // defaults.
        assertExtras(nextStarted(), false, false, true);

        click(R.id.checkBox1);
        click(R.id.checkBox2);
        // Choosing radioButton1 must uncheck radioButton2, so exactly one speed stays selected.
        click(R.id.radioButton1);
        assertTrue(option(R.id.radioButton1).isChecked());
        assertFalse(option(R.id.radioButton2).isChecked());
        click(R.id.button1);
        assertExtras(nextStarted(), true, true, false);
    }

    @Test
    public void rateOpensTheStoreOrElseItsWebPage() {
        click(R.id.button2);
        // With unchecked activity starts, the first click records the store-app intent as started.
        assertEquals("market://details?id=com.drasarex.blackpinklightstick", nextStarted().getDataString());

        // Robolectric now makes startActivity throw when nothing resolves the intent. The
        // store-app intent fails, so the app falls back to the web intent, which the browser
        // registered below resolves.
        shadowOf(activity.getApplication()).checkActivities(true);
        final Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK));
        final ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        click(R.id.button2);
        assertEquals(STORE_LINK, nextStarted().getDataString());
    }

    @Test
    public void shareOffersTheStoreLinkThroughAChooser() {
        click(R.id.button3);
        final Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent as an extra, so the inner intent is unpacked and
        // checked on its own.
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Share Apps", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + STORE_LINK));
    }

    @Test
    public void menuItemOpensThePrivacyPolicy() {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        final Intent intent = nextStarted();
        assertEquals(PrivacyPolicy.class.getName(), intent.getComponent().getClassName());
        final PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, intent).setup().get();
        final ViewGroup content = policy.findViewById(android.R.id.content);
        // Relies on the policy layout having a container whose first child is the text view.
        final TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(text.isShown());
        assertEquals(policy.getString(R.string.privacy_policy), text.getText().toString());
    }

    @Test
    public void adsAreRequestedAtStartAndTheInterstitialIsShownOnResume() {
        // Requesting an ad sets the view's background, so a non-null background shows each view's
        // ad was requested at start.
        assertNotNull(activity.findViewById(R.id.adView).getBackground());
        assertNotNull(activity.findViewById(R.id.nativeAdView).getBackground());
        final InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitial");
        assertTrue(interstitial.isLoaded());
        // One pause and resume shows the interstitial and then loads the next. It stays loaded
        // afterwards because the load follows the show.
        assertEquals(String.format("show ads%nload ads%n"), printedBy(() -> controller.pause().resume()));
        assertTrue(interstitial.isLoaded());
    }
}
