/*
 * Holds three private long counters for bytes and time, each starting at zero.
 */
package ph.quataro.instasave.util;

public class TransferStats {

    private long totalBytes = 0;

    private long downloadedBytes = 0;

    private long elapsedMillis = 0;

}
