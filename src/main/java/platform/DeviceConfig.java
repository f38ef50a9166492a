/*
 * A static holder for the reported orientation, which reads 0 until it is set.
 */
package platform;

/**
 * What the device reports about its screen; orientation uses Android's values (1 portrait,
 * 2 landscape).
 */
public class DeviceConfig {
    public static int orientation;
}
