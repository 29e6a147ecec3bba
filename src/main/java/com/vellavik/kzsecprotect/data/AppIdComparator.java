/*
 * Sorts AppRecord objects by appId in descending order; equal ids compare as 0.
 */
package com.vellavik.kzsecprotect.data;

import java.util.Comparator;

/**
 * Orders app records by app id, largest first.
 */
public final class AppIdComparator implements Comparator {

    @Override
    public int compare( Object first, Object second ) {
        // For example, ids 5 and 3 give -1, so 5 sorts first.
        return ( (AppRecord) first ).getAppId() > ( (AppRecord) second ).getAppId() ? -1
                : ( (AppRecord) first ).getAppId() < ( (AppRecord) second ).getAppId() ? 1 : 0;
    }
}
