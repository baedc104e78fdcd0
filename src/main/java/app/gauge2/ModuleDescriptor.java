/*
 * Describes a module by four classes and supplies hooks for subclasses: required and optional
 * keys, level configuration, collection into a list, a spec populated into a ViewHolderAdapter,
 * and a range queue. newInstance builds the implementation class reflectively, passing this
 * descriptor together with a ParamRegistry, a SettingsReader and a mode flag.
 */
package app.gauge2;

import app.queue.LevelConfig;
import app.range.BoundedQueue;
import app.ui.holder.ViewHolderAdapter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

public abstract class ModuleDescriptor {
    public final Class handlerClass;
    public final Class implClass;
    public final Class inputClass;
    public final Class outputClass;

    public ModuleDescriptor(Class handlerClass, Class implClass, Class inputClass, Class outputClass) {
        this.handlerClass = handlerClass;
        this.implClass = implClass;
        this.inputClass = inputClass;
        this.outputClass = outputClass;
    }

    public abstract String[] getRequiredKeys();

    public abstract void configureLevels(LevelConfig config);

    public abstract String[] getOptionalKeys();

    public int getDefaultId() {
        return -1;
    }

    public void collect(SettingsReader reader, ArrayList result, String arg2) {
    }

    public int getMaxSize() {
        return 65535;
    }

    public final ViewHolderAdapter buildSpec() {
        ViewHolderAdapter view = new ViewHolderAdapter(this);
        populate(view);
        return view;
    }

    public void populate(ViewHolderAdapter view) {
    }

    public final ParamLoader newInstance(ParamRegistry adapter, SettingsReader reader, boolean mode) {
        try {
            // implClass must declare a constructor whose first parameter is exactly this
            // descriptor's runtime class, followed by ParamRegistry, SettingsReader and boolean; a
            // missing constructor or one that throws surfaces as a RuntimeException.
            Constructor<?> c = implClass.getDeclaredConstructor(getClass(), ParamRegistry.class, SettingsReader.class, boolean.class);
            c.setAccessible(true);
            return (ParamLoader) c.newInstance(this, adapter, reader, mode);
        } catch (Exception e) {
            throw new RuntimeException("PR_FA_IN_FA", e);
        }
    }

    public RangeChecker createQueue(ArrayList list) {
        return new BoundedQueue(6);
    }
}
