/*
 * Pairs each stream action with a lowercase string label, exposed both as a public field and
 * through getAction; HEARTBEAT uses "hb".
 */
package pl.obsalix.iwamobilesdk.traffic;

public enum StreamAction {
    INIT("init"),
    READY("ready"),
    STARTED("started"),
    PLAY("play"),
    SEEK("seek"),
    PAUSE("pause"),
    ENDED("ended"),
    UNLOAD("unload"),
    HEARTBEAT("hb");

    public final String action;

    StreamAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
