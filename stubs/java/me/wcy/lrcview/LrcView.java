// Stand-in for LrcView (me.wcy:lrcview), which the registry does not serve. The only caller
// creates one and adds it without lyrics: a view that draws nothing until it has lyrics, and none
// can be given to it here.
package me.wcy.lrcview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LrcView extends View {

    public LrcView(Context context) {
        super(context);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
