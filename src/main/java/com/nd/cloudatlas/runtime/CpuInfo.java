/*
 * Reads CPU facts from Linux proc and sys files for device info collection. These are a model
 * string and a second field from "/proc/cpuinfo", the core count from the cpuN entries under
 * "/sys/devices/system/cpu", and cpu0's current frequency. Read failures are swallowed or logged
 * and turned into defaults: empty strings, -1 or 0.
 */
package com.nd.cloudatlas.runtime;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import com.nd.cloudatlas.logging.CloudLog;

public class CpuInfo {

    /**
     * result[0] joins the words of the first line from the third word on, each followed by a
     * space; result[1] is the third word of the second line. Example: "Processor : ARMv7 rev 2"
     * splits into five words, giving "ARMv7 rev 2 ". On an IOException, entries not yet set stay
     * "".
     */
    public static String[] readCpuInfo() {
        String[] result = {"", ""};
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
            String line = reader.readLine();
            String[] words = line.split("\\s+");
            for (int i = 2; i < words.length; i++) {
                result[0] = result[0] + words[i] + " ";
            }
            line = reader.readLine();
            words = line.split("\\s+");
            result[1] += words[2];
            reader.close();
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Accepts files named "cpu" followed only by digits, i.e. one entry per core.
     */
    private static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String name = pathname.getName();
            if (name.startsWith("cpu")) {
                // A bare "cpu" also passes, because the digit loop runs zero times.
                for (int i = 3; i < name.length(); i++) {
                    if (!(name.charAt(i) >= '0' && name.charAt(i) <= '9')) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Number of cores found under "/sys/devices/system/cpu"; 1 on old systems, -1 if it cannot be read.
     */
    public static int getCpuCoreCount() {
        // API level 10 and below report 1 without reading the directory.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        } else {
            int cores;
            try {
                // listFiles returns null when the directory cannot be listed; reading length then
                // throws NullPointerException, which the catch turns into -1.
                cores = new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
            } catch (SecurityException | NullPointerException ex) {
                cores = -1;
            }
            return cores;
        }
    }

    /**
     * Parses the first line of cpu0's scaling_cur_freq, trimmed, as an int; returns 0 when the
     * file is missing or cannot be read.
     */
    public static int readCpuFrequency() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            bufferedReader = new BufferedReader(fileReader);
            return Integer.parseInt(bufferedReader.readLine().trim());
        } catch (FileNotFoundException e) {
            CloudLog.error(e.getMessage(), e);
        } catch (IOException e) {
            CloudLog.error(e.getMessage(), e);
        } finally {
            // Each reader is closed in its own guarded block, so a failure closing one still lets
            // the other be closed.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    CloudLog.error(e.getMessage(), e);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    CloudLog.error(e.getMessage(), e);
                }
            }
        }
        return 0;
    }
}
