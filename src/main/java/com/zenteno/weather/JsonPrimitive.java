/*
 * Holds one JSON scalar, a Boolean, Number or String, with a Character stored as a one-character
 * String, and converts it on demand. The typed getters read a Number directly; for anything else
 * they parse the string form from getAsString. getNumber wraps a stored string in
 * LazilyParsedNumber. equals and hashCode compare integral values as long, other numbers as
 * double, and everything else by the value's own equals, so Integer 1 equals Long 1.
 */
package com.zenteno.weather;

import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigInteger;

public final class JsonPrimitive extends JsonElement {
    public static final Class<?>[] PRIMITIVE_TYPES = {Integer.TYPE, Long.TYPE, Short.TYPE, Float.TYPE, Double.TYPE, Byte.TYPE, Boolean.TYPE, Character.TYPE, Integer.class, Long.class, Short.class, Float.class, Double.class, Byte.class, Boolean.class, Character.class};
    public Object value;

    public JsonPrimitive(Boolean bool) {
        setValue(bool);
    }

    /**
     * BigInteger and the fixed-width integer boxes count as integral; Float, Double, BigDecimal
     * and LazilyParsedNumber do not.
     */
    public static boolean isIntegral(JsonPrimitive jsonPrimitive) {
        if (jsonPrimitive.value instanceof Number) {
            Number number = (Number) jsonPrimitive.value;
            if ((number instanceof BigInteger) || (number instanceof Long) || (number instanceof Integer) || (number instanceof Short) || (number instanceof Byte)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPrimitiveOrString(Object obj) {
        if (obj instanceof String) {
            return true;
        }
        // A null argument fails here with NullPointerException, so setValue rejects null as well.
        Class<?> type = obj.getClass();
        for (Class<?> primitiveType : PRIMITIVE_TYPES) {
            if (primitiveType.isAssignableFrom(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getAsString() {
        if (isNumber()) {
            return getNumber().toString();
        }
        if (isBoolean()) {
            return getBoolean().toString();
        }
        return (String) this.value;
    }

    public boolean getBooleanValue() {
        if (isBoolean()) {
            return getBoolean().booleanValue();
        }
        // Only the text true, in any letter case, parses to true: a number 1 gives false.
        return Boolean.parseBoolean(getAsString());
    }

    public Boolean getBoolean() {
        return (Boolean) this.value;
    }

    public double getDoubleValue() {
        return isNumber() ? getNumber().doubleValue() : Double.parseDouble(getAsString());
    }

    public int getIntValue() {
        // intValue truncates toward zero, so 2.9 gives 2; a non-numeric string throws
        // NumberFormatException from parseInt.
        return isNumber() ? getNumber().intValue() : Integer.parseInt(getAsString());
    }

    public long getLongValue() {
        return isNumber() ? getNumber().longValue() : Long.parseLong(getAsString());
    }

    public Number getNumber() {
        // A string value gets a number view here even though isNumber stays false for it.
        return this.value instanceof String ? new LazilyParsedNumber((String) this.value) : (Number) this.value;
    }

    public boolean isBoolean() {
        return this.value instanceof Boolean;
    }

    public boolean isNumber() {
        return this.value instanceof Number;
    }

    public boolean isString() {
        return this.value instanceof String;
    }

    public void setValue(Object obj) {
        if (obj instanceof Character) {
            this.value = String.valueOf(((Character) obj).charValue());
            return;
        }
        boolean supported = true;
        // Any Number passes directly; any other object must be a String or one of the box classes
        // listed in PRIMITIVE_TYPES.
        if (!(obj instanceof Number) && !isPrimitiveOrString(obj)) {
            supported = false;
        }
        Preconditions.checkArgument(supported);
        this.value = obj;
    }

    public int hashCode() {
        long doubleToLongBits;
        if (this.value == null) {
            return 31;
        }
        if (isIntegral(this)) {
            doubleToLongBits = getNumber().longValue();
        } else {
            if (!(this.value instanceof Number)) {
                return this.value.hashCode();
            }
            // Both branches fold the 64 bits into an int by XORing the high word onto the low one;
            // Long 5 and Integer 5 both hash to 5.
            doubleToLongBits = Double.doubleToLongBits(getNumber().doubleValue());
        }
        return (int) (doubleToLongBits ^ (doubleToLongBits >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || JsonPrimitive.class != obj.getClass()) {
            return false;
        }
        JsonPrimitive jsonPrimitive = (JsonPrimitive) obj;
        if (this.value == null) {
            return jsonPrimitive.value == null;
        } else if (isIntegral(this) && isIntegral(jsonPrimitive)) {
            return getNumber().longValue() == jsonPrimitive.getNumber().longValue();
        } else if (!(this.value instanceof Number) || !(jsonPrimitive.value instanceof Number)) {
            return this.value.equals(jsonPrimitive.value);
        } else {
            double doubleValue = getNumber().doubleValue();
            double doubleValue2 = jsonPrimitive.getNumber().doubleValue();
            if (doubleValue == doubleValue2) {
                return true;
            }
            // Unlike ==, two NaN values count as equal here.
            return Double.isNaN(doubleValue) && Double.isNaN(doubleValue2);
        }
    }

    public JsonPrimitive(Number number) {
        setValue(number);
    }

    public JsonPrimitive(String str) {
        setValue(str);
    }
}
