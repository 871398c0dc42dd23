/*
 * All three methods have empty bodies; setLang, setAppId and showHelp accept arguments and do
 * nothing.
 */
package com.beldelin.kl;

import android.app.Activity;
import android.os.Bundle;

public class HelpsCenterWrap {
    public void setLang(String lang)
    {
        
    }

    public void setAppId(String appid) {
        
    }

    public void showHelp(Activity activity, Bundle param) {

    }
}
