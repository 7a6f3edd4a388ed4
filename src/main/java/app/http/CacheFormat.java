/*
 * Lists the two cache file formats, each carrying the file extension that toString returns.
 */
package app.http;

public enum CacheFormat {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;


    CacheFormat(String extension) {
        this.extension = extension;
    }

    @Override
    public final String toString() {
        return this.extension;
    }

}
