/*
 * Lists eight data type constants, LOAD through ACK_PAGE_VIEW, with no attached values.
 */
package pl.obsalix.iwamobilesdk.traffic.dataType;

public enum Type {
    LOAD,
    PAGE_VIEW,
    EVENT,
    ALIVE,
    STREAM,
    END_PAGE_VIEW,
    ACK_LOAD,
    ACK_PAGE_VIEW,
}
