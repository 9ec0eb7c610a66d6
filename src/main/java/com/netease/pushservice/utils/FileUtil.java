package com.netease.pushservice.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Small data files of the push service, kept on the shared storage so that every app carrying
 * the service finds the same ones: property files and files of one value a line.
 */
public class FileUtil {

    private static File getFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "netease/pushservice");
        if (!dir.exists()) {
            // A failed mkdirs is not checked here; it shows later as a missing file.
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    public static boolean dataFileExists(String name) {
        return getFile(name).exists();
    }

    public static boolean deleteFile(String name) {
        return getFile(name).delete();
    }

    /**
     * The value, or null when the file or the key is missing.
     */
    public static String getProperty(String name, String key) {
        // A missing or unreadable file loads as empty properties, so the result is null.
        return load(name).getProperty(key);
    }

    public static void writeProperty(String name, String key, String value) {
        // The whole file is read and written back, so its other keys survive.
        Properties props = load(name);
        props.setProperty(key, value);
        OutputStream os = null;
        try {
            os = new FileOutputStream(getFile(name));
            props.store(os, null);
        } catch (IOException e) {
            // the value is lost; callers go on without it
        } finally {
            close(os);
        }
    }

    public static Set<String> getValues(String name) {
        Set<String> values = new HashSet<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(getFile(name)));
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped and repeated lines collapse into one value.
                if (line.length() > 0) {
                    values.add(line);
                }
            }
        } catch (IOException e) {
            // a missing file has no values
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return values;
    }

    /**
     * Adds the value as a line unless the file has it already.
     */
    public static void writeValue(String name, String value) {
        // A null value is ignored. The file is read whole on every write so that each value
        // appears once.
        if (value == null || getValues(name).contains(value)) {
            return;
        }
        FileWriter writer = null;
        try {
            // true opens the file for append, keeping the lines already there.
            writer = new FileWriter(getFile(name), true);
            writer.write(value + "\n");
        } catch (IOException e) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static Properties load(String name) {
        Properties props = new Properties();
        InputStream is = null;
        try {
            is = new FileInputStream(getFile(name));
            props.load(is);
        } catch (IOException e) {
            // a missing file has no properties
        } finally {
            close(is);
        }
        return props;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
