/*
 * Orders MessageItem objects newest first by the milliseconds SystemUtils.parseDateToMillis gives
 * for each item's time; equal times compare as 0.
 */
package com.vellavik.kzsecprotect.data;

import com.vellavik.kzsecprotect.utils.SystemUtils;

import java.util.Comparator;

public final class MessageTimeComparator implements Comparator {

    @Override
    public int compare( Object first, Object second ) {
        long firstTime = SystemUtils.parseDateToMillis( ( (MessageItem) first ).getTime() );
        long secondTime = SystemUtils.parseDateToMillis( ( (MessageItem) second ).getTime() );
        // For times of 1000 and 2000 the result is 1, so the later item sorts first. Both
        // arguments are cast, so anything other than a MessageItem throws ClassCastException.
        return firstTime > secondTime ? -1 : firstTime < secondTime ? 1 : 0;
    }

}
