package com.torlaria.platform.android.klTracking;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pings a host with the system ping command (blocking) and reads time and TTL from its replies. */
public class PingNet {
    private static final String TAG = "PingNet";
    private static final Pattern TTL = Pattern.compile("ttl=(\\d+)");
    private static final Pattern TIME = Pattern.compile("time=([\\d.]+ ?ms)");

    public static PingNetEntity ping(PingNetEntity entity) {
        String host = entity.host;
        // A URL is accepted too; only its host part is pinged.
        if (host != null && host.contains("://")) {
            host = URI.create(host).getHost();
        }
        // ping's -W takes whole seconds
        int waitSeconds = Math.max(1, (entity.timeOut + 999) / 1000);
        Process process = null;
        try {
            // waitSeconds rounds timeOut up: 1500 ms gives -W 2, and 0 gives 1. stderr is merged
            // so error text also reaches resultBuffer.
            process = new ProcessBuilder("ping", "-c", String.valueOf(entity.pingCount),
                    "-W", String.valueOf(waitSeconds), host).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                entity.resultBuffer.append(line).append("\n");
                Matcher ttl = TTL.matcher(line);
                Matcher time = TIME.matcher(line);
                // Only reply lines carry both ttl= and time=. Each reply overwrites the last, so
                // the final reply wins.
                if (ttl.find() && time.find()) {
                    entity.pingTTL = ttl.group(1);
                    entity.pingTime = time.group(1);
                }
            }
            // Output is read to EOF before waiting, so the process cannot stall on a full output
            // pipe.
            process.waitFor();
        } catch (Exception e) {
            Log.e(TAG, "ping " + host + ":" + e.getMessage());
        } finally {
            if (process != null) {
                // Also ends the process when reading failed partway.
                process.destroy();
            }
        }
        // Returns the same entity. If no reply matched, pingTime and pingTTL keep their earlier
        // values, "" by default.
        return entity;
    }
}
