/*
 * Names five content object kinds, ARTICLE through VIDEO, as plain constants without fields.
 */
package pl.obsalix.iwamobilesdk.traffic;

public enum ObjectType {
    ARTICLE,
    LIST,
    PHOTO,
    PHOTO_SWIPE,
    VIDEO
}
