/*
 * Shares one untyped field, builder, across several unrelated roles: grouping gauge pane
 * components, collecting curve points into an interpolator, folding an operator chain, driving a
 * Strip, swapping an atomic value, delegating model loader creation, queuing requests and starting
 * a purchase. The concrete methods here do the shared work and call overridable hooks such as
 * addItem, addExtras, toNumber, createInterpolator, getProductId and toPurchaseParams for the
 * role-specific step. Each constructor fixes which role an instance can serve by choosing what
 * builder holds. NotificationBuilder uses instances through applyTo and getTemplateType.
 */
package app.notification;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;

import app.auth.BillingException;
import app.auth.BillingLoggerPreference;
import app.auth.BillingPreference;
import app.dispatch.MultiRoleHolder;
import app.gauge.ring.Strip;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import app.nav.NavTarget;
import app.profile.SortComparator;
import net.melmeza.melmeza.gui.ogl.glsurface.Renderable;
import app.ui.GaugePane;
import app.ui.holder.OperatorFunction;
import binary.ParameterBase;
import math.curve.Expression;
import math.curve.FloatLinearMapping;
import math.curve.PiecewiseMapping;
import math.curve.ValueNode;
import net.melmeza.melmeza.gui.ogl.glsurface.BackgroundStyle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * builder holds a different type depending on constructor and subclass; each method casts it to
 * the type it needs, so calling a method meant for another type throws ClassCastException. Each
 * subclass overrides only its own role's methods; the others throw.
 */
public abstract class NotificationStyle implements Expression {
    /**
     * Holds a GaugePane, a list of ValueNode, a NavTarget array, a Strip, an AtomicReference, a
     * ModelLoaderFactory, an ArrayDeque, a BillingLoggerPreference or a FloatLinearMapping, and is
     * null after the no-argument constructor.
     */
    public Object builder;

    /**
     * Stores obj unwrapped, unlike the single-argument constructor, which wraps it in an
     * AtomicReference.
     */
    public NotificationStyle(Object obj, boolean flag) {
        this.builder = obj;
    }

    /**
     * Replaces every component of the given type with the list addExtras produces, placed where
     * the first match stood; for [A, b1, C, b2] with type B the matches are removed and the
     * replacement is inserted at index 1, giving A, replacement, C.
     */
    public void removeItemsOfType(Class type) {
        ArrayList itemsToRemove = new ArrayList();
        GaugePane pane = (GaugePane) this.builder;
        int count = pane.components.size();
        int firstIndex = -1;
        int i = 0;
        while (i < count) {
            Object component = pane.components.get(i);
            if (type.isInstance(component)) {
                if (firstIndex == -1) {
                    firstIndex = i;
                }
                itemsToRemove.add(component);
            }
            i++;
        }
        // addItem sees every match before addExtras is asked for the replacement list.
        Iterator iterator = itemsToRemove.iterator();
        while (iterator.hasNext()) {
            addItem(iterator.next());
        }
        ArrayList removedGroups = new ArrayList(itemsToRemove.size());
        addExtras(removedGroups);
        // With no match the replacement list is appended at the end of the components.
        if (firstIndex == -1) {
            pane.components.addAll(removedGroups);
            return;
        }
        pane.components.removeAll(itemsToRemove);
        pane.components.addAll(firstIndex, removedGroups);
    }

    /**
     * Creates the point list on first use; x goes through the toNumber hook.
     */
    @SuppressWarnings("unchecked")
    public void addPoint(float x, float y) {
        if (builder == null) {
            builder = new ArrayList();
        }
        ArrayList<ValueNode> nodes = (ArrayList) builder;
        nodes.add(new ValueNode(toNumber(x), y));
    }

