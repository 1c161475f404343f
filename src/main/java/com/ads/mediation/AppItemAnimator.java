package com.ads.mediation;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the power boost grid: apps fade in as they are added.
 */
public class AppItemAnimator extends DefaultItemAnimator {
}
