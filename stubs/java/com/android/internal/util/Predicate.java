package com.android.internal.util;

/**
 * Stand-in for the platform interface that Fresco 1.3.0 calls and that the SDK 35 framework the
 * tests run on no longer holds.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
