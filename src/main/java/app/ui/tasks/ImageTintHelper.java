/*
 * Gathers four unrelated jobs on one object whose three public fields change meaning by role. The
 * roles are parsing a complex-color XML resource into a gradient Shader or a ColorStateList,
 * loading and tinting an ImageView's drawable, handing out and releasing pooled ObdRequest slots
 * for a PoolManager, and bubble-sorting a list by masked parameter type. Each method casts target
 * and tint to the types its role expects, so calling it on an instance built for another role
 * fails with ClassCastException. In the pool role, provide walks the slots with index as a cursor,
 * releaseMatching clears slots, and resetIfAllReleased swaps in a fresh adapter only once every
 * slot is empty.
 */
package app.ui.tasks;

import app.core2.MultiModeHelper;
import app.display.GaugeLayoutHelper;
import app.requests.ObdRequest;
import app.queue.PoolManager;
import app.queue.Provider2;
import app.ui.drawable.DrawableUtils;
import app.ui.drawable.TintInfo;
import app.ui.drawable.TintUtils;
import app.ui.holder.ViewHolderAdapter;
import app.ui.util.AttributeLoader;
import app.ui.util.GradientStyleable;
import app.ui.util.ImageStyleable;
import app.ui.util.ImageViewTint;
import app.ui.util.ObjectPredicate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;

import net.melmeza.melmeza.obd.obd1.TargetAdapter;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterResolver;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shared holder whose fields carry different things depending on use: an ImageView and its tint,
 * a gradient shader or color list, a pooled item array and its pool, or a list and its resolver.
 */
public final class ImageTintHelper implements Provider2 {

    /**
     * Holds the role's main object: the ImageView, the built Shader (null for a color list), the
     * ObdRequest slot array, or the ArrayList being sorted.
     */
    public Object target;
    /**
     * Holds the role's companion: a ColorStateList, the TintInfo used by applyTint, the
     * PoolManager whose lock and buckets the pool methods use, or the ParameterResolver for
     * sorting.
     */
    public Object tint;
    /**
     * Means the color list's default color, the next slot to hand out in provide, or the number of
     * leading list elements that sortByMask orders.
     */
    public int index;

    /**
     * Starts the ImageView role with tint left null, so applyTint tints nothing until a TintInfo
     * is stored in tint.
     */
    public ImageTintHelper(ImageView imageView) {
        this.index = 0;
        this.target = imageView;
    }

    /**
     * createFromXml uses this with a shader and a null list for gradients, or with a null shader,
     * the list and its default color for selectors.
     */
    public ImageTintHelper(Shader shader, ColorStateList colorStateList, int i) {
        this.target = shader;
        this.tint = colorStateList;
        this.index = i;
    }

    public ImageTintHelper() {
    }

