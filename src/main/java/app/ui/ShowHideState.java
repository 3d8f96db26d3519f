/*
 * Two constants, SHOW and HIDE, with no fields or methods.
 */
package app.ui;

public enum ShowHideState {
    SHOW, HIDE
}
