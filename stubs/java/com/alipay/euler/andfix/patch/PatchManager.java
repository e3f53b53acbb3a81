// Stand-in for the AndFix hot-patch PatchManager (com.alipay.euler.andfix.patch), not the real
// library: it keeps the patch files it is given in the app's files dir ("apatch") for the app
// version passed to init, and loads no code from them.
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PatchManager {
    private static final String TAG = "PatchManager";
    private static final String PREFS = "_andfix_standin";
    private static final String KEY_VERSION = "version";

    private final Context context;
    private final File patchDir;
    private final List<File> loadedPatches = new ArrayList<File>();

    public PatchManager(Context context) {
        this.context = context;
        this.patchDir = new File(context.getFilesDir(), "apatch");
    }

    /**
     * Patches kept for another app version are deleted.
     */
    public void init(String appVersion) {
        if (!patchDir.exists()) {
            patchDir.mkdirs();
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String keptVersion = prefs.getString(KEY_VERSION, null);
        if (appVersion == null || !appVersion.equals(keptVersion)) {
            File[] files = patchDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            prefs.edit().putString(KEY_VERSION, appVersion).commit();
        }
    }

    /**
     * Loads every kept patch file (reads it; no code is loaded).
     */
    public void loadPatch() {
        File[] files = patchDir.listFiles();
        if (files != null) {
            for (File file : files) {
                load(file);
            }
        }
    }

    /**
     * Copies the patch file into the patch dir, so it stays after the original is deleted, and
     * loads it.
     */
    public void addPatch(String path) throws IOException {
        File source = new File(path);
        if (!patchDir.exists()) {
            patchDir.mkdirs();
        }
        File target = new File(patchDir, source.getName());
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        load(target);
    }

    private void load(File patch) {
        if (patch.isFile() && patch.length() > 0 && !loadedPatches.contains(patch)) {
            loadedPatches.add(patch);
            Log.i(TAG, "patch kept: " + patch.getName() + " (" + patch.length() + " bytes)");
        }
    }
}
