// Stand-in for androidx.viewbinding (published only outside the registries this build reaches).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
