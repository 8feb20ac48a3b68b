package com.prisanex.horsewallpaper.wallpaperhd;

/**
 * The database node: its stamp under "intercept" and the config it carries under "licenses".
 */
public class ConfigNode {
    public long intercept;
    public RemoteConfig licenses;
}
