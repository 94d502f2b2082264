/*
 * Abstract extension point over the item core that declares no members of its own.
 */
package app.core;

public abstract class ItemBase extends ItemCore {
}
