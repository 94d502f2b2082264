/*
 * Declares an abstract subclass of Base that adds no members.
 */
package app.core;

public abstract class BaseContainer extends Base {
}
