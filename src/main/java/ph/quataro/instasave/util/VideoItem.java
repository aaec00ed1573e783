/*
 * A value object for one downloaded video, shaped like ImageItem but with an extra duration
 * argument; both kept fields are final.
 */
package ph.quataro.instasave.util;

/**
 * A downloaded video as read from the media store: its file path and its title.
 */
public class VideoItem {

    public final String path;
    public final String name;

    /**
     * The media store id and duration are taken to match the query's columns but not kept;
     * nothing reads them.
     */
    public VideoItem(String id, String path, String duration, String name) {
        this.path = path;
        this.name = name;
    }
}
