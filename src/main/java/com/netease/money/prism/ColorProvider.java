package com.netease.money.prism;

/** A colour for each of a number of positions (pages). */
public interface ColorProvider {

    int getColor(int index);

    /**
     * How many positions there are, each with a colour from getColor.
     */
    int getCount();
}
