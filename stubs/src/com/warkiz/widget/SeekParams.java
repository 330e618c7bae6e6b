// Stand-in for warkiz's SeekParams: the (here empty) details of one IndicatorSeekBar change.
package com.warkiz.widget;

public class SeekParams {
}
