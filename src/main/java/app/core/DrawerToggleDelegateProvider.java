/*
 * Exposes a DrawerToggleDelegate, which DrawerSlideListener obtains from the activity.
 */
package app.core;

public interface DrawerToggleDelegateProvider {
    DrawerToggleDelegate getDrawerToggleDelegate();
}
