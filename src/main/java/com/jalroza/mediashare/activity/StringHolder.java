/*
 * Holds one string, set once by the constructor and kept private.
 */
package com.jalroza.mediashare.activity;

public class StringHolder {
    private String text;

    public StringHolder(String text) {
        this.text = text;
    }
}
