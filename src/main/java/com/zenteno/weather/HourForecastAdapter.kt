/*
 * Shows a RecyclerView list that mixes hourly forecast rows with ad slots, turning each
 * ForecastSlot's viewType into a layout resource id that serves as the RecyclerView view type and
 * that onCreateViewHolder inflates directly. onBindViewHolder turns an adapter position into a
 * forecast index by subtracting the ad slots before it, and HourViewHolder.bind passes that index
 * to ConnectivityHelper.getForecastTime to get the row's time. Forecast rows fill their text views
 * from a CurrentWeather and show or hide a details panel on each tap. Ad rows request an ad
 * targeted with RodoAppConnector's tracking pair and become visible once it loads.
 */
package com.zenteno.weather

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import org.joda.time.DateTime
import pl.obsalix.rodo.RodoAppConnector
import pogoda.weather.R

/**
 * The adapter keeps this list by reference and reads it on every call, so after changing it a
 * caller must use RecyclerView's notify methods.
 */
class HourForecastAdapter(
    private val context: Context,
    private var hourListItems: MutableList<out ForecastSlot>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * viewType is the layout id from getItemViewType, so each branch inflates that same layout
     * with attachToRoot false and leaves the RecyclerView to attach the row; any other value
     * throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView : View?
        when (viewType) {
            R.layout.fragment_today_week_item -> {
                itemView = LayoutInflater.from(viewGroup.context)
                            .inflate(R.layout.fragment_today_week_item, viewGroup, false)
                return HourViewHolder(itemView)
            }
            R.layout.item_rectangle_ad -> {
                itemView = LayoutInflater.from(viewGroup.context)
                            .inflate(R.layout.item_rectangle_ad, viewGroup, false)
                return AdViewHolder(itemView)
            }
            else -> {
                throw IllegalArgumentException("unknown view type $viewType")
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Non-recyclable holders are not reused for other positions, so an HourViewHolder's isOpen
        // flag and an AdViewHolder's ad stay with the row they were made for.
        viewHolder.setIsRecyclable(false)
        when (getItemViewType(position)) {
            // bind gets a forecast index, not the adapter position: with ad slots at positions 2
            // and 5, position 6 has two ads before it and gets index 4; the count scans the whole
            // prefix on every bind.
            R.layout.fragment_today_week_item -> {
                (viewHolder as HourViewHolder).bind(hourListItems[position].hourItem, position - hourListItems.subList(0, position).count { it.viewType == 1 })
            }
            // A fresh ad request is sent each time this row is bound.
            R.layout.item_rectangle_ad -> {
                (viewHolder as AdViewHolder).loadAd()
            }
        }
    }


    /**
     * Counts ad slots as well as forecast rows, since both live in the same list.
     */
    override fun getItemCount(): Int {
        return hourListItems.size
    }

    /**
     * Layout resource ids double as view types, so onCreateViewHolder must match these same two
     * ids; a viewType other than 0 or 1 throws IllegalArgumentException.
     */
    override fun getItemViewType(position: Int): Int {
        // 0 is a forecast row, 1 is an ad slot
        when (this.hourListItems[position].viewType) {
            0 -> {
                return R.layout.fragment_today_week_item
            }
            1 -> {
                return R.layout.item_rectangle_ad
            }
            else -> {
                throw IllegalArgumentException("unknown view type $position")
            }
        }
    }

    /**
     * Inner class so bind can reach the adapter's context; every view is looked up once, when the
     * holder is created.
     */
    inner class HourViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var dayView: TextView = itemView.findViewById(R.id.week_day)
        var descriptionView: TextView = itemView.findViewById(R.id.week_description)
        var temperatureView: TextView = itemView.findViewById(R.id.week_temperature)
        var windView: TextView = itemView.findViewById(R.id.week_wind_description)
        var pressureView: TextView = itemView.findViewById(R.id.week_pressure_description)
        var rainPercentView: TextView = itemView.findViewById(R.id.week_rain_percent_description)
        var rainMmView: TextView = itemView.findViewById(R.id.week_rain_mm_description)
        var cloudPercentView: TextView = itemView.findViewById(R.id.week_cloud_percent_description)
        var snowMmView: TextView = itemView.findViewById(R.id.week_snow_mm_description)
        var maxTempView: TextView = itemView.findViewById(R.id.week_max_temperature_description)
        var minTempView: TextView = itemView.findViewById(R.id.week_min_temperature_description)
        var iconView: ImageView = itemView.findViewById(R.id.week_image)
        var moreInfoLayout: RelativeLayout = itemView.findViewById(R.id.rl_more_weather_info)
        /**
         * Only the click listener changes isOpen, so the first tap always makes moreInfoLayout
         * VISIBLE whatever the layout set; bind never resets either.
         */
        var isOpen = false;

        init {
            itemView.setOnClickListener { view ->
                if(isOpen){
                    moreInfoLayout.visibility = View.GONE
                }else{
                    moreInfoLayout.visibility = View.VISIBLE
                }
                isOpen = !isOpen
            }
        }


        /**
         * position here is the forecast index from onBindViewHolder; hourItem needs non-null
         * mainValues and a non-empty weatherList whose first entry has a description, or a
         * NullPointerException or index error is thrown.
         */
        @SuppressLint("SetTextI18n")
        fun bind(hourItem: CurrentWeather, position: Int) {

            // The argument grows by 3 from 3 with the row's place among the forecast rows, ad rows
            // not counted: the first row gives 3, and the row after one ad row at position 4 gives 12.
            val forecast: String = ConnectivityHelper.getForecastTime(context, (position + 1) * 3)
            // Joda's parseDateTime throws IllegalArgumentException if the string from
            // getForecastTime does not match DATE_TIME_FORMAT.
            val dateTime: DateTime = DateFormats.DATE_TIME_FORMAT.parseDateTime(forecast)
            val dayOfMonth = dateTime.dayOfMonth
            val timeNow = DateTime.now()

            // Only the day of month is compared with now, so a row with today's day number uses
            // HOUR_MINUTE_FORMAT and any other uses DATE_TIME_COMMA_FORMAT; both then get an
            // upper-case first letter and a lower-case rest.
            if(dayOfMonth != timeNow.dayOfMonth) {
                val entry = dateTime.toString(DateFormats.DATE_TIME_COMMA_FORMAT)
                dayView.text = entry.substring(0, 1).toUpperCase() + entry.substring(1).toLowerCase()
            } else {
                val entry = dateTime.toString(DateFormats.HOUR_MINUTE_FORMAT)
                dayView.text = entry.substring(0, 1).toUpperCase() + entry.substring(1).toLowerCase()
            }

            // Hours 23 and 0 through 8 count as night, so 08:59 is night and 09:00 is day; only
            // the icon suffix below depends on this.
            val isNight = dateTime.hourOfDay >= 23 || dateTime.hourOfDay <= 8

            //TEMP
            val tempFormatted: Double = hourItem.mainValues!!.temp
            // A formatted "-0" is shown as "0"; the max and min temperatures below get the same
            // treatment.
            if (DateFormats.INTEGER_FORMAT.format(tempFormatted).toString() == "-0") {
                temperatureView.text = "0" + context.getString(R.string.symbol_temperature)
            } else {
                temperatureView.text =  DateFormats.INTEGER_FORMAT.format(tempFormatted).toString() + context.getString(R.string.symbol_temperature)
            }

            //DESC
            val entry = hourItem.weatherList!![0].description
            // The description gets an upper-case first letter and a lower-case rest; an empty
            // description would throw on substring.
            descriptionView.text = entry!!.substring(0, 1).toUpperCase() + entry.substring(1).toLowerCase()

            val windUnit = context.getString(R.string.symbol_ms)
            val symbol_hpa = context.getString(R.string.symbol_hPa)
            val symbol_mm = context.getString(R.string.symbol_mm)

            //PRESSURE
            if (hourItem.mainValues != null) {
                if (hourItem.mainValues!!.pressure != null) {
                    // The padding depends on the formatted length: a three-character value such as
                    // 998 gets two spaces after the unit, a four-character one such as 1013 gets
                    // none.
                    val length: Int = DateFormats.INTEGER_FORMAT.format(hourItem.mainValues!!.pressure).toString().length
                    if (length < 4) {
                        pressureView.text =
                            DateFormats.INTEGER_FORMAT.format(hourItem.mainValues!!.pressure) + " " + symbol_hpa + "  "
                    } else {
                        pressureView.text =
                            DateFormats.INTEGER_FORMAT.format(hourItem.mainValues!!.pressure) + " " + symbol_hpa
                    }
                }
            }
            //WIND
            if (null != hourItem.wind) {
                // Formatted speeds of one character get five trailing spaces, two or three
                // characters get two, four or more get none.
                val length: Int = DateFormats.DECIMAL_FORMAT.format(hourItem.wind!!.speed).toString().length
                if (length < 2) {
                    windView.text = DateFormats.DECIMAL_FORMAT.format(hourItem.wind!!.speed) + " " + windUnit + "     "
                } else if (length < 4) {
                    windView.text = DateFormats.DECIMAL_FORMAT.format(hourItem.wind!!.speed) + " " + windUnit + "  "
                } else {
                    windView.text = DateFormats.DECIMAL_FORMAT.format(hourItem.wind!!.speed) + " " + windUnit
                }
                windView.visibility = View.VISIBLE
            } else {
                // INVISIBLE, unlike GONE, keeps the view's space in the row.
                windView.visibility = View.INVISIBLE
            }

            //RAIN%
            if (hourItem.mainValues != null) {
                // This view shows mainValues.humidity followed by a percent sign.
                rainPercentView.text = DateFormats.INTEGER_FORMAT.format(hourItem.mainValues!!.humidity) + " %"
                rainPercentView.visibility = View.VISIBLE
            } else {
                rainPercentView.visibility = View.INVISIBLE
            }

            //CLOUD%
            if (hourItem.clouds != null) {
                cloudPercentView.text = DateFormats.INTEGER_FORMAT.format(hourItem.clouds!!.cloudiness) + " %"
                cloudPercentView.visibility = View.VISIBLE
            } else {
                cloudPercentView.visibility = View.INVISIBLE
            }

            //MIN/MAX TEMP
            if (hourItem.mainValues != null) {
                val maxTempFormatted: Double = hourItem.mainValues!!.tempMax
                if (DateFormats.INTEGER_FORMAT.format(maxTempFormatted).toString() == "-0") {
                    maxTempView.text = "0" + context.getString(R.string.symbol_temperature)
                } else {
                    maxTempView.text =
                        DateFormats.INTEGER_FORMAT.format(maxTempFormatted).toString() + context.getString(R.string.symbol_temperature)
                }
                val minTempFormatted: Double = hourItem.mainValues!!.tempMin
                if (DateFormats.INTEGER_FORMAT.format(minTempFormatted).toString() == "-0") {
                    minTempView.text = "0" + context.getString(R.string.symbol_temperature)
                } else {
                    minTempView.text =
                        DateFormats.INTEGER_FORMAT.format(minTempFormatted).toString() + context.getString(R.string.symbol_temperature)
                }
            }

            //RAIN mm
            if (hourItem.rain == null) {
                // Missing rain or snow data is shown as 0 with the mm symbol rather than hidden.
                rainMmView.text = "0" + " " + symbol_mm
            } else {
                rainMmView.text = DateFormats.DECIMAL_FORMAT.format(hourItem.rain!!.amount) + " " + symbol_mm
            }

            //SNOW mm
            if (hourItem.snow == null) {
                snowMmView.text = "0" + " " + symbol_mm

            } else {
                snowMmView.text =DateFormats.DECIMAL_FORMAT.format(hourItem.snow!!.amount) + " " + symbol_mm
            }

            //ICON
            val iconFile = hourItem.weatherList!![0].icon.toString()
            val iconFileEdited: String
            if(isNight){
                iconFileEdited = iconFile.substring(0, 3) + "n"
            }else{
                iconFileEdited = iconFile.substring(0, 3) + "d"
            }
            iconView.setImageDrawable(context.getResources().getDrawable(DateFormats.ICON_MAP[iconFileEdited]!!))

        }
    }

    inner class AdViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var adView: PublisherAdView = itemView.findViewById(R.id.fluid_view)

        /**
         * Builds a new request on every bind, adding the connector's tracking pair as one custom
         * targeting key (first) and value (second).
         */
        fun loadAd() {
                    val connector = RodoAppConnector.getInstance(context)
                    val trackingPair = connector.getTrackingPair()

                    val adRequest = PublisherAdRequest.Builder()
                            .addTestDevice("TEST_DEVICE_ID")
                            .addCustomTargeting(trackingPair.first, trackingPair.second)
                            .build()

                    adView.loadAd(adRequest)
                    // The listener only makes the view VISIBLE on load; nothing here hides it
                    // first or reacts to a failed load, so until a load succeeds its visibility is
                    // whatever the layout sets.
                    adView.adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            adView.visibility = View.VISIBLE
                        }
                    }

        }
    }
}
