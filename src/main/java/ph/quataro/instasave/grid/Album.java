/*
 * An immutable value pairing an album folder's name with its path; only the name has a getter.
 */
package ph.quataro.instasave.grid;

/**
 * One album folder: its name and absolute path.
 */
public class Album {
    private final String name;
    private final String path;

    public Album(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }
}
