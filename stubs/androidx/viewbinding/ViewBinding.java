// Stand-in for androidx.viewbinding's ViewBinding (androidx.databinding:viewbinding, not served):
// a generated binding holds the views of one layout under its root.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
