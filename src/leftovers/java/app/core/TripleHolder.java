/*
 * Fixed grouping of a ContextInfo, a HeaderInfo and an Extras, set once in the constructor and
 * read through final fields.
 */
package app.core;

public final class TripleHolder {

    public final ContextInfo first;
    public final HeaderInfo second;
    public final Extras third;

    public TripleHolder(ContextInfo first, HeaderInfo second, Extras third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
