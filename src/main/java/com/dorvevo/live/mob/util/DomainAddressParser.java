/*
 * Turns a JSON reply into a map from domain name to its list of addresses. parse reads the data
 * array; each entry supplies domain, ckurl and an address array, and each address object becomes
 * an AddressInfo carrying the domain, the check URL, the bindhost flag and the ip.
 */
package com.dorvevo.live.mob.util;

import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.service.AddressChecker.AddressInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DomainAddressParser {
    private HashMap<String, ArrayList<AddressInfo>> domainAddresses = new HashMap();

    public void parse(JSONObject json) throws ActionException {
        try {
            // A missing data array keeps the earlier map; any exception is rethrown as
            // ActionException with code 3.
            JSONArray array = json.optJSONArray("data");
            if (array != null)
                this.domainAddresses = parseDomains(array);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ActionException(3, "数据解析异常");
        }
    }

    private HashMap<String, ArrayList<AddressInfo>> parseDomains(JSONArray array) {
        // Entries are added to the existing map, which is then returned, so repeated parse calls
        // accumulate domains and a repeated domain name keeps only the last list.
        if (array != null)
            for (int i = 0; i < array.length(); i++)
                parseDomain(array.optJSONObject(i));
        return this.domainAddresses;
    }

    private void parseDomain(JSONObject domain) {
        if (domain != null) {
            String name = domain.optString("domain");
            String checkUrl = domain.optString("ckurl");
            ArrayList addresses = parseAddresses(name, checkUrl, domain.optJSONArray("address"));
            this.domainAddresses.put(name, addresses);
        }
    }

    private ArrayList<AddressInfo> parseAddresses(String domain, String checkUrl, JSONArray array) {
        ArrayList addresses = new ArrayList();
        // Elements that are not objects are skipped; a missing address array yields an empty list.
        if (array != null)
            for (int i = 0; i < array.length(); i++) {
                JSONObject addressJson = array.optJSONObject(i);
                if (addressJson != null)
                    addresses.add(parseAddress(domain, checkUrl, addressJson));
            }
        return addresses;
    }

    private AddressInfo parseAddress(String domain, String checkUrl, JSONObject json) {
        AddressInfo address = new AddressInfo(domain);
        address.setCheckParam(checkUrl);
        address.setBindHost(json.optBoolean("bindhost"));
        address.setAddress(json.optString("ip"));
        return address;
    }

    public HashMap<String, ArrayList<AddressInfo>> getDomainAddresses() {
        return this.domainAddresses;
    }
}
