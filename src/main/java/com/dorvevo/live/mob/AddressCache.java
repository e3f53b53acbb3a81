/*
 * Keeps one AddressInfo for each domain that callers use to reach it. It also keeps a map from
 * each domain to its candidate addresses, which checkAddress races to pick the fastest. The
 * candidate map is filled once at construction: from the LiveDao store on later starts, or from
 * the bundled app config on the first start. updateCache replaces the map in memory and in the
 * store together. getAddressInfo hands out one shared object per domain, and checkAddress rewrites
 * that same object in place, so every holder sees the result. The candidate map is guarded by its
 * own lock, while each AddressInfo is locked on its own during a check.
 */
package com.dorvevo.live.mob;

import com.dorvevo.live.mob.model.DownloadItemIndex;
import com.dorvevo.live.mob.service.AddressChecker;
import com.dorvevo.live.mob.service.AddressChecker.AddressInfo;
import com.dorvevo.live.mob.service.BaseHttpService;
import com.dorvevo.live.mob.storage.LiveDao;
import com.dorvevo.live.mob.storage.PreferenceStore;
import com.dorvevo.live.mob.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressCache {
    protected final String TAG = AddressCache.class.getSimpleName();

    private AMApplication application;

    /**
     * One entry per domain, created on first request and never removed; guarded by synchronizing
     * on the map itself.
     */
    private final HashMap<String, AddressInfo> addressInfos = new HashMap<String, AddressInfo>();

    /**
     * Candidate addresses per domain; every access outside the constructor locks on this map.
     */
    private final HashMap<String, List<AddressInfo>> moduleCache = new HashMap<String, List<AddressInfo>>();
    private String version;
    private String clientId;
    private String channel;

    public AddressCache(AMApplication application, String clientId, String channel, String version) {
        this.application = application;
        this.clientId = clientId;
        this.channel = channel;
        this.version = version;

        loadCache();
    }

    /**
     * On the first start the loaded flag is set before the config is read, so every later start
     * reads from the store whether or not this copy and save succeeded.
     */
    private void loadCache() {
        HashMap<String, ArrayList<AddressInfo>> itemMap = null;
        PreferenceStore preferenceStore = application.getDeviceIdStore();
        boolean isCandidateIpLoaded = preferenceStore.isCandidateIpLoaded();
        LiveDao patchStore = application.getPatchStore();
        if (isCandidateIpLoaded) {
            try {
                itemMap = patchStore.loadTasks();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            preferenceStore.setCandidateIpLoaded(true);
            DownloadItemIndex downloadItemIndex = application.getConfigLoader().getAppConfig();
            if (downloadItemIndex != null) {
                itemMap = downloadItemIndex.getItemMap();
                try {
                    if (itemMap != null) {
                        patchStore.clearTasks();
                        patchStore.saveTasks(itemMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A missing or empty map leaves the cache empty, which makes hasModules false and
        // checkAddress do nothing for every domain.
        if (itemMap != null && !itemMap.isEmpty())
            moduleCache.putAll(itemMap);
    }

    public AddressInfo getAddressInfo(String domain) {
        synchronized (addressInfos) {
            // The entry is created under the map lock, so concurrent callers for the same domain
            // all get the same instance.
            if (addressInfos.get(domain) == null) {
                addressInfos.put(domain, new AddressInfo(domain, "", domain, 1, false));
                Logger.logVerbose(false, TAG, "init addressInfo, domain: " + domain);
            }
            return addressInfos.get(domain);
        }
    }

    public void checkAddress(final AddressInfo addressInfo, BaseHttpService srv) {
        // 120 * 60 * 1000 = 7,200,000 ms, so a domain is checked at most once every two hours
        // unless its recheck flag is set.
        final long interval_time = 120 * 60 * 1000;
        // The unlocked test skips the lock on the common path; the same test is repeated inside
        // the lock so threads that waited do not run a second check once the first has finished.
        if (System.currentTimeMillis() - addressInfo.getCheckTime() > interval_time || addressInfo.isRecheck()) {
            // Works on a copy so the two entries inserted below never reach the shared candidate
            // list.
            final List<AddressInfo> modules = copyModules(addressInfo.getDomain());
            if (modules != null && modules.size() > 0) {
                synchronized (addressInfo) {
                    long intervalTime = System.currentTimeMillis() - addressInfo.getCheckTime();
                    if (intervalTime > interval_time || addressInfo.isRecheck()) {
                        Logger.logVerbose(false, TAG, "==============================================\n"
                                + "synchronized, currentAddressInfo: " + addressInfo + "\nintervalCheckTime: " + intervalTime);
                        try {
                            // Without its own check parameter the domain borrows the one from the
                            // first candidate and keeps it for later checks.
                            if (StringUtils.isEmpty(addressInfo.getCheckParam())) {
                                addressInfo.setCheckParam(modules.get(0).getCheckParam());
                            }
                            // Two entries for the domain itself are put ahead of the candidates so
                            // it competes with them in selectFastest; e.g. three candidates give a
                            // list of five.
                            modules.add(0, new AddressInfo(addressInfo.getDomain(), addressInfo.getCheckParam(),
                                    addressInfo.getDomain(), 1, false));
                            modules.add(1, new AddressInfo(addressInfo.getDomain(), addressInfo.getCheckParam(),
                                    addressInfo.getDomain(), 1, false));
                            AddressChecker checker = new AddressChecker(srv);
                            AddressInfo fastAddrInfo = checker.selectFastest(modules);
                            // A null result keeps the previous address and timing.
                            if (fastAddrInfo != null) {
                                addressInfo.setAddress(fastAddrInfo.getAddress());
                                addressInfo.setBindHost(fastAddrInfo.isBindHost());
                                addressInfo.setNice(fastAddrInfo.getNice());
                                addressInfo.setDelayTime(fastAddrInfo.getDelayTime());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The check time is stamped even when the race threw, so a failed check is
                        // not retried until the interval passes again or recheck is set.
                        addressInfo.setCheckTime(System.currentTimeMillis());
                        addressInfo.setRecheck(false);
                        Logger.logVerbose(false, TAG, "checkResult: " + addressInfo + "\n++++++++++++++++++++++++++++++++++++++++++++++");
                    }
                }

            }
        }
    }

    /**
     * True only for a list that is present and non-empty.
     */
    public boolean hasModules(String moduleMark) {
        synchronized (moduleCache) {
            List<AddressInfo> modules = moduleCache.get(moduleMark);
            return modules != null && modules.size() != 0;
        }
    }

    private List<AddressInfo> copyModules(String domain) {
        List<AddressInfo> copyModules = null;
        synchronized (moduleCache) {
            List<AddressInfo> modules = moduleCache.get(domain);
            if (modules != null) {
                copyModules = new ArrayList<AddressInfo>(modules);
            }
        }
        return copyModules;
    }

    /**
     * Clearing first drops domains absent from the new map; the store is rewritten while the lock
     * is still held, so memory and store change together.
     */
    public void updateCache(HashMap<String, ArrayList<AddressInfo>> itemMap) {
        synchronized (moduleCache) {
            try {
                moduleCache.clear();
                moduleCache.putAll(itemMap);
                LiveDao patchStore = application.getPatchStore();
                patchStore.clearTasks();
                patchStore.saveTasks(itemMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getChannel() {
        return channel;
    }

    /**
     * The API host, the first value given at construction.
     */
    public String getHost() {
        return clientId;
    }
}
