package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.beldelin.flower.MainActivity;
import com.torlaria.platform.android.common.JavaScriptInterface;
import com.torlaria.platform.android.common.download.BeldelinDownloadManager;
import com.torlaria.platform.android.common.download.DownloadDBHelper;
import com.torlaria.platform.android.common.download.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String SERVER = "http://127.0.0.1:18080/";
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private final List<String> closed = new ArrayList<>();
    private final TorlaRia.DialogListener listener = new TorlaRia.DialogListener() {
        @Override
        public void onComplete(int errCode, String msg) {
            closed.add(errCode + " " + msg);
        }
    };
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.host(activity, 3000);
    }

    @After
    public void stop() {
        server.stop();
    }

    private WebView page() {
        // The page is the first child of the top window's content view.
        return (WebView) ((android.view.ViewGroup) Start.top().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A page's script calls the bridge on its own thread. */
    private void script(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        // Joined so the call has returned before the test checks its effects.
        thread.join();
    }

    @Test
    public void theUserCenterNeedsItsUrlAndALoginThenShowsTheUsersPage() throws Exception {
        String url = BeldelinConf.getParam("Beldelin.company.url");
        // Without the url the first call answers -1. The url is restored before the second call,
        // which then fails only for want of a login (-10).
        BeldelinConf.setParam("Beldelin.company.url", null);
        TorlaRia.showUserCenter(activity, listener);
        BeldelinConf.setParam("Beldelin.company.url", url);
        TorlaRia.showUserCenter(activity, listener);
        assertEquals("[-1 User center url not found, -10 Please login first]", closed.toString());

        activity.Login();
        Start.host(activity, 2000);
        TorlaRia.showUserCenter(activity, listener);
        Start.host(activity, 300);
        String shown = shadowOf(page()).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith(SERVER + "pt-us/web/user_center?"));
        // The token rides in the query string.
        assertTrue(shown, shown.contains("accessToken=" + TorlaRia.getAccessToken()));
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(page()).getJavascriptInterface("beldelin");
        script(bridge::goBack); // on the page it opened with: closes it
        Start.host(activity, 300);
        // This is index 2 because the two refusals above came first.
        assertEquals("-1 cancel", closed.get(2));
    }

    @Test
    public void aPageCallsTheBridge() throws Exception {
        BeldelinProxy.getInstance().showWeb(activity, SERVER + "web/go", listener);
        Start.host(activity, 300);
        WebView web = page();
        final JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("beldelin");

        script(() -> bridge.showMessage("Saved"));
        Start.host(activity, 100);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        script(() -> bridge.sendSms("5550100", "Join me"));
        Intent sms = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("5550100 Join me", sms.getStringExtra("address") + " " + sms.getStringExtra("sms_body"));
        script(() -> bridge.openWebUrl("https://flower.example/news"));
        assertEquals("https://flower.example/news", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        script(() -> bridge.mailto("help@flower.example", "Hi", "Text"));
        assertEquals("mailto:help@flower.example", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        script(() -> bridge.mailsend("help@flower.example", "", "", "Hi", "Text"));
        // mailsend starts a chooser, and the mail itself is its EXTRA_INTENT.
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@flower.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        String apk = SERVER + "web/download/plus.apk";
        BeldelinDownloadManager.getInstance().init(true, true, true, null);
        script(() -> bridge.installApk(apk, "Flower Plus", "", "2.0", "com.beldelin.plus"));
        Start.host(activity, 200);
        // After Continue, the download is recorded under its url with the name, package and
        // version given.
        Start.find(Start.top(), "Continue", false).performClick();
        Start.host(activity, 200);
        DownloadInfo info = DownloadDBHelper.getInstance(activity).getInfo(apk);
        assertEquals("Flower Plus com.beldelin.plus 2.0", info.getAppName() + " " + info.getPackageName() + " " + info.getVersionName());
        Start.host(activity, 3500);

        // The second argument names the page function the result goes to. The answer loads
        // javascript:window.uploaded(...) with the server's reply as an escaped string in msg.
        script(() -> bridge.uploadImg(SERVER + "web/upload", "uploaded"));
        Start.host(activity, 1500);
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:window.uploaded({\"code\":0,\"msg\":\"{\\\"retcode\\\":0,\\\"retmsg\\\":\\\"Uploaded\\\""));

        script(bridge::beldelinClose);
        Start.host(activity, 200);
        // This is the only entry: none of the bridge calls before it closed the page.
        assertEquals("[-11 close]", closed.toString());
    }
}
