/*
 * Reads and writes a Parcel as a run of fields, each led by a size int and an id int, where size
 * counts from the header's start to the next header. writeField writes size 0 and patches it once
 * the next field begins. hasField walks headers forward until the wanted id turns up, and
 * openNested then gives a child reader bounded by that field, sharing the parcel and parent maps.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import app.collection.CompactMap;

public final class ParcelFieldReader extends ParcelBase {
    public final Parcel parcel;
    public final int startPos;
    public final int endPos;
    public int position;
    public final String prefix;
    public final SparseIntArray offsets;
    public int currentField;
    /**
     * -1 until hasField reads a header; afterwards the id of the last header read, whose field
     * ends at position.
     */
    public int nextFieldId;

    public ParcelFieldReader(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new CompactMap(), new CompactMap(), new CompactMap());
    }

    public ParcelFieldReader(Parcel parcel, int startPos, int endPos, String prefix, CompactMap byteParent, CompactMap floatParent, CompactMap intParent) {
        super(byteParent, floatParent, intParent);
        this.offsets = new SparseIntArray();
        this.currentField = -1;
        this.nextFieldId = -1;
        this.parcel = parcel;
        this.startPos = startPos;
        this.endPos = endPos;
        this.position = startPos;
        this.prefix = prefix;
    }

    @Override
    public final ParcelFieldReader openNested() {
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        boolean isStart = this.position == this.startPos;
        // Once hasField finds a field, dataPosition sits just past its header and position at its
        // end, so the child covers that field's body; with no header read yet, it runs to this
        // reader's end.
        int position = !isStart ? this.position : this.endPos;
        return new ParcelFieldReader(parcel, dataPosition, position, prefix + "  ", this.byteParent, this.floatParent,
                this.intParent);
    }

    // Fields are stored as (size, id) headers; skips ahead until the id is found or passed
    @Override
    public final boolean hasField(int fieldId) {
        while (true) {
            if (this.position >= this.endPos) {
                return this.nextFieldId == fieldId;
            }
            if (this.nextFieldId == fieldId) {
                break;
            }
            // Ids compare as decimal strings: with fieldId 9, a header id 10 gives "10" < "9", so
            // scanning goes on.
            if (String.valueOf(this.nextFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            int fieldStart = this.position;
            Parcel parcel = this.parcel;
            parcel.setDataPosition(fieldStart);
            int fieldSize = parcel.readInt();
            this.nextFieldId = parcel.readInt();
            // Size includes the header, so a header at 100 with size 20 moves position to 120, the
            // next header.
            this.position = fieldSize + this.position;
        }

        return true;
    }

    @Override
    public final void writeField(int fieldId) {
        if (this.currentField >= 0) {
            int position = this.offsets.get(this.currentField);
            Parcel parcel = this.parcel;
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(position);
            // The previous field's size is the distance from its header to where the new header is
            // about to go.
            parcel.writeInt(dataPosition - position);
            parcel.setDataPosition(dataPosition);
        }

        this.currentField = fieldId;
        SparseIntArray offsets = this.offsets;
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        offsets.put(fieldId, dataPosition);
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }
}
