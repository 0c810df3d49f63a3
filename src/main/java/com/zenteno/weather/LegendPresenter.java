package com.zenteno.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import pogoda.weather.R;

/**
 * The icon legend: each weather icon with what it means, in its night form during the night hours
 * (23:00 to 7:59) and its day form otherwise.
 */
public class LegendPresenter {
    /**
     * Row order: position i shows the icon for CODES[i] and labels[i], so legend_labels needs at
     * least this many entries or binding throws.
     */
    static final String[] CODES = {"800", "801", "802", "803", "500", "501", "200", "600", "601", "701"};

    public LegendView view;

    public void attach(LegendView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    public void onNavigateUp() {
        if (view != null) {
            view.close();
        }
    }

    /**
     * Night is hour 23 or hours 0 to 7 in local time, so 23:00 to 7:59; hour 8 is day.
     */
    static boolean isNight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 23 || hour <= 7;
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(Context context) {
        final String[] labels = context.getResources().getStringArray(R.array.legend_labels);
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.legend_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The icon key is the code plus "n" or "d", e.g. "800n" at 02:00 and "800d" at
                // 14:00, decided anew on each bind.
                View row = holder.itemView;
                ((ImageView) row.findViewById(R.id.legend_icon)).setImageResource(DateFormats.ICON_MAP.get(CODES[position] + (isNight() ? "n" : "d")));
                ((TextView) row.findViewById(R.id.legend_label)).setText(labels[position]);
            }

            @Override
            public int getItemCount() {
                // The row count comes from CODES, not from the labels array.
                return CODES.length;
            }
        };
    }
}
