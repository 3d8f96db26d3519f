/*
 * Two constants, SHOW and HIDE, with no fields or behavior attached.
 */
package app.ui;

public enum PanelState {
  SHOW,
  HIDE
}
