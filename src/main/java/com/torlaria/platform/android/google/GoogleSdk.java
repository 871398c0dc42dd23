/*
 * Signs the player in to Google Play Games, then uses that account for achievements, leaderboards
 * and the platform's own Google login and bind requests. Every public or protected entry point
 * goes through connectGoogleApiClient. It checks Play Services, tries a silent sign-in for actions
 * starting with "connect", and otherwise starts BeldelinActivity with a new GoogleSdk attached.
 * That instance's onCreate opens the Google sign-in screen and its onActivityResult reports the
 * outcome. State is shared through static fields: the pending callback, the server auth code, the
 * client ID and the oldLogin flag. So connectGoogleApiClient must run before onCreate, and a
 * sign-in must succeed before a login or bind request sends authCode.
 */
package com.torlaria.platform.android.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.torlaria.platform.android.BeldelinActivity;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.BeldelinLang;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinTrackingUtills;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.common.BeldelinActivityControl;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import com.torlaria.platform.android.common.RsaUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * Extends BeldelinActivityControl so an instance can be attached to BeldelinActivity; the
 * inherited activity field is the host activity used in onCreate and onActivityResult.
 */
public class GoogleSdk extends BeldelinActivityControl {
    /**
     * Request code for the interactive sign-in intent; onActivityResult parses a sign-in result
     * only under this code.
     */
    private static final int RC_SIGN = 9001;
    /**
     * Request code for the achievement and leaderboard screens; a result code of 10001 under it
     * triggers a logout.
     */
    private static final int RC_SHOW = 9002;
    private static final String TAG = "beldelin.GoogleSdk";
    /**
     * Replaced on every connect-type call to connectGoogleApiClient and used there only for the
     * silent sign-in.
     */
    private static GoogleSignInClient mGoogleApiClient;
    /**
     * Holds the callback from the latest connectGoogleApiClient call that passed the Play Services
     * check, so onActivityResult in a different instance can report the interactive sign-in
     * outcome to it. A later call overwrites it.
     */
    private static Callback mCallback;
    /**
     * Server auth code from the most recent successful sign-in, silent or interactive;
     * doBeldelinLogin and doBeldelinBind send it, so they must run after a sign-in has set it.
     */
    private static String authCode;
    /**
     * Read from manifest metadata on each connectGoogleApiClient call and used as the server
     * client ID when requesting the auth code; onCreate relies on it already being set.
     */
    private static String clientId;
    private static String displayName;
    /**
     * Set by login and read in onCreate to add requestId to the sign-in options; connectGoogle
     * leaves it unchanged.
     */
    private static boolean oldLogin;
    private static WeakReference<Activity> weakActivity;

    /**
     * Status codes: 0 success; 1 when Play Services is unavailable or a connect_true silent
     * sign-in fails; 2 when a games call throws; -101 for a cancelled and -102 for a failed
     * interactive sign-in or unparsable server reply; -2, -3, -4 for I/O, not-found and
     * malformed-URL request errors.
     */
    public interface Callback {
        void onComplete(int status, String msg);
    }

