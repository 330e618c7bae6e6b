/*
 * Each colour is an ARGB int with alpha 0xFF, so all are fully opaque; these compile-time
 * constants are inlined where used.
 */
package com.torremex.www.maroufcoffee.utils;

/**
 * ARGB colours used in code (dialogs, tints, dividers).
 */
public class UiConstants {

    public static class Colors {
        public static final int colorBlack = 0xFF000000;
        public static final int colorWhite = 0xFFFFFFFF;
        public static final int colorAccent = 0xFFB26A00;
        public static final int colorContact = 0xFF4E342E;
        public static final int colorCountries = 0xFFBDBDBD;
    }
}
