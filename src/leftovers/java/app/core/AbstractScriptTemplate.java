/*
 * Empty abstract subclass of ScriptBase that adds no members or behavior.
 */
package app.core;

public abstract class AbstractScriptTemplate extends ScriptBase {
}
