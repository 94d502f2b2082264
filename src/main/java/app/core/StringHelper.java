package app.core;

public final class StringHelper {
    public static String concat(String... parts) {
        return String.join("", parts);
    }
}
