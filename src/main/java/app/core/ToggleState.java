/*
 * Three toggle values: on, off and an indeterminate third state.
 */
package app.core;

public enum ToggleState {
    On,
    Off,
    Indeterminate
}