    /**
     * Builds the same games sign-in options as the silent path. It adds the profile when the
     * GoogleSdk.requestProfile metadata is "true" in any case, and the ID when oldLogin is set.
     * Then it opens the Google sign-in screen for a result under RC_SIGN.
     */
    public void onCreate(Bundle state) {
        weakActivity = new WeakReference<>(activity);
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Games.SCOPE_GAMES)
                .requestServerAuthCode(clientId);
        if ("true".equalsIgnoreCase(BeldelinUtil.getMetadata(activity, "GoogleSdk.requestProfile")))
            builder.requestProfile();
        if (oldLogin) {
            builder.requestId();
        }
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, builder.build());
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN);
    }

    /**
     * Reports through the static mCallback rather than anything held by this instance.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BeldelinUtil.logd(TAG, "onActivityResult:" + requestCode + "|" + resultCode + "|" + data);
        if (requestCode == RC_SIGN) {

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A null result, a failed status or a missing account all fall to the error branch;
            // with no callback registered the outcome is not reported anywhere.
            if (result != null && result.isSuccess() && result.getSignInAccount() != null) {
                // Must be assigned before mCallback runs, because the login and bind callbacks go
                // straight on to requests that read authCode.
                authCode = result.getSignInAccount().getServerAuthCode();//获取账号授权码
                displayName = result.getSignInAccount().getDisplayName();//昵称

                if (mCallback != null) {
                    mCallback.onComplete(0, "success");
                }
            } else if (mCallback != null) {

                // The activity result code, not the sign-in status, decides between cancel (-101)
                // and error (-102).
                if (resultCode == Activity.RESULT_CANCELED) {
                    mCallback.onComplete(-101, "Login cancel.");

                } else
                    mCallback.onComplete(-102, "Login error.");
            }
        }
        if (requestCode == RC_SHOW) {
            // reconnect required
            if (resultCode == 10001) {
                // Clears the Google sign-in so later calls have to sign in again.
                logout(activity);
            }
        }
        // The host activity is finished after every result, whichever request code arrived.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Example: connectGoogle(ctx, true, cb) passes "connect_true"; the silent sign-in runs, and if
     * it fails cb gets (1, "onConnectionFailed"). With false the action is "connect_false", so a
     * failure starts BeldelinActivity for an interactive sign-in instead. The "login" action skips
     * the silent attempt and starts the activity at once.
     */
    private static void connectGoogleApiClient(final Activity context, final String action, final Callback callback) {
        final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Without Play Services the callback gets status 1 before mCallback is assigned, so any
        // earlier pending callback stays in place.
        if (status != ConnectionResult.SUCCESS) {
            GoogleApiAvailability.getInstance().showErrorNotification(context, status);
            callback.onComplete(1, BeldelinLang.getInstance().notSupport());
            return;
        }
        // Set before any sign-in starts so the interactive path launched below can report through
        // it.
        mCallback = callback;

        // Built up front because both the failure listener and the non-connect branch launch the
        // same intent.
        final Intent intent = new Intent(context, BeldelinActivity.class)
                .setAction(action)
                .putExtra("callback", BeldelinActivityUtil.addCallback(new GoogleSdk()));
        if ("true".equalsIgnoreCase(BeldelinUtil.getMetadata(context, "GooglePlay.notShowConnectingPopup"))) {
        } else {
        }
        // Read before either branch so onCreate, which runs later on the interactive path, sees
        // the current value.
        clientId = BeldelinUtil.getMetadata(context, "com.google.android.gms.games.SERVER_CLIENTID");
        if (action.startsWith("connect")) {
            mGoogleApiClient = GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestScopes(Games.SCOPE_GAMES)
                    .requestServerAuthCode(clientId)
                    .build());
            // Both listeners run when the silent sign-in fails: the complete listener only logs,
            // and the failure listener decides between reporting status 1 and falling back to the
            // interactive activity.
            mGoogleApiClient.silentSignIn().addOnCompleteListener(context, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        // Stored before the callback so a login or bind started from it can send
                        // the code.
                        authCode = task.getResult().getServerAuthCode();
                        BeldelinUtil.logd(TAG, "GoogleClient onConnected:success");
                        if (callback != null) {
                            callback.onComplete(0, "success");
                        }
                        // Runs after the callback, so popups are placed only once the caller has
                        // already continued.
                        showGooglePopups(context, task);
                    } else {
                        BeldelinUtil.logd(TAG, "GoogleClient err:" + task.getException().getMessage());
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                    BeldelinUtil.logd(TAG, "GoogleApiClient onConnectionFailed:" + e.getMessage());
                    // Only the exact action connect_true reports failure without prompting;
                    // "connect" and "connect_false" fall through to the interactive sign-in.
                    if ("connect_true".equals(action)) {
                        callback.onComplete(1, "onConnectionFailed");
                    } else {
                        if (callback != null) {
                            context.startActivity(intent);
                        }
                    }
                }
            });
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Anchors Play Games popups at top centre of the caller's window; getResult re-reads the
     * already successful task, and any ApiException is only logged.
     */
    private static void showGooglePopups(Activity context, Task<GoogleSignInAccount> task) {
        try {

            final GoogleSignInAccount account = task.getResult(ApiException.class);
            Games.getGamesClient(context, account).setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            Games.getGamesClient(context, account).setViewForPopups(context.getWindow().getDecorView());
        } catch (ApiException e) {
            BeldelinUtil.logd(TAG, "show popups err:" + e.getMessage());
        }
    }

    /**
     * True when a signed-in account is cached on the device; no sign-in request is made.
     */
    private static boolean isSignedIn(Activity context) {
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    /**
     * Connects with the plain connect action, so a failed silent sign-in falls back to the sign-in
     * screen; only status 0 leads to the unlock, and any other status goes straight to the caller.
     */
    public static void unlockAchievements(final Activity context, final String achievementId, final Callback callback) {
        connectGoogleApiClient(context, "connect", new Callback() {
            @Override
            public void onComplete(int status, String msg) {
                if (status == 0) {
                    doUnlockAchievements(context, achievementId, callback);
                } else {
                    callback.onComplete(status, msg);
                }
            }
        });
    }

    /**
     * Uses GoogleSignIn's last signed-in account rather than a stored one. Success is reported as
     * soon as unlock returns without throwing, without waiting for the request's own outcome. Any
     * exception signs the user out and reports status 2.
     */
    private static void doUnlockAchievements(Activity context, String achievementId, Callback callback) {
        try {
            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlock(achievementId);
            callback.onComplete(0, "Achievements.unlock success:" + achievementId);
        } catch (Exception e) {
            Log.e(TAG, "doUnlockAchievements:" + achievementId, e);

            logout(context);
            callback.onComplete(2, "Achievements.unlock error:" + e.getMessage());
        }
    }

    /**
     * Same connect-then-act pattern as unlockAchievements, adding inc steps to an incremental
     * achievement.
     */
    public static void incrementAchievements(final Activity context, final String achievementId, final int inc, final Callback callback) {
        connectGoogleApiClient(context, "connect", new Callback() {
            @Override
            public void onComplete(int status, String msg) {
                if (status == 0) {
                    doIncrementAchievements(context, achievementId, inc, callback);
                } else {
                    callback.onComplete(status, msg);
                }
            }
        });
    }

    /**
     * Like doUnlockAchievements: success as soon as increment returns, and logout plus status 2 on
     * any exception.
     */
    private static void doIncrementAchievements(Activity context, String achievementId, int inc, Callback callback) {
        try {
            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).increment(achievementId, inc);
            callback.onComplete(0, "Achievements.increment success:" + achievementId);
        } catch (Exception e) {
            Log.e(TAG, "doIncrementAchievements:" + achievementId, e);

            logout(context);
            callback.onComplete(2, "Achievements.increment error:" + e.getMessage());
        }
    }

    /**
     * Opens the achievements screen without connecting first, so it depends on an existing
     * sign-in. The screen is started under RC_SHOW, and nothing is reported back if the intent
     * cannot be obtained.
     */
    public static void showAchievements(final Activity context) {
        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        context.startActivityForResult(intent, RC_SHOW);
                    }
                });
    }

    /**
     * Connects with the plain connect action, then submits the score only on status 0.
     */
    public static void submitScore(final Activity context, final String leaderboardId, final int score, final Callback callback) {
        connectGoogleApiClient(context, "connect", new Callback() {
            @Override
            public void onComplete(int status, String msg) {
                if (status == 0) {
                    doSubmitScore(context, leaderboardId, score, callback);
                } else {
                    callback.onComplete(status, msg);
                }
            }
        });
    }

    /**
     * Same handling as the achievement helpers: success right after submitScore returns, and
     * logout plus status 2 when it throws.
     */
    private static void doSubmitScore(Activity context, String leaderboardId, int score, Callback callback) {
        try {
            Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context)).submitScore(leaderboardId, score);
            callback.onComplete(0, "Leaderboards.submitScore success:" + leaderboardId);
        } catch (Exception e) {
            Log.e(TAG, "doSubmitScore:" + leaderboardId, e);

            logout(context);
            callback.onComplete(2, "Leaderboards.submitScore error:" + e.getMessage());
        }
    }

    /**
     * Like showAchievements, relies on the current sign-in and opens the screen for one
     * leaderboard under RC_SHOW.
     */
    public static void showLeaderboards(final Activity context, String leaderboardId) {
        Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .getLeaderboardIntent(leaderboardId)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        context.startActivityForResult(intent, RC_SHOW);
                    }
                });
    }

    /**
     * Records oldLogin for onCreate, logs a tracking action, then always runs an interactive
     * sign-in through the login action. On status 0 the server login follows; otherwise the
     * listener gets the code with a null entity and a failure is tracked.
     */
    protected static void login(final Activity context, final String confirm, final TorlaRia.LoginListener beldelinAuthListener, boolean oldLogin) {
        GoogleSdk.oldLogin = oldLogin;
        BeldelinTrackingUtills.getInstance(context).reportAction("googleLogin", "", "");
        final String failTag = BeldelinTrackingUtills.getInstance(context).getErrTag("googleLogin");
        connectGoogleApiClient(context, "login", new Callback() {
            @Override
            public void onComplete(int retcode, String message) {
                if (retcode == 0) {
                    doBeldelinLogin(context, confirm, beldelinAuthListener);
                } else {
                    beldelinAuthListener.onComplete(retcode, message, null);
                    BeldelinTrackingUtills.getInstance(context).reportAction(failTag, "retcode:" + retcode + "retmsg:" + message, "");
                }
            }
        });
    }

    /**
     * Interactive sign-in for account binding. The progress dialog covers only the sign-in and is
     * hidden before either outcome; doBeldelinBind shows its own.
     */
    protected static void bind(final Activity context, final String bindconfirm, final TorlaRia.LoginListener beldelinAuthListener) {
        BeldelinToastUtil.showProgressDialog(context, "", BeldelinLang.getInstance().loading());
        connectGoogleApiClient(context, "login", new Callback() {
            @Override
            public void onComplete(int retcode, String message) {
                BeldelinToastUtil.hideProgressDialog();
                if (retcode == 0) {
                    doBeldelinBind(context, bindconfirm, beldelinAuthListener);
                } else {
                    beldelinAuthListener.onComplete(retcode, message, null);
                }
            }
        });
    }

    /**
     * Posts device, locale and sign-in data to the bind URL. bind_status from the reply is stored
     * on the current user entity for every successful reply. Only when it is "1" are isbind, the
     * Google user name, user ID and auto name updated.
     */
    private static void doBeldelinBind(final Context context, final String bindConfirm,
                                     final TorlaRia.LoginListener loginListener) {
        BeldelinToastUtil.showProgressDialog(context, "", BeldelinLang.getInstance().loading());

        Bundle bundle = new Bundle();
        bundle.putString("selflogin", BeldelinUtil.readPrefs(context, "beldelin_swift_account", "selflogin"));
        bundle.putString("package", context.getPackageName());
        bundle.putString("pid", TorlaRia.getProductId());
        bundle.putString("lang", TorlaRia.getLang());
        bundle.putString("location", TorlaRia.getLocation());
        bundle.putString("country_code", TorlaRia.getSystemLocation(context));
        // Sent as "1" or "0" rather than as a boolean.
        bundle.putString("wifi", BeldelinUtil.isWifiConnect(context) ? "1" : "0");
        bundle.putString("device_type", "android");
        bundle.putString("data", RsaUtil.encrypt(RsaUtil.loadPrivateKeyByStr(RsaUtil.privatekey),
                TorlaRia.getDeviceData(context)));
        bundle.putString("unionid", "");
        bundle.putString("subunionid", "");
        bundle.putString("ip", "");
        bundle.putString("auto_name", TorlaRia.getAutoName());
        // authCode and clientId come from the static fields set by the preceding sign-in.
        bundle.putString("authCode", authCode);
        bundle.putString("clientId", clientId);
        bundle.putString("bindconfirm", bindConfirm);
        TorlaRia.asyncRequest(BeldelinConf.getConf().googleBindUrl().s(), bundle, "POST", new TorlaRia.RequestListener() {

            @Override
            public void onComplete(String response) {
                System.out.println("dfp_Regist:" + response);
                BeldelinToastUtil.hideProgressDialog();
                try {
                    JSONObject jsonObject = BeldelinUtil.parseJson(response);
                    int retcode = jsonObject.getInt("retcode");
                    String message = String.valueOf(jsonObject.get("retmsg"));
                    // Any nonzero retcode is passed through with the server's message and a null
                    // entity.
                    if (retcode == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String bind_status = String.valueOf(data.get("bind_status"));
                        BeldelinEntity beldelinEntity = TorlaRia.getUserEntity();
                        beldelinEntity.setBindConfirm(bind_status);
                        if ("1".equals(bind_status)) {
                            BeldelinConf.setParam("isbind", String.valueOf(data.get("isbind")));
                            // optString falls back to an empty name, while user_id and auto_name
                            // use getString, which throws when the key is absent and ends in -102.
                            beldelinEntity.setGgUserName(data.optString("google_username", ""));

                            beldelinEntity.setUserId(data.getString("user_id"));
                            beldelinEntity.setAutoName(data.getString("auto_name"));
                        }

                        // The entity is saved and returned even when bind_status is not "1", with
                        // only its bind status changed.
                        TorlaRia.setUser(beldelinEntity);
                        loginListener.onComplete(retcode, message, beldelinEntity);
                    } else {
                        loginListener.onComplete(retcode, message, null);
                    }
                } catch (Exception e) {
                    loginListener.onComplete(-102, e.getMessage(), null);
                }
            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
                BeldelinToastUtil.hideProgressDialog();
                // Network failures map to fixed codes: -4 malformed URL, -3 not found, -2 other
                // I/O, all with the same message.
                loginListener.onComplete(-4, "Connect network failure. Please try again.", null);
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
                BeldelinToastUtil.hideProgressDialog();
                loginListener.onComplete(-3, "Connect network failure. Please try again.", null);
            }

            @Override
            public void onIOException(IOException e) {
                BeldelinToastUtil.hideProgressDialog();
                loginListener.onComplete(-2, "Connect network failure. Please try again.", null);
            }
        });
    }

    /**
     * Logs in to the platform server with the Google auth code, sent through asyncRequest2 with
     * the same device fields as bind plus confirm_status.
     */
    private static void doBeldelinLogin(final Context context, final String confirm_status,
                                      final TorlaRia.LoginListener loginListener) {
        BeldelinToastUtil.showProgressDialog(context, "", BeldelinLang.getInstance().loading());

        Bundle bundle = new Bundle();
        bundle.putString("package", context.getPackageName());
        bundle.putString("selflogin", BeldelinUtil.readPrefs(context, "beldelin_swift_account", "selflogin"));
        bundle.putString("pid", TorlaRia.getProductId());
        bundle.putString("lang", TorlaRia.getLang());
        bundle.putString("location", TorlaRia.getLocation());
        bundle.putString("country_code", TorlaRia.getSystemLocation(context));
        bundle.putString("wifi", BeldelinUtil.isWifiConnect(context) ? "1" : "0");
        bundle.putString("device_type", "android");
        bundle.putString("data", RsaUtil.encrypt(RsaUtil.loadPrivateKeyByStr(RsaUtil.privatekey),
                TorlaRia.getDeviceData(context)));
        bundle.putString("unionid", "");
        bundle.putString("subunionid", "");
        bundle.putString("ip", "");
        bundle.putString("confirm_status", confirm_status);
        bundle.putString("auto_name", TorlaRia.getAutoName());
        bundle.putString("authCode", authCode);
        bundle.putString("clientId", clientId);

        final String failTag = BeldelinTrackingUtills.getInstance(context).getErrTag("googleLogin");
        final String sucTag = BeldelinTrackingUtills.getInstance(context).getSuccessTag("googleLogin");
        TorlaRia.asyncRequest2(BeldelinConf.getConf().googleLoginUrl().s(), bundle, "POST", new TorlaRia.RequestListener() {


            @Override
            public void onComplete(String response) {
                // the response carries the access token and password, so it is not printed
                System.out.println("dfp_Regist:");
                BeldelinToastUtil.hideProgressDialog();
                try {
                    JSONObject jsonObject = BeldelinUtil.parseJson(response);
                    int retcode = jsonObject.getInt("retcode");
                    String message = String.valueOf(jsonObject.get("retmsg"));
                    // Data fields are copied into BeldelinConf params and the
                    // beldelin_swift_account prefs before the entity is built from the whole
                    // response. Each getString throws on a missing key and jumps to the catch with
                    // -102, after whatever was saved before it.
                    if (retcode == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        BeldelinConf.setParam("isbind", String.valueOf(data.get("isbind")));
                        BeldelinConf.setParam("bindmark", data.getString("bindmark"));
                        BeldelinConf.setParam("accessToken", data.getString("access_token"));
                        BeldelinConf.setParam("autoName", data.getString("auto_name"));

                        BeldelinUtil.savePrefs(context, "beldelin_swift_account", "uname", data.getString("auto_name"));
                        BeldelinUtil.savePrefs(context, "beldelin_swift_account", "password", data.getString("user_password"));
                        // The saved selflogin value is read back as the selflogin field of later
                        // login and bind requests.
                        BeldelinUtil.savePrefs(context, "beldelin_swift_account", "selflogin", data.getString("selflogin"));
                        BeldelinUtil.savePrefs(context, "beldelin_swift_account", "device_data", data.getString("device_data"));
                        BeldelinEntity entity = new BeldelinEntity(response);
                        TorlaRia.setUser(entity);

                        loginListener.onComplete(retcode, message, entity);

                        BeldelinTrackingUtills.getInstance(context).reportAction(sucTag, entity.getUname(), "");
                    } else {
                        loginListener.onComplete(retcode, message, null);
                        BeldelinTrackingUtills.getInstance(context).reportAction(failTag, "retcode:" + retcode + "retmsg:" + message, "");


                    }
                } catch (Exception e) {
                    System.out.println("dfp:google err::" + e.getMessage());
                    loginListener.onComplete(-102, e.getMessage(), null);

                    BeldelinTrackingUtills.getInstance(context).reportError(failTag, "google err::" + e.getMessage(), "");
                }

            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
                BeldelinToastUtil.hideProgressDialog();
                loginListener.onComplete(-4, "Connect network failure. Please try again.", null);
                BeldelinTrackingUtills.getInstance(context).reportError(failTag, "google err::" + e.getMessage(), "");
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
                BeldelinToastUtil.hideProgressDialog();
                loginListener.onComplete(-3, "Connect network failure. Please try again.", null);
                BeldelinTrackingUtills.getInstance(context).reportError(failTag, "google err::" + e.getMessage(), "");

            }

            @Override
            public void onIOException(IOException e) {
                BeldelinToastUtil.hideProgressDialog();
                loginListener.onComplete(-2, "Connect network failure. Please try again.", null);
                BeldelinTrackingUtills.getInstance(context).reportError(failTag, "google err::" + e.getMessage(), "");

            }
        });
    }

    /**
     * Signs out through a client built with the default games options; signOut returns a task that
     * is not awaited, so the sign-out may still be running when this returns.
     */
    public static void logout(Context context) {
        BeldelinUtil.logd(TAG, "logout");
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        mGoogleSignInClient.signOut();

    }

    /**
     * Joins the flag into the action: true gives connect_true, which reports failure without
     * prompting, and false gives connect_false, which falls back to the sign-in screen. The static
     * oldLogin is not changed.
     */
    public static void connectGoogle(Activity context, boolean oldLogin, Callback callback) {
        connectGoogleApiClient(context, "connect" + "_" + oldLogin, callback);
    }
}
