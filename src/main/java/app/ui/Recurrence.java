/*
 * Three recurrence kinds, each carrying a string value; getValue returns null for ONE_TIME.
 */
package app.ui;

public enum Recurrence {
  ONE_TIME(null),
  REGULAR("regular"),
  REVOLVING("revolving");
  private final String value;

  Recurrence(String value) {
    this.value = value;
  }

  public final String getValue() {
    return value;
  }
}
