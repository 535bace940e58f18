// Stand-in for the utilslib logger, which is not served here; it writes to android.util.Log.
package com.runing.utilslib.log.logger;

import android.util.Log;

public class Logger {
    private static Builder lastBuilder;

    /** A new builder, which later getBuilder calls return. */
    public static Builder createBuilder() {
        lastBuilder = new Builder();
        return lastBuilder;
    }

    public static Builder getBuilder() {
        return lastBuilder;
    }

    public static class Builder {
        private String tag = "Logger";

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public void log(String msg) {
            Log.d(tag, msg);
        }
    }
}
