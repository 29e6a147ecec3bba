package com.vellavik.kzsecprotect.data;

import java.util.Comparator;

/**
 * Orders records by getMsgType, largest first. No size field is consulted.
 */
public final class AppSizeComparator implements Comparator {

    @Override
    public int compare( Object obj1, Object obj2 ) {
        return ( (AppRecord) obj1 ).getMsgType() > ( (AppRecord) obj2 ).getMsgType() ? -1
                : ( (AppRecord) obj1 ).getMsgType() < ( (AppRecord) obj2 ).getMsgType() ? 1 : 0;
    }
}
