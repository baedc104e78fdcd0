/*
 * Gathers unrelated helpers behind one abstract class: view tinting and accessibility state for a
 * CheckableImageButton inside a TextInputLayout, coroutine plumbing, log tags, time formats and
 * map initialization. writeBlock, writeHeaderString and readRecord share one RandomAccessFile
 * layout. Three 8-byte pointers sit at offsets 1, 9 and 17, a length-prefixed string sits at
 * offset 76, and a JSON header starts at offset 331. Records are appended behind that header and
 * wrap back to the start pointer, and readRecord unwinds the wrap. Subclasses supply the abstract
 * typeface factories, while findBestFont and the temp-file loaders are shared steps for them.
 */
package app.maps.loader;

import app.auth.AuthFlowFragment;
import app.auth.BillingLoggerPreference;

import app.datalog.FileStream;

import app.export.ReadCallback;
import app.export.ui.LogChecksum;

import app.listeners.ProxyDelegate;

import app.main.AdapterType;



import app.ui.holder.ViewHolderAdapter;


import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import androidx.core.graphics.TypefaceCompatUtil;

import androidx.core.provider.FontsContractCompat.FontInfo;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;


import melreza.Failure;

import app.util.MathUtil;

import net.melmeza.melmeza.gps.GpsSettings;

import net.melmeza.melmeza.system.SafeJsonObject;

import com.google.android.gms.maps.MapsInitializer;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.melmeza.melmeza.system.app.MelmezaApp;

import org.json.JSONException;

public abstract class MapsHelper {
   public static MelmezaApp app;

   public MapsHelper() {
      new ConcurrentHashMap<>();
   }

   public MapsHelper(int ignored) {
   }

   /**
    * Focus follows either handler, but click and press follow only an existing click listener, and
    * long-click follows only whether a listener is passed (it is not attached here). Accessibility
    * importance 1 is IMPORTANT_FOR_ACCESSIBILITY_YES and 2 is NO, so a button with no handlers is
    * hidden from accessibility services.
    */
   public static void setClickableState(CheckableImageButton button, View.OnLongClickListener listener) {
      boolean hasClickHandler = button.hasOnClickListeners();
      boolean hasLongClickHandler;
      if (listener != null) {
         hasLongClickHandler = true;
      } else {
         hasLongClickHandler = false;
      }

      boolean isClickable = hasClickHandler || hasLongClickHandler;

      button.setFocusable(isClickable);
      button.setClickable(hasClickHandler);
      button.setPressable(hasClickHandler);
      button.setLongClickable(hasLongClickHandler);
      int importance;
      if (isClickable) {
         importance = 1;
      } else {
         importance = 2;
      }

      button.setImportantForAccessibility(importance);
   }

   /**
    * rethrowUnchecked never returns, so the throw here exists only to satisfy the compiler;
    * callers see the original exception type, checked or not.
    */
   public static final void throwIfFailed(Object result) {
      if (result instanceof Failure) {
         throw rethrowUnchecked(((Failure)result).exception);
      }
   }

   /**
    * The pointer at offset 1 is where the next block goes. A value up to maxSize is used as is. A
    * value above maxSize but below twice maxSize is saved to offset 9 and writing restarts from
    * the pointer at offset 17. Anything larger throws EOFException. For example, with maxSize 1000
    * a pointer of 1200 wraps, while 2000 throws. readRecord later reads these same three longs
    * back in the same order.
    */
   public static void writeBlock(RandomAccessFile file, byte[] buffer, int offset, int length, long maxSize) throws IOException {
      file.seek(1L);
      long lastPointer;
      long writePointer = lastPointer = file.readLong();
      boolean pointerValid;
      if (lastPointer > maxSize) {
         if (lastPointer < maxSize + maxSize) {
            // the pointer wrapped: keep it at offset 9 and continue from the pointer at offset 17
            file.seek(9L);
            file.writeLong(writePointer);
            // After writeLong at offset 9 the file pointer sits at offset 17, so this reads the
            // start pointer without another seek.
            writePointer = file.readLong();
            pointerValid = true;
         } else {
            pointerValid = false;
         }
      } else {
         pointerValid = true;
      }

      if (pointerValid) {
         file.seek(writePointer);
         file.write(buffer, offset, length);
         // Storing the post-write position at offset 1 makes the next call append directly after
         // this block.
         lastPointer = file.getFilePointer();
         file.seek(1L);
         file.writeLong(lastPointer);
      } else {
         throw new EOFException("file pointer invalid? last=" + lastPointer + ", maxSize=" + maxSize);
      }
   }

