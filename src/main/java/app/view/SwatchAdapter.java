/*
 * Shows one tappable swatch per ArtStyle in a RecyclerView, with its picture and label looked up
 * through ArtStyleMapper and a check mark on the selected style. A tap stores the style as
 * selected, tells the FilterPopup listener and rebinds every row so the check mark moves.
 */
package app.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.baselibrary.view.FilterPopup;

import app.drone.ArtStyleMapper;

import filter.ArtStyle;

import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutIds;

/**
 * Description: Style swatch adapter
 */
public class SwatchAdapter extends RecyclerView.Adapter<SwatchAdapter.SwatchViewHolder> {

    private ArtStyle[] items;
    /**
     * Starts on SOURCE; if that style is not in items, no row shows the check until one is tapped.
     */
    private ArtStyle selected = ArtStyle.SOURCE;
    private FilterPopup.OnFilterSelectListener listener;

    public SwatchAdapter(ArtStyle[] items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(SwatchViewHolder viewHolder, int i) {
        final ArtStyle item = items[i];
        viewHolder.icon.setBackgroundResource(ArtStyleMapper.getEffectId(item));
        viewHolder.label.setText(ArtStyleMapper.getFilterId(item));
        if (selected == item) {
            viewHolder.icon.setImageResource(DrawableRes.CHECK);
        } else {
            // Clears the check on rows that are not selected, because holders are recycled and may
            // still show it from an earlier bind.
            viewHolder.icon.setImageResource(0);
        }
        // A new click listener is set on each bind so it captures the style for this position.
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected = item;
                if (listener != null) {
                    listener.onSelected(item);
                }
                // Rebinding all rows is what removes the check from the previously selected
                // swatch.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public SwatchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(LayoutIds.SWATCH_ITEM, viewGroup, false);
        return new SwatchViewHolder(view);
    }

    public void setListener(FilterPopup.OnFilterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null array shows an empty list, so onBindViewHolder is never reached with it.
        return items == null ? 0 : items.length;
    }

    class SwatchViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView label;

        SwatchViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(IdRes.ICON);
            label = (TextView) itemView.findViewById(IdRes.LABEL);
        }
    }
}
