/*
 * Writes part of a byte array into an open RandomAccessFile for a FileWriter, as one queued file
 * action. The target and buffer are stored as Object and cast back inside run2, so a wrong type
 * fails there with a ClassCastException. If the write throws EOFException, the writer is disabled
 * when its file is empty, and the exception is rethrown with the file and RandomAccessFile sizes,
 * the size limit, the file pointer and the file name added.
 */
package net.melmeza.melmeza.activity;

import app.datalog.FileAction;
import app.datalog.FileWriter;
import app.maps.loader.MapsHelper;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import strings.StringBuilderFactory;

public final class BlockReadAction implements FileAction {
    public final Object target; // FileWriter
    public final Object data; // byte[]
    public final int offset;
    public final int length;

    public BlockReadAction(Object target, Object data, int offset, int length) {
        this.target = target;
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public void run2(RandomAccessFile raf) throws IOException {
        byte[] data = (byte[]) this.data;
        int offset = this.offset;
        int length = this.length;
        FileWriter writer = (FileWriter) this.target;

        try {
            MapsHelper.writeBlock(raf, data, offset, length, writer.maxSize);
        } catch (EOFException e) {
            File file = writer.file;
            // Only an empty file disables the writer. A non-empty file sets disabled to false,
            // which clears any earlier true value.
            boolean isDisabled = file.length() == 0L;
            writer.disabled = isDisabled;

            String message = e.getMessage();
            if (message == null) {
                message = "";
            }
            String str = StringBuilderFactory.create(message, ": end of file?? size(file|raf)=").append(file.length())
                    .append("|").append(raf.length()).append(", maxSize=").append(writer.maxSize).append(", file pointer=")
                    .append(raf.getFilePointer()).append(", file=").append(file.getName()).toString();
            throw new EOFException(str);
        }
    }
}
