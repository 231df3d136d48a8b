/*
 * Holds one string array, stags, which is stored and returned by reference without a copy.
 */
package com.veltaZa.model;

public class RecstagContent {
    private String[] stags;

    public String[] getStags() {
        return stags;
    }

    public void setStags(String[] stags) {
        this.stags = stags;
    }
}
