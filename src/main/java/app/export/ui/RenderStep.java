package app.export.ui;

/**
 * Draw step used by {@link DatalogRenderer} and invoked through {@link Series#accept(RenderTask)}.
 * <ul>
 *   <li>{@code type 0}: the window moved by at least its own size, so only the freshly sampled
 *   range is copied before rendering;</li>
 *   <li>{@code type 1}: the window moved by less than its size, so the kept slots are shifted first
 *   and then the freshly sampled range is copied.</li>
 * </ul>
 */
public final class RenderStep implements RenderTask {

    public final int type;
    public final DatalogRenderer renderer;
    public final int start, end;

    public RenderStep(DatalogRenderer renderer, int start, int end, int type) {
        this.type = type;
        this.renderer = renderer;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void apply4(Series series) {
        // Both branches copy the fresh range [start, end) and render. Type 0 skips the shift
        // because a full resample keeps no slot.
        switch (type) {
            case 0: {
                DatalogRenderer dataSource = this.renderer;
                Object[] resultArray = series.values;
                series.copyValues(resultArray, this.start, this.end);
                series.render(dataSource.window);
                return;
            }
            default: {
                DatalogRenderer dataSource = this.renderer;
                IndexIterator iterator = dataSource.cursorIterator;
                // The iterator is shared by every series in one draw, so its cursor is rewound for
                // each series. Without this, only the first series would be shifted.
                iterator.cursor = 0;
                // The shift must run before the copy. Its source slots overlap the fresh range and
                // still hold the old values there.
                series.fillFrom(iterator);
                int start = this.start;
                int end = this.end;
                Object[] values = series.values;
                series.copyValues(values, start, end);
                series.render(dataSource.window);
                return;
            }
        }
    }
}
