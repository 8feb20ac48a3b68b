package com.prisanex.horsewallpaper.wallpaperhd;

/**
 * One ad slot, parsed from a comma-separated unite block:
 * network,unit,delayMillis,dailyShows,dailyClicks,start,period,perDay. Parts left off at the end,
 * and every part of an empty block, stay "" or 0, so such a slot never runs.
 */
public class yadu {
    public String naitik = "";
    public String expanding = "";
    public long gajananvihari;
    public long bartlett;
    public long asphalt;
    public long novell;
    public long resistance;
    public long deviantart;

    public yadu(String block) {
        String[] parts = block.split(",");
        naitik = parts[0];
        if (parts.length > 1) expanding = parts[1];
        gajananvihari = number(parts, 2);
        bartlett = number(parts, 3);
        asphalt = number(parts, 4);
        novell = number(parts, 5);
        resistance = number(parts, 6);
        deviantart = number(parts, 7);
    }

    private static long number(String[] parts, int index) {
        return parts.length > index ? Long.parseLong(parts[index].trim()) : 0;
    }
}
