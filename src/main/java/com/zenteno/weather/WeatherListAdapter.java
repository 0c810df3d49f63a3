/*
 * Binds one item per day to a map layout of eight cities. The position indexes all eight forecast
 * lists in parallel, and each item shows a day label plus, for every city, a temperature and a day
 * or night icon. The Gdansk list supplies the item count and the day's timestamp, so every other
 * list needs at least as many entries. The first item's day label depends on the mobile or Wi-Fi
 * state read at bind time. The day or night icon follows the current clock hour, not the forecast
 * time.
 */
package com.zenteno.weather;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import pogoda.weather.R;

public class WeatherListAdapter extends RecyclerView.Adapter<WeatherListAdapter.ForecastViewHolder> {

    /**
     * These lists are static, so each new adapter replaces them for every instance; the
     * constructor's assignments through this write these shared fields.
     */
    public static List<ForecastItem> gdanskForecasts;
    public static List<ForecastItem> bialostokForecasts;
    public static List<ForecastItem> warsawForecasts;
    public static List<ForecastItem> lublinForecasts;
    public static List<ForecastItem> krakowForecasts;
    public static List<ForecastItem> wroclawForecasts;
    public static List<ForecastItem> poznanForecasts;
    public static List<ForecastItem> szczecinForecasts;

    /**
     * Used during binding to read connectivity, strings and drawables.
     */
    public Context context;

    public WeatherListAdapter(List<ForecastItem> gdanskForecasts,
                              List<ForecastItem> bialostokForecasts,
                              List<ForecastItem> warsawForecasts,
                              List<ForecastItem> lublinForecasts,
                              List<ForecastItem> krakowForecasts,
                              List<ForecastItem> wroclawForecasts,
                              List<ForecastItem> poznanForecasts,
                              List<ForecastItem> szczecinForecasts,
                              Context context) {
        this.gdanskForecasts = gdanskForecasts;
        this.bialostokForecasts = bialostokForecasts;
        this.warsawForecasts = warsawForecasts;
        this.lublinForecasts = lublinForecasts;
        this.krakowForecasts = krakowForecasts;
        this.wroclawForecasts = wroclawForecasts;
        this.poznanForecasts = poznanForecasts;
        this.szczecinForecasts = szczecinForecasts;
        this.context = context;
    }

    /**
     * Looks up the map image, the day label and one image and text view per city once, so binding
     * can set them without further lookups.
     */
    public class ForecastViewHolder extends RecyclerView.ViewHolder {
        public ImageView gdanskImage;
        public ImageView bialostokImage;
        public ImageView warsawImage;
        public ImageView lublinImage;
        public ImageView krakowImage;
        public ImageView wroclawImage;
        public ImageView poznanImage;
        public ImageView szczecinImage;

        public TextView dayText;

        public TextView gdanskText;
        public TextView bialostokText;
        public TextView warsawText;
        public TextView lublinText;
        public TextView krakowText;
        public TextView wroclawText;
        public TextView poznanText;
        public TextView szczecinText;

        public ImageView mapImage;

        public ForecastViewHolder(Context context, View view){
            super(view);
            mapImage = view.findViewById(R.id.map_image);

            dayText = view.findViewById(R.id.map_day);

            gdanskImage = view.findViewById(R.id.gdansk_image);
            gdanskText = view.findViewById(R.id.gdansk_text);

            bialostokImage = view.findViewById(R.id.bialostok_image);
            bialostokText = view.findViewById(R.id.bialostok_text);

            warsawImage = view.findViewById(R.id.warsaw_image);
            warsawText = view.findViewById(R.id.warsaw_text);

            lublinImage = view.findViewById(R.id.lublin_image);
            lublinText = view.findViewById(R.id.lublin_text);

            krakowImage = view.findViewById(R.id.krakow_image);
            krakowText = view.findViewById(R.id.krakow_text);

            wroclawImage = view.findViewById(R.id.wroclaw_image);
            wroclawText = view.findViewById(R.id.wroclaw_text);

            poznanImage = view.findViewById(R.id.poznan_image);
            poznanText = view.findViewById(R.id.poznan_text);

            szczecinImage = view.findViewById(R.id.szczecin_image);
            szczecinText = view.findViewById(R.id.szczecin_text);
        }
    }

