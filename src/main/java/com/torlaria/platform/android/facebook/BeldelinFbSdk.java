/*
 * Wraps the Facebook Android SDK in one shared object that handles login, link sharing, game
 * requests, friend lists and the current user's profile, and reports each outcome through TorlaRia
 * listener interfaces rather than return values. instance() initializes the SDK if needed and
 * lazily creates the single object. share, invite and the friend queries first call isLogin(),
 * which refreshes the cached accessToken field from the SDK. Login, share and invite register
 * callbacks on the shared callbackManager and open SDK UI, so their results arrive only once the
 * host activity forwards its activity results to that same manager. Graph requests in
 * executeGraphRequest send the cached accessToken field, so they rely on isLogin() having
 * refreshed it just before.
 */
package com.torlaria.platform.android.facebook;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.internal.Utility;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldelinFbSdk{

    /**
     * Single shared instance: instance() creates it and destory() clears it.
     */
    private static BeldelinFbSdk fbSdk;
    /**
     * Raised by share() once the login check passes; no method in this class lowers it again.
     */
    public static boolean isShare = false;
    /**
     * Shared by the login, share and invite callbacks; the host must pass activity results to this
     * same object (see getCallbackManager) or none of those callbacks fire.
     */
    CallbackManager callbackManager;
    /**
     * Both trackers are built in initFacebookTracker and can be paused or resumed with
     * stopTracking/startTracking.
     */
    ProfileTracker profileTracker;
    AccessTokenTracker accessTokenTracker;
    /**
     * Cached token, overwritten by isLogin(), getUserInfos() and a successful login;
     * executeGraphRequest sends whatever value it holds at that moment.
     */
    AccessToken accessToken;
    Profile profile;

    /**
     * The SDK must already be initialized here, because the callback manager and the trackers are
     * built from it; instance() ensures this. The extra logging behavior lets SDK log output
     * include access tokens.
     */
    private BeldelinFbSdk(){
        callbackManager = CallbackManager.Factory.create();
        initFacebookTracker();
        FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
    }

    /**
     * Initializes the SDK before the first construction so the constructor's SDK objects can be
     * created; later calls reuse the same object and skip initialization.
     */
    public  static BeldelinFbSdk instance(Context context){
        if(!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(context);
        }
        if (fbSdk == null){
            fbSdk = new BeldelinFbSdk();
        }
        return fbSdk;
    }

    /**
     * Status codes passed as the first argument to DialogListener.onComplete by doLogin and share.
     */
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_CANCEL = -2;
    public static final int RESULT_SUCCESS = 0;
    /**
     * Bundle keys for share(); of these, share() reads only SHARE_LINK.
     */
    public static final String SHARE_LINK = "share_link";
    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_DESCRIPTION = "share_description";
    public static final String SHARE_IMAGE = "share_image";

    /**
     * Input keys read by invite(); the two INVITE_RESULT keys name the entries of the Bundle
     * handed to FbInviteListener.onSuccess.
     */
    public static final String INVITE_MESSAGE = "request_message";
    public static final String INVITE_TITLE = "request_title";
    public static final String INVITE_TO = "request_to";
    public static final String INVITE_ACTION_TYPE = "request_action_type";
    public static final String INVITE_OBJECT_ID = "object_id";
    public static final String INVITE_RESULT_REQUEST_ID = "requst_id";
    public static final String INVITE_RESULT_REQUEST_RECIPIENTS = "request_recipients";

    public static final String NO_ANY_MORE_FRIENDS = "No any more friends!";

    /**
     * Keys of the JSON object that getUserInfos() passes to onComplete.
     */
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String USER_LINK = "user_link";
    public static final String USER_PHOTO = "user_photo";

    public static final String FRIENDS_LIMIT = "30";

    /**
     * 获取回调管理类，为空时重新创建.
     */
    public CallbackManager getCallbackManager(){
        // The constructor already sets this field, so this branch runs only if it has been cleared
        // since.
        if(callbackManager == null){
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }


    /**
     * Facebook登录，结果通过listener回调
     */
    public void doLogin(final Activity activity, final TorlaRia.DialogListener listener) {
        // The callback is registered before the login UI starts, so the result routed back through
        // callbackManager reaches this listener.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>(){

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Stores the new token as the SDK's current one, then reads it back so the
                        // cached field matches; the raw token string becomes the success message.
                        AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                        accessToken = AccessToken.getCurrentAccessToken();
                        BeldelinUtil.logd("BeldelinFbSdk", "fb login success");
                        listener.onComplete(RESULT_SUCCESS, accessToken.getToken());
                    }

                    @Override
                    public void onCancel() {
                        BeldelinUtil.logd("BeldelinFbSdk","login cancel");
                        listener.onComplete(RESULT_CANCEL, "login cancel");
                    }

                    @Override
                    public void onError(FacebookException exception){
                        BeldelinUtil.logd("BeldelinFbSdk","login error: " + exception.getMessage());
                        listener.onComplete(RESULT_ERROR, "login failed");
                    }
                }
        );

        // Only the exact metadata value "true" requests the friends permission as well; a missing
        // value or "TRUE" yields public_profile alone.
        if ("true".equals(BeldelinUtil.getMetadata(activity, "Beldelin.need_facebook_friends"))) {
            LoginManager.getInstance().logInWithReadPermissions(activity,
                    Arrays.asList("public_profile", "user_friends"));
        }else {
            LoginManager.getInstance().logInWithReadPermissions(activity,
                    Collections.singletonList("public_profile"));
        }

    }

    /**
     * 调用此方法时,必须先进行登陆才能调用。
     */
    public void share(Bundle bundle,Activity activity,final TorlaRia.DialogListener listener){
        // Without a valid, unexpired token the listener gets RESULT_ERROR at once and no dialog
        // opens.
        if(!isLogin()){
            listener.onComplete(RESULT_ERROR,"user dont login");
            return;
        }
        isShare = true;
        // Null when the bundle has no SHARE_LINK entry.
        String link_url = bundle.getString(SHARE_LINK);
        ShareDialog shareDialog = new ShareDialog(activity);
        // Registered before show() so the dialog's result, delivered through callbackManager,
        // reaches this listener; a success reports the post id as the message.
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>(){
                    @Override
                    public void onSuccess(Sharer.Result result){
                        String post_id = result.getPostId();
                        BeldelinUtil.logd("BeldelinFbSdk", "share_postId: " + post_id);
                        listener.onComplete(RESULT_SUCCESS, post_id);
                    }
                    @Override
                    public void onCancel(){
                        BeldelinUtil.logd("BeldelinFbSdk","share cancel");
                        listener.onComplete(RESULT_CANCEL, "share cancel");
                    }
                    @Override
                    public void onError(FacebookException error){
                        BeldelinUtil.logd("BeldelinFbSdk","share_error: " + error.getMessage());
                        listener.onComplete(RESULT_ERROR, "share failed");
                    }
                });

        // If the SDK cannot show link content, no dialog opens and the listener is never called.
        if (ShareDialog.canShow(ShareLinkContent.class)) {

            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link_url))
                    .build();
            shareDialog.show(shareLinkContent);
        }
    }

    public void invite(Bundle bundle,Activity activity,
                       final TorlaRia.FbInviteListener listener){

        if(!isLogin()){
            listener.onError("user dont login");
            return;
        }
        // All four values may be null when their keys are absent from the bundle.
        String message = bundle.getString(INVITE_MESSAGE);
        String to = bundle.getString(INVITE_TO);
        String title = bundle.getString(INVITE_TITLE);
        String objectId = bundle.getString(INVITE_OBJECT_ID);
        GameRequestContent.ActionType actionType;
        // Any non-null action type string maps to SEND; for example "askfor" still yields SEND,
        // and only an absent key leaves it null.
        if(bundle.getString(INVITE_ACTION_TYPE) == null){
            actionType = null;
        }else{
            actionType = GameRequestContent.ActionType.SEND;
        }

        GameRequestContent.Builder content = new GameRequestContent.Builder()
            .setMessage(message).setTitle(title);
        // Recipients are set only when the string is non-empty.
        if (!TextUtils.isEmpty(to)){content.setTo(to);}
        // Object id and action type are applied together and only when both exist; either one
        // alone is dropped.
        if(!TextUtils.isEmpty(objectId) && actionType != null){
            content.setObjectId(objectId).setActionType(actionType);
        }

        GameRequestDialog gameRequestDialog = new GameRequestDialog(activity);
        gameRequestDialog.registerCallback(callbackManager,
                new FacebookCallback<GameRequestDialog.Result>(){

                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        // Success is reported as a Bundle holding the request id and the recipient
                        // id list under the INVITE_RESULT keys.
                        String id = result.getRequestId();
                        List<String> requestRecipients = result.getRequestRecipients();
                        Bundle bundle = new Bundle();
                        bundle.putString(INVITE_RESULT_REQUEST_ID,id);
                        bundle.putStringArrayList(INVITE_RESULT_REQUEST_RECIPIENTS,
                                (ArrayList<String>)requestRecipients);
                        listener.onSuccess(bundle);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        listener.onError(e.getMessage());
                    }
                });

        // The content is built only here, after every optional field has been set.
        gameRequestDialog.show(content.build());
    }

    /**
     * Asks the Graph API for friends the user can invite; the fields and error mapping come from
     * executeGraphRequest.
     */
    public void getInvitableFriends(Bundle params,final TorlaRia.RequestListener listener){
        if(!isLogin()){
            listener.onIOException(new IOException("Request error,user dont login"));
            return;
        }
        String path = "/me/invitable_friends";
        executeGraphRequest(params,listener,path);
    }

    /**
     * Same flow as getInvitableFriends, on the friends edge; without login the listener gets an
     * IOException and no request is sent.
     */
    public void getFriends(Bundle params,final TorlaRia.RequestListener listener){
        if(!isLogin()){
            listener.onIOException(new IOException("Request error,user dont login"));
            return;
        }
        String path = "/me/friends";
        executeGraphRequest(params,listener,path);
    }

    /**
     * 获取用户信息(在调用此方法之前必须要先登录)
     * @param listener
     */
    public void getUserInfos(final TorlaRia.RequestListener listener){
        // Reads the SDK's current token directly; unlike isLogin() it does not check expiry, only
        // whether a token exists.
        accessToken = AccessToken.getCurrentAccessToken();

        if(accessToken == null){
            listener.onFileNotFoundException(
                    new FileNotFoundException("you need login facebook"));
            return;
        }
        // Runs the SDK's cached "me" request asynchronously; results come back on one of the two
        // callbacks below.
        Utility.getGraphMeRequestWithCacheAsync(accessToken.getToken(),
                new Utility.GraphMeRequestWithCacheCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String userId = jsonObject.optString("id");
                if(userId == null){
                    listener.onFileNotFoundException(
                            new FileNotFoundException("response data is null"));
                    return;
                }else{
                    String link = jsonObject.optString("link");
                    Uri linkUri = link != null ? Uri.parse(link) : null;

                    // Builds a Profile from the returned name and link fields and makes it the
                    // SDK's current profile.
                    Profile profile = new Profile(
                            userId,
                            jsonObject.optString("first_name"),
                            jsonObject.optString("middle_name"),
                            jsonObject.optString("last_name"),
                            jsonObject.optString("name"),
                            linkUri);
                    // Update the cache.
                    Profile.setCurrentProfile(profile);

                    // Result keys are USER_ID, USER_NAME, USER_LINK and USER_PHOTO; the photo is
                    // the profile picture URI for a 65 by 65 size.
                    JSONObject data = new JSONObject();
                    try{
                        data.put(USER_ID,"" + profile.getId());
                        data.put(USER_NAME,profile.getName());
                        data.put(USER_LINK,profile.getLinkUri().toString());
                        data.put(USER_PHOTO,profile.
                                getProfilePictureUri(65,65).toString());
                        listener.onComplete(data.toString());
                    }catch(JSONException e){
                        listener.onIOException(new IOException("Request error,response is null"));
                    }
                }
            }

            @Override
            public void onFailure(FacebookException e) {
                // Any failure of the "me" request is reported as a FileNotFoundException, whatever
                // its cause.
                listener.onFileNotFoundException(
                        new FileNotFoundException("response data is null"));
            }

        });
    }


    /**
     * Shared GET helper for the friend edges; it does not check login itself, so callers do that
     * first.
     */
    private void executeGraphRequest(Bundle params,
                                     final TorlaRia.RequestListener requestListener,
                                     String path){
        // A null bundle is replaced by an empty one; a supplied bundle is changed in place by the
        // next line.
        if (null == params) {
            params = new Bundle();
        }
        // Overwrites any caller-supplied fields value, so every friend query returns exactly these
        // six fields.
        params.putString("fields", "first_name,id,last_name,middle_name,name,picture");

        GraphRequest graphRequest =
                new GraphRequest(
                        accessToken,
                        path,
                        params,
                        HttpMethod.GET,
                        new GraphRequest.Callback() {
                            public void onCompleted(GraphResponse response) {
                                // With no listener the response is silently dropped.
                                if(null == requestListener){
                                    return;
                                }
                                // Outcomes map to listener methods in this order: no response
                                // gives IOException, a Graph error gives MalformedURLException
                                // carrying the error's text, a missing JSON body gives
                                // FileNotFoundException, and otherwise onComplete receives the
                                // JSON as a string.
                                if(null == response){
                                    requestListener.onIOException(
                                            new IOException("Request error,response is null"));
                                }else{
                                    if(null != response.getError()){
                                        requestListener.onMalformedURLException(
                                                new MalformedURLException(
                                                        ""+response.getError()));
                                    }
                                    else if(null == response.getJSONObject()){
                                        requestListener.onFileNotFoundException(
                                                new FileNotFoundException("response data is null"));
                                    }
                                    else{
                                        requestListener.onComplete(
                                                response.getJSONObject().toString());
                                    }
                                }
                            }
                        }
                );
        // Returns at once; the callback above runs when the response arrives.
        graphRequest.executeAsync();
    }

    /**
     * Each tracker copies the newly reported value back into the SDK's current token or profile.
     */
    private void initFacebookTracker(){
        profileTracker = new ProfileTracker(){
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                Profile.setCurrentProfile(currentProfile);
            }
        };
        accessTokenTracker = new AccessTokenTracker(){
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken, AccessToken currentAccessToken) {
                AccessToken.setCurrentAccessToken(currentAccessToken);
            }
        };
    }

    /**
     * Null checks keep this harmless if the trackers were never built.
     */
    public void stopTracking(){
        if(accessTokenTracker != null){
            accessTokenTracker.stopTracking();
        }
        if(profileTracker != null){
            profileTracker.stopTracking();
        }
    }

    /**
     * Resumes both trackers after stopTracking; each is null-checked like in stopTracking.
     */
    public void startTracking(){
        if(accessTokenTracker != null){
            accessTokenTracker.startTracking();
        }
        if(profileTracker != null){
            profileTracker.startTracking();
        }
    }

    /**
     * Static, so logout works without creating the instance; afterwards isLogin() finds no current
     * token.
     */
    public static void fbLogout(){
        LoginManager.getInstance().logOut();
    }

    /**
     * Clearing the field makes the next instance() call build a new object with a fresh callback
     * manager and trackers.
     */
    public static void destory(){
        fbSdk = null;
        FacebookSdk.sdkInitialize(null);
    }

    /**
     * Refreshes the cached token; true only when a current token exists and has not expired.
     */
    public boolean isLogin(){
        accessToken = AccessToken.getCurrentAccessToken();

        return (accessToken != null) && (!accessToken.isExpired());

    }
}