    /**
     * Folds the chain strictly left to right with no precedence, ignoring the first entry's
     * operator; 2, +3, *4 gives (2+3)*4 = 20. The chain needs at least one entry.
     */
    @Override
    public Object evaluate() {
        NavTarget[] chain = (NavTarget[]) builder;
        Object current = ((Expression)chain[0].expression).evaluate();
        for (int i = 1; i < chain.length; i++) {
            NavTarget step = chain[i];
            OperatorFunction op = (OperatorFunction) step.operator;
            // Both operands are evaluated before the switch, so code 13 and 14 do not
            // short-circuit.
            Object operand = ((Expression)step.expression).evaluate();
            switch (op.code) {
                case 15: current = (((Float) current).floatValue() + ((Float) operand).floatValue()); break;
                case 13: current = (((Boolean) current).booleanValue() && ((Boolean) operand).booleanValue()); break;
                case 16: current = (((Float) current).floatValue() / ((Float) operand).floatValue()); break;
                case 14: current = (((Boolean) current).booleanValue() || ((Boolean) operand).booleanValue()); break;
                case 17: current = (((Float) current).floatValue() * ((Float) operand).floatValue()); break;
                default: current = (((Float) current).floatValue() - ((Float) operand).floatValue()); break;
            }
        }
        return current;
    }

    public void setValues(float[] values) {
        Strip strip = (Strip) builder;
        strip.applyMatrix(values);
    }

    /**
     * Returns false when the stored value already equals obj, true once this call stores it; the
     * stored value must be non-null for equals.
     */
    public boolean updateValue(Object obj) {
        AtomicReference atomicReference = ((AtomicReference)builder);
        Object obj2 = atomicReference.get();
        if (obj2.equals(obj)) {
            return false;
        }
        // Retry while the stored value is unchanged; start over if another thread replaced it.
        while (true) {
            if (atomicReference.compareAndSet(obj2, obj)) {
                return true;
            }
            if (atomicReference.get() != obj2) {
                return updateValue(obj);
            }
        }
    }

    /**
     * Keeps the first node for each distinct value and drops later duplicates by nulling them,
     * then removing nulls in a second pass so indices stay valid during the scan.
     */
    @SuppressWarnings("unchecked")
    public PiecewiseMapping buildInterpolator() {
        if (builder == null) {
            builder = new ArrayList();
        }
        ArrayList<ValueNode> nodes = (ArrayList) builder;
        int n = nodes.size();
        int i = 0;
        boolean found = false;
        while (i < n) {
            ValueNode nodei = (ValueNode) ((ArrayList) builder).get(i);
            if (nodei != null) {
                for (int j = i + 1; j < n; j++) {
                    ValueNode nodej = (ValueNode) ((ArrayList) builder).get(j);
                    if (nodej != null && nodei.value.equals(nodej.value)) {
                        ((ArrayList) builder).set(j, (ValueNode)null);
                        found = true;
                    }
                }
            }
            i++;
        }
        if (found) {
            Iterator iter = ((ArrayList) builder).iterator();
            while (iter.hasNext()) {
                if (iter.next() == null) {
                    iter.remove();
                }
            }
        }
        // Fewer than two nodes get default points at 0 and 1 and the method runs again; an
        // existing node at 0 survives the dedup, so [node at 0] ends as that node plus the new
        // node at 1.
        if (((ArrayList) builder).size() < 2) {
            ((ArrayList) builder).add(new ValueNode(toNumber(0.0f), 0.0f));
            ((ArrayList) builder).add(new ValueNode(toNumber(1.0f), 0.0f));
            return buildInterpolator();
        }
        // Nodes are sorted with SortComparator before the createInterpolator hook builds the
        // mapping.
        ValueNode[] ax = (ValueNode[]) ((ArrayList) builder).toArray(new ValueNode[0]);
        Arrays.sort(ax, new SortComparator(this, 5));
        return createInterpolator(ax);
    }

    public void setProgress(float f) {
        Strip strip = (Strip) builder;
        // The value is pushed before the redraw request so the redraw sees it.
        strip.pushValue(f);
        strip.requestRedraw();
    }

    public ModelLoader build(MultiModelLoaderFactory registry) {
        return ((ModelLoaderFactory) builder).build(registry);
    }

    public Strip createLayer(Context context, int i) {
        return new Strip(context, i);
    }

    /**
     * Holds at most 20 requests; further ones are dropped silently.
     */
    public void enqueueRequest(Object request) {
        final ArrayDeque queue = (ArrayDeque) builder;
        if (queue.size() < 20) {
            queue.offer(request);
        }
    }

