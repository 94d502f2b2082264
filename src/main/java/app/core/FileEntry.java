/*
 * Sortable file-list entry classified by kind: 1 is an existing file, 2 an existing directory, 3 a
 * missing or null path, 4 a picker or back-navigation marker. compareTo puts kind 4 first, then
 * kind 5, directories, files and missing paths. Ties break on case-insensitive name. equals and
 * hashCode cover all four fields.
 */
package app.core;

import java.io.File;
import java.util.Objects;

public final class FileEntry implements Comparable {
    public final int kind;
    public final String name;
    public final String path;
    public final String title;

    public FileEntry(String name, int kind, String path, String title) {
        this.name = name;
        this.path = path;
        this.title = title;
        this.kind = kind;
    }

    public FileEntry(String name, String path, String title) {
        this.name = name;
        this.path = path;
        this.title = title;
        if (path != null) {
            // These two sentinel paths are classified as kind 4 before any file-system check.
            if (path.equals("ACTION_OPEN_SYSTEM_PICKER") || path.equals("../_internal_back_marker_")) {
                this.kind = 4;
                return;
            }
            File file = new File(path);
            // The file system is checked only at construction, so the kind reflects the path's
            // state at that moment.
            if (file.exists()) {
                this.kind = file.isDirectory() ? 2 : 1;
                return;
            } else {
                this.kind = 3;
                return;
            }
        }
        this.kind = 3;
    }

    @Override
    public final int compareTo(Object obj) {
        FileEntry fileEntry = (FileEntry) obj;
        if (kind == 4 && fileEntry.kind != 4) {
            String otherName = fileEntry.name;
            // Gives -1 in every case except when this name is not ".." and the other's is, which
            // gives 1.
            if (("..".equals(name) && !"..".equals(otherName)) || ("..".equals(name) || !"..".equals(otherName))) {
                return -1;
            }
            return 1;
        }
        if (kind != 4 && fileEntry.kind == 4) {
            return 1;
        }
        if (kind == 4 && fileEntry.kind == 4) {
            return name.compareToIgnoreCase(fileEntry.name);
        }
        if (kind != 5 || fileEntry.kind == 5) {
            if (kind != 5 && fileEntry.kind == 5) {
                return 1;
            }
            if (kind != 2 || fileEntry.kind == 2) {
                if (kind != 2 && fileEntry.kind == 2) {
                    return 1;
                }
                if (kind != 1 || fileEntry.kind != 3) {
                    if (kind == 3 && fileEntry.kind == 1) {
                        return 1;
                    }
                    return name.compareToIgnoreCase(fileEntry.name);
                }
            }
        }
        // Reached when this entry ranks higher: kind 5 against non-5, directory against
        // non-directory, or file against missing path.
        return -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || FileEntry.class != obj.getClass()) {
            return false;
        }
        FileEntry fileEntry = (FileEntry) obj;
        return Objects.equals(this.name, fileEntry.name) && Objects.equals(this.path, fileEntry.path) && Objects.equals(this.title, fileEntry.title) && this.kind == fileEntry.kind;
    }

    @Override
    public final int hashCode() {
        // Kind enters the hash as kind minus one, or as null for kind 0; equal entries still hash
        // alike because equals compares the same four fields.
        return Objects.hash(this.name, this.path, this.title, kind == 0 ? null : Integer.valueOf(kind - 1));
    }
}
