/*
 * Comparator for sorting album folders by modification time.
 */
package ph.quataro.instasave.grid;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the album folders newest first, by last modified time.
 */
class AlbumSortComparator implements Comparator<File> {
    final GridCreationActivity activity;
    AlbumSortComparator(GridCreationActivity source) { activity = source; }

    @Override
    public int compare(File f1, File f2) {
        // The swapped arguments give descending order: with f1 at 200 ms and f2 at 100 ms this
        // yields -1, which puts f1 first.
        return Long.compare(f2.lastModified(), f1.lastModified());
    }
}
