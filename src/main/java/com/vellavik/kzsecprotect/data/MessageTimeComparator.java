package com.vellavik.kzsecprotect.data;

import com.vellavik.kzsecprotect.utils.SystemUtils;

import java.util.Comparator;

/**
 * Orders items newest first by their parsed time string. Equal times compare as 0, so the sort
 * keeps their input order.
 */
public final class MessageTimeComparator implements Comparator {

    @Override
    public int compare( Object obj1, Object obj2 ) {
        long mTime1 = SystemUtils.parseDateToMillis( ( (MessageItem) obj1 ).getTime() );
        long mTime2 = SystemUtils.parseDateToMillis( ( (MessageItem) obj2 ).getTime() );
        return mTime1 > mTime2 ? -1 : mTime1 < mTime2 ? 1 : 0;
    }

}
