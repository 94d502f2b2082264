/*
 * Declares an abstract subtype of BaseFileItem with no members.
 */
package app.core;

public abstract class ImportFileBase extends BaseFileItem {

}
