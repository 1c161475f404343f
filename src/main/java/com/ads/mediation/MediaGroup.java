/*
 * A named, serializable collection of MediaItem entries together with their combined size.
 * computeTotalSize sums the item sizes and caches the result in totalSize. getUncheckedItems
 * removes checked items in place. Because of that, a total computed earlier becomes out of date
 * until computeTotalSize runs again.
 */
package com.ads.mediation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaGroup implements Serializable
{
    private String name;
    private boolean selectedFlag = false;
    private List<MediaItem> items = new ArrayList();
    /**
     * Changes only through setTotalSize or computeTotalSize. Adding or removing items does not
     * update it.
     */
    private long totalSize;

    public void setName(String name)
    {
        this.name = name;
    }

    public List<MediaItem> getItems()
    {
        return items;
    }

    public void setItems(List<MediaItem> items)
    {
        this.items = items;
    }

    /**
     * Resets the total to 0 before summing, so an empty list gives 0. For example, items of 100
     * and 250 give 350. The list must not be null here.
     */
    public long computeTotalSize()
    {
        totalSize = 0;

        for (final MediaItem item : items)
        {
            totalSize += item.getSize();
        }

        return totalSize;
    }

    public void setTotalSize(long totalSize)
    {
        this.totalSize = totalSize;
    }

    /**
     * Removes checked items from the group's own list and returns that same list, so the removal is
     * permanent. A null list returns null.
     */
    public List<MediaItem> getUncheckedItems()
    {
        if(items != null)
        {
            Iterator<MediaItem> iterator = items.iterator();

            while(iterator.hasNext())
            {
                // Removing through the iterator is what allows deleting during the loop without a
                // ConcurrentModificationException.
                if(iterator.next().isChecked())
                {
                    iterator.remove();
                }
            }
        }

        return items;
    }
}
