package cynelia.com.occasio.io.types;

import android.os.Parcelable;

import androidx.annotation.Keep;

import cynelia.com.occasio.javascript.JavaScriptValue;

public interface Type$Any extends Parcelable {
  @Override
  @Keep
  int describeContents();
  
  /**
   * Some types return null where no JavaScript form exists.
   */
  JavaScriptValue createJavaScriptValue();
  boolean equals(Object obj);
}
