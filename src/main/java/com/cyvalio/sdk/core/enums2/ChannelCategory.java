/*
 * Four content categories, each with an index, plus lookup by position, a count and the list of
 * names.
 */
package com.cyvalio.sdk.core.enums2;

public enum ChannelCategory {
    新闻(0), 教育(1), 体育(2), 娱乐(3);

    public final int index;

    ChannelCategory(int index) {
        this.index = index;
    }

    /**
     * Indexes values() by ordinal, not by the index field; the two agree only because the
     * constants are declared 0 to 3 in order, and an index outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ChannelCategory fromIndex(int index) {
        return values()[index];
    }

    public static int count() {
        return values().length;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the names in declaration order, so names()[2] is 体育.
     */
    public static String[] names() {
        ChannelCategory[] values = values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].name();
        }
        return names;
    }
}
