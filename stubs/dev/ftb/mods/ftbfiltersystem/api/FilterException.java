// Stand-in for FTB Filter System's FilterException: a filter string that cannot be read.
package dev.ftb.mods.ftbfiltersystem.api;

public class FilterException extends RuntimeException {
    public FilterException(String message) {
        super(message);
    }

    public FilterException(String message, Throwable cause) {
        super(message, cause);
    }
}
