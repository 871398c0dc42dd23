package com.beldelin.flower;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.android.TorlaRia;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Locale;

import standin.PlatformServer;
import standin.Start;

/** The game's small device and config queries on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DeviceQueriesTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private ActivityController<MainActivity> controller;
    private MainActivity a;

    @Before
    public void start() throws Exception {
        server.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        Start.host(a, 1500);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network at all, so the network info is null.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void netTypeFollowsTheActiveNetwork() {
        network(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("wifi", a.GetNetType());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        // UMTS and CDMA map to different labels. The strings are compared exactly as the game
        // receives them.
        assertEquals("lThreeG", a.GetNetType());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_CDMA);
        assertEquals("sTwoG", a.GetNetType());
        network(-1, 0);
        assertEquals("none", a.GetNetType());
    }

    @Test
    public void languageAndLocationGoToTheSdkAndTheLocaleStaysAcrossResume() {
        // Region of the default en-US test locale.
        assertEquals("US", a.GetSystemLocation());
        a.SetBeldelinLocation("HK");
        // HK maps to the tw region, and an empty code falls back to us.
        assertEquals("tw", TorlaRia.getLocation());
        a.SetBeldelinLocation("");
        assertEquals("us", TorlaRia.getLocation());

        a.SetBeldelinLang("ja");
        // ja becomes jp in the SDK and also swaps the language object for its Japanese class.
        assertEquals("jp", TorlaRia.getLang());
        assertEquals("LangJP", SwiftLang.getInstance().getClass().getSimpleName());
        assertEquals("ja", a.GetSystemLanguage());
        a.SetBeldelinLang("");
        // An empty language keeps the last one chosen.
        assertEquals("ja", a.GetSystemLanguage());
        Configuration config = a.getResources().getConfiguration();
        config.locale = Locale.ENGLISH; // the system reset it while the game was in the background
        a.getResources().updateConfiguration(config, a.getResources().getDisplayMetrics());
        // Pause and resume must reapply the chosen language over the locale the system set.
        controller.pause().resume();
        assertEquals("ja", a.GetSystemLanguage());
    }

    @Test
    public void builderConfigAndConfigValuesComeFromTheManifest() throws Exception {
        JSONObject config = new JSONObject(a.GetBuilderConfig());
        assertEquals("1", config.get("area_id"));
        // The quality comes back as an int while the other values are strings.
        assertEquals(2, config.get("full_app_quality"));
        assertEquals("http://127.0.0.1:18080/game", config.get("server_url"));
        assertEquals("100", config.get("so_vercode"));
        assertEquals("5,10,20", a.getConfigValue("trackLevels"));
        assertEquals("flower_android", a.getConfigValueWithPrefix("ly_name"));
        // A missing key gives an empty string, not null.
        assertEquals("", a.getConfigValueWithPrefix("missing"));
    }

    @Test
    public void notchScreenPhotoPathBrightnessAndHelp() {
        assertFalse(a.IsNotchScreen());
        // A single device feature flag is enough to report a notch.
        shadowOf(a.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(a.IsNotchScreen());

        assertTrue(a.GetCameraPhotoPath().endsWith("/DCIM"));
        a.BroadCastPhoto("/sdcard/DCIM/shot.png");
        // The latest broadcast is the media scan request for the photo.
        Intent scan = shadowOf(a.getApplication()).getBroadcastIntents().get(shadowOf(a.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("file:///sdcard/DCIM/shot.png"), scan.getData());

        a.SetScreenBrightness(0.3f);
        assertEquals(0.3f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        // -1 is the Android value for handing brightness back to the system setting.
        a.SetScreenBrightness(-1f);
        assertEquals(-1f, a.getWindow().getAttributes().screenBrightness, 0.001f);

        a.ShowHelp(); // no help_appid in this build: nothing opens
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void clipboardKeepsTextOnly() {
        assertEquals("", a.GetTextFromClipboard());
        a.copyToClipboard("gift code 42");
        assertEquals("gift code 42", a.GetTextFromClipboard());
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("https://example.com")));
        // A clip holding only a URI gives an empty string.
        assertEquals("", a.GetTextFromClipboard());
    }

    @Test
    public void assetsAreFoundAndRead() {
        assertTrue(a.IsAssertExit("bin/Data/README.txt"));
        assertFalse(a.IsAssertExit("bin/Data/missing.txt"));
        assertTrue(new String(a.getBytes("bin/Data/README.txt")).startsWith("Stand-in for the Unity game data"));
        // A missing asset gives null, not an empty array.
        assertArrayEquals(null, a.getBytes("bin/Data/missing.txt"));
    }

    @Test
    public void batteryAndWifiLevelsAreKeptFromTheirBroadcasts() {
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        shadowOf(a.getMainLooper()).idle();
        // Kept as a percentage: level 45 of scale 50 is 90.
        assertEquals(90, a.battery);

        WifiManager wifi = (WifiManager) a.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setRssi(-60);
        shadowOf(wifi).setConnectionInfo(info);
        a.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(a.getMainLooper()).idle();
        // Level on a 0 to 4 scale from the RSSI. At -60 dBm it is above 0.
        assertEquals(WifiManager.calculateSignalLevel(-60, 5), a.wifiStrength);
        assertTrue(a.wifiStrength > 0);

        shadowOf(info).setBSSID(null); // Wi-Fi dropped
        a.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(a.getMainLooper()).idle();
        // With no BSSID the strength is reset to 0.
        assertEquals(0, a.wifiStrength);
    }
}
