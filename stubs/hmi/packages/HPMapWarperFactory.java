// Stand-in for the native engine's map view factory (can't be had).
package hmi.packages;

import android.content.Context;
import android.view.View;

public class HPMapWarperFactory {
    public static View getInstance(Context context) {
        return new HPMapWarperGL(context);
    }
}
