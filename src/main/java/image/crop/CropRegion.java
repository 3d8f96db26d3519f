/*
 * Holds four crop values parsed from JSON and reduces them to a focal center in fractions of the
 * image, which CenterCropDrawable multiplies by bitmap size.
 */
package image.crop;

import org.json.JSONObject;

public class CropRegion {

  private final float left;
  private final float top;
  private final float right;
  private final float bottom;

  /**
   * Each value is read as a string and then parsed, so a missing or non-numeric key makes
   * parseFloat throw NumberFormatException.
   */
  public CropRegion(JSONObject json) {
    left = Float.parseFloat(json.optString("left"));
    top = Float.parseFloat(json.optString("top"));
    right = Float.parseFloat(json.optString("right"));
    bottom = Float.parseFloat(json.optString("bottom"));
  }

  /**
   * right and bottom count from the far edge; subtracting from 1 turns them into coordinates
   * measured from the left or top.
   */
  private float invertedBottom() {
    return 1.0f - this.bottom;
  }

  private float invertedRight() {
    return 1.0f - this.right;
  }

  /**
   * Midpoint between left and the converted right: left 0.1 and right 0.3 give 0.1 + (0.7-0.1)/2 =
   * 0.4.
   */
  public float centerX() {
    return this.left + (this.invertedRight() - this.left) / 2;
  }

  public float centerY() {
    return this.top + (this.invertedBottom() - this.top) / 2;
  }

  @Override
  public String toString() {
    return "left: " + this.left + ", " +
           "top: "  + this.top  + ", " +
           "right: " + this.right + ", " +
           "bottom: " + this.bottom;
  }
}
