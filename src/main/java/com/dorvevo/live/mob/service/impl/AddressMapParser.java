/*
 * Turns the "data" array of a successful response into a map from each domain string to its list
 * of candidate addresses. parseData, called by JsonResponseParser after the code check, hands the
 * array to parseAddressMap, which walks each domain object through parseDomain and
 * parseAddressList, building each address with parseAddress. All entries go into the single
 * addressMap field, so getAddressMap is meaningful only after parse has returned.
 */
package com.dorvevo.live.mob.service.impl;

import com.dorvevo.live.mob.service.AddressChecker.AddressInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressMapParser extends JsonResponseParser {

    /**
     * Starts as an empty map, so getAddressMap returns an empty map rather than null when "data"
     * is absent. parseAddressMap fills this same instance and returns it.
     */
    private HashMap<String, ArrayList<AddressInfo>> addressMap = new HashMap<String, ArrayList<AddressInfo>>();

    @Override
    protected void parseData(JSONObject jsonObject) {
        JSONArray addressArray = jsonObject.optJSONArray("data");
        addressMap = parseAddressMap(addressArray);
    }

    private HashMap<String, ArrayList<AddressInfo>> parseAddressMap(JSONArray addressArray) {
        if (addressArray != null) {
            for (int i = 0; i < addressArray.length(); i++) {
                JSONObject domainObj = addressArray.optJSONObject(i);
                parseDomain(domainObj);
            }
        }
        return addressMap;
    }

    private void parseDomain(JSONObject domainObj) {
        if (domainObj != null) {
            String domain = domainObj.optString("domain");
            String checkUrlRaw = domainObj.optString("ckurl");
            JSONArray addressArr = domainObj.optJSONArray("address");
            ArrayList<AddressInfo> addressList = parseAddressList(domain, checkUrlRaw, addressArr);
            // Domain objects with the same "domain" value overwrite each other, so only the last
            // one's list survives.
            addressMap.put(domain, addressList);
        }
    }

    private ArrayList<AddressInfo> parseAddressList(String domain, String checkParam, JSONArray addressArr) {
        ArrayList<AddressInfo> addressList = new ArrayList<AddressInfo>();
        if (addressArr != null) {
            for (int j = 0; j < addressArr.length(); j++) {
                JSONObject addressObj = addressArr.optJSONObject(j);
                // Entries of "address" that are not JSON objects are skipped, so the list can be
                // shorter than the array. A missing or empty array still stores an empty list
                // under the domain.
                if (addressObj != null) {
                    addressList.add(parseAddress(domain, checkParam, addressObj));
                }
            }
        }
        return addressList;
    }

    private AddressInfo parseAddress(String domain, String checkParam, JSONObject addressObj) {
        AddressInfo addressInfo = new AddressInfo(domain);
        addressInfo.setBindHost(addressObj.optBoolean("bindhost"));
        // Every address of one domain gets that domain's "ckurl" value as its check parameter.
        addressInfo.setCheckParam(checkParam);
        addressInfo.setNice(addressObj.optInt("nice"));
        addressInfo.setAddress(addressObj.optString("ip"));
        return addressInfo;
    }

    public HashMap<String, ArrayList<AddressInfo>> getAddressMap() {
        return addressMap;
    }
}
