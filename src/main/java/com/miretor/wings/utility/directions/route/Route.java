/*
 * Holds what a directions answer says about one route, as Routing's parse fills it in: the length
 * in metres, the duration in seconds, and the service's display texts for distance, duration and
 * end address.
 */
package com.miretor.wings.utility.directions.route;

import java.io.Serializable;

/**
 * A driving route's summary: length in metres, duration in seconds and their display texts.
 */
public class Route implements Serializable {
    /**
     * Metres, taken from the first leg's distance value.
     */
    private int length;
    private int distanceIncluded;
    /**
     * Seconds, held as a long because Routing reads it with getLong.
     */
    private long durationTime;
    private String distanceText;
    private String durationText;
    private String endAddressText;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setDistanceIncluded(int distanceIncluded) {
        this.distanceIncluded = distanceIncluded;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public void setEndAddressText(String endAddressText) {
        this.endAddressText = endAddressText;
    }
}
