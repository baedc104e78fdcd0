/*
 * Trouble code whose description is a string resource, optionally followed by a header string and
 * a dash-prefixed list taken from a string-array resource.
 */
package app.gauge2;

import android.content.res.Resources;

public final class DetailedCode extends TroubleCode {
    public final int descriptionId;
    public final int listId;

    public DetailedCode(int number, final int descriptionId, final int listId) {
        super(number);
        this.descriptionId = descriptionId;
        this.listId = listId;
    }

    @Override
    public final String description(Resources res) {
        StringBuilder builder = new StringBuilder()
                .append(res.getString(this.descriptionId));
        // A listId of -1 means there is no list, so only the description text is returned.
        if (this.listId != -1) {
            String[] list = res.getStringArray(this.listId);
            builder
                    .append("\n\n")
                    .append(res.getString(2131952326))
                    .append("\n");
            for (int i = 0; i < list.length; i++) {
                builder
                        .append("- ")
                        .append(list[i]);
                // The newline goes only between items, so two items give "- a\n- b" and the last
                // item has no trailing newline.
                if (i < list.length - 1)
                    builder.append("\n");
            }
        }
        return builder.toString();
    }
}
