/*
 * Abstract subclass that adds nothing to BaseTaskBase.
 */
package app.core;

public abstract class BaseTask extends BaseTaskBase {
}
