package com.prisanex.horsewallpaper.wallpaperhd;

/**
 * The remote config record: cached as JSON under "damien" and kept in the database node's
 * "licenses". crushed gates the launch roll, everyday and lifecycle space the scroll ads, iranian
 * is the debug key and each unite block describes one AdSlot.
 */
public class RemoteConfig {
    public long crushed;
    public long ample;
    public long everyday;
    public long lifecycle;
    public long clearance;
    public String chosen;
    public String trim;
    public String trustpass;
    public String iranian;
    public String unite11;
    public String unite12;
    public String unite21;
    public String unite22;
    public String unite31;
    public String unite32;
    public String unite41;
    public String unite42;
}
