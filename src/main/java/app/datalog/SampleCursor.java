/*
 * Holds a set of samples together with a position and a limit, and declares the hooks that timed
 * cursors override. The samples field is typed Object because it holds different things depending
 * on the constructor. It may be a Sample array, a list, a byte array, or the owning TimedCursor
 * for the shared range cursor. Search classes read samples[limit] as the current sample, and
 * rangeFor selects which samples a record fills through next.
 */
package app.datalog;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import app.frame.FrameTemplate;

public class SampleCursor {

    public final Object samples;
    public int position;
    public int limit;

    /**
     * Reads a ConstraintLayout State element: attribute index 0 becomes position and 1 becomes
     * limit, both as resource ids. When the limit id names a layout, that layout is inflated and
     * cloned into a ConstraintSet.
     */
    public SampleCursor(Context context, XmlResourceParser chart_menu_v2) {
        this.samples = new ArrayList<>();
        this.limit = -1;
        TypedArray attributes = context.obtainStyledAttributes(Xml.asAttributeSet(chart_menu_v2), androidx.constraintlayout.widget.R.styleable.State);
        for (int i = 0, n = attributes.getIndexCount(); i < n; ++i) {
            int id = attributes.getIndex(i);
            if (id == 0) {
                this.position = attributes.getResourceId(id, this.position);
            } else if (id == 1) {
                this.limit = attributes.getResourceId(id, this.limit);
                String type = context.getResources().getResourceTypeName(this.limit);
                context.getResources().getResourceName(this.limit);
                if ("layout".equals(type)) {
                    androidx.constraintlayout.widget.ConstraintSet gaugeProvider = new androidx.constraintlayout.widget.ConstraintSet();
                    ConstraintLayout constraintLayout = (ConstraintLayout)
                            LayoutInflater.from(context).inflate(limit, null);
                    gaugeProvider.clone(constraintLayout);
                }
            }
        }
        attributes.recycle();
    }

    public SampleCursor(Sample[] sharedCursor) {
        // An empty array is replaced by one empty sample, so index 0 can always be read.
        this.samples = sharedCursor.length == 0 ? new Sample[]{new Sample(new byte[0])} : sharedCursor;
    }

    public static boolean sampleAlt(SampleCursor cursor) {
        // True while the current sample still has the startTime of 0 that reset leaves.
        return ((Sample[]) cursor.samples)[cursor.limit].startTime == 0;
    }

    public SampleCursor rangeFor(Record record) {
        // The base cursor has no range, so it gives null.
        return null;
    }

    public void reset(DatalogGauge session2) {
        // Every sample is cleared and elapsed is set to -1, which ThresholdCursor.stampSample
        // treats as not yet stamped.
        limit = 0;
        for (Sample sample : (Sample[]) samples) {
            sample.count = 0;
            sample.sum = 0;
            sample.startTime = 0;
            sample.elapsed = -1L;
            sample.mark = null;
        }
    }

    public void advance(int blockLength, long timestamp) {
    }

    public void stampSample(Sample sample, int endTime) {
    }

    // the shared range cursor of a TimedCursor keeps its owner in samples
    public Sample next(int start) {
        SampleCursor owner = (TimedCursor) this.samples;
        int index = ++this.position;
        Sample sample = ((Sample[]) owner.samples)[index];
        owner.stampSample(sample, start);
        return sample;
    }

    public void accumulate(int offsetBytes, long timestamp) {
    }

    public SampleCursor(byte[] bytes, int low, int high) {
        this.samples = bytes;
        this.position = low;
        this.limit = high;
    }

    public SampleCursor(FrameTemplate plr) {
        Sample[] created = new Sample[3];
        for (int i = 0; i < 3; ++i) {
            // Each of the three samples gets its own copy of the template bytes, so writing one
            // frame leaves the others unchanged.
            created[i] = new Sample((byte[]) plr.bytes.clone());
        }
        this.samples = created;
    }

    public SampleCursor(TimedCursor cursor) {
        this.samples = cursor;
    }
}
