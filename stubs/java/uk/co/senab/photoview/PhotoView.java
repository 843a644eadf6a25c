/*
 * Stand-in for PhotoView (uk.co.senab.photoview), which no registry serves: a plain ImageView
 * (no pinch zoom).
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
