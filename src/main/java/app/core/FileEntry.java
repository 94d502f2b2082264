package app.core;

import java.io.File;
import java.util.Objects;

public final class FileEntry implements Comparable {
    public final int kind;
    public final String name;
    public final String path;
    public final String title;

    public FileEntry(String str, int i, String str2, String str3) {
        this.name = str;
        this.path = str2;
        this.title = str3;
        this.kind = i;
    }

    public FileEntry(String str, String str2, String str3) {
        this.name = str;
        this.path = str2;
        this.title = str3;
        if (str2 != null) {
            if (str2.equals("ACTION_OPEN_SYSTEM_PICKER") || str2.equals("../_internal_back_marker_")) {
                this.kind = 4;
                return;
            }
            File file = new File(str2);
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

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        FileEntry fileEntry = (FileEntry) obj;
        String str = this.name;
        int i = this.kind;
        if (i == 4 && fileEntry.kind != 4) {
            String str2 = fileEntry.name;
            if (("..".equals(str) && !"..".equals(str2)) || ("..".equals(str) || !"..".equals(str2))) {
                return -1;
            }
            return 1;
        }
        if (i != 4 && fileEntry.kind == 4) {
            return 1;
        }
        if (i == 4 && fileEntry.kind == 4) {
            return str.compareToIgnoreCase(fileEntry.name);
        }
        if (i != 5 || fileEntry.kind == 5) {
            if (i != 5 && fileEntry.kind == 5) {
                return 1;
            }
            if (i != 2 || fileEntry.kind == 2) {
                if (i != 2 && fileEntry.kind == 2) {
                    return 1;
                }
                if (i != 1 || fileEntry.kind != 3) {
                    if (i == 3 && fileEntry.kind == 1) {
                        return 1;
                    }
                    return str.compareToIgnoreCase(fileEntry.name);
                }
            }
        }
        return -1;
    }

    @Override // java.lang.Object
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

    @Override // java.lang.Object
    public final int hashCode() {
        int i = this.kind;
        return Objects.hash(this.name, this.path, this.title, i == 0 ? null : Integer.valueOf(i - 1));
    }
}
