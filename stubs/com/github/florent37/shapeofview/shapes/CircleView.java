// Stand-in for ShapeOfView (com.github.florent37:shapeofview; not served by any registry), written from the app's calls:
// the same view as the served io.github.florent37:shapeofview, under the package name the app uses.
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.util.AttributeSet;

public class CircleView extends io.github.florent37.shapeofview.shapes.CircleView {
    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
