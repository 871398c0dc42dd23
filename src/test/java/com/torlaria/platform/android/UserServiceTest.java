package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.beldelin.flower.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PlatformServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startGame() throws Exception {
        server.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Start.host(activity, 2000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void login() throws Exception {
        activity.Login();
        Start.host(activity, 2500);
    }

    /** The urls of the pages shown, "over:" the game (a page that draws its own box) or "page:" full screen. */
    private static List<String> pagesShown() throws Exception {
        Field over = BeldeLinLoginDialog.class.getDeclaredField("mTransparent");
        over.setAccessible(true);
        List<String> pages = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof BeldeLinLoginDialog && d.isShowing()) {
                pages.add((over.getBoolean(d) ? "over:" : "page:") + ((BeldeLinLoginDialog) d).mUrl);
                // Each page is dismissed once counted, so the next call lists only pages shown
                // since.
                d.dismiss();
            }
        }
        return pages;
    }

    @Test
    public void afterLoginKeepsTheConfigCachesThePagesAndPollsForMessages() throws Exception {
        // Stored before login so the user_service request carries it as devicetoken.
        activity.getSharedPreferences("BeldelinUser", Context.MODE_PRIVATE).edit().putString("devicetoken", "t0k3n").apply();
        login();

        Map<String, String> asked = server.received("mobile/user_service").get(0);
        assertEquals("t0k3n 1001 1", asked.get("devicetoken") + " " + asked.get("pid") + " " + asked.get("devicetype"));
        SharedPreferences kept = activity.getSharedPreferences("BeldelinUser", Context.MODE_PRIVATE);
        assertEquals(300, kept.getInt("interval_time", 0));
        String start = kept.getString("start_url", ""), exit = kept.getString("exit_url", "");
        // Each page is cached as index.html under start/ or exit/ plus the md5 of its url.
        for (String page : new String[] {"start/" + BeldelinUtil.md5(start), "exit/" + BeldelinUtil.md5(exit)}) {
            String html = BeldelinUtil.readFile(BeldelinUtil.getCacheFile(activity, page + "/index.html"));
            assertTrue(page + ": " + html, html.contains("beldelin.beldelinClose()"));
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // interval_time is in seconds: 300 kept gives 300 × 1000 = 300_000 ms between polls.
        assertEquals(300_000, alarms.peekNextScheduledAlarm().interval);
        assertEquals(BeldelinUser.ACTION_GETMSG, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction());
        Map<String, String> poll = server.received("mobile/push_msg").get(0);
        assertEquals("the game runs", "1", poll.get("status"));
        assertEquals("0", poll.get("times"));
        assertEquals("nothing cached at the first login", List.of(), pagesShown());

        // The second login shows the start page cached by the first, from the file, over the game.
        login();
        assertEquals(List.of("over:file://" + BeldelinUtil.getCacheFile(activity, "start/" + BeldelinUtil.md5(start)) + "/index.html"),
                pagesShown());
        // The start page shows no more after one time.
        login();
        assertEquals("start_times is 1", List.of(), pagesShown());
    }

    @Test
    public void eachPolledMessageShowsByItsTypeWhileTheGameRuns() throws Exception {
        // Types 1, 2 and 3 become a notification, a page over the game and a full-screen page.
        server.queueMessage(1, "News", "The shop has new items", "");
        server.queueMessage(2, "Event", "", "http://127.0.0.1:18080/pt-us/web/go?ref=event");
        server.queueMessage(3, "Help", "", "http://127.0.0.1:18080/pt-us/web/user_center");
        login();

        Notification news = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("News", news.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(List.of("over:http://127.0.0.1:18080/pt-us/web/go?ref=event", "page:http://127.0.0.1:18080/pt-us/web/user_center"),
                pagesShown());

        activity.finish(); // the player left the game
        controller.pause().stop().destroy();
        // Queued after the activity is gone. The alarm still polls and sends status 0, and no page
        // opens.
        server.queueMessage(2, "Event", "", "http://127.0.0.1:18080/pt-us/web/go?ref=later");
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // fireAlarm runs the scheduled poll at once instead of waiting the interval.
        shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
        Start.host(activity, 1000);
        List<Map<String, String>> polls = server.received("mobile/push_msg");
        assertEquals("the game is gone", "0", polls.get(polls.size() - 1).get("status"));
        assertEquals(List.of(), pagesShown());
    }
}
