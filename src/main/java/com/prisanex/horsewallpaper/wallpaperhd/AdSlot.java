package com.prisanex.horsewallpaper.wallpaperhd;

/**
 * One ad slot, parsed from a comma-separated unite block:
 * network,adUnit,delayMillis,dailyShows,dailyClicks,start,period,perDay. Parts left off at the end,
 * and every part of an empty block, stay "" or 0, so such a slot never runs.
 */
public class AdSlot {
    public String network = "";
    public String adUnit = "";
    public long delayMillis;
    public long dailyShows;
    public long dailyClicks;
    public long start;
    public long period;
    public long perDay;

    public AdSlot(String block) {
        String[] parts = block.split(",");
        network = parts[0];
        if (parts.length > 1) adUnit = parts[1];
        delayMillis = number(parts, 2);
        dailyShows = number(parts, 3);
        dailyClicks = number(parts, 4);
        start = number(parts, 5);
        period = number(parts, 6);
        perDay = number(parts, 7);
    }

    private static long number(String[] parts, int index) {
        return parts.length > index ? Long.parseLong(parts[index].trim()) : 0;
    }
}
