/*
 * Parses /proc/cpuinfo once in the constructor into a key-value map and answers queries from it.
 * Getters for values that x86 and Arm name differently try the Arm key first, then the x86 one.
 * getNeonSupported combines the map with whether the whole file was read.
 */
package com.eltevel.doubao.util;

import com.eltevel.android.fw.util.TudouLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The first processor's entries of /proc/cpuinfo, under their x86 or Arm names.
 */
public class CPUFeature {

    private static final String TAG = CPUFeature.class.getSimpleName();

    private final Map<String, String> mInfo = new HashMap<String, String>();
    /**
     * Set only when every line was read; an IOException partway leaves it false while the map
     * keeps the entries read so far.
     */
    private boolean mRead;

    public CPUFeature() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    int colon = line.indexOf(':');
                    String key = colon < 0 ? "" : line.substring(0, colon).trim();
                    // The first value of a key wins, so on listings with several processors the
                    // later processors' blocks do not overwrite processor 0's entries; lines
                    // without a colon, such as blank separators, are skipped.
                    if (key.length() > 0 && !mInfo.containsKey(key)) {
                        mInfo.put(key, line.substring(colon + 1).trim());
                    }
                }
                mRead = true;
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            TudouLog.e(TAG, "cpuinfo not read", e);
        }
    }

    private String get(String key, String otherKey) {
        return mInfo.containsKey(key) ? mInfo.get(key) : mInfo.get(otherKey);
    }

    public String getProcessor() {
        return get("Processor", "model name");
    }

    public String getCpuFamily() {
        return mInfo.get("cpu family");
    }

    public String getFeatures() {
        return get("Features", "flags");
    }

    public String getImplementer() {
        return mInfo.get("CPU implementer");
    }

    public String getArchitecture() {
        return mInfo.get("CPU architecture");
    }

    public String getVariant() {
        return mInfo.get("CPU variant");
    }

    public String getPart() {
        return mInfo.get("CPU part");
    }

    public String getRevision() {
        return mInfo.get("CPU revision");
    }

    /**
     * @return 1 when the features hold neon (asimd on 64-bit Arm), 0 when not, -1 when cpuinfo
     *         could not be read.
     */
    public int getNeonSupported() {
        if (!mRead) {
            return -1;
        }
        String features = getFeatures();
        if (features == null) {
            return 0;
        }
        List<String> list = Arrays.asList(features.split("\\s+"));
        // Flags are matched as whole words, e.g. "fp asimd evtstrm" gives 1, while a flag that
        // merely contains neon as a substring does not count.
        return list.contains("neon") || list.contains("asimd") ? 1 : 0;
    }
}
