/*
 * Looks up the protobuf ExtensionRegistry class once, at class load; the field stays null when
 * that class is absent.
 */
package app.core;

public abstract class RegistryClassHolder {
    public static final Class extensionRegistryClass;

    static {
        Class clazz = null;
        try {
            clazz = Class.forName("androidx.datastore.preferences.protobuf.ExtensionRegistry");
        } catch (ClassNotFoundException unused) {
        }
        extensionRegistryClass = clazz;
    }
}
