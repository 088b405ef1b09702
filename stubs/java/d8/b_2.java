// Stand-in for an image-picker builder that the first commit reaches under the obfuscated name
// d8.b_2 (the library is not named anywhere, and no served one matches). Like the other device
// pickers it is a plain stand-in: i(activity, requestCode) asks the phone's own picker for images
// with a result; the three flags that the caller sets are kept, their meanings are not known.
package d8;

import android.app.Activity;
import android.content.Intent;

public class b_2 {

    private boolean l;
    private boolean g;
    private boolean a;

    public static b_2 a() {
        return new b_2();
    }

    public b_2 l(boolean value) {
        this.l = value;
        return this;
    }

    public b_2 g(boolean value) {
        this.g = value;
        return this;
    }

    public b_2 a(boolean value) {
        this.a = value;
        return this;
    }

    public void i(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
