/*
 * Pairs the two stream kinds, content and advert, with lowercase labels readable via getType.
 */
package pl.obsalix.iwamobilesdk.traffic;

public enum StreamType {
    CONTENT("content"),
    ADVERT("advert");

    public final String type;

    StreamType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
