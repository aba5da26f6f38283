package com.brarerix.mediapicker.ui.picker;

import J7.ConfigHolder;
import J7.PickerIds;
import J7.PickerLayouts;
import J7.PickerStrings;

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

    private boolean hasCameraTile = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(PickerLayouts.fragmentMediaList, container, false);
    }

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
    public void P0() {
        super.P0();
        Configuration configuration = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int columnCount = computeColumnCount(configuration, dm);
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (gridLayoutManager != null) {
            gridLayoutManager.Z2(columnCount);
        }
    }

    public int computeColumnCount(Configuration config, DisplayMetrics dm) {
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
            return computeColumnsByDensity(config);
        else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
            return computeColumnsByWidth(config, dm);
        else
            return 3;
    }

    protected MediaAdapter createAdapter() {
        ViewTypeRegistry registry = new ViewTypeRegistry(null);
        registry.register(0, new CameraTileRenderer());
        registry.register(1, new ImageRenderer(false));
        registry.register(2, new VideoRenderer(false));
        return new MediaAdapter(null, registry);
    }

    public void applyFilter(MediaFilter filter) {
        hasCameraTile = FilterUtils.isCameraEnabled(filter);
        selectionManager.setFilter(filter);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void showMediaCursor(Cursor cursor) {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setCursor(cursor);
        adapter.notifyDataSetChanged();
    }

    public void showEmptyState() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(PickerIds.recyclerView);
        progressBar = view.findViewById(PickerIds.progressBar);
        emptyView = view.findViewById(PickerIds.emptyView);
        adapter = createAdapter();
    }

    @Override
    public void o0(Bundle savedInstanceState) {
        super.o0(savedInstanceState);

        int spanCount = computeColumnCount(getResources().getConfiguration(), getResources().getDisplayMetrics());
        GridLayoutManager layoutManager = new GridLayoutManager(v(), spanCount);
        GridSpacing spacing = new GridSpacing(3, 4, true);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.v(1000L);
        animator.x(1000L);
        ItemClickDetector itemClickDetector = new ItemClickDetector(v(), recyclerView, this);

        recyclerView.i(spacing);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(animator);
        recyclerView.l(itemClickDetector);

        int backgroundColor = ConfigHolder.getConfig().theme.backgroundColor;
        recyclerView.setBackground(new ColorDrawable(backgroundColor));

        selectionManager = SelectionManager.getInstance();
        selectionManager.load(n(), this);
    }

    @Override
    public void onLoadFinished(Object result) {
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
                ((MediaPickerActivity)n()).openMediaCapture();
                return;
            } else {
                position -= 1;
            }
        }
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        MediaItem item = MediaItem.fromCursor(cursor);
        if (selectionManager.toggleSelection(item)) {
            adapter.notifyDataSetChanged();
            n().invalidateOptionsMenu();
        } else {
            Toast.makeText(v(), X(PickerStrings.selectionFailed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

}
