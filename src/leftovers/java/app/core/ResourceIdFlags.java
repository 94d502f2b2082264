/*
 * Holds one boolean flag, off by default, in the default registry.
 */
package app.core;

public abstract class ResourceIdFlags {
    public static final BooleanFlag TEST_TAGS_AS_RESOURCE_ID = new BooleanFlag("TestTagsAsResourceId", false, FlagRegistry.DEFAULT);
}
