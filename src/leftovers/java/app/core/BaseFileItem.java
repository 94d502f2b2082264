/*
 * Abstract subtype of AbstractBaseTask that declares no members of its own.
 */
package app.core;

public abstract class BaseFileItem extends AbstractBaseTask {
}
