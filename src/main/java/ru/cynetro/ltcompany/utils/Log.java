/*
 * Static debug-log entry point whose shown body discards every message.
 */
package ru.cynetro.ltcompany.utils;

public class Log {
    public static void d(String logMessage) {
    }
}
