package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.beldelin.flower.MainActivity;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.torlaria.platform.android.facebook.BeldelinFbSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private static final String LINK = "https://flower.example/invite";
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private final List<String> got = new ArrayList<>();
    private final TorlaRia.DialogListener shared = new TorlaRia.DialogListener() {
        @Override
        public void onComplete(int errCode, String msg) {
            got.add(errCode + " " + msg);
        }
    };
    private final TorlaRia.RequestListener graph = new TorlaRia.RequestListener() {
        @Override
        public void onComplete(String response) {
            got.add(response);
        }

        @Override
        public void onIOException(IOException e) {
            got.add(e.getMessage());
        }

        @Override
        public void onFileNotFoundException(FileNotFoundException e) {
            got.add(e.getMessage());
        }

        @Override
        public void onMalformedURLException(MalformedURLException e) {
            got.add(e.getMessage());
        }
    };
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server.start();
        LoginManager.getInstance().logOut(); // a new device: nobody is signed in to Facebook
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.host(activity, 3000);
        activity.Login();
        Start.host(activity, 2000);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void sharingInvitingAndTheGraphNeedAFacebookLoginThatLogoutEnds() throws Exception {
        TorlaRia.facebookPublishFeed(activity, LINK, shared);
        Start.host(activity, 500);
        assertEquals("[-1 user dont login]", got.toString());

        TorlaRia.facebookAppLogin(activity, new Bundle(), new TorlaRia.LoginListener() {
            @Override
            public void onComplete(int code, String message, BeldelinEntity entity) {
                got.add(code + " " + entity.getFbUserName());
            }
        });
        Start.host(activity, 1500);
        String fbUser = AccessToken.getCurrentAccessToken().getUserId();
        TorlaRia.facebookPublishFeed(activity, LINK, shared);
        Start.host(activity, 500);
        assertTrue(got.toString(), got.get(1).startsWith("0 fb_") && got.get(2).startsWith("0 " + fbUser + "_"));

        BeldelinFbSdk fb = BeldelinFbSdk.instance(activity);
        fb.getUserInfos(graph);
        fb.getFriends(null, graph);
        fb.getInvitableFriends(new Bundle(), graph);
        Start.host(activity, 300);
        String name = "Player " + fbUser.substring(fbUser.length() - 4);
        assertEquals("{\"user_id\":\"" + fbUser + "\",\"user_name\":\"" + name + "\",\"user_link\":"
                + "\"https:\\/\\/www.facebook.com\\/app_scoped_user_id\\/" + fbUser + "\\/\",\"user_photo\":"
                + "\"https:\\/\\/graph.facebook.com\\/" + fbUser + "\\/picture?width=65&height=65\"}", got.get(3));
        assertEquals("{\"data\":[]}", got.get(4));
        assertEquals("{\"data\":[]}", got.get(5));

        // the activity that shows the request hands its results to the SDK's callback manager
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle request = new Bundle();
        request.putString(BeldelinFbSdk.INVITE_MESSAGE, "Come and play");
        request.putString(BeldelinFbSdk.INVITE_TO, "1001,1002");
        final List<Bundle> invited = new ArrayList<>();
        fb.invite(request, host, new TorlaRia.FbInviteListener() {
            @Override
            public void onSuccess(Bundle values) {
                invited.add(values);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String error) {
            }
        });
        ShadowActivity.IntentForResult shown = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("Come and play", shown.intent.getStringExtra("message"));
        fb.getCallbackManager().onActivityResult(shown.requestCode, Activity.RESULT_OK, null);
        assertEquals("[1001, 1002]", invited.get(0).getStringArrayList(BeldelinFbSdk.INVITE_RESULT_REQUEST_RECIPIENTS).toString());

        TorlaRia.logout(activity);
        fb.getFriends(null, graph);
        TorlaRia.facebookPublishFeed(activity, LINK, shared);
        Start.host(activity, 500);
        assertEquals("[Request error,user dont login, -1 user dont login]", got.subList(6, 8).toString());
    }
}
