/*
 * Measures the screen notch with device-specific probes using reflection, system features, system
 * properties or framework resources. Each probe logs ordinary exceptions under tag "zyx" and
 * silently absorbs any other Throwable, so failures yield false or 0 instead of an exception.
 * GetNotchHeight picks a probe by Build.BRAND, while GetSafeArea joins rotation, the
 * getNotchHeight value and display size into one string.
 */
package com.beldelin.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class NotchScreenTool {
    public static boolean isNotchSupportVersion(){
        // True only when SDK_INT is greater than O, that is API 27 or later; API 26 itself gives
        // false.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O;
    }

    public static int getScreenAngle(Context context){
        // getRotation returns one of the Surface.ROTATION_ constants, 0 to 3, which
        // getSamsung_NotchHeight uses to pick an inset edge.
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getRotation();
    }

    public static boolean isNotch(Context context){
       // The || chain stops at the first probe that returns true, and since every probe swallows
       // its own errors, a failing probe only counts as false.
       return  isNotch_VIVO(context) || isNotch_OPPO(context) || isNotch_HUAWEI(context) || isNotch_XIAOMI(context);
    }

    public static boolean isNotch_VIVO(Context context){
        boolean ret =false;
        // The inner catch logs ordinary exceptions such as a missing class; the outer catch
        // silently absorbs Errors, which the inner one does not catch.
        try {
            try {
                ClassLoader cl = context.getClassLoader();
                Class FtFeature = cl.loadClass("android.util.FtFeature");
                Method get = FtFeature.getMethod("isFeatureSupport", int.class);
                // The cast unboxes the Boolean result; a null result would throw
                // NullPointerException, which the inner catch turns into false.
                ret = (boolean) get.invoke(FtFeature, 0x00000020);
            } catch (Exception e) {
                Log.i("zyx", "isNotch_VIVO:"+e.toString());
            }
        } catch (Throwable e) {}
        return ret;
    }

    public static boolean isNotch_OPPO(Context context){
        boolean ret =false;
        try {
            try {
                ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            } catch (Exception e) {
                Log.i("zyx", "isNotch_OPPO:"+e.toString());
            }
        } catch (Throwable e) {}
        return ret;
    }

    public static boolean isNotch_HUAWEI(Context context){
        boolean ret =false;
        try {
            try {
                ClassLoader cl = context.getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                ret = (boolean) get.invoke(HwNotchSizeUtil);
            } catch (Exception e) {
                Log.i("zyx", "isNotch_HUAWEI:"+e.toString());
            }
        } catch (Throwable e) {}
        return ret;
    }

    public static boolean isNotch_XIAOMI(Context context){
        boolean ret =false;
        try {
            try {
                ClassLoader cl = context.getClassLoader();
                // SystemProperties is loaded reflectively, and getInt(String, int) is looked up by
                // its exact parameter types, which typeArgs supplies.
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                //参数类型
                Class[] typeArgs = new Class[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                Method get = SystemProperties.getMethod("getInt", typeArgs);
                //参数
                Object[] valueArgs = new Object[2];
                valueArgs[0] = "ro.miui.notch";
                valueArgs[1] = 0;
                // A null receiver marks a static call. The default 0 covers an unset property, so
                // only a value of exactly 1 counts; 0 or 2 both give false.
                int hasNotchInScreen = (int)get.invoke(null,valueArgs);
                if(hasNotchInScreen==1){
                    ret = true;
                }
            } catch (Exception e) {
                Log.i("zyx", "isNotch_XIAOMI:"+e.toString());
            }
        } catch (Throwable e) {}
        return ret;
    }

    public static int getNotchSize_HUAWEI(Context context){
        // Starts as {0, 0} so a failed lookup returns 0; on success the returned array replaces it
        // and element 1, the height per the inline note, is returned.
        int[] ret =new int[]{0,0};//width,heigth
        try {
            try {
                ClassLoader cl = context.getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                ret = (int[]) get.invoke(HwNotchSizeUtil);
            } catch (Exception e) {
                Log.i("zyx", "getNotchSize_HUAWEI:"+e.toString());
            }
        } catch (Throwable e) {}
        return ret[1];
    }

    public static int getNotchSize_XIAOMI(Context context){
        int[] ret =new int[]{0,0};//width,heigth
        // getIdentifier returns 0 for a missing resource, hence the > 0 guards; the width fills
        // ret[0] but only ret[1] is returned.
        if(isNotch_XIAOMI(context) == true){
            int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
            if (resourceId > 0) {
                ret[0] = context.getResources().getDimensionPixelSize(resourceId);
            }

            int resourceId2 = context.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId2 > 0) {
                ret[1] = context.getResources().getDimensionPixelSize(resourceId2);
            }
        }
        return ret[1];
    }

    public static int getNotchHeight(Context context){
        int ret =0;
        // Either probe qualifies, and the height used is the system status bar height rather than
        // a measured notch; if that resource is missing the result stays 0.
        if ((isNotch_VIVO(context) == true) || (isNotch_OPPO(context) == true)) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                ret = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return ret;
    }

    public static boolean isNotch_Samsung(Context context){
        boolean ret =false;
        try {
            try {
                // Runs only when SDK_INT equals O exactly; on other levels ret stays false without
                // touching resources.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    Resources res = context.getResources();
                    String value = "";
                    int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
                    if (resourceId > 0) {
                        value = res.getString(resourceId);
                    }

                    // A non-empty config_mainBuiltInDisplayCutout string counts as a cutout; an
                    // absent resource leaves value as "" and so false.
                    if(value.equals("") == false)
                        ret = true;
                }
            } catch (Exception e) {
                Log.i("zyx", "isNotch_Samsung:"+e.toString());
            }
        } catch (Throwable e) {}
        return ret;
    }

    public static int getSamsung_NotchHeight(Context context){
        int ret =0;
        try {
            try {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    // Needs an Activity context: any other Context throws ClassCastException,
                    // caught below, so 0 is returned. getRootWindowInsets is null before the view
                    // is attached, and invoking on null also ends in the catch.
                    View decorView = ((Activity)context).getWindow().getDecorView();
                    WindowInsets windowInsets = decorView.getRootWindowInsets();

                    Class WindowInsetsClass = WindowInsets.class;
                    Method getDisplayCutout = WindowInsetsClass.getDeclaredMethod("getDisplayCutout");

                    Object displayCutout = getDisplayCutout.invoke(windowInsets);

                    Class DisplayCutoutClass = displayCutout.getClass();
                    Method getSafeInsetTop = DisplayCutoutClass.getDeclaredMethod("getSafeInsetTop");
                    Method getSafeInsetBottom = DisplayCutoutClass.getDeclaredMethod("getSafeInsetBottom");
                    Method getSafeInsetLeft = DisplayCutoutClass.getDeclaredMethod("getSafeInsetLeft");
                    Method getSafeInsetRight = DisplayCutoutClass.getDeclaredMethod("getSafeInsetRight");

                    int safeInsetTop = (int) getSafeInsetTop.invoke(displayCutout);
                    int safeInsetBottom = (int) getSafeInsetBottom.invoke(displayCutout);
                    int safeInsetLeft = (int) getSafeInsetLeft.invoke(displayCutout);
                    int safeInsetRight = (int) getSafeInsetRight.invoke(displayCutout);

                    int angle = getScreenAngle(context);
                    // ROTATION_0 takes the top inset, 90 the left, 180 the bottom and anything
                    // else the right; a 90 rotation with a left inset of 80 px returns 80.
                    ret = safeInsetTop;
                    if (angle == Surface.ROTATION_0) {
                        ret = safeInsetTop;
                    } else if (angle == Surface.ROTATION_90) {
                        ret = safeInsetLeft;
                    } else if (angle == Surface.ROTATION_180) {
                        ret = safeInsetBottom;
                    } else {
                        ret = safeInsetRight;
                    }
                }
            } catch (Exception e) {
                Log.i("zyx", "isNotch_Samsung:"+e.toString());
            }
        } catch (Throwable e) {
        }
        return ret;
    }


    /**
     * Adds 0.5 before truncating to round to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
     * 28.0, so 28 px.
     */
    private int dp2px(Context context,float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int GetNotchHeight(Context context){
        int ret =0;
        // BRAND is lower-cased before comparing, so upper- or mixed-case values match the
        // literals; any brand not listed returns 0.
        String hardwareLowerCase = Build.BRAND.toLowerCase();
        //华为
        if ("huawei".equals(hardwareLowerCase)) {
            // Each branch confirms the notch with its probe before measuring, so a brand match
            // without a notch still returns 0.
            if (isNotch_HUAWEI(context) == true) {
                ret = getNotchSize_HUAWEI(context);
            }
        } else if ("xiaomi".equals(hardwareLowerCase)) {
            if (isNotch_XIAOMI(context) == true) {
                ret = getNotchSize_XIAOMI(context);
            }
        } else if ("vivo".equals(hardwareLowerCase)) {
            if (isNotch_VIVO(context) == true) {
                ret = getNotchHeight(context);
            }
        } else if ("oppo".equals(hardwareLowerCase)) {
            if (isNotch_OPPO(context) == true) {
                ret = getNotchHeight(context);
            }
        }  else if ("samsung".equals(hardwareLowerCase)) {
            if (isNotch_Samsung(context) == true) {
                ret = getSamsung_NotchHeight(context);
            }
        }

        return ret;
    }

    public static String GetSafeArea(Context context){
        int angle = getScreenAngle(context);
        // Uses getNotchHeight, not GetNotchHeight, so height is the status bar height only when
        // isNotch_VIVO or isNotch_OPPO is true, else 0.
        int height = getNotchHeight(context);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int full_height = context.getResources().getDisplayMetrics().heightPixels;
        Log.i("zyx", "angle:"+angle+" heigt:"+height+" full_width:"+width+" full_height:"+full_height);

        // The result reads angle,height,width,full_height; for example rotation 0, no notch and a
        // 1080 by 2340 display give "0,0,1080,2340".
        return String.format("%d,%d,%d,%d",angle,height,width,full_height);
    }
}