   /**
    * Writes a length byte followed by a fixed 254-byte field, so the region always ends at offset
    * 331, where readRecord starts parsing the JSON header. For example, "ab" encodes to 6 bytes
    * and gives length 4, and text longer than 127 characters is cut at 254 bytes.
    */
   public static void writeHeaderString(RandomAccessFile file, String text) throws IOException {
      byte[] encoded = text.getBytes(StandardCharsets.UTF_16);
      // the first two bytes are the byte order mark
      int length = Math.max(0, Math.min(encoded.length - 2, 254));
      byte[] padded = new byte[254];
      file.seek(76L);
      file.write(length);
      if (length > 0) {
         System.arraycopy(encoded, 2, padded, 0, length);
      }
      file.write(padded);
   }

   /**
    * For a stateful tint list, the layout's and the button's drawable states are merged and
    * resolved to a single fixed color, so the icon shows the color for the combined current state.
    * A stateless list is applied directly. mutate keeps the change off drawables that share state
    * with this one.
    */
   public static void applyIconTint(TextInputLayout layout, CheckableImageButton button, ColorStateList tintList, PorterDuff.Mode tintMode) {
      Drawable drawable = button.getDrawable();
      if (drawable != null) {
         drawable = drawable.mutate();
         if (tintList != null && tintList.isStateful()) {
            int[] layoutState = layout.getDrawableState();
            int[] buttonState = button.getDrawableState();
            int length = layoutState.length;
            int[] mergedState = Arrays.copyOf(layoutState, layoutState.length + buttonState.length);
            System.arraycopy(buttonState, 0, mergedState, length, buttonState.length);
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(tintList.getColorForState(mergedState, tintList.getDefaultColor())));
         } else {
            DrawableCompat.setTintList(drawable, tintList);
         }

         if (tintMode != null) {
            DrawableCompat.setTintMode(drawable, tintMode);
         }
      }

