package com.miretor.wings;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * Host part for Robolectric: a list filter runs on its own thread, as on a device (Robolectric's
 * default runs it on the caller's); this shadow implements nothing, so Android's own Filter runs.
 */
@Implements(Filter.class)
public class FilterShadow {
}
