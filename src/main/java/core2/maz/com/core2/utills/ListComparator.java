package core2.maz.com.core2.utills;

import java.util.Comparator;

import core2.maz.com.core2.data.model.Menu;

/**
 * Orders feed items by cover date, newest first, so the first cover older than a given date is
 * the nearest one before it.
 */
public class ListComparator implements Comparator<Menu> {

    @Override
    public int compare(Menu first, Menu second) {
        long firstDate = AppUtils.getMilliSeconds(first.getCoverDate());
        long secondDate = AppUtils.getMilliSeconds(second.getCoverDate());
        // The arguments are swapped for descending order: 2000 against 1000 gives a negative
        // result, so the later date sorts first.
        return Long.compare(secondDate, firstDate);
    }
}
