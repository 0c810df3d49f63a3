/*
 * Converts Joda DateTime values to and from JSON strings for Gson with one shared pattern, so text
 * written by serialize parses back in deserialize. Register one instance as both deserializer and
 * serializer for DateTime. The static block calls ClassLogger.log once, when the class loads.
 */
package com.zenteno.weather.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.zenteno.weather.ClassLogger;
import com.zenteno.weather.DateFormats;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class JodaDateTimeConverter implements
        JsonDeserializer<DateTime>, JsonSerializer<DateTime> {

        static {
                ClassLogger.log("JodaDateTimeConverter");
        }

        /**
         * Second precision, 24-hour clock, no zone or offset in the text, so a round trip keeps
         * only whole seconds and the zone is not preserved.
         */
        public static final DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                .withLocale(DateFormats.LOCALE);
        @Override
        public DateTime deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context)
                throws JsonParseException {
                // Text not matching the pattern makes parseDateTime throw
                // IllegalArgumentException, which is not wrapped in JsonParseException.
                return formatter.parseDateTime(json.getAsString());
        }
        @Override
        public JsonElement serialize(DateTime src, Type typeOfSrc,
                                     JsonSerializationContext context) {
                // Printed in the zone src carries, with no offset written, so equal instants in
                // different zones give different text.
                String retVal = formatter.print(src);
                return new JsonPrimitive(retVal);
        }
}
