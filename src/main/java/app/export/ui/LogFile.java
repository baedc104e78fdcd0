/*
 * Value type naming one stored log by file name and protocol. equals and hashCode use both fields,
 * which FileList remove, indexOf and set depend on. getDisplayName cuts the name at ".hlog", and
 * getStoragePath turns the pair into a LogLocation whose primary is used as the file on disk.
 */
package app.export.ui;

import app.core.LogLocation;
import app.main.AdapterType;

import com.google.android.gms.internal.ads.a_2;

import java.util.Arrays;

public final class LogFile extends a_2 {
    public final String fileName;
    public final AdapterType protocol;

    public LogFile(String str, AdapterType adapterType) {
        this.fileName = str;
        this.protocol = adapterType;
    }

    public final String getDisplayName() {
        String str = this.fileName;
        // The name must contain ".hlog": otherwise indexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException. "a.hlog.hlog" gives "a".
        return str.substring(0, str.indexOf(".hlog"));
    }

    public final LogLocation getStoragePath() {
        // A new LogLocation on each call, with "-1" as its third argument; callers cast primary to
        // File.
        return new LogLocation(this.protocol, this.fileName, "-1");
    }

    @Override
    public final boolean equals(Object obj) {
        return obj != null && LogFile.class == obj.getClass() && Arrays.equals(new Object[]{this.fileName, this.protocol}, new Object[]{((LogFile) obj).fileName, ((LogFile) obj).protocol});
    }

    @Override
    public final int hashCode() {
        return LogFile.class.hashCode() + (Arrays.hashCode(new Object[]{this.fileName, this.protocol}) * 31);
    }

    @Override
    public final String toString() {
        String[] strArr;
        Object[] objArr = {this.fileName, this.protocol};
        // Labels come from splitting "a;b", so the output pairs "a" with fileName and "b" with
        // protocol.
        if ("a;b".length() == 0) {
            strArr = new String[0];
        } else {
            strArr = "a;b".split(";");
        }
        Class<LogFile> cls = LogFile.class;
        StringBuilder sb = new StringBuilder();
        a_2.r(cls, sb, "[");
        for (int i = 0; i < strArr.length; i++) {
            sb.append(strArr[i]).append("=").append(objArr[i]);
            if (i != strArr.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
