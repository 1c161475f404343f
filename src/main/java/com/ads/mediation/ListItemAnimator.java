package com.ads.mediation;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the phone boost app list: rows fade in one by one as they are added.
 */
public class ListItemAnimator extends DefaultItemAnimator {
}
