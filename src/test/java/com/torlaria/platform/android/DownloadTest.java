package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.beldelin.flower.MainActivity;
import com.torlaria.platform.android.common.download.DownloadDBHelper;
import com.torlaria.platform.android.common.download.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String URL = "http://127.0.0.1:18080/web/download/flower.apk";
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private final List<String> states = new ArrayList<>();
    private final TorlaRia.DownloadListener listener = new TorlaRia.DownloadListener() {
        @Override
        public void onChangeStat(int state, String errorInfo) {
            states.add(state + " " + errorInfo);
        }
    };
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.host(activity, 3000);
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void stop() {
        System.setOut(out);
        server.stop();
    }

    @Test
    public void downloadsWithProgressResumesWhereItWasStoppedAndOpensTheInstaller() throws Exception {
        TorlaRia.downloadApk(activity, "1.1", URL, true, listener);
        Start.host(activity, 300);
        assertTrue(Start.find(Start.top(), "Downloading Flower", false) != null);
        Start.find(Start.top(), "Cancel download", false).performClick();
        Start.host(activity, 300);
        File apk = new File(Environment.getExternalStorageDirectory(), "beldelin/download/com.beldelin.flower.1.1.apk");
        long stopped = apk.length();
        assertTrue(stopped + " bytes", stopped > 0 && stopped < 64 * 1024);
        DownloadInfo info = DownloadDBHelper.getInstance(activity).getInfo(URL);
        assertEquals(64 * 1024, info.getTotalSize());
        assertEquals(stopped, info.getCompeleteSize());

        TorlaRia.downloadApk(activity, "1.1", URL, true, listener);
        Start.host(activity, 3000);
        assertTrue(printed.toString(), printed.toString().contains("apk bytes " + stopped + "-65535"));
        byte[] bytes = Files.readAllBytes(apk.toPath());
        assertEquals(64 * 1024, bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            assertEquals("byte " + i, (byte) (i % 251), bytes[i]);
        }
        assertEquals(bytes.length, DownloadDBHelper.getInstance(activity).getInfo(URL).getCompeleteSize());
        assertEquals("[0 start, 1 loading, -102 cancel, 0 start, 1 loading, 2 finish, 3 setuping]", states.toString());
    }

    @Test
    public void aServerThatIgnoresTheRangeGivesTheWholeFileAgain() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "beldelin/download/com.beldelin.flower.1.2.apk");
        byte[] part = new byte[10000]; // what a download the app did not finish left
        for (int i = 0; i < part.length; i++) {
            part[i] = (byte) (i % 251);
        }
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), part);

        TorlaRia.downloadApk(activity, "1.2", "http://127.0.0.1:18080/web/download/whole/flower.apk", true, listener);
        Start.host(activity, 3000);
        assertTrue(printed.toString(), printed.toString().contains("apk 65536 bytes"));
        byte[] bytes = Files.readAllBytes(apk.toPath());
        assertEquals(64 * 1024, bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            assertEquals("byte " + i, (byte) (i % 251), bytes[i]);
        }
        assertEquals("[0 start, 1 loading, 2 finish, 3 setuping]", states.toString());
    }
}
