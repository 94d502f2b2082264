/*
 * Wrapper whose source name comes from the wrapped object, which must be a Manager.
 */
package app.core;

public final class SourceAdapter extends BaseWrapper {
    public final String getSourceName() {
        return ((Manager) this.wrapped).getName();
    }

    public SourceAdapter(ParentHost parentHost) {
        super(parentHost);
    }
}
