/*
 * Holds one item's title, size, path, hash and URL. The constructor reads them from a serialized
 * string through AdTypeChecker.parse, and toMap writes them back under the same integer keys: 0
 * title, 1 size, 2 path, 3 hash, 4 URL.
 */
package app.core;

import java.util.HashMap;

public final class ItemRecord extends AdTypeChecker {
    public String hash;
    public String path;
    public long size;
    public String title;
    public String url;

    public ItemRecord(String serialized) {
        super(18);
        // Defaults are set before parsing, so they stay in place when parse returns null: empty
        // strings, and -1 for size.
        this.title = "";
        this.size = -1;
        this.path = "";
        this.hash = "";
        this.url = "";
        HashMap parse = AdTypeChecker.parse(serialized);
        if (parse != null) {
            // Each key that is absent from the parsed map keeps its default, so a partial string
            // still gives a usable record.
            this.title = (String) (parse.get(0) == null ? "" : parse.get(0));
            // Key 1 must hold a Long, because the cast runs before unboxing.
            this.size = ((Long) (parse.get(1) == null ? -1L : parse.get(1))).longValue();
            this.path = (String) (parse.get(2) == null ? "" : parse.get(2));
            this.hash = (String) (parse.get(3) == null ? "" : parse.get(3));
            this.url = (String) (parse.get(4) == null ? "" : parse.get(4));
        }
    }

    @Override
    public final HashMap toMap() {
        HashMap hashMap = new HashMap();
        hashMap.put(0, this.title);
        hashMap.put(4, this.url);
        hashMap.put(3, this.hash);
        hashMap.put(2, this.path);
        hashMap.put(1, Long.valueOf(this.size));
        return hashMap;
    }
}
