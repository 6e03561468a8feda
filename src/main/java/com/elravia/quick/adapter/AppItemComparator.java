/*
 * Orders RecentAppItem objects alphabetically by label with String.compareTo, which is
 * case-sensitive.
 */
package com.elravia.quick.adapter;

import java.util.Comparator;

public final class AppItemComparator implements Comparator{

    public AppItemComparator() {
        super();
    }

    public final int compare(Object obj1, Object obj2) {
        RecentAppItem appitem1 = (RecentAppItem)obj1;
        RecentAppItem appitem2 = (RecentAppItem)obj2;
        // If either item is null the pair counts as equal (0) instead of throwing.
        return appitem1 != null && appitem2 != null ? appitem1.getLabel().compareTo(appitem2.getLabel()) : 0;
    }
}
