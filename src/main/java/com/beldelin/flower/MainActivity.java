package com.beldelin.flower;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.beldelin.kl.AppsflyerWrap;
import com.beldelin.kl.BuglyWrap;
import com.beldelin.kl.FirebaseAnaWrap;
import com.beldelin.kl.HelpsCenterWrap;
import com.beldelin.kl.MyKlProxy;
import com.beldelin.mypatch.MypatchHelper;
import com.beldelin.tools.NotchScreenTool;
import com.beldelin.tools.Unity3dHelper;
import com.beldelin.tools.crashhandler.CrashHandler;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity host activity that also bridges the kl proxy, analytics wrappers and device queries; the
 * public methods here are reached by name from the game side, so renaming them breaks those calls.
 */
public class MainActivity extends Activity implements IUnityPlayerLifecycleEvents,
        ActivityCompat.OnRequestPermissionsResultCallback
{
    private static final int MICROPHONE = 1001;
    protected UnityPlayer mUnityPlayer;

    static final String PRODUCT_NAME = "flower";
    private AppsflyerWrap mAppsflyer;
    private BuglyWrap mBugly;
    private FirebaseAnaWrap mFirebaseAnalytics;
    private HelpsCenterWrap mHelpsCenter;

    boolean supportGoogle;
    boolean supportAppsflyer;
    List<Integer> trackLevels;
    boolean supportBuggly;
    boolean supportFirebaseAna;
    boolean supportHelp;

    Bundle roleInfo;
    String ly_name;
    int battery;
    int wifiStrength;

    Xunfei xunfei = new Xunfei(this);

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle bundle)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        //删除热更补丁内容
        String il2cpp = this.getExternalFilesDir("").getAbsolutePath() +  "/il2cpp";
        // Runs before the native libraries load so a stale patch directory is never picked up. If
        // the external files dir is unavailable getExternalFilesDir returns null and this line
        // throws.
        deleteFile(new File(il2cpp));

        // "main" is loaded before "unity", and both load before MypatchHelper.Init and before the
        // UnityPlayer is built, so a patch set up in Init is in place when the player starts.
        System.loadLibrary("main");
        System.loadLibrary("unity");
        // getConfigValueWithPrefix never returns null (missing keys become ""), so equals is safe
        // here; only the exact string "true" turns hot loading on.
        if(getConfigValueWithPrefix("sohotload").equals("true"))
        {
            String so_vercode = getConfigValueWithPrefix("so_vercode");
            Log.i(PRODUCT_NAME,"load bootsrap:" + so_vercode);
            MypatchHelper helper = new MypatchHelper();
            helper.Init(so_vercode,this);
        }
        // The player must exist before initConfig and the kl callbacks, because later lifecycle
        // and input overrides dereference mUnityPlayer without a null check.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        CrashHandler.init(this);

        // Must run before klProxy.init: the init callback reads supportGoogle, supportAppsflyer
        // and ly_name, which are set here.
        initConfig();

        klProxy.init(this, new MyKlProxy.initCallback() {
            @Override
            public void onComplete(int code, Object msg) {
                Log.i(PRODUCT_NAME, "beldelin init");
                if (supportGoogle) {
                    connectGoogle();
                }
                // ly_name comes from metadata and can be null, in which case this equals call
                // throws; the company is only cleared for this one channel name.
                if (ly_name.equals("sgpkl_android")) {
                    klProxy.setCompany("");
                }

                if (supportAppsflyer) {
                    // GetAfUid needs mAppsflyer, which exists only when supportAppsflyer is true.
                    klProxy.setLogId(GetAfUid());
                }
            }
        });

        klProxy.setLogoutListener(new MyKlProxy.LogoutListener() {
            @Override
            public void onLogout(Object msg) {
                Log.i(PRODUCT_NAME, "beldelin logout");
                UnityPlayer.UnitySendMessage("Main","OnLoginOut",msg.toString());
            }
        });

        klProxy.setPurchaseSuccessListener(new MyKlProxy.PurchaseListener() {
            @Override
            public void onComplete(int code, String msg) {
                // Only code 0 counts as a paid purchase; any other code sends no analytics.
                if (code == 0) {
                    try {
                        JSONObject data = klProxy.parseJson(msg).getJSONObject("data");
                        data.getString("pay_amount");
                        String payCoins = data.getString("pay_coins");
                        if (supportAppsflyer) {
                            Map<String, Object> infoMap = new HashMap<>();
                            // Revenue is pay_coins divided by 3, for example 30 coins gives 10.0
                            // reported as USD. A non-numeric pay_coins throws
                            // NumberFormatException, which this catch does not cover.
                            infoMap.put("af_revenue", Float.parseFloat(payCoins) / 3.0f);
                            infoMap.put("af_currency", "USD");
                            mAppsflyer.trackEvent(getApplicationContext(), "af_purchase", infoMap);
                        }
                        if (supportFirebaseAna) {
                            Bundle param = new Bundle();
                            param.putFloat("pay_amount", Float.parseFloat(payCoins) / 3.0f);
                            mFirebaseAnalytics.logEvent("payment", param);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        });

        // The filter is built here but only registered in onResume, which runs after onCreate, so
        // it is never null when used.
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        m_helper.init(this);
    }

    /**
     * Recursive delete that removes files only; emptied directories, including the root, are left
     * in place. listFiles returns null when the path is missing or unreadable, and the loop would
     * then throw.
     */
    void deleteFile(File file){
        if(file.isDirectory()){
            File[] files = file.listFiles();
            for(int i = 0;i<files.length;i++){
                deleteFile(files[i]);
            }
        }else {
            Log.i(PRODUCT_NAME,"delete file:" + file.getAbsolutePath());
            file.delete();
        }
    }

    MyKlProxy klProxy = new MyKlProxy();
    public MyKlProxy.LoginListener loginListener = new MyKlProxy.LoginListener() {
        // retCode 0 forwards "klsso,username,userid" to Unity as one comma-joined string, so a
        // comma inside a value would shift the fields; 2 asks the player to restart the app, and
        // anything else is only logged.
        public void onComplete(int retCode, String extra, String klsso, String username, String userid) {
            if (retCode == 0) {
                Log.i(PRODUCT_NAME, "beldelin login success");
                Log.i(PRODUCT_NAME, String.format("klsso:%s username:%s userid:%s", klsso, username, userid));
                UnityPlayer.UnitySendMessage("Main", "OnLoginSuccess", String.format("%s,%s,%s", klsso, username, userid));
            } else if (retCode == 2) {
                Log.i(PRODUCT_NAME, "beldelin need restart");
                ShowQuitDialog(getStringByName("kl_restart"));
            } else {
                Log.i(PRODUCT_NAME, "beldelin login fail");
            }
        }
    };

    public void Login() {
        Log.i(PRODUCT_NAME, "Login");
        klProxy.doLogin(this, loginListener);
    }

    public void Relogin() {
        Log.i(PRODUCT_NAME, "Relogin");
        klProxy.reLogin(this, loginListener);
    }

    public void SetBeldelinServerId(String serverId) {
        Log.i(PRODUCT_NAME, "SetBeldelinServerId:" + serverId);
        klProxy.setBeldelinServerId(this, serverId);
    }

    public void Purchase(String productid, int amount, int packageid, String extraParams) {
        Log.i(PRODUCT_NAME, "itemName:" + productid +
                ", price:" + amount +
                ", appRate:" + packageid +
                ",partnersOrderId:" + extraParams);
        klProxy.purchase(this,
                productid,
                productid,
                "3",
                amount,
                packageid,
                extraParams,
                new MyKlProxy.PurchaseDialogListener() {
                    @Override
                    public void onComplete(int retCode, String retMsg) {
                        Log.i(PRODUCT_NAME, "Purchase.onComplete" + ":arg0:" + retCode + ", arg1:" + retMsg);
                    }
                });
    }

    void initConfig() {
        String _afkey = klProxy.getMetadata(this, "appsflyerKey");
        String _tracklevels = klProxy.getMetadata(this, "trackLevels");
        // Appsflyer is enabled only when both the key and the level list are present and
        // non-empty.
        if (_afkey != null && _afkey.length() != 0 && _tracklevels != null && _tracklevels.length() != 0) {
            supportAppsflyer = true;
            trackLevels = new ArrayList<>();
            // trackLevels is comma-separated integers, for example "5,10,20"; a blank or
            // non-numeric entry throws NumberFormatException and aborts onCreate.
            for (String level : _tracklevels.split(",")) {
                trackLevels.add(Integer.parseInt(level));
            }
            mAppsflyer = new AppsflyerWrap();
            mAppsflyer.initAndStart(_afkey, getApplicationContext(), getApplication());
        }
        Log.i(PRODUCT_NAME, String.format("supportAppsflyer:%b,trackLevels:%s", supportAppsflyer, _tracklevels));

        String googleAppId = klProxy.getMetadata(this, "com.google.android.gms.games.APP_ID");
        if (googleAppId != null && googleAppId.length() != 0) {
            supportGoogle = true;
        }
        Log.i(PRODUCT_NAME, String.format("supportGoogle:%b,%s", supportGoogle, googleAppId));

        String helpappid = klProxy.getMetadata(this, "help_appid");
        if (helpappid != null && helpappid.length() != 0) {
            supportHelp = true;
            mHelpsCenter = new HelpsCenterWrap();
            mHelpsCenter.setAppId(helpappid);

        }
        Log.i(PRODUCT_NAME, String.format("supportHelp:%b,%s", supportHelp, helpappid));
        // Read before the Bugly block and before klProxy.init's callback, both of which use it.
        ly_name = klProxy.getMetadata(this, "flower.ly_name");
        String buglyappid = klProxy.getMetadata(this, "BUGLY_APPID");
        if (buglyappid != null && buglyappid.length() != 0) {
            supportBuggly = true;
            mBugly = new BuglyWrap();
            mBugly.initCrashReport(this, ly_name,getConfigValueWithPrefix("local_version"));
        }
    }

    /**
     * info has the form "key,value|key,value". Each pair is split at the first comma; a pair with
     * no comma stores "", and text after a second comma is dropped. Values merge into the Bundle
     * kept from earlier calls.
     */
    public void SubmitRoleInfo(String info) {

        Log.i(PRODUCT_NAME, info);
        if (roleInfo == null) {
            roleInfo = new Bundle();
        }
        for (String pair : info.split("\\|")) {
            String[] kv = pair.split(",");
            String key = kv[0];
            String value = kv.length > 1 ? kv[1] : "";
            roleInfo.putString(key, value);
            setBugglyData(key, value);
        }
        klProxy.submitRoleInfo(this, roleInfo);
        // The Bundle keeps keys from earlier calls, so submitType may be a stale value; if it was
        // never sent, it is "" and no event is sent.
        String stype = roleInfo.getString("submitType", "");
        if (stype.equals("createRole")) {
            Log.i(PRODUCT_NAME, "appsflyer create role");
            sendAFEvent("character");
            if (supportFirebaseAna) {
                mFirebaseAnalytics.logEvent("character", null);
            }
        } else if (stype.equals("upgrade")) {
            if (supportAppsflyer) {
                if (trackLevels != null && !trackLevels.isEmpty()) {
                    // roleLevel must be a plain integer; a missing or non-numeric value throws
                    // here.
                    int rolelv = Integer.parseInt(roleInfo.getString("roleLevel"));
                    if (trackLevels.contains(rolelv)) {
                        sendAFEvent("level" + rolelv);
                    }
                }
            }
        }
    }

    public String GetNetType() {
        String netType = "none";
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return netType;
        }
        // Wi-Fi wins over the subtype checks; any mobile subtype not listed, such as LTE, falls
        // through and returns "none".
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
            netType = "sTwoG";
        } else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0
                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A
                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B) {
            netType = "sThreeG";
        } else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS
                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA) {
            netType = "lThreeG";
        } else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
            netType = "TwoG";
        }
        return netType;
    }

    public byte[] getBytes(String path) {
        AssetManager asset = getAssets();
        byte[] bytes = null;
        if (asset != null) {
            try {
                InputStream is = asset.open(path);
                // available() is taken as the full asset size, and the buffer is read in full.
                // Returns null if the open or read fails.
                int length = is.available();
                bytes = new byte[length];
                new DataInputStream(is).readFully(bytes);
                is.close();
            } catch (Exception e) {
                bytes = null;
                Log.e(PRODUCT_NAME, "Exception:" + e.getMessage());
            }
        }
        return bytes;
    }

    public void copyToClipboard(String data) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("data", data));
    }

    public void testNativeCrash() {
        if (supportBuggly) {
            mBugly.testNativeCrash();
        }
    }

    public void testJavaCrash(){
        if(supportBuggly)
        {
            mBugly.testJavaCrash();
        }
    }

    public void setBugglyData(String key, String value) {
        if (supportBuggly) {
            mBugly.putUserData(this, key, value);
        }
    }

    public void CrashTest(){
        CrashHandler.makeNativeCrash();
    }

    public void sendAFEvent(String eventName) {
        if (supportAppsflyer) {
            Log.i(PRODUCT_NAME, "sendAFEvent:" + eventName);
            mAppsflyer.trackEvent(this, eventName, null);
        }
    }

    public void ShowQuitDialog()
    {
        // A two-button quit prompt; the single-argument form below passes "" so no cancel button
        // is shown.
        Quit(getStringByName("kl_quit"),getStringByName("kl_ok"),getStringByName("kl_cancel"));
    }

    public void ShowQuitDialog(String _content){
        Quit(_content,getStringByName("kl_ok"),"");
    }
    public void Quit(final String content,final String btn1,final String btn2) {

        DialogInterface.OnClickListener dismiss = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        };
        // The kl SDK may show its own exit UI (onComplete) or none, and then this builder shows
        // its own dialog; either path ends in Exit.
        klProxy.exit(this, new MyKlProxy.ExitCallback() {
            @Override
            public void onComplete() {
                Exit();
            }

            @Override
            public void onNodialog() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage(content).setPositiveButton(btn1, (dlg,which)->{
                    dlg.dismiss();
                    Exit();
                });
                if(btn2!=null && !btn2.equals("")){
                    builder.setNegativeButton(btn2,dismiss);
                }
                builder.create().show();
            }
        });
    }

    String getStringByName(String name){
        // Throws Resources.NotFoundException when no string resource with this name exists.
        return getString(getResources().getIdentifier(name, "string", getPackageName()));
    }

    public void shareLocalImg(String title, String path) {
        Log.i(PRODUCT_NAME, "shareLocalImg:" + path + "," + new File(path).exists());
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".share", file);
        } else {
            uri = Uri.fromFile(file);
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        List<Intent> targetedShareIntents = getShareIntents();
        if (targetedShareIntents.size() == 0) {
            String ok = getString(getResources().getIdentifier("kl_ok","string",getPackageName()));
            String msg = getString(getResources().getIdentifier("kl_share_msg","string",getPackageName()));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg).setPositiveButton(ok,null);
            builder.create().show();
            return;
        }

        for (Intent targeted : targetedShareIntents) {
            targeted.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // The first target becomes the chooser's main intent and the rest go in as initial
        // intents, so removing it first avoids listing it twice. The list is known to be non-empty
        // here.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), title);
        if (chooserIntent == null) {
            return;
        }
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
        chooserIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // 115 is the request code that onActivityResult receives back, and that method passes
            // it on to klProxy.
            startActivityForResult(chooserIntent, 115);
        } catch (ActivityNotFoundException ex) {
            System.out.println(ex.getMessage());
        }
    }

    List<Intent> getShareIntents() {
        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfos) {
                ActivityInfo resActivityInfo = resolveInfo.activityInfo;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setPackage(resActivityInfo.packageName);
                intent.setClassName(resActivityInfo.packageName, resActivityInfo.name);
                targetedShareIntents.add(intent);
            }
        }
        return targetedShareIntents;
    }

    public String GetCameraPhotoPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    public void BroadCastPhoto(String path) {
        File file = new File(path);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        getApplicationContext().sendBroadcast(mediaScanIntent);
    }

    public void SetScreenBrightness(final float brightness) {
        Log.i(PRODUCT_NAME, "SetScreenBrightness:" + brightness);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Window brightness ranges from 0 to 1, and a negative value means the system
                // default.
                lp.screenBrightness = brightness;
                window.setAttributes(lp);
            }
        });
    }

    public void ShowDialog(final String title,final String content, final String btn1,final String btn2) {
        Log.i(PRODUCT_NAME, "ShowDialog");
        final MainActivity activity = this;
        // Runs on the UI thread because the bridge may call this from another thread. The dialog
        // cannot be cancelled, so Unity always gets a result: 1 for the negative button, 0 for the
        // positive one. title and btn2 must be non-null; "" means leave them out.
        this.runOnUiThread(()->{

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    int result = (DialogInterface.BUTTON_NEGATIVE == which) ? 1 : 0;
                    UnityPlayer.UnitySendMessage("Main", "OnDialogResult", result + "");
                    dlg.dismiss();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setMessage(content).setPositiveButton(btn1, listener);


            if(!title.equals("")){
                builder.setTitle(title);
            }
            if(!btn2.equals("")){
                builder.setNegativeButton(btn2,listener);
            }
            builder.create().show();
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(PRODUCT_NAME,"focus change");
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are cleared when focus is lost, so they are set again on every focus
        // change.
        fullScreen();
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public String GetBuilderConfig() {
        JSONObject jo = new JSONObject();
        try {
            putJson("area_id", jo);
            putJson("lang_id", jo);
            putJson("app_id_prefix", jo);
            putJson("ly_name", jo);
            putJson("local_version", jo);
            putJsonInt("full_app_quality", jo);
            putJson("server_url", jo);
            putJson("server_ip", jo);
            putJsonInt("is_auto_lang", jo);
            putJson("so_vercode", jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(PRODUCT_NAME, jo.toString());
        return jo.toString();
    }

    void putJson(String key, JSONObject jo) throws JSONException {
        String value = getConfigValueWithPrefix(key);
        // Because getConfigValue never returns null, only the null check is reliable; the != ""
        // compares references, not content, so an empty value may still be stored.
        if (value != null && value != "") {
            jo.put(key, value);
        }
    }

    void putJsonInt(String key, JSONObject jo) throws JSONException {
        String value = getConfigValueWithPrefix(key);
        if (value != null && value != "") {
            // A non-numeric value throws NumberFormatException, which the caller's JSONException
            // catch does not stop.
            jo.put(key, Integer.parseInt(value));
        }
    }

    public String getConfigValueWithPrefix(String key) {
        return getConfigValue(PRODUCT_NAME + "." + key);
    }

    public String getConfigValue(String key) {
        String result = klProxy.getMetadata(this, key);
        if (result == null) {
            result = "";
        }
        return result;
    }

    public void ShowToast(String msg) {
        klProxy.showMessage(this, msg);
    }

    public String GetTextFromClipboard() {
        String out = "";
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType("text/plain")) {
            ClipData clip = clipboard.getPrimaryClip();
            // Assumes the clip has at least one item with text; an item holding only a URI or
            // intent gives null text and throws.
            ClipData.Item item = clip.getItemAt(0);
            out = item.getText().toString();
        }
        return out;
    }

    public boolean isSupportRecordAudio() {
        boolean ret = false;
        ret = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
        Log.i(PRODUCT_NAME, "isSupportRecordAudio:" + ret);
        // Returns false at once while the request is pending; the user's answer arrives later in
        // onRequestPermissionsResult.
        if (!ret) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    MICROPHONE);
        }
        return ret;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Other request codes go to the superclass so they are still handled.
        if (requestCode != MICROPHONE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        Log.i(PRODUCT_NAME, "Received response for microphone permission request.");
        if (grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.i(PRODUCT_NAME, "microphone permission has now been granted. Showing preview.");
        } else {
            Log.i(PRODUCT_NAME, "microphone permission was NOT granted.");
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.RECORD_AUDIO)) {
                Log.i(PRODUCT_NAME, "shouldShowRequestPermissionRationale");
                final MainActivity activity = this;
                new AlertDialog.Builder(this)
                        .setMessage(getStringByName("kl_microphone"))
                        .setPositiveButton("OK", (dialog, which) ->
                        {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, MICROPHONE);
                        }).setNegativeButton("Cancel", null)
                        .create()
                        .show();
            }

        }
    }

    void unlockAchievements(String key) {
        String achievement = klProxy.getMetadata(this, "achievement_" + key);
        if (achievement != null && achievement != "") {
            // The metadata value is "id" or "id,steps"; the unlock uses only the id.
            String ach_id = achievement.split("\\,")[0];
            Log.i(PRODUCT_NAME, "unlock achievement id:" + ach_id);
            klProxy.unlockAchievements(this, ach_id, new MyKlProxy.GoogleSdkCallback() {
                @Override
                public void onComplete(int retCode, String retMsg) {
                    Log.i(PRODUCT_NAME, "unlock achievement complete, " + "retCode:" + retCode + "|retMsg:" + retMsg);
                }
            });
        }
    }

    void incrementAchievements(String key) {
        String achievement = klProxy.getMetadata(this, "achievement_" + key);
        if (achievement != null && achievement != "") {
            String[] fields = achievement.split("\\,");
            String ach_id = fields[0];
            Log.i(PRODUCT_NAME, "increment achievement id:" + ach_id);
            // The metadata must hold "id,steps" here; without a second field fields[1] throws.
            klProxy.incrementAchievements(this, ach_id, Integer.parseInt(fields[1]), new MyKlProxy.GoogleSdkCallback() {
                @Override
                public void onComplete(int retCode, String retMsg) {
                    Log.i(PRODUCT_NAME, "increment complete, " + "retCode:" + retCode + "|retMsg:" + retMsg);
                }
            });
        }
    }

    void showAchievements() {
        Log.i(PRODUCT_NAME, "showAchievements");
        klProxy.showAchievements(this);
    }

    void connectGoogle() {
        klProxy.connectGoogle(this, true, new MyKlProxy.GoogleSdkCallback() {
            @Override
            public void onComplete(int retCode, String retMsg) {
                if (retCode == 0) {
                    Log.i(PRODUCT_NAME, "connect google success");
                } else {
                    Log.i(PRODUCT_NAME, "connect google failed");
                }
            }
        });
    }

    public String GetSystemLocation() {
        return klProxy.getSystemLocation(this);
    }

    public String GetSystemLanguage() {
        return klProxy.getSystemLang(this);
    }

    public void SetBeldelinLocation(String loc) {
        klProxy.setLocation(loc);
    }

    public void SetBeldelinLang(String lang) {
        klProxy.setLang(lang);
        setLocale(lang);
        if (supportHelp && mHelpsCenter != null) {
            mHelpsCenter.setLang(lang);
        }
    }

    public void Exit() {
        finish();
        // finish alone would leave the process and the native Unity runtime alive, so the process
        // is also killed.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void Restart() {
        PackageManager pm = getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(getApplication().getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 200 ms after the process is killed; FLAG_ONE_SHOT means the launch
        // intent is delivered at most once.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
        Exit();
    }

    public void ShowHelp() {
        if (supportHelp && mHelpsCenter != null) {
            Bundle bundle = new Bundle();
            if (roleInfo != null) {
                bundle.putString("roleId", roleInfo.getString("roleId"));
                bundle.putString("roleName", roleInfo.getString("roleName"));
                bundle.putString("roleLevel", roleInfo.getString("roleLevel"));
                bundle.putString("rolePower", roleInfo.getString("rolePower"));
                bundle.putString("zoneName", roleInfo.getString("zoneName"));
            }
            mHelpsCenter.showHelp(this, bundle);
        }
    }

    Locale getLocale() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        return locale;
    }

    String m_lang;

    void setLocale(String lang) {
        // Null or "" means no language chosen yet, so the resources are left untouched. Language
        // changes are not kept across process restarts.
        if (lang == null || lang == "") {
            return;
        }
        m_lang = lang;
        Locale locale = new Locale(m_lang);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    IntentFilter intentFilter;
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // Battery level as a percent, for example level 45 with scale 50 gives 90. If
                // scale is reported as 0 this divides by zero.
                battery = level * 100 / scale;
            }
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                wifiStrength = 0;
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // A null BSSID means Wi-Fi is not connected, so the strength stays 0; otherwise it
                // is a level from 0 to 4.
                if (wifiInfo != null && wifiInfo.getBSSID() != null) {
                    wifiStrength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
                }
            }
        }
    };

    void getMobileCode(String arg0, String arg1) {
        Log.i(PRODUCT_NAME, "getMobileCode : " + arg0 + "," + arg1);
    }

    void bindMobilephone(String arg0, String arg1) {
        Log.i(PRODUCT_NAME, "bindMobilephone : " + arg0 + "," + arg1);
    }

    void getUserCode() {
        Log.i(PRODUCT_NAME, "getUserCode");
    }

    void savePic(String name, Bitmap src) {
        String path = this.getExternalFilesDir(null) + "/" + name;
        FileOutputStream outStream = null;
        Log.i(PRODUCT_NAME, "save pic path:" + path);
        try {
            outStream = new FileOutputStream(path);
            // The PNG quality argument is ignored because PNG is lossless. If compress fails the
            // stream is not closed.
            src.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    Unity3dHelper m_helper = new Unity3dHelper();

    public boolean IsNotchScreen() {
        boolean ret = NotchScreenTool.isNotch(this);
        Log.i(PRODUCT_NAME, "IsNotchScreen:" + ret);
        return ret;
    }

    public void ShowBindAccount() {
        klProxy.showBind(this, loginListener);
    }

    public String GetAfUid(){
        return supportAppsflyer?mAppsflyer.GetUID(this):"";
    }

    public boolean IsAssertExit(String path) {
        return m_helper.isFileExists(path);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        this.mUnityPlayer.newIntent(intent);
        klProxy.onNewIntent(this, intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        klProxy.onStart(this);
    }

    @Override
    public void onStop() {
        // The SDK is stopped before the superclass, the reverse of the order in onStart.
        klProxy.onStop(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        klProxy.onResume(this);
        // Registered on each resume and unregistered in onPause, so the two calls stay paired.
        registerReceiver(receiver, intentFilter);
        // The locale is applied again because resource configuration can be reset while the app is
        // in the background.
        setLocale(m_lang);
        mUnityPlayer.resume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            this.mUnityPlayer.lowMemory();
        }
    }

    private void fullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            //noinspection all
            int newUiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        }
    }

    @Override
    public void onPause() {
        klProxy.onPause(this);
        super.onPause();
        this.mUnityPlayer.pause();
        // Unregistering a receiver that was not registered throws, so this relies on every onPause
        // following an onResume.
        unregisterReceiver(receiver);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        klProxy.onRestart(this);
    }

    @Override
    public void onDestroy() {
        this.mUnityPlayer.destroy();
        klProxy.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        klProxy.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        mUnityPlayer.configurationChanged(configuration);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events bypass normal dispatch; other keys reach Unity through
        // onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // The activity stays alive in the background so the player can be loaded again.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
