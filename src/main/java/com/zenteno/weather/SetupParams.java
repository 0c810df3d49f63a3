package com.zenteno.weather;

/**
 * What the collector is told about this installation before any queued event.
 */
public class SetupParams {
    public final String account;
    /**
     * Either field is null when its builder setter was never called.
     */
    public final String advertisingId;

    public SetupParams(String account, String advertisingId) {
        this.account = account;
        this.advertisingId = advertisingId;
    }

    public static class SetupParamsBuilder {
        private String account;
        private String advertisingId;

        public SetupParamsBuilder setAccount(String account) {
            this.account = account;
            return this;
        }

        public SetupParamsBuilder setAdvertisingId(String advertisingId) {
            this.advertisingId = advertisingId;
            return this;
        }

        /**
         * Unset fields stay null; build checks nothing.
         */
        public SetupParams build() {
            return new SetupParams(account, advertisingId);
        }
    }
}
