/*
 * Returns the part of a process name before its first colon, or the name unchanged.
 */
package com.aldalor.constell.secret.clean;

public class ProcessNameUtils {
    public static String getBaseProcessName(String processName) {
        if (processName.contains(":")) {
            return processName.split(":")[0];
        }
        return processName;
    }
}
