package b8;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import N7.ViewTypeRegistry;

/**
 * A square-cropped cell showing the image, dimmed while selected; a thumbnail unless fullSize.
 */
public class ImageRenderer implements ViewTypeRegistry.Renderer {

    private static final int CELL_DP = 120;

    protected final boolean fullSize;

    public ImageRenderer(boolean fullSize) {
        this.fullSize = fullSize;
    }

    @Override
    public View create(ViewGroup parent) {
        ImageView view = new ImageView(parent.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = (int) (CELL_DP * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return view;
    }

    @Override
    public void bind(View view, Cursor cursor, boolean selected) {
        ((ImageView) view).setImageBitmap(load(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))));
        view.setSelected(selected);
        view.setAlpha(selected ? 0.5f : 1f);
    }

    protected Bitmap load(String file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        return fullSize || bitmap == null ? bitmap : ThumbnailUtils.extractThumbnail(bitmap, 256, 256);
    }
}