    /**
     * Checks the list, the still-live activity and the query result in that order, then launches
     * the flow for the product whose id equals pref.key. Local problems use code -100, billing
     * failures their own response code; every failure is reported through pref.reportError instead
     * of thrown.
     */
    public void launchPurchaseFlow(BillingResult result, ArrayList list) {
        BillingPreference pref = (BillingLoggerPreference) builder;

        try {
            if (list == null) {
                throw new BillingException("details list is null", -100);
            }
            Activity act = (Activity) ((WeakReference) pref.activityRef).get();
            if (act == null) {
                throw new BillingException("activity is null", -100);
            }
            if (result.getResponseCode() != 0) {
                throw new BillingException(result.getDebugMessage(), result.getResponseCode());
            }

            Iterator iter = list.iterator();
            boolean abortLoop = false;
            String key = pref.key;
            Object obj = null;

            // Stops at the first product whose id matches.
            while (iter.hasNext() && !abortLoop) {
                obj = iter.next();
                if (getProductId(obj).equals(key)) {
                    abortLoop = true;
                    break;
                }
            }

            if (!abortLoop || obj == null) {
                throw new BillingException("product details not found, product id = " + key, -100);
            }

            BillingResult billingResult = ((BillingClient) pref.context).launchBillingFlow(act, toPurchaseParams(obj));
            if (billingResult.getResponseCode() !=  0) {
                throw new BillingException(billingResult.getDebugMessage(), billingResult.getResponseCode());
            }

        } catch (BillingException exc) {
            String msg = exc.getMessage();
            Objects.requireNonNull(msg);
            pref.reportError(exc.errorCode, msg);
            return;
        }
    }

    public void bindSurfaceView(GLSurfaceView glSurfaceView, BackgroundStyle backgroundStyle) {
        ((Strip) builder).initPoints(glSurfaceView, backgroundStyle.color);
    }

    public NotificationStyle(Object obj) {
        this.builder = new AtomicReference(obj);
    }

    /**
     * createLayer is overridable and runs from this constructor.
     */
    public NotificationStyle(Context context, int i) {
        this.builder = createLayer(context, i);
    }

    public NotificationStyle(Float[] arr, Float[] arr2) {
        this.builder = new FloatLinearMapping(arr, arr2);
    }

    /**
     * Hooks: toNumber serves addPoint and buildInterpolator, addItem and addExtras serve
     * removeItemsOfType, createInterpolator serves buildInterpolator, getProductId and
     * toPurchaseParams serve launchPurchaseFlow, applyTo and getTemplateType serve
     * NotificationBuilder.build.
     */
    public Object createDrawable(ParameterBase parameterBase) {
        throw new UnsupportedOperationException();
    }

    public void reset() {
        throw new UnsupportedOperationException();
    }

    public Number toNumber(float f) {
        throw new UnsupportedOperationException();
    }

    public void applyTo(MultiRoleHolder holder) {
        throw new UnsupportedOperationException();
    }

    public BillingFlowParams toPurchaseParams(Object obj) {
        throw new UnsupportedOperationException();
    }

    public Number computeValue(Number number, Integer num) {
        throw new UnsupportedOperationException();
    }

    public boolean isLessThan(Number number1, Number number2) {
        throw new UnsupportedOperationException();
    }

    public String getTemplateType() {
        throw new UnsupportedOperationException();
    }

    public void addExtras(ArrayList arrayList) {
        throw new UnsupportedOperationException();
    }

    public String getProductId(Object obj) {
        throw new UnsupportedOperationException();
    }

    public PiecewiseMapping createInterpolator(ValueNode[] nodes) {
        throw new UnsupportedOperationException();
    }

    public boolean isZero(Number num) {
        throw new UnsupportedOperationException();
    }

    public Number getZero() {
        throw new UnsupportedOperationException();
    }

    public Number negate(Number number) {
        throw new UnsupportedOperationException();
    }

    public void addItem(Object item) {
        throw new UnsupportedOperationException();
    }

    /**
     * Leaves builder null; addPoint and buildInterpolator replace null with an empty list.
     */
    public NotificationStyle() {}
}
