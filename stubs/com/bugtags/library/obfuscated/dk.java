// Stand-in for the Bugtags SDK: the fragment for the SDK's own page pushed first for type 300. It has no view of its own here.
package com.bugtags.library.obfuscated;

import android.support.v4.app.Fragment;

public class dk extends Fragment {
}
