/*
 * Base for groups of choices holding a title and an optional label; toString returns the title, so
 * a list that shows items by toString shows the name.
 */
package net.melmeza.melmeza.gui;

/**
 * A titled group of choices: name is the group's title, label the optional list of its members
 * (null when none is shown).
 */
public abstract class OptionGroup {
    public final String name;
    public final String label;

    public OptionGroup(String name, String label) {
        this.name = name;
        this.label = label;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
