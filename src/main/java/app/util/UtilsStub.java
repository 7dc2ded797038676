package app.util;

/**
 * Parameter type of a DeviceIdentifier.DeviceInfoMap constructor.
 */
public class UtilsStub {
}
