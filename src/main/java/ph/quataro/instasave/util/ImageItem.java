/*
 * A value object for one downloaded picture; both fields are final, so an item never changes after
 * it is built.
 */
package ph.quataro.instasave.util;

/**
 * A downloaded image as read from the media store: its file path and its title.
 */
public class ImageItem {

    public final String path;
    public final String name;

    /**
     * The media store id is taken to match the query's columns but not kept; nothing reads it.
     */
    public ImageItem(String id, String path, String name) {
        this.path = path;
        this.name = name;
    }
}
