/*
 * Produces a random UUID as 32 hex characters with the dashes removed.
 */
package app.toolkit;

import java.util.UUID;

public class UuidUtils {
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
