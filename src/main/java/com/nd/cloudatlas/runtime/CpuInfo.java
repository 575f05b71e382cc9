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
     * Index 0 holds the words after the label on the first line of /proc/cpuinfo, each followed by
     * a space; index 1 holds the third word of the second line. Both stay "" on IOException.
     */
    public static String[] readCpuInfo() {
        String[] result = {"", ""};
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
            String arg = reader.readLine();
            String[] strArray = arg.split("\\s+");
            // Starts at 2 to skip the label and the ':' separator, e.g. "Processor : ARMv7 rev 1"
            // gives "ARMv7 rev 1 ".
            for (int i = 2; i < strArray.length; i++) {
                result[0] = result[0] + strArray[i] + " ";
            }
            arg = reader.readLine();
            strArray = arg.split("\\s+");
            result[1] += strArray[2];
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
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (!(path.charAt(i) >= '0' && path.charAt(i) <= '9')) {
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
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        } else {
            int cores;
            // listFiles returns null when the directory cannot be read, which surfaces here as a
            // NullPointerException and yields -1.
            try {
                cores = new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
            } catch (SecurityException | NullPointerException ex) {
                cores = -1;
            }
            return cores;
        }
    }

    /**
     * Returns the current frequency of core 0 as written in sysfs, or 0 when the file is missing
     * or unreadable.
     */
    public static int readCpuFrequency() {
        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;
        try {
            localFileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            localBufferedReader = new BufferedReader(localFileReader);
            return Integer.parseInt(localBufferedReader.readLine().trim());
        } catch (FileNotFoundException e) {
            CloudLog.error(e.getMessage(), e);
        } catch (IOException e1) {
            CloudLog.error(e1.getMessage(), e1);
        } finally {
            if (localFileReader != null) {
                try {
                    localFileReader.close();
                } catch (IOException c) {
                    CloudLog.error(c.getMessage(), c);
                }
            }
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException w) {
                    CloudLog.error(w.getMessage(), w);
                }
            }
        }
        return 0;
    }
}
