/*
 * Offers a lazily created single popup holding a horizontal list of seven art styles, inflated
 * with the application context. SwatchAdapter shows the styles in the array's order and hands a
 * picked style to the listener set through setOnFilterSelectListener. release drops the static
 * instance, so the next getInstance inflates a fresh view and any listener must be set again.
 */
package com.sj.baselibrary.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import filter.ArtStyle;
import app.log.AppUtils;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.view.SwatchAdapter;

public class FilterPopup {

    public interface OnFilterSelectListener {
        void onSelected(ArtStyle style);
    }

    public static FilterPopup getInstance(){
        if (instance == null) {
            instance = new FilterPopup();
        }
        return instance;
    }

    private static FilterPopup instance = null;
    private PopupWindow popup;
    private Button closeButton;
    private RecyclerView recyclerView;
    private View view;
    private SwatchAdapter adapter;
    /**
     * This order is the order the swatches appear, left to right, starting with SOURCE.
     */
    private final ArtStyle[] filterTypes = {
            ArtStyle.SOURCE,
            ArtStyle.TOON,
            ArtStyle.SKETCH,
            ArtStyle.BLACKWHITE,
            ArtStyle.EMBOSS,
            ArtStyle.PIXELATION,
            ArtStyle.NEMUS
    };

    private FilterPopup(){
        view = LayoutInflater.from(AppUtils.getAppContext()).inflate(LayoutIds.filterPopup, null);
        recyclerView = (RecyclerView)view.findViewById(IdRes.filterList);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppUtils.getAppContext(), RecyclerView.HORIZONTAL, false));
        adapter = new SwatchAdapter(filterTypes);
        recyclerView.setAdapter(adapter);
        closeButton = (Button)view.findViewById(IdRes.confirm);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // WRAP_CONTENT in both directions, and focusable.
        popup = new PopupWindow(view, -2, -2, true /* focusable */);
    }

    /**
     * Only clears the static reference; a popup that is still showing is not dismissed here.
     */
    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public void dismiss(){
        popup.dismiss();
    }

    public void setOnFilterSelectListener(OnFilterSelectListener listener) {
        adapter.setListener(listener);
    }

    public void show(View parent) {
        // Rebinds every swatch each time the popup is shown.
        adapter.notifyDataSetChanged();
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
