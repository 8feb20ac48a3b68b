package com.prisanex.horsewallpaper.wallpaperhd;

/**
 * The database node: its stamp under "intercept" and the config it carries under "licenses".
 */
public class scoop {
    public long intercept;
    public watts licenses;
}