      // mutate may return a new instance, which must be set back on the button to take effect. A
      // null drawable stays null and is skipped.
      if (button.getDrawable() != drawable) {
         button.setImageDrawable(drawable);
      }

   }

   /**
    * Values 4 and any unknown value both map to CENTER.
    */
   public static ImageView.ScaleType toScaleType(int value) {
      switch (value) {
         case 0:
            return ImageView.ScaleType.FIT_XY;
         case 1:
            return ImageView.ScaleType.FIT_START;
         case 2:
            return ImageView.ScaleType.FIT_CENTER;
         case 3:
            return ImageView.ScaleType.FIT_END;
         case 4:
         default:
            return ImageView.ScaleType.CENTER;
         case 5:
            return ImageView.ScaleType.CENTER_CROP;
         case 6:
            return ImageView.ScaleType.CENTER_INSIDE;
      }
   }

   /**
    * The coroutine is created but neither started nor intercepted; the caller must resume the
    * returned continuation to run block.
    */
   public static Continuation createCoroutine(Object receiver, Continuation completion, Function2 block) {
      Intrinsics.checkNotNullParameter(block, "<this>");
      return IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
   }

   public static final Failure wrapFailure(Throwable exception) {
      Intrinsics.checkNotNullParameter(exception, "exception");
      return new Failure(exception);
   }

   /**
    * Priority 3 is Log.DEBUG, checked against the tag built by getLogTag.
    */
   public static void logDebug(String name, String format, Object argument) {
      if (Log.isLoggable(getLogTag(name), 3)) {
         String.format(format, argument);
      }

   }

   /**
    * Reflection avoids linking against a class that may not exist on the running platform. Any
    * failure, a null result or any element that is not an int[] yields an empty set. Only a set
    * whose elements are all int[] is returned as is.
    */
   public static Set getEmojiConsistencySet() {
      try {
         Class emojiConsistency = Class.forName("android.text.EmojiConsistency");
         Object result = emojiConsistency.getMethod("getEmojiConsistencySet").invoke((Object)null);
         if (result == null) {
            return Collections.emptySet();
         } else {
            Set sequences = (Set)result;
            Iterator iterator = sequences.iterator();

            while(true) {
               if (iterator.hasNext()) {
                  if (!(iterator.next() instanceof int[])) {
                     return Collections.emptySet();
                  }
               } else {
                  return sequences;
               }
            }
         }
      } catch (Throwable e) {
         return Collections.emptySet();
      }
   }

   /**
    * Selects a name by enum ordinal, so reordering AdapterType constants changes the mapping.
    * Ordinals above 2 throw.
    */
   public static String getAccountLicenceName(AdapterType type) {
      int ordinal = type.ordinal();
      String name;
      if (ordinal == 0) {
         name = "melmeza_scanner_user_account_licence";
      } else if (ordinal == 1) {
         name = "hts_user_account_licence";
      } else if (ordinal == 2) {
         name = "hondata_user_account_licence";
      } else {
         throw new IllegalArgumentException("Not implemented for " + type);
      }

      return name;
   }

   /**
    * The prefix is 9 characters long, so before API 26 only the first 14 characters of name
    * survive. For example, a 15-character name gives a 24-character tag, which is cut to 23.
    */
   public static String getLogTag(String name) {
      // tags are cut to 23 characters before API 26
      if (Build.VERSION.SDK_INT < 26) {
         String tag = "TRuntime.".concat(name);
         return tag.length() > 23 ? tag.substring(0, 23) : tag;
      }
      return "TRuntime.".concat(name);
   }

   /**
    * Both patterns keep millisecond precision; the 12-hour form adds the AM/PM marker.
    */
   public static SimpleDateFormat createTimeFormat(Context context) {
      String pattern;
      if (DateFormat.is24HourFormat(context)) {
         pattern = "HH:mm:ss.SSS";
      } else {
         pattern = "h:mm:ss.SSS a";
      }

      return new SimpleDateFormat(pattern, Locale.getDefault());
   }

   /**
    * Synchronized so that concurrent callers initialize one at a time. Only renderer value 2
    * selects LATEST; every other value falls back to LEGACY.
    */
   public static synchronized int initialize(Context context, int renderer, GpsSettings settings) {
      Preconditions.checkNotNull(context, "Context is null");
      return MapsInitializer.initialize(context, renderer == 2 ? MapsInitializer.Renderer.LATEST : MapsInitializer.Renderer.LEGACY, settings);
   }

   /**
    * Only ContinuationImpl instances can be intercepted. Any other continuation, or a null
    * interception result, is returned unchanged.
    */
   public static Continuation interceptContinuation(Continuation continuation) {
      Intrinsics.checkNotNullParameter(continuation, "<this>");
      ContinuationImpl interceptable;
      if (continuation instanceof ContinuationImpl) {
         interceptable = (ContinuationImpl)continuation;
      } else {
         interceptable = null;
      }

      if (interceptable != null) {
         Continuation intercepted = interceptable.intercepted();
         if (intercepted != null) {
            continuation = intercepted;
         }
      }

      return continuation;
   }

   /**
    * first must be as long as second or exactly one character longer, or the call throws.
    * Characters alternate starting with first, so "ace" and "bd" give "abcde".
    */
   public static String interleave(String first, String second) {
      int difference = first.length() - second.length();
      if (difference >= 0 && difference <= 1) {
         StringBuilder builder = new StringBuilder(first.length() + second.length());

         for(int index = 0; index < first.length(); ++index) {
            builder.append(first.charAt(index));
            if (second.length() > index) {
               builder.append(second.charAt(index));
            }
         }

         return builder.toString();
      } else {
         throw new IllegalArgumentException("Invalid input received");
      }
   }

   /**
    * Mutates the passed list by inserting the spacer at index 0. The spacer length is the largest
    * start delay plus duration, so children of 300 ms with a 100 ms delay and 250 ms with none
    * give a 400 ms spacer.
    */
   public static void playTogetherWithDelay(AnimatorSet set, ArrayList animators) {
      int count = animators.size();
      long totalDuration = 0L;

      for(int index = 0; index < count; ++index) {
         Animator animator = (Animator)animators.get(index);
         long startDelay = animator.getStartDelay();
         totalDuration = Math.max(totalDuration, animator.getDuration() + startDelay);
      }

      // an empty animator that spans the longest child keeps the set running for the full time
      ValueAnimator spacer = ValueAnimator.ofInt(0, 0);
      spacer.setDuration(totalDuration);
      animators.add(0, spacer);
      set.playTogether(animators);
   }

   /**
    * getAccountLicenceName throws for adapter types it does not map, before any connection is
    * started.
    */
   public static void showAccountDialog(AuthFlowFragment fragment) {
      (new BillingLoggerPreference(fragment.requireActivity(), getAccountLicenceName(fragment.getFlowState().getAdapterType()), 0)).startConnection(new ProxyDelegate(fragment, 15));
   }

   /**
    * The JSON header read from offset 331 must end exactly at the pointer stored at offset 17, or
    * the file is rejected. Unless the callback is a LogChecksum, the raw header bytes are kept
    * with offset 9 zeroed and offset 17 copied into offset 1, which makes the copy describe an
    * empty log. The data is then read newest-last, unwinding a wrap at endPointer, and memory
    * failures shrink the read.
    */
   public static ViewHolderAdapter readRecord(RandomAccessFile file, ReadCallback callback) throws IOException {
      SafeJsonObject header;
      byte[] headerBytes;
      try {
         file.seek(17L);
         long headerEnd = file.readLong();
         file.seek(331L);
         header = SafeJsonObject.parse(MathUtil.readText(new FileStream(file, 0)));
         if (file.getFilePointer() != headerEnd) {
            throw new IOException("pointer mismatch");
         }

         if (callback instanceof LogChecksum) {
            headerBytes = null;
         } else {
            headerBytes = new byte[(int)file.getFilePointer()];
            file.seek(0L);
            file.read(headerBytes);
            // clear the pointer at offset 9 and copy the pointer at offset 17 to offset 1
            long resetPointer = 0L;
            byte[] pointerBytes = new byte[8];
            pointerBytes[0] = (byte)((int)(resetPointer >>> 56));
            pointerBytes[1] = (byte)((int)(resetPointer >>> 48));
            pointerBytes[2] = (byte)((int)(resetPointer >>> 40));
            pointerBytes[3] = (byte)((int)(resetPointer >>> 32));
            pointerBytes[4] = (byte)((int)(resetPointer >>> 24));
            pointerBytes[5] = (byte)((int)(resetPointer >>> 16));
            pointerBytes[6] = (byte)((int)(resetPointer >>> 8));
            pointerBytes[7] = (byte)((int)(resetPointer >>> 0));
            System.arraycopy(pointerBytes, 0, headerBytes, 9, 8);
            System.arraycopy(headerBytes, 17, headerBytes, 1, 8);
         }
      } catch (NegativeArraySizeException | JSONException e) {
         // Array-size and JSON failures both surface as IOException so callers handle one
         // corrupt-header case.
         throw new IOException("Corrupted file header? " + e.getMessage(), e.getCause());
      }

      // These three reads mirror the layout used by writeBlock: the write position, the wrap end
      // and the start of data.
      file.seek(1L);
      long writePointer = file.readLong();
      long endPointer = file.readLong();
      long startPointer = file.readLong();
      byte[] data = new byte[0];
      int attempt = 0;

      // each failed allocation retries with a smaller part of the data
      while(true) {
         // Attempts use divisors 1 to 10. Each OutOfMemoryError moves to the next divisor, and
         // setting attempt to 10 after a successful read ends the loop on the next pass. If all
         // ten allocations fail, data stays the empty array.
         int divisor = attempt + 1;
         if (attempt >= 10) {
            return new ViewHolderAdapter(header, headerBytes, data, 15);
         }

         try {
            // The cast applies before division. With start 1000, end 5000 and write 3000, divisor
            // 1 gives size 4000. Its read origin, -1000, lies before the start, so the read wraps.
            // Divisor 2 gives size 2000 and a straight read of 1000 to 3000.
            int size = (int)((writePointer < endPointer ? endPointer : writePointer) - startPointer) / divisor;
            data = new byte[size];
            long readFrom = writePointer - size;
            if (readFrom >= startPointer) {
               file.seek(readFrom);
               file.read(data);
               attempt = 10;
               continue;
            }

            // the data wraps around: read the older part from the end, then the newer part from the start
            int newPartSize = (int)(writePointer - startPointer);
            // Continuing that example, 2000 bytes come from 3000 to 5000 at the end of the region,
            // followed by 2000 bytes from 1000 to 3000.
            int oldPartSize = size - newPartSize;
            if (newPartSize >= 0 && oldPartSize >= 0) {
               file.seek(endPointer - oldPartSize);
               file.read(data, 0, oldPartSize);
               file.seek(startPointer);
               file.read(data, oldPartSize, newPartSize);
               attempt = 10;
               continue;
            } else {
               throw new IOException("size is negative: newPartSize=" + newPartSize + " oldPartSize=" + oldPartSize);
            }
         } catch (OutOfMemoryError e) {
            System.gc();
            callback.onOutOfMemory();
            e.toString();
            attempt = divisor;
         } catch (NegativeArraySizeException e) {
            throw new IOException("Corrupted file header? " + e.getMessage(), e.getCause());
         }
      }
   }

   /**
    * Unlike applyIconTint, this acts only for a stateful tint list, leaves the tint mode alone and
    * always sets the mutated drawable back on the button.
    */
   public static void refreshIconTint(TextInputLayout layout, CheckableImageButton button, ColorStateList tintList) {
      Drawable drawable = button.getDrawable();
      if (button.getDrawable() != null && tintList != null && tintList.isStateful()) {
         int[] layoutState = layout.getDrawableState();
         int[] buttonState = button.getDrawableState();
         int length = layoutState.length;
         int[] mergedState = Arrays.copyOf(layoutState, layoutState.length + buttonState.length);
         System.arraycopy(buttonState, 0, mergedState, length, buttonState.length);
         int color = tintList.getColorForState(mergedState, tintList.getDefaultColor());
         Drawable mutated = drawable.mutate();
         DrawableCompat.setTintList(mutated, ColorStateList.valueOf(color));
         button.setImageDrawable(mutated);
      }
   }

   /**
    * The font is copied to a temp file because Typeface loads from a path. The file is deleted in
    * finally, after createFromFile has returned. A missing temp file, a failed copy or a
    * RuntimeException all give null.
    */
   public Typeface createFromInputStream(Context context, InputStream stream) {
      File file = TypefaceCompatUtil.getTempFile(context);
      if (file == null) {
         return null;
      }

      try {
         if (!TypefaceCompatUtil.copyToFile(file, stream)) {
            return null;
         }

         return Typeface.createFromFile(file.getPath());
      } catch (RuntimeException e) {
         return null;
      } finally {
         file.delete();
      }
   }

   /**
    * Follows the same temp-file, load and delete sequence as createFromInputStream, with the bytes
    * copied from the resource id.
    */
   public Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path, int style) {
      File file = TypefaceCompatUtil.getTempFile(context);
      if (file == null) {
         return null;
      }

      try {
         if (!TypefaceCompatUtil.copyToFile(file, resources, id)) {
            return null;
         }

         return Typeface.createFromFile(file.getPath());
      } catch (RuntimeException e) {
         return null;
      } finally {
         file.delete();
      }
   }

   /**
    * Style bit 1 selects weight 700 instead of 400, and bit 2 selects italic. Weight distance
    * counts double and an italic mismatch adds one. Against bold upright, a 600 italic font scores
    * 201 and an 800 upright font scores 200 and wins. On a tie the earlier font is kept, and an
    * empty array gives null.
    */
   public FontInfo findBestFont(FontInfo[] fonts, int style) {
      int targetWeight = (style & 1) == 0 ? 400 : 700;
      boolean targetItalic = (style & 2) != 0;
      FontInfo best = null;
      int bestScore = Integer.MAX_VALUE;

      // weight distance counts double, an italic mismatch adds one
      for(FontInfo font : fonts) {
         int score = Math.abs(font.getWeight() - targetWeight) * 2 + (font.isItalic() == targetItalic ? 0 : 1);
         if (best == null || bestScore > score) {
            best = font;
            bestScore = score;
         }
      }

      return best;
   }

   public abstract Typeface createFromFontFamily(Context context, FontFamilyFilesResourceEntry entry, Resources resources, int style);

   public abstract Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style);


   // throws a checked exception without declaring it
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
