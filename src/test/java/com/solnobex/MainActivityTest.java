package com.solnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import ipapi.IpApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final int[] FIELDS = {R.id.P1_IP, R.id.P1_Country, R.id.P1_CountryCode, R.id.P1_Region,
            R.id.P1_RegionName, R.id.P1_City, R.id.P1_Zip, R.id.P1_latitude, R.id.P1_longitude, R.id.P1_Timezone,
            R.id.P1_Isp, R.id.P1_Org, R.id.P1_as};

    private static IpApiServer ipApi;

    /** The stand-in listens where the build's http.proxyHost / http.proxyPort setting sends the app. */
    @BeforeClass
    public static void startIpApi() throws IOException {
        ipApi = new IpApiServer(Integer.getInteger("http.proxyPort"), Paths.get("stubs/ipapi/networks.tsv"));
    }

    @AfterClass
    public static void stopIpApi() {
        ipApi.stop();
    }

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private static int volleyThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void search(String query) throws InterruptedException {
        EditText input = activity.findViewById(R.id.P1_txtIP);
        input.setText(query);
        ((ViewGroup) input.getParent()).getChildAt(1).performClick();
        assertEquals("Searching...", shadowOf(activity.dialog).getMessage().toString());
        for (int i = 0; i < 500 && activity.dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(activity.dialog.isShowing());
    }

    private Intent nextChosen() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void assertRefused() {
        assertEquals("Invalid IP or Domain Name", text(R.id.P1_response));
        assertEquals(Color.parseColor("#F31010"), ((TextView) activity.findViewById(R.id.P1_response)).getCurrentTextColor());
        for (int id : FIELDS) {
            assertEquals("", text(id));
        }
    }

    @Test
    public void screenOpensWithItsViewsAndMenu() {
        for (int id : FIELDS) {
            assertEquals("", text(id));
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.P1_share_result_Buttom).getVisibility());
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(5, menu.size());
        assertEquals("Rate App", menu.findItem(R.id.Item2).getTitle().toString());
    }

    @Test
    public void lookupOfPublicAddressFillsTheScreenAndShare() throws Exception {
        search("8.8.8.8");
        String[] expected = {"IP Address : 8.8.8.8", "Country : United States", "CountryCode : US",
                "State/Region : VA", "State/Region Name : Virginia", "City : Ashburn", "Zip/Pin : 20149",
                "Latitude : 39.03", "Longitude : -77.5", "TimeZone : America/New_York",
                "Internet Service Provider : Google LLC", "Organization : Google Public DNS",
                "Autonomous Systems (AS) : AS15169 Google LLC"};
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(expected[i], text(FIELDS[i]));
        }
        assertEquals("Result Found", text(R.id.P1_response));
        assertEquals(Color.parseColor("#008577"), ((TextView) activity.findViewById(R.id.P1_response)).getCurrentTextColor());
        View share = activity.findViewById(R.id.P1_share_result_Buttom);
        assertEquals(View.VISIBLE, share.getVisibility());

        share.performClick();
        Intent sent = nextChosen();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        String shared = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("IP Address:   8.8.8.8\n Country:  United States\n"));
        assertTrue(shared, shared.contains("Latitude:39.03\n Longitude:-77.5\n TimeZone: America/New_York"));
        assertTrue(shared, shared.contains("AS: AS15169 Google LLC"));

        shadowOf(activity).clickMenuItem(R.id.Item1);
        assertEquals(shared, nextChosen().getStringExtra(Intent.EXTRA_TEXT));

        int threads = volleyThreads();
        search("8.8.8.8");
        assertEquals(threads, volleyThreads());
        controller.destroy();
        for (int i = 0; i < 100 && volleyThreads() > threads - 4; i++) {
            Thread.sleep(10);
        }
        assertEquals(threads - 4, volleyThreads());
    }

    @Test
    public void refusedLookupShowsRedMessageAndHidesShare() throws Exception {
        search("8.8.8.8");
        search("192.168.1.1");
        assertRefused();
        assertEquals(View.GONE, activity.findViewById(R.id.P1_share_result_Buttom).getVisibility());
        search("8.8.8.8");
        search("300.1.2.3");
        assertRefused();
        assertEquals(View.GONE, activity.findViewById(R.id.P1_share_result_Buttom).getVisibility());
    }

    @Test
    public void failedRequestClearsTheFields() throws Exception {
        search("8.8.8.8");
        search("8.8.8.8/extra");
        assertRefused();
        search("8.8.8.8");
        ipApi.stop();
        try {
            search("8.8.8.8");
            assertRefused();
        } finally {
            startIpApi();
        }
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebListing() {
        shadowOf(activity).clickMenuItem(R.id.Item2);
        assertEquals(Uri.parse("market://details?id=com.solnobex"), shadowOf(activity).getNextStartedActivity().getData());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.solnobex");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.Item2);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void moreAppsFeedbackAndWebsiteOpenTheirAddresses() {
        shadowOf(activity).clickMenuItem(R.id.Item3);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer", more.getDataString());

        shadowOf(activity).clickMenuItem(R.id.Item4);
        Intent mail = nextChosen();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getDataString().contains("to=feedback@mail.example"));

        shadowOf(activity).clickMenuItem(R.id.Item5);
        assertEquals("https://app-home.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        activity.onBackPressed();
        assertEquals("Please click Back again to exit !!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
