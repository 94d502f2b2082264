/*
 * Mutable cursor for subtitle parsing, holding a token list, an index starting at zero and a
 * position, plus shared ':' and '*' splitters.
 */
package app.core;

import java.util.ArrayList;

public final class SubtitleParseState {
    public static final TextSplitter COLON_SPLITTER = TextSplitter.on(new SingleCharMatcher(':'));
    public static final TextSplitter ASTERISK_SPLITTER = TextSplitter.on(new SingleCharMatcher('*'));
    public final ArrayList tokens = new ArrayList();
    public int index = 0;
    public int position;
}
