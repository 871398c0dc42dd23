package com.beldelin.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torlaria.platform.android.BeldelinServerListEntity;
import com.torlaria.platform.android.TorlaRia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;
import standin.Start;

/** The chosen server and the role info: to the SDK and the server, Bugly and AppsFlyer. */
@RunWith(RobolectricTestRunner.class)
public class RoleInfoTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private MainActivity a;

    @Before
    public void start() throws Exception {
        server.start();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.host(a, 2000);
        a.Login(); // guest
        Start.host(a, 2000);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The SDK's server list (getServerList): parsed entities, and the server's JSON. */
    private JSONArray servers(List<BeldelinServerListEntity> entities) throws Exception {
        // An array, so the listener lambda can set the JSON it received.
        final String[] data = {null};
        TorlaRia.getServerList(a, (code, msg, list, json) -> {
            entities.addAll(list);
            data[0] = json;
        }, true);
        // Waits at most 50 × 100 ms for the list.
        for (int i = 0; i < 50 && data[0] == null; i++) {
            Start.host(a, 100);
        }
        return new JSONArray(data[0]);
    }

    private static JSONObject server(JSONArray list, String id) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("server_id").equals(id)) {
                return list.getJSONObject(i);
            }
        }
        throw new AssertionError("no server " + id);
    }

    private boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(text));
    }

    @Test
    public void theServerIdIsReportedAfterTheListAndTheRoleInfoIsMergedAndSent() throws Exception {
        // Set before the list is fetched, the id is kept but not reported, so server 1's
        // last_login stays "0".
        a.SetBeldelinServerId("1"); // before the list: kept, not reported
        Start.host(a, 500);
        List<BeldelinServerListEntity> entities = new ArrayList<>();
        JSONArray list = servers(entities);
        assertEquals(3, entities.size());
        // The parsed entities match the server's JSON, in the same order.
        assertEquals(server(list, "2").toString(), entities.get(1).toString());
        assertEquals("0", server(list, "1").getString("last_login"));

        // An empty id reports nothing either.
        a.SetBeldelinServerId("");
        Start.host(a, 500);
        assertEquals("0", server(servers(new ArrayList<>()), "1").getString("last_login"));

        a.SetBeldelinServerId("2");
        // Fields come as "key,value" pairs joined by "|".
        a.SubmitRoleInfo("roleId,7|roleName,Rose|roleLevel,5|submitType,createRole");
        Start.host(a, 500);
        // A key with no value, such as zoneName, becomes an empty string; fields not named keep
        // their earlier values.
        a.SubmitRoleInfo("roleLevel,10|submitType,upgrade|zoneName");
        Start.host(a, 500);
        a.SubmitRoleInfo("roleLevel,11|submitType,upgrade");
        Start.host(a, 500);

        // Only server 2, which was set after the list, is marked as last logged in.
        list = servers(new ArrayList<>());
        assertEquals("1", server(list, "2").getString("last_login"));
        JSONObject role = server(list, "2").getJSONObject("role");
        assertEquals("Rose", role.getString("roleName"));
        assertEquals("11", role.getString("roleLevel"));
        assertEquals("", role.getString("zoneName"));
        assertEquals("2", role.getString("regionid"));
        assertEquals(TorlaRia.getUserId(), role.getString("uid"));

        assertTrue(logged("Bugly", "putUserData roleName=Rose"));
        assertTrue(logged("Bugly", "putUserData zoneName="));
        // createRole sends the character event; only level 10 sends a level event, so neither 5
        // nor 11 appears.
        assertTrue(logged("AppsFlyer", "trackEvent character null"));
        assertTrue(logged("AppsFlyer", "trackEvent level10 null"));
        assertFalse(logged("AppsFlyer", "trackEvent level5 null"));
        assertFalse(logged("AppsFlyer", "trackEvent level11 null"));
    }

    @Test
    public void roleInfoThatNeverNamedASubmitTypeIsSentWithNoEvent() throws Exception {
        // The list is fetched first, so the id set next is reported.
        servers(new ArrayList<>());
        a.SetBeldelinServerId("2");
        a.SubmitRoleInfo("roleId,7|roleName,Rose|roleLevel,5");
        Start.host(a, 500);

        assertEquals("Rose", server(servers(new ArrayList<>()), "2").getJSONObject("role").getString("roleName"));
        // Without a submitType the role is still stored, but no AppsFlyer event is sent.
        assertFalse(logged("AppsFlyer", "trackEvent character null"));
    }
}