    @Override
    public WeatherListAdapter.ForecastViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself. Passing
        // the parent still lets the layout use its layout params.
        return new WeatherListAdapter.ForecastViewHolder(viewGroup.getContext(),
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_map_item,
                        viewGroup, false));
    }

    @Override
    public int getItemViewType(int position){
        return position;
    }

    @Override
    public long getItemId(int position){
        // Item ids are equal to positions.
        return position;
    }

    @Override
    public void onBindViewHolder(ForecastViewHolder holder, int position) {
        String symbol;

        // Only the first item checks connectivity. getNetworkInfo returns null when the device
        // lacks that network type, so a null counts as not connected.
        if(position == 0){
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // With neither network connected, the first item shows the plain date like every other
            // item. When connected, it shows the today string, an opening parenthesis and the text
            // from DAY_DATE_PARENS_FORMAT.
            if (!((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                    (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED))) {
                // timestamp is treated as seconds and multiplied by 1000 because DateTime takes
                // milliseconds. The 1000L literal keeps the product in long arithmetic.
                symbol = new DateTime(gdanskForecasts.get(position).timestamp*1000L).toString(DateFormats.DAY_DATE_FORMAT);
                // Uppercases only the first character and lowercases the rest, so "MONDAY" becomes
                // "Monday". An empty formatted string would throw here.
                symbol = symbol.substring(0, 1).toUpperCase()+symbol.substring(1).toLowerCase();
                holder.dayText.setText(symbol);
            }
            else{
                symbol = new DateTime(gdanskForecasts.get(position).timestamp*1000L).toString(DateFormats.DAY_DATE_PARENS_FORMAT);
                symbol = symbol.substring(0, 1).toUpperCase()+symbol.substring(1).toLowerCase();
                holder.dayText.setText(context.getResources().getString(R.string.map_fragment_today)+" ("+symbol);
            }
        }
        else{
            symbol = new DateTime(gdanskForecasts.get(position).timestamp*1000L).toString(DateFormats.DAY_DATE_FORMAT);
            symbol = symbol.substring(0, 1).toUpperCase()+symbol.substring(1).toLowerCase();
            holder.dayText.setText(symbol);
        }

        // night icons are used outside 8:00 - 22:59
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        // Example: at 07:59 the hour is 7, so night is true. At 08:00 the hour is 8 and at 22:59
        // it is 22, both day. An hour of 23 gives night again.
        boolean night = currentHour < 23 && currentHour > 7 ? false : true;

        //SHOW GDANSK FORECAST
        if(gdanskForecasts.get(position).temperatureInfo != null){
            if(gdanskForecasts.get(position).temperatureInfo.temperature != null){
                // A value that the integer format renders as "-0" is shown as "0" followed by the
                // temperature symbol. Any other value shows its formatted text followed by the
                // symbol.
                if(String.valueOf(DateFormats.INTEGER_FORMAT.format(gdanskForecasts.get(position).temperatureInfo.temperature)).equals("-0")) holder.gdanskText.setText((0+context.getString(R.string.symbol_temperature)));
                else holder.gdanskText.setText((DateFormats.INTEGER_FORMAT.format(gdanskForecasts.get(position).temperatureInfo.temperature)+context.getString(R.string.symbol_temperature)));
            }
        }

        // Only the first condition is used; concatenating "" turns the icon into a String.
        String icon = gdanskForecasts.get(position).conditions.get(0).icon+"";

        String iconTemp;
        // Keeps the first three characters and appends n or d according to the current hour. The
        // icon therefore needs at least three characters, or substring throws.
        if(night) iconTemp = icon.substring(0, 3)+"n";
        else iconTemp = icon.substring(0, 3)+"d";

        icon = iconTemp;
        // The rebuilt key must be in ICON_MAP. A missing key yields null, which cannot be passed
        // to getDrawable as an int id.
        holder.gdanskImage.setImageDrawable(context.getResources().getDrawable(DateFormats.ICON_MAP.get(icon)));

        //SHOW BIALOSTOK FORECAST
        if(bialostokForecasts.get(position).temperatureInfo != null){
            if(bialostokForecasts.get(position).temperatureInfo.temperature != null){
                if(String.valueOf(DateFormats.INTEGER_FORMAT.format(bialostokForecasts.get(position).temperatureInfo.temperature)).equals("-0")) holder.bialostokText.setText((0+context.getString(R.string.symbol_temperature)));
                else holder.bialostokText.setText((DateFormats.INTEGER_FORMAT.format(bialostokForecasts.get(position).temperatureInfo.temperature)+context.getString(R.string.symbol_temperature)));
            }
        }

        icon = bialostokForecasts.get(position).conditions.get(0).icon+"";

        if(night) iconTemp = icon.substring(0, 3)+"n";
        else iconTemp = icon.substring(0, 3)+"d";
        icon = iconTemp;
        holder.bialostokImage.setImageDrawable(context.getResources().getDrawable(DateFormats.ICON_MAP.get(icon)));

        //SHOW MAZOVIA FORECAST
        if(warsawForecasts.get(position).temperatureInfo != null){
            if(warsawForecasts.get(position).temperatureInfo.temperature != null){
                if(String.valueOf(DateFormats.INTEGER_FORMAT.format(warsawForecasts.get(position).temperatureInfo.temperature)).equals("-0")) holder.warsawText.setText((0+context.getString(R.string.symbol_temperature)));
                else holder.warsawText.setText((DateFormats.INTEGER_FORMAT.format(warsawForecasts.get(position).temperatureInfo.temperature)+context.getString(R.string.symbol_temperature)));
            }
        }

        icon = warsawForecasts.get(position).conditions.get(0).icon+"";

        if(night) iconTemp = icon.substring(0, 3)+"n";
        else iconTemp = icon.substring(0, 3)+"d";
        icon = iconTemp;
        holder.warsawImage.setImageDrawable(context.getResources().getDrawable(DateFormats.ICON_MAP.get(icon)));

        //SHOW LUBLIN FORECAST
        if(lublinForecasts.get(position).temperatureInfo != null){
            if(lublinForecasts.get(position).temperatureInfo.temperature != null){
                if(String.valueOf(DateFormats.INTEGER_FORMAT.format(lublinForecasts.get(position).temperatureInfo.temperature)).equals("-0")) holder.lublinText.setText((0+context.getString(R.string.symbol_temperature)));
                else holder.lublinText.setText((DateFormats.INTEGER_FORMAT.format(lublinForecasts.get(position).temperatureInfo.temperature)+context.getString(R.string.symbol_temperature)));
            }
        }

        icon = lublinForecasts.get(position).conditions.get(0).icon+"";

        if(night) iconTemp = icon.substring(0, 3)+"n";
        else iconTemp = icon.substring(0, 3)+"d";
        icon = iconTemp;
        holder.lublinImage.setImageDrawable(context.getResources().getDrawable(DateFormats.ICON_MAP.get(icon)));

        //SHOW MALOPOLSKA FORECAST
        if(krakowForecasts.get(position).temperatureInfo != null){
            if(krakowForecasts.get(position).temperatureInfo.temperature != null){
                if(String.valueOf(DateFormats.INTEGER_FORMAT.format(krakowForecasts.get(position).temperatureInfo.temperature)).equals("-0")) holder.krakowText.setText((0+context.getString(R.string.symbol_temperature)));
                else holder.krakowText.setText((DateFormats.INTEGER_FORMAT.format(krakowForecasts.get(position).temperatureInfo.temperature)+context.getString(R.string.symbol_temperature)));
            }
        }

        icon = krakowForecasts.get(position).conditions.get(0).icon+"";

        if(night) iconTemp = icon.substring(0, 3)+"n";
        else iconTemp = icon.substring(0, 3)+"d";
        icon = iconTemp;
        holder.krakowImage.setImageDrawable(context.getResources().getDrawable(DateFormats.ICON_MAP.get(icon)));

        //SHOW LOWER SILESIA FORECAST
        if(wroclawForecasts.get(position).temperatureInfo != null){
            if(wroclawForecasts.get(position).temperatureInfo.temperature != null){
                if(String.valueOf(DateFormats.INTEGER_FORMAT.format(wroclawForecasts.get(position).temperatureInfo.temperature)).equals("-0")) holder.wroclawText.setText((0+context.getString(R.string.symbol_temperature)));
                else holder.wroclawText.setText((DateFormats.INTEGER_FORMAT.format(wroclawForecasts.get(position).temperatureInfo.temperature)+context.getString(R.string.symbol_temperature)));
            }
        }

        icon = wroclawForecasts.get(position).conditions.get(0).icon+"";

        if(night) iconTemp = icon.substring(0, 3)+"n";
        else iconTemp = icon.substring(0, 3)+"d";
        icon = iconTemp;
        holder.wroclawImage.setImageDrawable(context.getResources().getDrawable(DateFormats.ICON_MAP.get(icon)));

        //SHOW WIELKOPOLSKA FORECAST
        if(poznanForecasts.get(position).temperatureInfo != null){
            if(poznanForecasts.get(position).temperatureInfo.temperature != null){
                if(String.valueOf(DateFormats.INTEGER_FORMAT.format(poznanForecasts.get(position).temperatureInfo.temperature)).equals("-0")) holder.poznanText.setText((0+context.getString(R.string.symbol_temperature)));
                else holder.poznanText.setText((DateFormats.INTEGER_FORMAT.format(poznanForecasts.get(position).temperatureInfo.temperature)+context.getString(R.string.symbol_temperature)));
            }
        }

        icon = poznanForecasts.get(position).conditions.get(0).icon+"";

        if(night) iconTemp = icon.substring(0, 3)+"n";
        else iconTemp = icon.substring(0, 3)+"d";
        icon = iconTemp;
        holder.poznanImage.setImageDrawable(context.getResources().getDrawable(DateFormats.ICON_MAP.get(icon)));

        //SHOW WESTERN POMERANIA FORECAST
        if(szczecinForecasts.get(position).temperatureInfo != null){
            if(szczecinForecasts.get(position).temperatureInfo.temperature != null){
                if(String.valueOf(DateFormats.INTEGER_FORMAT.format(szczecinForecasts.get(position).temperatureInfo.temperature)).equals("-0")) holder.szczecinText.setText((0+context.getString(R.string.symbol_temperature)));
                else holder.szczecinText.setText((DateFormats.INTEGER_FORMAT.format(szczecinForecasts.get(position).temperatureInfo.temperature)+context.getString(R.string.symbol_temperature)));
            }
        }

        icon = szczecinForecasts.get(position).conditions.get(0).icon+"";

        if(night) iconTemp = icon.substring(0, 3)+"n";
        else iconTemp = icon.substring(0, 3)+"d";
        icon = iconTemp;
        holder.szczecinImage.setImageDrawable(context.getResources().getDrawable(DateFormats.ICON_MAP.get(icon)));

    }

    @Override
    public int getItemCount(){
        // Only the Gdansk list is counted. Each other list must hold at least this many items,
        // since binding calls get(position) on all eight.
        return gdanskForecasts.size();
    }
}
