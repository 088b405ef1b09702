// Stand-in for ResourcesCompat of the old Android support library (com.android.support:support-v4),
// which the registry does not serve. The served ShowcaseView 5.4.3 (Zip1Activity) calls it to load
// its showcase drawable.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {

    private ResourcesCompat() {
    }

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) throws Resources.NotFoundException {
        return res.getDrawable(id, theme);
    }
}
