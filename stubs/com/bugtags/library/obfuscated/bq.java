// Stand-in for the Bugtags SDK: what a screen hosting a fragment push stack provides.
package com.bugtags.library.obfuscated;

public class bq {
    public interface a {
        /** The container the stack's fragments are shown in. */
        int getFragmentContainerId();

        /** The last fragment left the stack; packet says how it ended. */
        void onStackEmpty(ds packet);
    }
}
