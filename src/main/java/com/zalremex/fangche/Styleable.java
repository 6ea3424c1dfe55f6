/*
 * Collects the attr id arrays the custom views pass to obtainStyledAttributes; the views index
 * each array with fixed numbers, so inserting an attr in the middle shifts every index after it.
 */
package com.zalremex.fangche;

/**
 * Attribute arrays for the custom views, built from the R.attr ids declared in res/values/attrs.xml.
 * The views read the values by position, so each array keeps the order they read in, which is
 * also ascending by attr id as obtainStyledAttributes needs.
 */
public final class Styleable {

    private Styleable() {
    }

    public static final class Attrs {

        private Attrs() {
        }

        /**
         * ItemBar: 0 icon drawable, 1 show the icon, 2 label text, 3 show the bottom line.
         */
        public static final int[] ItemBar = {
                R.attr.barIcon, R.attr.barIconShown, R.attr.barLabel, R.attr.barLine
        };

        /**
         * SloganTextView: 0 font file path under assets.
         */
        public static final int[] SloganTextView = {
                R.attr.sloganFontPath
        };
    }
}
