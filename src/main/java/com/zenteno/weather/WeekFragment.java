package com.zenteno.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

import pogoda.weather.R;

/**
 * The Week tab: the stored 16-day forecast, a row a day, with a separator row after every four.
 */
public class WeekFragment extends Fragment implements WeatherView {
    /**
     * Built with the fragment, so it outlives a destroyed view and is attached again in the next
     * onCreateView.
     */
    public ForecastPresenter presenter = new ForecastPresenter(new WeatherModel());
    public RecyclerView list;

    public static WeekFragment newInstance() {
        return new WeekFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_week, container, false);
        list = view.findViewById(R.id.rv_week);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        presenter.attachView(this);
        // Attached each time the view is created and detached in onDestroyView, so the presenter
        // never holds an old view.
        presenter.attachActivity(getActivity());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    @Override
    public void showForecast(ArrayList<CityWeather> items) {
        // A new adapter each time, so the list is redrawn wholly from the given rows.
        list.setAdapter(new DayAdapter(items));
    }

    /**
     * Day rows and separators share one list; a row's viewType decides its layout.
     */
    class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Holds the given list, not a copy.
         */
        private final List<CityWeather> items;

        DayAdapter(List<CityWeather> items) {
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is a day row; any other value gives a separator row.
            int layout = viewType == 0 ? R.layout.fragment_today_week_item : R.layout.fragment_week_separator;
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DayForecast day = items.get(position).day;
            // Separator rows have no day and keep their layout as inflated.
            if (day == null) {
                return;
            }
            // The icon code's first three characters plus "d" pick the picture, so "10n" and "10d"
            // show the same one; conditions needs at least one entry.
            View row = holder.itemView;
            // Rain and snow may be null and then show as 0; the other values are formatted as
            // stored.
            String symbol = getString(R.string.symbol_temperature);
            // timestamp is in seconds; 1000L makes the product a long, so 1700000000 becomes
            // 1700000000000 ms without overflow. The name's first letter is then uppercased.
            String name = new DateTime(day.timestamp * 1000L).toString(DateFormats.DAY_DATE_FORMAT);
            ((TextView) row.findViewById(R.id.week_day)).setText(name.substring(0, 1).toUpperCase() + name.substring(1));
            ((TextView) row.findViewById(R.id.week_description)).setText(day.conditions.get(0).description);
            ((TextView) row.findViewById(R.id.week_temperature)).setText(DateFormats.INTEGER_FORMAT.format(day.temperatureInfo.temperature) + symbol);
            ((TextView) row.findViewById(R.id.week_max_temperature_description)).setText(DateFormats.INTEGER_FORMAT.format(day.temperatureInfo.max) + symbol);
            ((TextView) row.findViewById(R.id.week_min_temperature_description)).setText(DateFormats.INTEGER_FORMAT.format(day.temperatureInfo.min) + symbol);
            ((TextView) row.findViewById(R.id.week_wind_description)).setText(DateFormats.DECIMAL_FORMAT.format(day.windSpeed) + " " + getString(R.string.symbol_ms));
            ((TextView) row.findViewById(R.id.week_pressure_description)).setText(DateFormats.INTEGER_FORMAT.format(day.pressure) + " " + getString(R.string.symbol_hPa));
            ((TextView) row.findViewById(R.id.week_rain_percent_description)).setText(DateFormats.INTEGER_FORMAT.format(day.humidity) + " %");
            ((TextView) row.findViewById(R.id.week_cloud_percent_description)).setText(DateFormats.INTEGER_FORMAT.format(day.clouds) + " %");
            ((TextView) row.findViewById(R.id.week_rain_mm_description)).setText(DateFormats.DECIMAL_FORMAT.format(day.rain == null ? 0 : day.rain) + " " + getString(R.string.symbol_mm));
            ((TextView) row.findViewById(R.id.week_snow_mm_description)).setText(DateFormats.DECIMAL_FORMAT.format(day.snow == null ? 0 : day.snow) + " " + getString(R.string.symbol_mm));
            ((ImageView) row.findViewById(R.id.week_image)).setImageResource(DateFormats.ICON_MAP.get(day.conditions.get(0).icon.substring(0, 3) + "d"));
            // Each tap flips the details between shown and gone.
            View details = row.findViewById(R.id.rl_more_weather_info);
            row.setOnClickListener(v -> details.setVisibility(details.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
