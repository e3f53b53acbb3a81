/*
 * Performs the three server calls for address lists, client updates and patch lists. Each call
 * builds a request with the injected RequestBuilder, sends it through the inherited
 * requestServiceResource, and runs the response bytes through a new parser whose result it
 * returns. Non-zero response codes and parse failures reach the caller as ActionException from the
 * parser's parse.
 */
package com.dorvevo.live.mob.service.impl;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.model.ClientUpdateInfo;
import com.dorvevo.live.mob.model.PatchInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.service.AddressChecker.AddressInfo;
import com.dorvevo.live.mob.service.BaseHttpService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MobRemoteService extends BaseHttpService {

    public static final String TAG = MobRemoteService.class.getSimpleName();

    private RequestBuilder requestBuilder;

    public MobRemoteService(AMApplication application, RequestBuilder requestBuilder) {
        super(application, TAG);
        this.requestBuilder = requestBuilder;
    }

    public HashMap<String, ArrayList<AddressInfo>> fetchAddressMap() throws ActionException {
        byte[] response = requestServiceResource(requestBuilder.buildServerDomainIpRequest());
        // A new parser per call means results never carry over from an earlier response.
        AddressMapParser addrParser = new AddressMapParser();
        addrParser.parse(response);
        return addrParser.getAddressMap();
    }

    public ClientUpdateInfo fetchClientUpdate(String crc32Str, boolean isSilent, int versionCode) throws ActionException {
        byte[] response = requestServiceResource(requestBuilder.buildClientUpdateRequest(crc32Str, isSilent, versionCode));
        // The application field inherited from BaseHttpService supplies the launcher icon used for
        // the update's media.
        ClientUpdateParser clientParser = new ClientUpdateParser(application);
        clientParser.parse(response);
        // Null when the response has no "data" object.
        return clientParser.getClientUpdate();
    }

    public List<PatchInfo> fetchPatchList() throws ActionException {
        byte[] response = requestServiceResource(requestBuilder.buildPatchListRequest());
        PatchListParser patchListParser = new PatchListParser();
        patchListParser.parse(response);
        // An empty list rather than null when "data" is missing or empty.
        return patchListParser.getPatchList();
    }
}
