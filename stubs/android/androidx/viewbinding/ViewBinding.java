// Stands in for the androidx.viewbinding runtime (not served by any registry): what generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
