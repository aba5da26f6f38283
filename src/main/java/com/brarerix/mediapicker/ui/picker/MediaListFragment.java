/*
 * Shows device media as a grid in a RecyclerView, with an optional camera tile in the first cell.
 * onViewCreated finds the views and builds the adapter, and onActivityCreated wires the grid and
 * calls SelectionManager.load with this fragment as callback. The loaded cursor comes back through
 * onLoadFinished and is shown. applyFilter and item clicks use the selectionManager and views set
 * up in those two lifecycle steps, so they work only after onActivityCreated. The column count
 * depends on orientation, and on screen density or width, and is recomputed on every resume.
 */
package com.brarerix.mediapicker.ui.picker;

import J7.ConfigHolder;

import N7.ViewTypeRegistry;

import P7.ItemClickDetector;
import P7.SelectionListener;

import Q7.CursorLoaderCallback;

import S7.SelectionManager;

import W7.MediaFilter;
import W7.MediaItem;

import b8.CameraTileRenderer;
import b8.ImageRenderer;
import b8.VideoRenderer;

import c8.MediaAdapter;

import f8.GridSpacing;

import j8.FilterUtils;

import com.brarerix.mediapicker.R;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MediaListFragment extends Fragment implements CursorLoaderCallback, SelectionListener {

    protected RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyView;
    private MediaAdapter adapter;
    private SelectionManager selectionManager;

    /**
     * Set by applyFilter; when true, grid positions are one ahead of cursor rows.
     */
    private boolean hasCameraTile = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_list, container, false);
    }

    /**
     * The width in pixels is screenWidthDp × density, compared against pixel thresholds. For
     * example, 400 dp at density 2.75 gives 1100 px, which falls in [1024, 1366) and gives 5
     * columns; anything under 768 px gives 3.
     */
    private int computeColumnsByWidth(Configuration config, DisplayMetrics dm) {
        int designMinWidth = 768;
        int designAvgWidth = 1024;
        int designMaxWidth = 1366;
        float pxMinWidth = config.screenWidthDp * dm.density;
        if (pxMinWidth >= designMinWidth && pxMinWidth < designAvgWidth) {
            return 4;
        } else if (pxMinWidth >= designAvgWidth && pxMinWidth < designMaxWidth) {
            return 5;
        } else if (pxMinWidth >= designMaxWidth) {
            return 6;
        } else {
            return 3;
        }
    }

    private int computeColumnsByDensity(Configuration config) {
        // 4 columns from 640 dpi up, 3 below
        return config.densityDpi >= 640 ? 4 : 3;
    }

    @Override
    public void onResume() {
        super.onResume();
        Configuration configuration = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Recomputing here applies orientation or display changes to the existing layout manager.
        // The null check covers a resume before onActivityCreated has set one.
        int columnCount = computeColumnCount(configuration, dm);
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(columnCount);
        }
    }

    public int computeColumnCount(Configuration config, DisplayMetrics dm) {
        // Portrait counts by density and landscape by width; an undefined orientation falls back
        // to 3.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
            return computeColumnsByDensity(config);
        else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
            return computeColumnsByWidth(config, dm);
        else
            return 3;
    }

    protected MediaAdapter createAdapter() {
        // View type ids 0, 1 and 2 map to the camera tile, image and video renderers. The adapter
        // starts with no cursor until loading finishes.
        ViewTypeRegistry registry = new ViewTypeRegistry(null);
        registry.register(0, new CameraTileRenderer());
        registry.register(1, new ImageRenderer(false));
        registry.register(2, new VideoRenderer(false));
        return new MediaAdapter(null, registry);
    }

    public void applyFilter(MediaFilter filter) {
        hasCameraTile = FilterUtils.isCameraEnabled(filter);
        selectionManager.setFilter(filter);
        // The spinner stays visible until showMediaCursor or showEmptyState hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    public void showMediaCursor(Cursor cursor) {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The whole grid is rebound, since a new cursor can change every row.
        adapter.setCursor(cursor);
        adapter.notifyDataSetChanged();
    }

    public void showEmptyState() {
        // The grid itself is not hidden here; only the spinner and the empty view change.
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        emptyView = view.findViewById(R.id.emptyView);
        adapter = createAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The starting span count uses the same rule as onResume.
        int spanCount = computeColumnCount(getResources().getConfiguration(), getResources().getDisplayMetrics());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        GridSpacing spacing = new GridSpacing(3, 4, true);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Adds and removes animate over one second each.
        animator.setAddDuration(1000L);
        animator.setRemoveDuration(1000L);
        ItemClickDetector itemClickDetector = new ItemClickDetector(getContext(), recyclerView, this);

        recyclerView.addItemDecoration(spacing);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(animator);
        recyclerView.addOnItemTouchListener(itemClickDetector);

        // The background colour comes from the shared picker config held by ConfigHolder.
        int backgroundColor = ConfigHolder.getConfig().theme.backgroundColor;
        recyclerView.setBackground(new ColorDrawable(backgroundColor));

        selectionManager = SelectionManager.getInstance();
        // Loading starts here; the finished cursor arrives through onLoadFinished because this
        // fragment is the callback.
        selectionManager.load(getActivity(), this);
    }

    @Override
    public void onLoadFinished(Object result) {
        // The loader result is expected to be a Cursor; the cast fails otherwise.
        showMediaCursor((Cursor) result);
    }

    @Override
    public void onLoadReset() {
    }

    @Override
    public void onItemClick(View view, int position) {
        if (hasCameraTile) {
            // the first cell is the camera tile, the rest map onto the cursor
            if (position == 0) {
                ((MediaPickerActivity)getActivity()).openMediaCapture();
                return;
            } else {
                position -= 1;
            }
        }
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        MediaItem item = MediaItem.fromCursor(cursor);
        // A false result means the selection was refused, for example by a selection rule, and a
        // toast is shown. On success the grid is rebound and the options menu is rebuilt so it
        // reflects the new selection.
        if (selectionManager.toggleSelection(item)) {
            adapter.notifyDataSetChanged();
            getActivity().invalidateOptionsMenu();
        } else {
            Toast.makeText(getContext(), getString(R.string.selectionFailed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

}
