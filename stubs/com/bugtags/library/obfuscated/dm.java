// Stand-in for the Bugtags SDK: the fragment for the bug report the user writes (pushed first for type 100), given the starting intent's extras. It has no view of its own here.
package com.bugtags.library.obfuscated;

import android.support.v4.app.Fragment;

public class dm extends Fragment {
}
