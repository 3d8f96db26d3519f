/*
 * Runtime-retained annotation holding one Class value, so it can be read through reflection.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TargetClass {
  Class value();
}
