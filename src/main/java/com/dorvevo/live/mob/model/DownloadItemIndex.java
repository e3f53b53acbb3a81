package com.dorvevo.live.mob.model;

import com.dorvevo.live.mob.service.AddressChecker.AddressInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The candidate addresses read from the bundled address config, keyed by domain.
 */
public class DownloadItemIndex {
    private HashMap<String, ArrayList<AddressInfo>> itemMap;

    public DownloadItemIndex(HashMap<String, ArrayList<AddressInfo>> itemMap) {
        this.itemMap = itemMap;
    }

    public HashMap<String, ArrayList<AddressInfo>> getItemMap() {
        return itemMap;
    }
}
