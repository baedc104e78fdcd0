package app.log;

import java.util.ArrayList;

// Keeps at most the last "limit" entries visible, trimming the oldest in blocks of 64.
public final class LogBuffer extends ArrayList<LogEntry> {
    public int limit;

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.List
    public final boolean add(final LogEntry logEntry) {
        return this.addLimited(logEntry);
    }

    @Override // java.util.ArrayList, java.util.AbstractList, java.util.AbstractCollection, java.util.List
    public final synchronized void clear() {
        super.clear();
    }

    @Override // java.util.ArrayList, java.util.AbstractList, java.util.List
    public final synchronized LogEntry get(final int n) {
        final int size = this.size();
        // Row n skips entries beyond the limit and is clamped to the last one. With size 150 and
        // limit 128, row 0 returns element 22.
        return (LogEntry)super.get(Math.min(n + Math.max(size - this.limit, 0), size - 1));
    }

    public final synchronized boolean addLimited(final LogEntry logEntry) {
        // Trimming waits until 64 entries past the limit. With limit 128, adding at size 192
        // removes 64, leaving 129.
        if (this.size() >= this.limit + 64) {
            this.removeRange(0, 64);
        }
        return super.add((LogEntry)logEntry);
    }
}
