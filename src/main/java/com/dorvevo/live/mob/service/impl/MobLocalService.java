/*
 * Carries out the local service calls by delegating each network fetch to MobRemoteService and
 * then updating application state with the result. updateCandidateAddressInfo replaces the address
 * cache and stamps the update time. checkClientUpdate hashes the installed package, restores any
 * saved download state, asks the server for an update and drops the saved download when it no
 * longer matches. queryPatchList passes the patch list straight through, and downloadImage streams
 * a URL to a file with its own HTTP client.
 */
package com.dorvevo.live.mob.service.impl;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.ClientUpdateManager;
import com.dorvevo.live.mob.model.ClientUpdateDownloadItem;
import com.dorvevo.live.mob.model.ClientUpdateInfo;
import com.dorvevo.live.mob.model.ContextConfig;
import com.dorvevo.live.mob.model.DeviceConfig;
import com.dorvevo.live.mob.model.PatchInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.service.AddressChecker.AddressInfo;
import com.dorvevo.live.mob.service.IMobHttpService;
import com.dorvevo.live.mob.service.IMobLocalService;
import com.dorvevo.live.mob.util.AppUtils;
import com.dorvevo.live.mob.util.net.NetworkChecker;
import com.dorvevo.live.mob.util.crypto.DigestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MobLocalService implements IMobHttpService, IMobLocalService {
    public static final String TAG = MobLocalService.class.getSimpleName();

    protected MobRemoteService httpService;
    protected AMApplication application;
    /**
     * These two references are captured once in the constructor and are not refreshed afterwards.
     */
    protected DeviceConfig deviceInfo;
    protected ContextConfig clientInfo;

    public MobLocalService(MobRemoteService httpService, AMApplication application) {
        this.httpService = httpService;
        this.application = application;

        this.deviceInfo = this.application.getDeviceInfo();
        this.clientInfo = this.application.getClientInfo();
    }

    @Override
    public void updateCandidateAddressInfo() throws ActionException {
        HashMap<String, ArrayList<AddressInfo>> addressInfoMap = httpService.fetchAddressMap();
        if (addressInfoMap != null) {
            application.getAddressCache().updateCache(addressInfoMap);
        } else {
            // A null result becomes an empty map, so updateCache is still called and the timestamp
            // below is still written.
            application.getAddressCache().updateCache(new HashMap<String, ArrayList<AddressInfo>>());
        }
        // Reached only when fetchAddressMap returns without throwing; an ActionException leaves
        // both the cache and the timestamp untouched.
        application.getDeviceIdStore().setLastUpdateCandidateDate(System.currentTimeMillis());
    }

    @Override
    public ClientUpdateInfo checkClientUpdate(boolean isSilent) throws ActionException {
        // MD5 of the app's installed package file, which RequestBuilder sends as the "md5"
        // parameter.
        String crc32Str = DigestUtils.fileMd5(AppUtils.getSourceDir(application));
        int versionCode = application.getVersionCode();

        ClientUpdateManager clientUpdateManager = application.getUpdateManager();
        try {
            // Saved state must be restored before the comparison below. If restoring fails, the
            // download is cleared so that a bad saved state does not abort the update check.
            clientUpdateManager.restoreDownloadState();
        } catch (Exception ex) {
            ex.printStackTrace();
            clientUpdateManager.clearDownload();
        }

        ClientUpdateInfo clientUpdate = httpService.fetchClientUpdate(crc32Str, isSilent, versionCode);
        ClientUpdateDownloadItem downloadState = clientUpdateManager.getDownloadItem();
        // The saved download is kept only when the server offers an update whose MD5 equals the
        // saved item's. For example, a saved MD5 "a" against an offered "b", or no offer at all,
        // clears it.
        if (clientUpdate == null || downloadState == null || !downloadState.getMd5().equals(clientUpdate.getMd5())) {
            clientUpdateManager.clearDownload();
        }
        return clientUpdate;
    }

    @Override
    public List<PatchInfo> queryPatchList() throws ActionException {
        List<PatchInfo> patchInfoList = httpService.fetchPatchList();
        return patchInfoList;
    }

    /**
     * Returns the absolute path of the written file. When the server answers with anything but
     * 200, no file is written and an empty string is returned. Any exception from the request or
     * the write becomes ActionException code 3 carrying the cause.
     */
    protected String downloadImage(String imageUrl, String filePath, String fileName) throws ActionException {
        String imgWholePath = "";
        Response response = null;
        InputStream input = null;
        FileOutputStream outputStream = null;
        try {
            File imgFile = new File(filePath + File.separator + fileName);
            OkHttpClient mClient = NetworkChecker.createHttpClient(application);
            // Connect and read limits are 20 seconds each.
            mClient.setConnectTimeout(20000L, TimeUnit.MILLISECONDS);
            mClient.setReadTimeout(20000L, TimeUnit.MILLISECONDS);
            Request request = new Request.Builder().url(imageUrl).build();
            response = mClient.newCall(request).execute();

            if (response.code() == 200) {
                input = response.body().byteStream();
            }
            if (input != null) {
                byte[] buff = new byte[8192];
                // The file is opened only after a 200 response, so an error response leaves any
                // existing file at that path untouched.
                outputStream = new FileOutputStream(imgFile);
                int len = 0;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((len = input.read(buff)) != -1) {
                    outputStream.write(buff, 0, len);
                }
                imgWholePath = imgFile.getAbsolutePath();
            }
        } catch (Exception ex) {
            throw new ActionException(3, ex);
        } finally {
            // Each resource is closed in its own try, so a failure while closing one still lets
            // the others close. Close errors are only printed.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (response != null) {
                    // Closing the body releases the response even when the status was not 200 and
                    // the stream was never opened.
                    response.body().close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return imgWholePath;
    }
}
