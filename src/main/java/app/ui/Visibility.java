/*
 * Three constants, REQUIRED, OPTIONAL and HIDDEN, with no extra state or methods.
 */
package app.ui;

public enum Visibility {
  REQUIRED,
  OPTIONAL,
  HIDDEN
}
