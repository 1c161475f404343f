/*
 * Holds one media file's data: its URI, path, size, duration, dates, type code, and checked and
 * selected flags. It also carries working values such as score, color values, index, label,
 * thumbnail and size ratio, which are set through setters. Items sort by last-modified time.
 */
package com.ads.mediation;

import android.graphics.Bitmap;
import android.net.Uri;

public class MediaItem implements Comparable
{

    private long size = 0;
    /**
     * The no-argument constructor leaves duration at -1, which tells it apart from a real length
     * of 0.
     */
    private long duration = -1;
    private long dateAdded;
    private long dateTaken;
    private long dateModified;
    private int mediaType;
    private boolean checked;
    private String path;
    private int[] colorValues;
    private double score;
    private boolean selected;
    private int index;
    private Uri uri;
    private String label;
    private Bitmap thumbnail;
    private double sizeRatio;

    public MediaItem()
    {
    }

    /**
     * The parameter order differs from the field order: duration comes first, and size comes
     * between path and dateModified.
     */
    public MediaItem(long duration, Uri uri, boolean checked, String path, long size, long dateModified,
                     long dateAdded, long dateTaken, int mediaType)
    {
        this.uri = uri;
        this.checked = checked;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.dateModified = dateModified;
        this.dateAdded = dateAdded;
        this.dateTaken = dateTaken;
        this.mediaType = mediaType;
    }


    public double getScore()
    {
        return score;
    }

    public String getPath()
    {
        return path;
    }

    public int[] getColorValues()
    {
        return colorValues;
    }

    public long getDuration()
    {
        return duration;
    }

    public long getSize()
    {
        return size;
    }

    public long getDateModified()
    {
        return dateModified;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public final boolean isChecked()
    {
        return checked;
    }

    public final void setThumbnail(Bitmap thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public final void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public final void setScore(double score)
    {
        this.score = score;
    }

    public final void setPath(String path)
    {
        this.path = path;
    }

    public final void setColorValues(int[] colorValues)
    {
        this.colorValues = colorValues;
    }

    public final void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public final void setMediaType(int mediaType)
    {
        this.mediaType = mediaType;
    }

    public final void setSize(long size)
    {
        this.size = size;
    }

    public Uri getUri()
    {
        return uri;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public long getDateTaken()
    {
        return dateTaken;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public double getSizeRatio()
    {
        return sizeRatio;
    }

    public void setSizeRatio(double sizeRatio)
    {
        this.sizeRatio = sizeRatio;
    }

    @Override
    public int compareTo(final Object obj)
    {
        // The long difference is reduced to its sign instead of being cast to int, because a cast
        // could flip the sign. For example, a difference of 4,294,967,296 casts to 0. The order is
        // ascending, so the oldest item comes first. Passing an object that is not a MediaItem
        // throws ClassCastException.
        final long diff = this.dateModified - ((MediaItem) obj).dateModified;

        return diff > 0 ? 1 : diff < 0 ? -1 : 0;
    }

    public enum MediaType
    {
        VIDEO,
        IMAGE
    }
}
