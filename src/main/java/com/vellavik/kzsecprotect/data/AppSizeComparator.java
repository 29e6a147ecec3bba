package com.vellavik.kzsecprotect.data;

import java.util.Comparator;

/**
 * Orders records by getAppId, largest first. No size field is consulted.
 */
public final class AppSizeComparator implements Comparator {

    @Override
    public int compare( Object obj1, Object obj2 ) {
        return ( (AppRecord) obj1 ).getAppId() > ( (AppRecord) obj2 ).getAppId() ? -1
                : ( (AppRecord) obj1 ).getAppId() < ( (AppRecord) obj2 ).getAppId() ? 1 : 0;
    }
}
