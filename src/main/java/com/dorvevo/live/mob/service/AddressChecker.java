/*
 * Races candidate addresses against each other and returns the first one that answers.
 * selectFastest starts one CheckThread per candidate; each sends a no-retry probe through
 * BaseHttpService.doRequestServiceResource, requires a non-empty body, parses it, records the
 * elapsed time and reports to onAddressReady. The first report wins under the checker's lock, sets
 * fastest and interrupts the other threads. Meanwhile the caller polls until there is a winner,
 * every thread has finished, or about 15 seconds pass, and lockChecks then turns any later report
 * into a no-op.
 */
package com.dorvevo.live.mob.service;

import com.dorvevo.live.mob.Logger;
import com.dorvevo.live.mob.service.impl.NoopDataParser;
import com.dorvevo.live.mob.service.impl.RequestWrap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AddressChecker {

    private static final String TAG = AddressChecker.class.getSimpleName();

    public static class AddressInfo implements Serializable {
        /**
         * Round-trip time of the successful probe in ms, written by its check thread; checkTime
         * and recheck are only stored and returned here.
         */
        private volatile long delayTime; ///ms
        private volatile long checkTime;
        private volatile boolean recheck;

        private String address;
        private String domain;
        private String checkParam;
        private int nice;

        /**
         * When true, doRequestServiceResource sends a Host header carrying domain.
         */
        private volatile boolean bindHost;

        public AddressInfo(String domain, String checkParam, String address, int nice, boolean bindHost) {
            this.domain = domain;
            this.checkParam = checkParam;
            this.address = address;
            this.nice = nice;
            this.bindHost = bindHost;
        }

        public AddressInfo(String domain) {
            this.domain = domain;
            this.bindHost = true;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getCheckParam() {
            return checkParam;
        }

        public void setCheckParam(String checkParam) {
            this.checkParam = checkParam;
        }

        public int getNice() {
            return nice;
        }

        public void setNice(int nice) {
            this.nice = nice;
        }

        public boolean isBindHost() {
            return bindHost;
        }

        public void setBindHost(boolean bindHost) {
            this.bindHost = bindHost;
        }

        public long getDelayTime() {
            return delayTime;
        }

        public void setDelayTime(long delayTime) {
            this.delayTime = delayTime;
        }

        public long getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(long checkTime) {
            this.checkTime = checkTime;
        }

        public boolean isRecheck() {
            return recheck;
        }

        public void setRecheck(boolean recheck) {
            this.recheck = recheck;
        }

        @Override
        public String toString() {
            return "AddressInfo{" +
                    "address='" + address + '\'' +
                    ", domain='" + domain + '\'' +
                    ", checkParam='" + checkParam + '\'' +
                    ", nice=" + nice +
                    ", bindHost=" + bindHost +
                    ", delayTime=" + delayTime +
                    ", checkTime=" + checkTime +
                    ", recheck=" + recheck +
                    '}';
        }
    }

    private class CheckThread extends Thread {
        /**
         * Shared by every sibling thread and counted down in finally, so the caller sees each
         * probe end whether it succeeded or failed.
         */
        private CountDownLatch latch;
        private AddressInfo address;

        public CheckThread(CountDownLatch latch, AddressInfo address) {
            this.latch = latch;
            this.address = address;
        }

        @Override
        public void run() {
            try {
                long timeMillis = System.currentTimeMillis();
                RequestWrap protocol = buildRequest(address);
                // Goes straight to the low-level request, skipping requestServiceResource and its
                // address cache lookup.
                byte[] data = service.doRequestServiceResource(protocol, address);
                if (data == null || data.length == 0) {
                    throw new Exception("no response data or data length is zero.");
                }
                new NoopDataParser().parse(data);
                // Timing covers both request and parse, e.g. a start at t and a finish at t+120
                // give delayTime 120.
                long delayTime = System.currentTimeMillis() - timeMillis;
                address.setDelayTime(delayTime);
                Logger.logVerbose(false, TAG, "address check ok t: " + getName() + " resutl: "+ address);
                onAddressReady(address);
            } catch (Exception e) {
                Logger.logVerbose(false, TAG, "address check error t: " + getName() + " resutl: "+ address + " \ndetail error: " + e.getMessage());
                e.printStackTrace();
            } finally {
                latch.countDown();
            }
        }
    }

    /**
     * Every started probe thread, guarded by this checker's monitor so registration and the
     * winner's interrupt loop never overlap.
     */
    private List<Thread> threads = new ArrayList<Thread>();
    /**
     * resolved and locked are only ever set to true, never cleared, within one instance.
     */
    private volatile boolean resolved;
    private volatile boolean locked;
    private volatile AddressChecker.AddressInfo fastest;
    private BaseHttpService service;

    public AddressChecker(BaseHttpService service) {
        this.service = service;
    }

    public AddressChecker.AddressInfo selectFastest(List<AddressChecker.AddressInfo> candidates) {
        // An empty candidate list gives a latch of zero, so the wait loop exits at once and
        // fastest is returned as it stands, null unless set earlier.
        CountDownLatch countDownLatch = new CountDownLatch(candidates.size());
        for (AddressChecker.AddressInfo addressInfo : candidates) {
            Thread thread = new CheckThread(countDownLatch, addressInfo);
            thread.start();
            synchronized (this) {
                threads.add(thread);
                // A winner may already exist before this thread is registered, so it is
                // interrupted here instead of in onAddressReady.
                if (resolved) thread.interrupt();
            }
        }

        // 1000 rounds of 15 ms sleep cap the wait at roughly 15 s; the loop also stops once a
        // winner exists or every latch count is down.
        int i = 1000;
        while (!resolved && i-- > 0 && countDownLatch.getCount() > 0) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Shuts out late successes so fastest cannot change after it is returned.
        lockChecks();

        return fastest;
    }

    private synchronized void lockChecks() {
        locked = true;
    }

    private synchronized void onAddressReady(AddressInfo address) {
        // First caller wins: it sets locked inside this synchronized method, so a second success,
        // or one after lockChecks, returns here without touching fastest.
        if (locked) {
            return;
        } else {
            locked = true;
        }
        fastest = address;
        for (Thread thread : threads) {
            if (thread != Thread.currentThread()) thread.interrupt();
        }
        // Set last, after the interrupts, which ends the caller's polling loop.
        resolved = true;
    }

    private RequestWrap buildRequest(AddressInfo address) {
        RequestWrap requestWrap = new RequestWrap();
        requestWrap.setRetryEnabled(false);
        requestWrap.setConnectTimeout(10000);
        requestWrap.setSoTimeout(10000);
        requestWrap.setHost("http://" + address.getAddress() + address.getCheckParam());

        return requestWrap;
    }
}
