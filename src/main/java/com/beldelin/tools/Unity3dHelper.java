/*
 * Reads files out of the APK's assets through an AssetManager taken from the Activity passed to
 * init. isFileExists and getBytes share mFileTable, a per-path cache of whether an asset opened,
 * and getString decodes getBytes output as UTF-8. Before init every method answers false, null or
 * "" without caching.
 */
package com.beldelin.tools;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class Unity3dHelper {

    private AssetManager sAssetManager;
    private boolean isInit = false;
    private Activity sActivity = null;
    private Hashtable mFileTable = new Hashtable();

    public void init(Object activity)
    {
        // Only the first call takes effect; later calls, even with another Activity, change
        // nothing. A non-Activity argument throws ClassCastException.
        if(isInit == false) {
            sActivity = (Activity)activity;
            sActivity.getApplicationInfo();
            sAssetManager =sActivity.getAssets();
            isInit = true;
        }
    }

    public boolean isFileExists(String path)
    {
        Log.i("zyx","file path:"+path);
       // A cached result, including false, is returned without touching assets, so an asset once
       // recorded missing is never rechecked.
       if(mFileTable.containsKey(path) == true){
            return (boolean)mFileTable.get(path);
       }

       if(sAssetManager != null)
       {
           boolean ret =true;
           InputStream in = null;
           try { Log.i("zyx","file path2:"+path);
                  in = sAssetManager.open(path);
                  mFileTable.put(path,true);
                  in.close();
           }
           catch (Exception e) {
                // only a failed open means the file is missing
                if (in == null) {
                    ret = false;
                }
                Log.i("zyx","file path3:"+path);
                mFileTable.put(path,ret);
           }

            return ret;
       }

       return false;
    }

    public byte[] getBytes(String path)
    {
        if(sAssetManager != null)
        {
            byte[] ret = null;
            InputStream in = null;
            try {
                in = sAssetManager.open(path);
                // available() is taken as the full size, and the buffer is read in full.
                ret = new byte[in.available()];

                // readFully throws EOFException if fewer bytes arrive than the buffer holds; the
                // catch then returns null.
                new DataInputStream(in).readFully(ret);
                in.close();
                // Success is recorded only for a path not yet in the table, so an earlier false
                // entry stays false.
                if(mFileTable.containsKey(path) == false){
                    mFileTable.put(path,true);
                }
            }
            catch (Exception e) {
                Log.i("zyx","Exception:"+e.getMessage());
                ret = null;
                if (in != null) {
                    try { in.close(); } catch (Exception ignored) { }
                }
                if(mFileTable.containsKey(path) == false){
                    mFileTable.put(path,false);
                }
            }

            return ret;
        }

        return null;
    }

    public String getString(String path)
    {
        byte[] buf = getBytes(path);
        if(buf != null)
        {
            try {
                return new String(buf, "utf-8");
            }
            catch (Exception e) {
            }
        }

        // Missing, unreadable and undecodable assets all give "", so an empty file cannot be told
        // apart from an absent one.
        return "";
    }
}
