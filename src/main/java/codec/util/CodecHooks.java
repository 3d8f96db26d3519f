package codec.util;

public abstract class CodecHooks {
  /**
   * Has no body and touches no state, so calling it any number of times has no effect.
   */
  public static void noOp() {
    // no op
  }
}
