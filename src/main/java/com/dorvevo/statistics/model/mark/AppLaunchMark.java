/*
 * Marks an app launch by its time; two marks are equal only when of exactly this class with the
 * same time.
 */
package com.dorvevo.statistics.model.mark;

public class AppLaunchMark extends StatTaskBase {

    private long appLaunchTime;

    public AppLaunchMark(long appLaunchTime) {
        this.appLaunchTime = appLaunchTime;
    }

    public long getAppLaunchTime() {
        return appLaunchTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppLaunchMark that = (AppLaunchMark) o;

        return appLaunchTime == that.appLaunchTime;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit time into 32 bits by XORing its high and low halves, the same result
        // Long.hashCode gives.
        return (int) (appLaunchTime ^ (appLaunchTime >>> 32));
    }

    @Override
    public String toString() {
        return "AppLaunchStatTaskMark{" +
                "appLaunchTime=" + appLaunchTime +
                "} " + super.toString();
    }
}
