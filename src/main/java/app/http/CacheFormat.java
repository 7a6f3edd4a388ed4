package app.http;

public enum CacheFormat {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;


    /**
     * The extension is also what toString returns, so a constant can be appended straight to a
     * file name.
     */
    CacheFormat(String str) {
        this.extension = str;
    }

    @Override
    public final String toString() {
        return this.extension;
    }

}
