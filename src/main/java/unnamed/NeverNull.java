package unnamed;

/** Marks a parameter or result that is never null. */
public @interface NeverNull {
}
