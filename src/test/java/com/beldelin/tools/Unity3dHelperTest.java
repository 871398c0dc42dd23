package com.beldelin.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Unity3dHelperTest {

    @Test
    public void findsAndReadsTheGameAssets() {
        Unity3dHelper helper = new Unity3dHelper();
        helper.init(Robolectric.buildActivity(Activity.class).create().get());
        assertTrue(helper.isFileExists("bin/Data/README.txt"));
        assertFalse(helper.isFileExists("bin/Data/missing.txt"));
        assertTrue(helper.getString("bin/Data/README.txt").startsWith("Stand-in for the Unity game data"));
        assertEquals("", helper.getString("bin/Data/missing.txt"));
    }
}
