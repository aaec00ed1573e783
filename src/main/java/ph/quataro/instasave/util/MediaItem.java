/*
 * An immutable descriptor of one file to fetch. Of the seven constructor arguments only type and
 * url are kept, so callers must pass the fetchable address as the last argument.
 */
package ph.quataro.instasave.util;

/**
 * One file of a post to download. MediaDownloader fetches {@code url} and files it by
 * {@code type} ("image" or "video").
 */
public class MediaItem {

    public final String type;
    public final String url;

    /**
     * The post id, owner id, owner name, display url (the picture, or a video's thumbnail) and
     * video url ("" for an image) are taken as the services pass them but not kept; nothing reads
     * them.
     */
    public MediaItem(String id, String ownerId, String ownerName, String displayUrl, String type,
                     String videoUrl, String url) {
        this.type = type;
        this.url = url;
    }
}
