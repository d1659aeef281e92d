package org.selrivo.items;

/** A song found on the device, with pinyin keys of its name and artist for sorting. */
public class MusicItem {
    public int songId;
    public int albumId;
    public int duration;
    public String musicName;
    public String artist;
    public String data;
    public String folder;
    public String musicNameKey;
    public String artistKey;
}
