/*
 * Parses a subtitle "Format:" header line into the column positions of the layer, start, end,
 * style and text fields, plus the total number of fields. Later lines can then be split on commas
 * and read by column. Names are matched after trimming and lower-casing, and unknown names are
 * ignored.
 */
package app.core;

import android.text.TextUtils;

public final class SubtitleFormat {
    public final int end;
    public final int fieldCount;
    public final int layer;
    public final int start;
    public final int style;
    public final int text;

    public SubtitleFormat(int layer, int start, int end, int style, int text, int fieldCount) {
        this.layer = layer;
        this.start = start;
        this.end = end;
        this.style = style;
        this.text = text;
        this.fieldCount = fieldCount;
    }

    public static SubtitleFormat parse(String line) {
        // A line without the prefix fails this check; substring(7) then drops exactly the seven
        // characters of "Format:".
        Preconditions2.checkArgument(line.startsWith("Format:"));
        // Skip the "Format:" prefix
        String[] fields = TextUtils.split(line.substring(7), ",");
        // -1 marks a column not seen. If a name repeats, the later index wins.
        int endIndex = -1;
        int layerIndex = -1;
        int startIndex = -1;
        int styleIndex = -1;
        int textIndex = -1;
        for (int i = 0; i < fields.length; i++) {
            switch (AdTypeChecker.toLowerCase(fields[i].trim())) {
                case "end":
                    endIndex = i;
                    break;
                case "layer":
                    layerIndex = i;
                    break;
                case "start":
                    startIndex = i;
                    break;
                case "style":
                    styleIndex = i;
                    break;
                case "text":
                    textIndex = i;
                    break;
                default:
            }
        }
        // Start, end and text are required, so a header missing any of them yields null, while
        // layer and style may stay -1. For example, "Format: Layer, Start, End, Style, Text" gives
        // layer 0, start 1, end 2, style 3, text 4 and fieldCount 5.
        if (startIndex == -1 || endIndex == -1 || textIndex == -1) {
            return null;
        }
        return new SubtitleFormat(layerIndex, startIndex, endIndex, styleIndex, textIndex, fields.length);
    }
}
