package N7;

import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * The renderer of each view type of the media grid.
 */
public class ViewTypeRegistry {

    /**
     * Makes the cells of one view type and fills them from the cursor's current row.
     */
    public interface Renderer {

        View create(ViewGroup parent);

        void bind(View view, Cursor cursor, boolean selected);
    }

    private final SparseArray<Renderer> renderers = new SparseArray<>();
    private final Renderer fallback;

    public ViewTypeRegistry(Renderer fallback) {
        this.fallback = fallback;
    }

    public void register(int viewType, Renderer renderer) {
        renderers.put(viewType, renderer);
    }

    public Renderer get(int viewType) {
        return renderers.get(viewType, fallback);
    }
}
