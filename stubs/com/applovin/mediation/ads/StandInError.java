/*
 * Stand-in, not part of the AppLovin SDK: the errors the ad stand-ins of this package report.
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxError;

final class StandInError implements MaxError {
    static final StandInError NO_FILL = new StandInError(204, "No fill (stand-in set to fail)");
    static final StandInError DISPLAY_FAILED = new StandInError(-4205, "Ad display failed (stand-in)");

    private final int code;
    private final String message;

    private StandInError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
