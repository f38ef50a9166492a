/*
 * Stand-in for the Ignite client's error codes (the Digital Turbine Ignite pre-install client is not served by any registry here).
 */
package k5;

public enum ErrorCode {
    ONE_DT_EMPTY_ENTITY(1);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
