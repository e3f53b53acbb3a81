/*
 * Reads two JSON assets from the app package and caches what they parse to. The domain address
 * index comes from the asset named by the app key, and the module list from the asset named by the
 * app name. Each getter reads and parses its asset on the first call and returns the cached object
 * afterwards. Nothing is locked, so concurrent first calls can each read the asset.
 */
package com.dorvevo.live.mob;

import android.content.res.AssetManager;

import com.dorvevo.live.mob.model.DownloadItemIndex;
import com.dorvevo.live.mob.model.ModuleConfig;
import com.dorvevo.live.mob.util.DomainAddressParser;
import com.dorvevo.live.mob.util.InitModuleParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

public class ConfigLoader {

    public static final String TAG = ConfigLoader.class.getSimpleName();

    private AMApplication application;

    private DownloadItemIndex appConfig;
    private ArrayList<ModuleConfig> moduleList;

    public ConfigLoader(AMApplication application) {
        this.application = application;
    }

    /**
     * Lines are joined without separators, which JSON tolerates between tokens. On any read or
     * parse failure the error is printed, null is returned, and the next call tries the asset
     * again.
     */
    public DownloadItemIndex getAppConfig() {
        if (appConfig == null) {
            String fileName = application.getAppKey();
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader bf = null;
            try {
                AssetManager assetManager = application.getAssets();
                bf = new BufferedReader(new InputStreamReader(
                        assetManager.open(fileName)));
                String line = "";
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
                JSONObject response = new JSONObject(stringBuilder.toString());
                DomainAddressParser downParser = new DomainAddressParser();
                downParser.parse(response);
                appConfig = new DownloadItemIndex(
                        downParser.getDomainAddresses());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                // The reader is closed in finally so the asset stream is released on both success
                // and failure.
                if (bf != null) {
                    try {
                        bf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return appConfig;
    }

    /**
     * Same lazy load as getAppConfig, using the app name as the asset file and InitModuleParser as
     * the parser; null is returned on failure, and a later call retries.
     */
    public ArrayList<ModuleConfig> getModuleList() {
        if (moduleList == null) {
            String fileName = application.getAppName();
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader bf = null;
            try {
                AssetManager assetManager = application.getAssets();
                bf = new BufferedReader(new InputStreamReader(
                        assetManager.open(fileName)));
                String line = "";
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
                JSONObject response = new JSONObject(stringBuilder.toString());
                InitModuleParser initParser = new InitModuleParser();
                initParser.parse(response);
                moduleList = initParser.getModules();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (bf != null) {
                    try {
                        bf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return moduleList;
    }
}
