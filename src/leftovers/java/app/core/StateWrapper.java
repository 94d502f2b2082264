/*
 * Wraps a SessionState as a value: equality and hash code both come from the wrapped state. At
 * construction, a state that Preconditions2.isValid rejects is reported to ErrorReporter.
 */
package app.core;

public final class StateWrapper extends Preconditions2 {

    public final SessionState state;

    public StateWrapper(SessionState state) {
        this.state = state;
        // An invalid state is still stored; construction goes on after the report.
        if (!Preconditions2.isValid(state)) {
            ErrorReporter.attach(new PathHolder(), state);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StateWrapper)) {
            return false;
        }

        StateWrapper wrapper = (StateWrapper) other;
        SessionState otherState = wrapper.state;

        if (!EqualityUtils.areEqual(this.state, otherState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.state.hashCode();
    }
}
