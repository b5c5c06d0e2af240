// Stand-in for the Bugtags SDK: how a fragment pushed on the stack ended (its request code, the
// result code and result data).
package com.bugtags.library.obfuscated;

import android.os.Bundle;

public class ds {
    public final int requestCode;
    public final int resultCode;
    public final Bundle data;

    public ds(int requestCode, int resultCode, Bundle data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
