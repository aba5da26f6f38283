package b8;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

/**
 * The first cell when the camera is offered.
 */
public class CameraTileRenderer extends ImageRenderer {

    public CameraTileRenderer() {
        super(false);
    }

    @Override
    public void bind(View view, Cursor cursor, boolean selected) {
        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
        ((ImageView) view).setImageResource(android.R.drawable.ic_menu_camera);
    }
}
