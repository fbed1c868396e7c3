package com.igexin.base.api;

import com.igexin.base.storage.FileLogBuffer;

/** A log kept in a file (written encrypted by the flusher); built with {@link Builder}. */
public interface Logger {
    void enableLog(boolean enabled);

    boolean isEnabled();

    void log(String line);

    final class Builder {
        private String path;
        private boolean enabled;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder enableLog(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Logger build() {
            FileLogBuffer buffer = new FileLogBuffer();
            buffer.filePath = path;
            buffer.enableLog(enabled);
            return buffer;
        }
    }
}
