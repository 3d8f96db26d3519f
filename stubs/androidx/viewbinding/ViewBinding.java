/*
 * Stand-in for androidx.viewbinding:viewbinding (not served): the interface that generated view
 * bindings implement.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
