package com.calratra.common.view.vpi;

/**
 * Supplies one drawable resource id per page so an indicator can show icons instead of titles.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Page count; it bounds the index passed to getIconResId.
     */
    int getCount();
}
