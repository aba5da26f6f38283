package c8;

import android.database.Cursor;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import N7.ViewTypeRegistry;
import S7.SelectionManager;
import W7.MediaItem;
import X7.MediaType;
import j8.FilterUtils;

/**
 * The media grid: the camera tile first when the filter offers it (view type 0), then a cell
 * per cursor row, image (1) or video (2).
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Cursor cursor;
    private final ViewTypeRegistry registry;

    public MediaAdapter(Cursor cursor, ViewTypeRegistry registry) {
        this.cursor = cursor;
        this.registry = registry;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }

    private int tiles() {
        return FilterUtils.isCameraEnabled(SelectionManager.getInstance().getFilter()) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount() + tiles();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < tiles()) {
            return 0;
        }
        cursor.moveToPosition(position - tiles());
        return MediaItem.fromCursor(cursor).type == MediaType.VIDEO ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(registry.get(viewType).create(parent)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < tiles()) {
            registry.get(0).bind(holder.itemView, null, false);
            return;
        }
        cursor.moveToPosition(position - tiles());
        boolean selected = SelectionManager.getInstance().isSelected(MediaItem.fromCursor(cursor));
        registry.get(holder.getItemViewType()).bind(holder.itemView, cursor, selected);
    }
}