    /**
     * Parses the first element of the resource. A selector becomes a color list and a gradient
     * becomes a shader. Any other root tag, or a document with no element, throws
     * XmlPullParserException.
     */
    public static ImageTintHelper createFromXml(Resources resources, int resId, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        XmlResourceParser parser = resources.getXml(resId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int event;
        // Skips everything before the root element, stopping early at the end of the document.
        do {
            event = parser.next();
        } while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT);
        if (event != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        String name = parser.getName();
        if (!name.equals("gradient")) {
            if (!name.equals("selector")) {
                String message = parser.getPositionDescription() + ": unsupported complex color tag " + name;
                throw new XmlPullParserException(message);
            }
            // For a selector the shader stays null, which is what isStateful tests, and the list's
            // default color is kept in index.
            ColorStateList colorStateList = ColorSelectorInflater.inflate(resources, parser, attrs, theme);
            int defaultColor = colorStateList.getDefaultColor();
            return new ImageTintHelper(null, colorStateList, defaultColor);
        }
        String gradientTag = parser.getName();
        if (!gradientTag.equals("gradient")) {
            String message = parser.getPositionDescription() + ": invalid gradient color tag " + gradientTag;
            throw new XmlPullParserException(message);
        }
        TypedArray array = ResourceHelper.obtainAttributes(resources, theme, attrs, GradientStyleable.GRADIENT);
        // Each attribute is read from its styleable index only when the tag carries it, otherwise
        // it is 0. An absent type therefore builds a linear gradient, and an absent tileMode
        // clamps.
        float startX = !ResourceHelper.hasAttribute(parser, "startX") ? 0.0F : array.getFloat(8, 0.0F);
        float startY = !ResourceHelper.hasAttribute(parser, "startY") ? 0.0F : array.getFloat(9, 0.0F);
        float endX = !ResourceHelper.hasAttribute(parser, "endX") ? 0.0F : array.getFloat(10, 0.0F);
        float endY = !ResourceHelper.hasAttribute(parser, "endY") ? 0.0F : array.getFloat(11, 0.0F);
        float centerX = !ResourceHelper.hasAttribute(parser, "centerX") ? 0.0F : array.getFloat(3, 0.0F);
        float centerY = !ResourceHelper.hasAttribute(parser, "centerY") ? 0.0F : array.getFloat(4, 0.0F);
        int gradientType = !ResourceHelper.hasAttribute(parser, "type") ? 0 : array.getInt(2, 0);
        int startColor = !ResourceHelper.hasAttribute(parser, "startColor") ? 0 : array.getColor(0, 0);
        // Presence is recorded separately because a center color of 0 is still a color, so
        // presence rather than value chooses between a three-color and a two-color gradient.
        boolean hasCenterColor = ResourceHelper.hasAttribute(parser, "centerColor");
        int centerColor = !ResourceHelper.hasAttribute(parser, "centerColor") ? 0 : array.getColor(7, 0);
        int endColor = !ResourceHelper.hasAttribute(parser, "endColor") ? 0 : array.getColor(1, 0);
        int tileMode = !ResourceHelper.hasAttribute(parser, "tileMode") ? 0 : array.getInt(6, 0);
        float gradientRadius = !ResourceHelper.hasAttribute(parser, "gradientRadius") ? 0.0F : array.getFloat(5, 0.0F);
        array.recycle();

        // Collect the <item> children as color stops
        int innerDepth = parser.getDepth() + 1;
        ArrayList<Float> offsets = new ArrayList<>(20);
        ArrayList<Integer> colors = new ArrayList<>(20);
        // Children of the gradient sit one level below it. An END_TAG above that depth is the
        // gradient's own closing tag and ends the scan, as does the end of the document.
        while (true) {
            int next = parser.next();
            if (next == XmlPullParser.END_DOCUMENT) {
                break;
            }
            int depth = parser.getDepth();
            if (depth < innerDepth && next == XmlPullParser.END_TAG) {
                break;
            }
            // Only direct <item> children count; deeper elements and other tag names are skipped
            // without error.
            if (next == XmlPullParser.START_TAG && depth <= innerDepth && parser.getName().equals("item")) {
                TypedArray itemArray = ResourceHelper.obtainAttributes(resources, theme, attrs, GradientStyleable.GRADIENT_ITEM);
                boolean hasColor = itemArray.hasValue(0);
                boolean hasOffset = itemArray.hasValue(1);
                if (!hasColor || !hasOffset) {
                    String message = parser.getPositionDescription()
                            + ": <item> tag requires a 'color' attribute and a 'offset' attribute!";
                    throw new XmlPullParserException(message);
                }
                int color = itemArray.getColor(0, 0);
                float offset = itemArray.getFloat(1, 0.0F);
                itemArray.recycle();
                colors.add(color);
                offsets.add(offset);
            }
        }
        MultiModeHelper stops;
        // Explicit items win over startColor, centerColor and endColor, which are used only when
        // the gradient has no <item> child.
        if (colors.size() > 0) {
            stops = new MultiModeHelper(colors, offsets);
        } else {
            stops = null;
        }
        if (stops == null) {
            if (hasCenterColor) {
                stops = new MultiModeHelper(startColor, centerColor, endColor);
            } else {
                stops = new MultiModeHelper(startColor, endColor);
            }
        }
        Shader shader;
        // Type 1 builds a radial gradient, type 2 a sweep gradient, and any other value a linear
        // one. For example, type 0 with tileMode 2 gives a mirrored LinearGradient from the start
        // point to the end point.
        if (gradientType != 1) {
            if (gradientType != 2) {
                // Tile mode 1 maps to REPEAT, 2 to MIRROR, and every other value, including the
                // absent default 0, to CLAMP.
                Shader.TileMode mode = tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR
                        : Shader.TileMode.REPEAT;
                int[] stopColors = (int[]) stops.primary;
                float[] stopOffsets = (float[]) stops.secondary;
                shader = new LinearGradient(startX, startY, endX, endY, stopColors, stopOffsets, mode);
            } else {
                int[] stopColors = (int[]) stops.primary;
                float[] stopOffsets = (float[]) stops.secondary;
                // A sweep gradient takes no tile mode, so tileMode has no effect for type 2.
                shader = new SweepGradient(centerX, centerY, stopColors, stopOffsets);
            }
        } else {
            // A radial gradient needs a positive radius; an absent gradientRadius reads as 0 and
            // is rejected here.
            if (gradientRadius <= 0.0F) {
                throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
            }
            Shader.TileMode mode = tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR
                    : Shader.TileMode.REPEAT;
            int[] stopColors = (int[]) stops.primary;
            float[] stopOffsets = (float[]) stops.secondary;
            shader = new RadialGradient(centerX, centerY, gradientRadius, stopColors, stopOffsets, mode);
        }
        return new ImageTintHelper(shader, null, 0);
    }

    /**
     * True only for a selector result whose color list changes with view state; a gradient result
     * has a non-null shader and is never stateful.
     */
    public boolean isStateful() {
        ColorStateList colorStateList;
        return ((Shader) this.target) == null && (colorStateList = (ColorStateList) this.tint) != null && colorStateList.isStateful();
    }

    /**
     * If the view has no drawable yet, the resource at index 1 is loaded and set. The drawable
     * then goes through ensureMutable, and the tint list and tint mode are applied only when the
     * attributes carry them. The loader is recycled in finally, even if a step throws.
     */
    public void applyAttributes(AttributeSet set, int defStyleAttr) {
        ImageView imageView = (ImageView) target;
        Context context = imageView.getContext();
        int[] styleable = ImageStyleable.IMAGE_VIEW;
        AttributeLoader attributes = AttributeLoader.obtain(context, set, styleable, defStyleAttr);
        ViewHolderAdapter.saveAttributeData(imageView, imageView.getContext(), styleable, set,
                (TypedArray) attributes.typedArray, defStyleAttr);
        try {
            Drawable drawable = imageView.getDrawable();
            TypedArray typedArray = (TypedArray) attributes.typedArray;
            if (drawable == null) {
                // -1 marks a missing resource id, and the view then stays without a drawable.
                int resourceId = typedArray.getResourceId(1, -1);
                if (resourceId != -1) {
                    drawable = GaugeLayoutHelper.loadDrawable(imageView.getContext(), resourceId);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                DrawableUtils.ensureMutable(drawable);
            }
            if (typedArray.hasValue(2)) {
                ImageViewTint.setImageTintList(imageView, attributes.getColorStateList(2));
            }
            if (typedArray.hasValue(3)) {
                ImageViewTint.setImageTintMode(imageView, DrawableUtils.parseTintMode(typedArray.getInt(3, -1), null));
            }
        } finally {
            attributes.recycle();
        }
    }

    /**
     * Calls ensureMutable on the current drawable first, then tints it for the view's current
     * drawable state. Nothing is tinted when either the drawable or the TintInfo is null.
     */
    public void applyTint() {
        TintInfo tintInfo;
        ImageView imageView = (ImageView) target;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            DrawableUtils.ensureMutable(drawable);
        }
        if (drawable == null || (tintInfo = (TintInfo) tint) == null) {
            return;
        }
        TintUtils.applyTint(drawable, tintInfo, imageView.getDrawableState());
    }

    /**
     * Resource id 0 clears the image. Any other id loads a drawable, which may be null and then
     * also clears it. The tint is reapplied in both cases, so a new drawable picks up the current
     * TintInfo.
     */
    public void setImageResource(int resId) {
        ImageView imageView = (ImageView) target;
        if (resId != 0) {
            Drawable drawable = GaugeLayoutHelper.loadDrawable(imageView.getContext(), resId);
            if (drawable != null) {
                DrawableUtils.ensureMutable(drawable);
            }
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageDrawable(null);
        }
        applyTint();
    }

    /** Resets the pool's adapter once no item slot is in use any more. */
    public void resetIfAllReleased() {
        // Locks on the PoolManager in tint and returns at the first slot still holding an item.
        // The adapter is therefore replaced only when the whole array is empty, for example after
        // releaseMatching has cleared every slot.
        synchronized (tint) {
            ObdRequest[] items = (ObdRequest[]) target;
            for (ObdRequest item : items) {
                if (item != null) {
                    return;
                }
            }
            PoolManager manager = (PoolManager) tint;
            manager.provider = new TargetAdapter(manager);
            ((PoolManager) tint).current = null;
        }
    }

    /**
     * Hands out slots in order, with index as a cursor that advances even past an empty slot. Past
     * the array's end, or on an empty slot, the request comes from the pool's acquire instead. For
     * slots [a, null], the first call returns a and the second and third go to acquire.
     */
    @Override
    public ObdRequest provide() {
        int position = this.index;
        ObdRequest[] items = (ObdRequest[]) target;
        if (position < items.length) {
            this.index = position + 1;
            ObdRequest item = items[position];
            if (item != null) {
                return item;
            }
        }
        return ((PoolManager) tint).acquire();
    }

    /**
     * Clears each slot in [from, to) whose item matches, cancelling the item unless one of the
     * pool's six buckets still holds it. Returns true only if every slot in the range is empty
     * afterwards, counting slots that were already null; an empty range returns true.
     */
    public boolean releaseMatching(int from, int to, ObjectPredicate predicate) {
        boolean allReleased = true;
        for (; from < to; from++) {
            ObdRequest item = ((ObdRequest[]) target)[from];
            // The predicate is evaluated for every slot, empty ones included; only a non-null
            // match is acted on.
            if (predicate.test(item) && item != null) {
                boolean pooled = false;
                synchronized (((PoolManager) tint).buckets) {
                    // Buckets 0 through 5 are scanned under the buckets lock, and a bucket whose
                    // array is null is skipped.
                    search:
                    for (int bucket = 0; bucket <= 5; bucket++) {
                        ObdRequest[] entries = ((PoolManager) tint).buckets[bucket].items;
                        if (entries == null) {
                            continue;
                        }
                        for (ObdRequest entry : entries) {
                            if (entry == item) {
                                // Items still held in a bucket stay there (the queue gives them no
                                // expiry task to drop)
                                pooled = true;
                                break search;
                            }
                        }
                    }
                }
                // An item found in a bucket stays pooled. Any other item
                // is released, outside the lock. Either way its slot is cleared.
                if (!pooled) {
                    item.cancel();
                }
                ((ObdRequest[]) target)[from] = null;
            }
            allReleased &= ((ObdRequest[]) target)[from] == null;
        }
        return allReleased;
    }

    /**
     * Bubble-sorts the first index elements of the list in ascending order of their resolved
     * parameters' type bits under sortMask. Passes repeat until one makes no swap, and with index
     * 0 or 1 nothing moves.
     */
    public void sortByMask(int sortMask) {
        boolean check;
        int next;
        int length = index - 1;
        do {
            check = true;
            for (int position = 0; position < length; position = next) {
                ArrayList list = (ArrayList) target;
                Object first = list.get(position);
                next = position + 1;
                Object second = list.get(next);
                ParameterResolver parameterResolver = (ParameterResolver) tint;
                Parameter p1 = parameterResolver.resolve(first);
                Parameter p2 = parameterResolver.resolve(second);
                int firstBits = p1.type & sortMask;
                int secondBits = p2.type & sortMask;
                // For a non-negative mask the masked bits cannot exceed the mask, so ties go to
                // name2 only when both types carry every mask bit. With mask 6, types 7 and 6 both
                // mask to 6 and are ordered by name. Types 3 and 5 mask to 2 and 4 and keep their
                // order.
                int cmp = firstBits - secondBits;
                if ((cmp == 0) && (firstBits >= sortMask) && (secondBits >= sortMask)) {
                    cmp = p1.name2.compareTo(p2.name2);
                }

                // Only a strictly greater first element swaps, so equal elements keep their
                // relative order.
                if (cmp > 0) {
                    list.set(position, second);
                    list.set(next, first);
                    check = false;
                }
            }
        } while (!check);
    }
}
