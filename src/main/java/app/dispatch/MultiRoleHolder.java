/*
 * Packs many unrelated roles into one object: four untyped slots, primary to quaternary, whose
 * contents are set by the constructor used and read back by casting in the methods that serve that
 * role. The kind number picks the branch in writeContent, renameTo and deleteFile2. Kind 3 turns a
 * stream of open, leaf and close events into the PreferenceTree of a ProfileImportTask, while any
 * other kind writes indented XML to an OutputStream. Other roles include a compat notification
 * builder (kind 5), an action-mode callback adapter (kind 21), an APK version check (kind 11),
 * dependency ordering, JSON export of Obd1Base data and dial creation. Calling a method on a
 * holder built for another role typically fails with ClassCastException or NullPointerException,
 * so each method must be paired with its matching constructor.
 */
package app.dispatch;

import androidx.appcompat.view.SupportActionModeWrapper;

import app.main.AdapterType;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.JsonWriter;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.graphics.drawable.IconCompat;
import androidx.work.impl.WorkDatabase_Impl;



import flags.ArrayAppender;




import androidx.collection.LongSparseArray;
import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;
import androidx.collection.SimpleArrayMap;

import com.google.android.gms.common.internal.I_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;



import app.ui.util.AppUtils;





import app.gauge.ring.DialView;

import graphics.IconConverter;




import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.zip.ZipFile;


import androidx.core.internal.view.SupportMenuItem;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.core.internal.view.SupportMenu;
import androidx.appcompat.view.menu.MenuWrapperICS;


import app.permission.PermissionRequest;

import net.melmeza.melmeza.obd.obd1.BitFlagMapping;
import net.melmeza.melmeza.obd.obd1.ByteMapping;
import net.melmeza.melmeza.obd.obd1.Obd1PacketCodec;
import net.melmeza.melmeza.obd.obd1.Obd1PacketEncoder;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.system.app.MelmezaApp;

import notify.NotificationAction;
import notify.NotificationApi24;
import notify.NotificationApi26;
import notify.NotificationApi28;
import notify.NotificationApi29;
import notify.NotificationApi31;
import app.notification.NotificationBuilder;
import notify.NotificationExtras;
import notify.NotificationIcons;
import notify.NotificationPeople;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;


import androidx.core.util.Pools;

import app.prefs.PreferenceBase;

import app.profile.CarPreferenceFactory;
import app.profile.ClassBinding;
import app.profile.ConditionalEntry;
import app.profile.PreferenceApplier;
import app.profile.PreferenceTree;
import app.profile.ProfileImportTask;
import app.profile.SingleValueEntry;
import app.profile.StringSetGroup;
import app.profile.FileOperations;


import app.listeners.ProxyDelegate;















/**
 * Shared holder whose four slots are interpreted according to {@code kind}.
 */
public final class MultiRoleHolder implements FileOperations, Continuation {
    /**
     * Written by getLazyInstance, whose kind 25 construction throws UnsupportedOperationException
     * before the assignment can happen.
     */
    public static MultiRoleHolder sLazyInstance;
    public static MultiRoleHolder sInstance;
    /**
     * Slot roles seen in the casts below: kind 4 uses an indent StringBuilder, the current indent
     * String, a Context and an OutputStream. Kind 3 uses a name-to-Class HashMap, the MelmezaApp,
     * an id-to-ClassBinding HashMap and the ProfileImportTask. Kind 21 uses the callback, a
     * Context, the wrapper list and the menu map. Kind 11 uses the source, a Context, a
     * ProxyDelegate and the cached PackageInfo.
     */
    public Object primary;
    public Object secondary;
    public Object tertiary;
    public Object quaternary;
    /**
     * Final. The switches in writeContent, renameTo and deleteFile2 treat 3 as profile import and
     * every other value, including 4, as the XML writer.
     */
    public final int kind;

    /**
     * Allocates the collections for kind 6 and for the default case. Kinds 20 and 25 throw, so no
     * holder of those kinds can be built here.
     */
    public MultiRoleHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                this.primary = new ArrayMap();
                this.secondary = new SparseArray();
                this.tertiary = new LongSparseArray();
                this.quaternary = new ArrayMap();
                break;

            case 20:
                // The image cache's active-resource table of the merged class (a Glide internal):
                // nothing in the program creates it.
                throw new UnsupportedOperationException();

            case 25:
                // The snackbar queue of the merged class (a material internal): its only users, the
                // swipe-dismiss copies in ui/swipe, stay out of the build.
                throw new UnsupportedOperationException();

            default:
                // In the default case secondary is the node-to-dependencies map that
                // visitDependency walks, and the pool keeps at most 10 released instances.
                this.primary = new Pools.SimplePool(10);
                this.secondary = new SimpleArrayMap();
                this.tertiary = new ArrayList();
                this.quaternary = new HashSet();
                break;
        }
    }

    /**
     * Kind 28: the time lookup of a datalog: a one-sample cursor (primary), a backward search
     * (secondary), a forward search (tertiary) and the datalog (quaternary).
     */
    public MultiRoleHolder(app.datalog.DatalogGauge gauge) {
        // The gauge goes into quaternary before anything else is built.
        this.kind = 28;
        this.quaternary = gauge;
        this.primary = new app.datalog.SampleCursor(new app.datalog.Sample[0]);
        this.secondary = new app.datalog.BackwardCursor(gauge);
        // The decoder is handed this holder when primary, secondary and quaternary are already
        // filled; tertiary stays null until this assignment completes.
        this.tertiary = new app.datalog.PrimaryDecoder(this);
    }

    /**
     * Leaves all four slots null for the caller to fill. The boolean is not read.
     */
    public MultiRoleHolder(int kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * Stores the arguments in slot order: primary, secondary, tertiary, quaternary.
     */
    public MultiRoleHolder(Object any, Object any2, Object any3, Object any4, int n) {
        this.kind = n;
        this.primary = any;
        this.secondary = any2;
        this.tertiary = any3;
        this.quaternary = any4;
    }

    /**
     * Rotates the arguments: the first goes to quaternary and the next three go to primary,
     * secondary and tertiary. For example, (a, b, c, d, n, true) gives primary b, secondary c,
     * tertiary d and quaternary a. The boolean is not read.
     */
    public MultiRoleHolder(Object any, Object any2, Object any3, Object any4, int n, boolean notNested) {
        this.kind = n;
        this.quaternary = any;
        this.primary = any2;
        this.secondary = any3;
        this.tertiary = any4;
    }

    public MultiRoleHolder(Object dStream, Object cSigner, Object chunk) {
        // The message queue of a coroutine actor (a kotlinx/datastore internal): nothing in the
        // program creates it.
        throw new UnsupportedOperationException();
    }

    public MultiRoleHolder(Typeface tf, Object metadataList) {
        // The emoji metadata table of the merged class (an emoji2 internal): nothing in the
        // program creates it.
        throw new UnsupportedOperationException();
    }

    public MultiRoleHolder(Context context, View view) {
        // The popup menu of the merged class (appcompat's PopupMenu, which the datalog menu now
        // uses directly): nothing in the program creates it.
        throw new UnsupportedOperationException();
    }

    /**
     * Kind 21 adapts a platform ActionMode.Callback to support action modes. tertiary caches one
     * SupportActionModeWrapper per support ActionMode, and quaternary maps each SupportMenu to its
     * MenuWrapperICS, so repeated callbacks reuse the same wrappers.
     */
    public MultiRoleHolder(Context context, ActionMode.Callback callback) {
        this.kind = 21;
        this.secondary = context;
        this.primary = callback;
        this.tertiary = new ArrayList();
        this.quaternary = new SimpleArrayMap();
    }

    /**
     * Kind 11: secondary is the Context used by getPackageInfo2. tertiary is a ProxyDelegate whose
     * value field verifyVersionCode uses to hold the manifest parser. quaternary starts null and
     * later caches the PackageInfo.
     */
    public MultiRoleHolder(Context context, Object source) {
        ProxyDelegate proxy = new ProxyDelegate(8);
        this.kind = 11;
        this.primary = source;
        this.secondary = context;
        this.tertiary = proxy;
    }

    /**
     * Kind 5 copies a NotificationBuilder into a platform Notification.Builder kept in secondary.
     * primary holds the context, tertiary the source builder, and quaternary a Bundle that gathers
     * the extras of the result. Features tied to an API level are set only when the running
     * release has them.
     */
    public MultiRoleHolder(NotificationBuilder builder) {
        this.kind = 5;
        new ArrayList();
        this.quaternary = new Bundle();
        this.tertiary = builder;
        this.primary = builder.context;
        Notification.Builder notificationBuilder;
        // From API 26 the platform builder is created with the channel id; older releases have no
        // channels.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationBuilder = NotificationApi26.createBuilder(builder.context, builder.channelId);
        } else {
            Context context = builder.context;
            notificationBuilder = new Notification.Builder(context);
        }

        this.secondary = notificationBuilder;
        Notification notification = builder.notification;
        ((Notification.Builder)this.secondary).setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((notification.flags & 2) != 0).setOnlyAlertOnce((notification.flags & 8) != 0).setAutoCancel((notification.flags & 16) != 0).setDefaults(notification.defaults).setContentTitle(builder.contentTitle).setContentText(builder.contentText).setContentInfo((CharSequence)null).setContentIntent(builder.contentIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & 128) != 0).setNumber(0).setProgress(0, 0, false);
        Notification.Builder notificationBuilder2 = (Notification.Builder)this.secondary;
        IconCompat iconCompat = builder.largeIcon;
        // The large icon is converted to a platform Icon only when one is set; otherwise null is
        // passed.
        NotificationIcons.setLargeIcon(notificationBuilder2, iconCompat == null ? null : IconConverter.toIcon(iconCompat, builder.context));
        ((Notification.Builder)this.secondary).setSubText((CharSequence)null).setUsesChronometer(false).setPriority(builder.priority);
        Iterator actionNotification = builder.actions.iterator();

        actionLoop:
        {
            NotificationAction notificationAction;
            do {
                if (!actionNotification.hasNext()) {
                    break actionLoop;
                }

                notificationAction = (NotificationAction)actionNotification.next();
                // An action that has no icon but a non-zero resource id gets an IconCompat built
                // from that id. The icon is stored back on the action, so the invisible-action
                // pass below sees it too.
                if (notificationAction.icon == null) {
                    int resId = notificationAction.iconRes;
                    if (resId != 0) {
                        notificationAction.icon = IconCompat.createWithResource(null, "", resId);
                    }
                }

                IconCompat theIconCompat = notificationAction.icon;
                Notification.Action.Builder actionNotificationBuilder = NotificationIcons.createActionBuilder(theIconCompat != null ? IconConverter.toIcon(theIconCompat, null) : null, notificationAction.title, notificationAction.actionIntent);
                Bundle bundle = notificationAction.extras;
                // The action's extras are copied so the compat keys added below don't alter the
                // action's own bundle. A null extras bundle becomes an empty one.
                Bundle bundle2 = bundle != null ? new Bundle(bundle) : new Bundle();
                boolean b = notificationAction.allowGeneratedReplies;
                // Each compat setting is written twice: as a bundle key, which every release
                // carries, and through the platform setter on the API levels that have one (24,
                // 28, 29 and 31).
                bundle2.putBoolean("android.support.allowGeneratedReplies", b);
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= 24) {
                    NotificationApi24.setAllowGeneratedReplies(actionNotificationBuilder, b);
                }

                bundle2.putInt("android.support.action.semanticAction", 0);
                if (sdk >= 28) {
                    NotificationApi28.setSemanticAction(actionNotificationBuilder, 0);
                }

                if (sdk >= 29) {
                    NotificationApi29.setContextual(actionNotificationBuilder, false);
                }

                if (sdk >= 31) {
                    NotificationApi31.setAuthenticationRequired(actionNotificationBuilder, false);
                }

                bundle2.putBoolean("android.support.action.showsUserInterface", notificationAction.showsUserInterface);
                NotificationExtras.addExtras(actionNotificationBuilder, bundle2);
                // Actions are built and added in list order; the loop exits through the break only
                // when the iterator is exhausted.
                NotificationExtras.addAction((Notification.Builder)this.secondary, NotificationExtras.build(actionNotificationBuilder));
            } while(true);
        }

        Bundle bundle2 = builder.extras;
        // The builder's extras are merged into quaternary, which collects the extras of the
        // finished notification.
        if (bundle2 != null) {
            ((Bundle)this.quaternary).putAll(bundle2);
        }

        int sdk = Build.VERSION.SDK_INT;
        ((Notification.Builder)this.secondary).setShowWhen(builder.showWhen);
        NotificationExtras.setLocalOnly((Notification.Builder)this.secondary, builder.localOnly);
        NotificationExtras.setGroup((Notification.Builder)this.secondary, (String)null);
        NotificationExtras.setSortKey((Notification.Builder)this.secondary, (String)null);
        NotificationExtras.setGroupSummary((Notification.Builder)this.secondary, false);
        NotificationPeople.setCategory((Notification.Builder)this.secondary, builder.category);
        NotificationPeople.setColor((Notification.Builder)this.secondary, 0);
        NotificationPeople.setVisibility((Notification.Builder)this.secondary, 0);
        NotificationPeople.setPublicVersion((Notification.Builder)this.secondary, null);
        NotificationPeople.setSound((Notification.Builder)this.secondary, notification.sound, notification.audioAttributes);
        ArrayList people = builder.people;
        ArrayList persons = builder.extenders;
        // Below API 28 the extender list is merged with people; the ArraySet drops duplicates, so
        // a name present in both lists is added once.
        if (sdk < 28) {
            ArrayList list;
            if (persons == null) {
                list = null;
            } else {
                list = new ArrayList(persons.size());
                Iterator personIterator = persons.iterator();
                if (personIterator.hasNext()) {
                    personIterator.next().getClass();
                    throw new ClassCastException();
                }
            }

            if (list != null) {
                if (people == null) {
                    people = list;
                } else {
                    ArraySet set = new ArraySet(list.size() + people.size());
                    set.addAll(list);
                    set.addAll(people);
                    people = new ArrayList(set);
                }
            }
        }

        // Each person string is added to the platform builder; a null or empty list adds none.
        if (people != null && !people.isEmpty()) {
            Iterator list = people.iterator();

            while(list.hasNext()) {
                String sdkInt = (String)list.next();
                NotificationPeople.addPerson((Notification.Builder)this.secondary, sdkInt);
            }
        }

        // Invisible actions are not added as visible buttons. They are serialized into the
        // android.car.EXTENSIONS bundle under invisible_actions, one sub-bundle per action.
        if (builder.invisibleActions.size() > 0) {
            if (builder.extras == null) {
                builder.extras = new Bundle();
            }

            Bundle bundle3 = builder.extras.getBundle("android.car.EXTENSIONS");
            Bundle bundle4 = bundle3 != null ? bundle3 : new Bundle();
            Bundle bundle5 = new Bundle(bundle4);
            Bundle bundle6 = new Bundle();

            int j;
            for(j = 0; j < builder.invisibleActions.size(); ++j) {
                // Each action is keyed by its position as a string, so three actions get keys 0, 1
                // and 2.
                String sdk2 = Integer.toString(j);
                NotificationAction notificationAction2 = (NotificationAction)builder.invisibleActions.get(j);
                Bundle bundle7 = new Bundle();
                if (notificationAction2.icon == null) {
                    int resId = notificationAction2.iconRes;
                    if (resId != 0) {
                        notificationAction2.icon = IconCompat.createWithResource(null, "", resId);
                    }
                }

                IconCompat iconCompat2 = notificationAction2.icon;
                // Only the icon's resource id is kept, and a missing icon is stored as 0.
                bundle7.putInt("icon", iconCompat2 != null ? iconCompat2.getResId() : 0);
                bundle7.putCharSequence("title", notificationAction2.title);
                bundle7.putParcelable("actionIntent", notificationAction2.actionIntent);
                Bundle bundle8 = notificationAction2.extras;
                Bundle bundle9 = bundle8 != null ? new Bundle(bundle8) : new Bundle();
                bundle9.putBoolean("android.support.allowGeneratedReplies", notificationAction2.allowGeneratedReplies);
                bundle7.putBundle("extras", bundle9);
                bundle7.putParcelableArray("remoteInputs", null);
                bundle7.putBoolean("showsUserInterface", notificationAction2.showsUserInterface);
                bundle7.putInt("semanticAction", 0);
                bundle6.putBundle(sdk2, bundle7);
            }

            // bundle4 is the builder's existing car-extensions bundle when there is one, so it is
            // changed in place. bundle5 is a copy made before the change and goes to quaternary.
            // Both end up holding the same invisible_actions bundle.
            bundle4.putBundle("invisible_actions", bundle6);
            bundle5.putBundle("invisible_actions", bundle6);
            if (builder.extras == null) {
                builder.extras = new Bundle();
            }

            builder.extras.putBundle("android.car.EXTENSIONS", bundle4);
            ((Bundle)this.quaternary).putBundle("android.car.EXTENSIONS", bundle5);
        }

        int j = Build.VERSION.SDK_INT;
        // From API 24 the builder's extras, which by now include any car extensions, are set
        // directly on the platform builder.
        if (j >= 24) {
            ((Notification.Builder)this.secondary).setExtras(builder.extras);
            NotificationApi24.setRemoteInputHistory((Notification.Builder)this.secondary, null);
        }

        if (j >= 26) {
            NotificationApi26.setBadgeIconType((Notification.Builder)this.secondary, 0);
            NotificationApi26.setSettingsText((Notification.Builder)this.secondary, null);
            NotificationApi26.setShortcutId((Notification.Builder)this.secondary, null);
            NotificationApi26.setTimeoutAfter((Notification.Builder)this.secondary, 0L);
            NotificationApi26.setGroupAlertBehavior((Notification.Builder)this.secondary, 0);
            // With a channel id, the sound, default, light and vibration settings copied earlier
            // are cleared, because on API 26 and later the channel governs them.
            if (!TextUtils.isEmpty(builder.channelId)) {
                ((Notification.Builder)this.secondary).setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }

        if (j >= 28) {
            Iterator personIterator = persons.iterator();
            if (personIterator.hasNext()) {
                personIterator.next().getClass();
                throw new ClassCastException();
            }
        }

        if (j >= 29) {
            // The builder's visible flag decides whether the system may add generated contextual
            // actions.
            NotificationApi29.setAllowSystemGeneratedContextualActions((Notification.Builder)this.secondary, builder.visible);
            NotificationApi29.setBubbleMetadata((Notification.Builder)this.secondary, null);
        }

    }

    /**
     * Kind 4 writes an indented XML document to the stream, with one element per writeContent,
     * renameTo or deleteFile2 call.
     */
    public MultiRoleHolder(Context context, OutputStream outputStream) throws IOException {
        this.kind = 4;
        this.tertiary = context;
        this.quaternary = outputStream;
        // secondary holds the current indent and starts empty; primary stays null until the first
        // element opens.
        this.secondary = "";
        String[] filenames = context.fileList();
        int i = 0;

        for(int j = filenames.length; i < j; ++i) {
            String filename = filenames[i];
            // Before writing, any app-private file whose name contains .hprof, a heap-dump
            // extension, is deleted.
            if (filename.contains(".hprof")) {
                ((Context)this.tertiary).deleteFile(filename);
            }
        }

        ((OutputStream)this.quaternary).write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n".getBytes());
    }

    public MultiRoleHolder(WorkDatabase_Impl database_Impl) {
        // WorkManager's generated DAO of the merged class: nothing in the program creates it.
        throw new UnsupportedOperationException();
    }

    public MultiRoleHolder(Object host) {
        // Library glue of the merged class: nothing in the program creates it.
        throw new UnsupportedOperationException();
    }

    /**
     * Not synchronized. The kind 25 construction it starts throws UnsupportedOperationException.
     */
    public static MultiRoleHolder getLazyInstance() {
        if (sLazyInstance == null) {
            sLazyInstance = new MultiRoleHolder(25);
        }

        return sLazyInstance;
    }

    public static synchronized MultiRoleHolder getInstance(Context context, Object scheduler) {
        // WorkManager's constraint trackers of the merged class: nothing in the program asks for
        // them.
        throw new UnsupportedOperationException();
    }

    public void pause(Object callback) {
        // The snackbar queue (see kind 25).
        throw new UnsupportedOperationException();
    }

    public void resume(Object callback) {
        // The snackbar queue (see kind 25).
        throw new UnsupportedOperationException();
    }

    public void scheduleTimeout(Object message) {
        // The snackbar queue (see kind 25).
        throw new UnsupportedOperationException();
    }

    public boolean dispatchDismiss(Object message, int event) {
        // The snackbar queue (see kind 25).
        throw new UnsupportedOperationException();
    }

    public void showNext() {
        // The snackbar queue (see kind 25).
        throw new UnsupportedOperationException();
    }

    /**
     * Fetches the PackageInfo once and caches it in quaternary, so later calls reuse it.
     */
    public PackageInfo getPackageInfo2() {
        Context context = (Context)this.secondary;
        if ((PackageInfo)this.quaternary == null) {
            try {
                // Flag 64 is PackageManager.GET_SIGNATURES, so the result carries the package's
                // signatures.
                this.quaternary = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            } catch (PackageManager.NameNotFoundException notFound) {
                // A missing package returns null without caching, so the next call queries again.
                return null;
            }
        }

        return (PackageInfo)this.quaternary;
    }

    /**
     * Returns true when every given APK's manifest declares the same version code as the installed
     * package. The arrays are checked from the last file to the first, and the first mismatch
     * returns false. An empty array returns true.
     */
    public boolean verifyVersionCode(File[] apkFiles) throws IOException, XmlPullParserException {
        PackageInfo pi = this.getPackageInfo2();
        long versionCode;
        // On API 28 and later the long version code already holds versionCodeMajor in its upper 32
        // bits, which matches how ver2 is built below.
        if (Build.VERSION.SDK_INT >= 28) {
            versionCode = pi.getLongVersionCode();
        } else {
            versionCode = (long)pi.versionCode;
        }

        AssetManager manager;
        try {
            // AssetManager's no-argument constructor is not public, so it is opened by reflection;
            // any failure is rethrown as RuntimeException.
            Constructor constr = AssetManager.class.getDeclaredConstructor();
            if (!constr.isAccessible()) {
                constr.setAccessible(true);
            }

            manager = (AssetManager)constr.newInstance();
        } catch (Exception reflectionError) {
            throw new RuntimeException("Failed to invoke default constructor on class " + AssetManager.class.getName(), reflectionError);
        }

        // One AssetManager serves all files. Each addAssetPath call returns the cookie of the path
        // just added, and that cookie picks that APK's AndroidManifest.xml.
        for(int i = apkFiles.length - 1; i >= 0; --i) {
            File apk = apkFiles[i];
            ProxyDelegate man = (ProxyDelegate)this.tertiary;
            // The parser is kept in the ProxyDelegate in tertiary; a null parser ends the check
            // with XmlPullParserException.
            man.value = manager.openXmlResourceParser(((Integer) app.callbacks.LibraryCalls.call(AssetManager.class, "addAssetPath", manager, apk.getPath())).intValue(), "AndroidManifest.xml");
            if (man.value == null) {
                throw new XmlPullParserException("Manifest file needs to be loaded before parsing.");
            }

            // Skips events until the first START_TAG (2). Reaching END_DOCUMENT (1) first means
            // the manifest has no root element.
            for(int type = ((XmlResourceParser)man.value).next(); type != 2; type = ((XmlResourceParser)man.value).next()) {
                if (type == 1) {
                    throw new XmlPullParserException("Couldn't find manifest entry at top-level.");
                }
            }

            if (!((XmlResourceParser)man.value).getName().equals("manifest")) {
                throw new XmlPullParserException("Couldn't find manifest entry at top-level.");
            }

            // Both attributes are read from the android namespace. versionCode is required, while
            // versionCodeMajor may be absent.
            String vcl = ((XmlResourceParser)man.value).getAttributeValue("http://schemas.android.com/apk/res/android", "versionCode");
            String vch = ((XmlResourceParser)man.value).getAttributeValue("http://schemas.android.com/apk/res/android", "versionCodeMajor");
            if (vcl == null) {
                throw new XmlPullParserException("Manifest entry doesn't contain 'versionCode' attribute.");
            }

            long ver;
            try {
                ver = (long)Integer.parseInt(vcl);
            } catch (NumberFormatException parseError) {
                throw new XmlPullParserException(com.google.android.gms.internal.ads.a_2.u("Couldn't parse versionCode to int: ", parseError.getMessage()));
            }

            long ver2;
            try {
                // The major part fills the high 32 bits and the low part is masked to 32 unsigned
                // bits. For example, major 1 and versionCode 5 give 4294967301, and without a
                // major the value is just versionCode.
                ver2 = vch == null ? ver : (long)Integer.parseInt(vch) << 32 | ver & 4294967295L;
            } catch (NumberFormatException parseError) {
                throw new XmlPullParserException(com.google.android.gms.internal.ads.a_2.u("Couldn't parse versionCodeMajor to int: ", parseError.getMessage()));
            }
            if (versionCode != ver2) {
                return false;
            }
        }

        return true;
    }

    public boolean verifySignatures(File[] apkFiles) {
        // Split-install APK signature check of the merged class (a Play Core internal, not
        // served): nothing in the program uses it.
        throw new UnsupportedOperationException();
    }

    public Object create() {
        // Library glue of the merged class: nothing in the program uses it.
        throw new UnsupportedOperationException();
    }

    public Object provide() {
        // Split-install glue of the merged class: nothing in the program uses it.
        throw new UnsupportedOperationException();
    }

    public Object get() {
        // Datatransport's uploader factory of the merged class: nothing in the program uses it.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object then(Task task) {
        // A failed task passes its exception to I_2.i and then throws
        // UnsupportedOperationException, so no failure reaches the next continuation.
        if (!task.isSuccessful()) {
            Exception exception = task.getException();
            I_2.i(exception);
            // The reCAPTCHA retry of Firebase Auth (not served here) is the only user of this role.
            throw new UnsupportedOperationException();
        }

        // A successful task is returned unchanged, so the next continuation receives the Task
        // itself rather than its result.
        return task;
    }

    public boolean onCreateActionMode(androidx.appcompat.view.ActionMode permissionRequest, SupportMenu me) {
        // The same support ActionMode always maps to the same wrapper, because the wrappers are
        // cached in tertiary.
        SupportActionModeWrapper actionWrapper = this.getOrCreateWrapper(permissionRequest);
        SimpleArrayMap menus = (SimpleArrayMap)this.quaternary;
        // The menu wrapper is created on first sight of a SupportMenu and cached in quaternary, so
        // later calls hand the callback the same Menu object.
        Menu origWrapper = (Menu)menus.getOrDefault(me, (Object)null);
        if (origWrapper == null) {
            origWrapper = new MenuWrapperICS((Context)this.secondary, me);
            menus.put(me, origWrapper);
        }

        return ((ActionMode.Callback)this.primary).onCreateActionMode(actionWrapper, (Menu)origWrapper);
    }

    public boolean onActionItemClicked(androidx.appcompat.view.ActionMode permissionRequest, MenuItem me) {
        SupportActionModeWrapper actionWrapper = this.getOrCreateWrapper(permissionRequest);
        // A new MenuItemWrapperICS is built on every click, without caching. The item must be a
        // SupportMenuItem, or the cast throws ClassCastException.
        MenuItemWrapperICS wrappedMe = new MenuItemWrapperICS((Context)this.secondary, (SupportMenuItem)me);
        return ((ActionMode.Callback)this.primary).onActionItemClicked(actionWrapper, wrappedMe);
    }

    /**
     * Does a linear search of the cached wrappers, matching by identity the ActionMode each one
     * wraps. That wrapped object is read reflectively through the mWrappedObject field. On a miss,
     * a new wrapper is built and appended, so each distinct ActionMode gets exactly one entry.
     */
    public SupportActionModeWrapper getOrCreateWrapper(androidx.appcompat.view.ActionMode permReq) {
        ArrayList aSlots = (ArrayList)this.tertiary;
        int size = aSlots.size();

        for(int i = 0; i < size; ++i) {
            SupportActionModeWrapper actionWrapper = (SupportActionModeWrapper)aSlots.get(i);
            if (actionWrapper != null && app.callbacks.LibraryCalls.field(SupportActionModeWrapper.class, "mWrappedObject", actionWrapper) == permReq) {
                return actionWrapper;
            }
        }

        SupportActionModeWrapper wrapper = new SupportActionModeWrapper((Context)this.secondary, permReq);
        ((ArrayList)this.tertiary).add(wrapper);
        return wrapper;
    }

    public boolean isCurrent(Object callback) {
        // The snackbar queue (see kind 25).
        throw new UnsupportedOperationException();
    }

    public void postUpdate(final int eventTimestamp) {
        // Split-install glue of the merged class: nothing in the program uses it.
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteFile2(String name) throws IOException {
        Class clazz;
        ProfileImportTask task;
        // Kind 3 handles the close of an element. Closing a class element folds the leaf values
        // gathered for it into a ConditionalEntry. Closing the plural form of a class name hands
        // the finished entries to the parent tree and moves back up.
        switch(this.kind) {
            case 3:
                HashMap classes = (HashMap)this.primary;
                clazz = (Class)classes.get(name);
                task = (ProfileImportTask)this.quaternary;
                if (clazz != null) {
                    PreferenceTree current = task.tree;
                    // Folds the pending appliers only when the closing element's class is the
                    // current tree's type. For example, with item mapped to a class, each closing
                    // item tag turns the values read since the last one into one ConditionalEntry
                    // tagged with the index read for it. The groupId is then reset for the next
                    // element.
                    if (current.type == clazz) {
                        PreferenceApplier[] appliers = current.appliers;
                        if (appliers != null) {
                            current.entries = (ConditionalEntry[])ArrayAppender.append(current.entries, new ConditionalEntry(current.groupId, appliers), ConditionalEntry.class);
                            current.appliers = null;
                        }

                        current.groupId = null;
                    }
                } else {
                    // An empty name makes last equal -1, so charAt throws
                    // StringIndexOutOfBoundsException. A name such as items matches only when
                    // items without its final s, here item, is a class name.
                    int last = name.length() - 1;
                    if (name.charAt(last) == 's' && classes.get(name.substring(0, last)) != null) {
                        PreferenceTree prefs = task.tree;
                        PreferenceTree parent = prefs.parent;
                        // At the root, parent is null, so the entries stay where they are and the
                        // tree is not popped.
                        if (parent != null) {
                            ConditionalEntry[] entries = prefs.entries;
                            if (entries != null) {
                                parent.appliers = (PreferenceApplier[])ArrayAppender.append(parent.appliers, new StringSetGroup(prefs.resId, entries), PreferenceApplier.class);
                                prefs.entries = null;
                            }

                            task.tree = parent;
                        }
                    }
                }

                return;

            default:
                // Default kind: writes the closing tag at the current indent. The indent is then
                // shortened by one space, and the builder is dropped once it is empty.
                byte[] buf = ((String)this.secondary + "</" + name + ">\n").getBytes();
                ((OutputStream)this.quaternary).write(buf);
                StringBuilder sb = (StringBuilder)this.primary;
                if (sb != null) {
                    int len = sb.length();
                    // Worked trace: open a, open b, leaf c=v, close b, close a. This writes "<a>",
                    // " <b>", "  <c>v</c>", " </b>" and "</a>", with the indent rising to two
                    // spaces for the leaf. When the final close finds an empty builder, primary is
                    // reset to null.
                    if (len > 0) {
                        this.primary = ((StringBuilder)this.primary).deleteCharAt(len - 1);
                        this.secondary = ((StringBuilder)this.primary).toString();
                        return;
                    }
                }

                this.primary = null;
        }

    }

    public void postCompletion() {
        // Split-install glue of the merged class: nothing in the program uses it.
        throw new UnsupportedOperationException();
    }

    /**
     * Marks the Intent in secondary before broadcasting it through the Context in tertiary. A
     * second call with the same Intent finds the mark and logs an error instead of sending again.
     */
    public void sendVerificationBroadcast() {
        Intent successfulSignIntent = (Intent)this.secondary;
        if (!successfulSignIntent.getBooleanExtra("triggered_from_app_after_verification", false)) {
            successfulSignIntent.putExtra("triggered_from_app_after_verification", true);
            ((Context)this.tertiary).sendBroadcast(successfulSignIntent);
        } else {
            Log.e("SplitInstallService", "Splits copied and verified more than once.");
        }

    }

    public void writeJson(JsonWriter jsonWriter) throws IOException {
        // A request log writer of the merged class (library glue): nothing in the program uses it.
        throw new UnsupportedOperationException();
    }

    /**
     * Depth-first topological sort over the map in secondary, which maps a node to an ArrayList of
     * its dependencies. list receives nodes after their dependencies, and set holds the nodes on
     * the current path. For example, a→[b] and b→[c] yield [c, b, a]. If c also depended on a, a
     * would still be in set and a RuntimeException would report the cycle.
     */
    public void visitDependency(Object object, ArrayList list, HashSet set) {
        // A node already in list is skipped, so a dependency shared by several nodes is listed
        // once.
        if (!list.contains(object)) {
            if (set.contains(object)) {
                throw new RuntimeException("This graph contains cyclic dependencies");
            } else {
                set.add(object);
                ArrayList arraylist = (ArrayList)((SimpleArrayMap)this.secondary).getOrDefault(object, (Object)null);
                if (arraylist != null) {
                    int j = arraylist.size();

                    for(int i = 0; i < j; ++i) {
                        this.visitDependency(arraylist.get(i), list, set);
                    }
                }

                set.remove(object);
                list.add(object);
            }
        }
    }

    public synchronized void activate(Object key, Object resource) {
        // The image cache's active resources (see kind 20).
        throw new UnsupportedOperationException();
    }

    public void onReferenceCleared(Object sdkReference) {
        // The image cache's active resources (see kind 20).
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeContent(String name) throws IOException {
        // Kind 3 handles the open of an element. When the name maps to a class that differs from
        // the current tree's type, a child PreferenceTree is pushed for a new instance of that
        // class.
        switch (this.kind) {
            case 3:
                Class clazz = (Class)((HashMap)this.primary).get(name);
                if (clazz != null) {
                    ProfileImportTask task = (ProfileImportTask)this.quaternary;
                    PreferenceTree tree = task.tree;
                    // If the current tree already has this type, as for the second item inside
                    // items, no new level is pushed, so repeated siblings share one tree.
                    if (tree.type != clazz) {
                        MelmezaApp app = (MelmezaApp)this.secondary;
                        PreferenceBase target;
                        try {
                            // The class must declare a (Context, String) constructor. It is called
                            // with the app and an empty string, and any failure is wrapped in a
                            // RuntimeException with the code PR_IO_IM_MG_GE.
                            Constructor declaredConstructor = clazz.getDeclaredConstructor(Context.class, String.class);
                            declaredConstructor.setAccessible(true);
                            target = (PreferenceBase)declaredConstructor.newInstance(app, "");
                        } catch (Exception creationError) {
                            throw new RuntimeException("PR_IO_IM_MG_GE", creationError);
                        }

                        HashMap bindings = (HashMap)this.tertiary;
                        // The new tree keeps the old one as its parent; deleteFile2 returns to
                        // that parent when the plural element closes.
                        task.tree = new PreferenceTree(tree, target, bindings);
                    }
                }

                return;

            default:
                // Default kind: the first open creates the indent builder at zero width, and each
                // later open adds one space before the tag is written. So nested opens are
                // indented 0, 1, 2 spaces and so on.
                StringBuilder builder = (StringBuilder)this.primary;
                if (builder == null) {
                    this.primary = new StringBuilder();
                } else {
                    this.secondary = builder.append(' ').toString();
                }

                byte[] bytes = ((String)this.secondary + "<" + name + ">\n").getBytes();
                ((OutputStream)this.quaternary).write(bytes);
        }
    }

    @Override
    public boolean renameTo(String name, String value) throws IOException {
        Object value2 = value;
        switch (this.kind) {
            case 3:
                ProfileImportTask task = (ProfileImportTask)this.quaternary;
                // The leaf name is resolved through the current tree's idMap. A name whose id has
                // no ClassBinding is ignored.
                Integer id = (Integer) task.tree.idMap.get(name);
                int i;
                ClassBinding classInfo;
                Class clazz;
                if (id != null) {
                    classInfo = (ClassBinding) ((HashMap)this.tertiary).get(id);
                    if (classInfo != null) {
                        clazz = classInfo.type;
                        // String values are kept as read.
                        if (clazz == String.class) {
                        } else if (clazz == Float.class) {
                            // A malformed float throws NumberFormatException out of this method,
                            // unlike a bad index, which is only logged.
                            value2 = Float.parseFloat(value);

                        } else {
                            if (clazz != Set.class) {
                                throw new RuntimeException("not implemented for " + clazz);
                            }

                            // A Set value is split on commas into an unmodifiable set. For
                            // example, "a,b" gives {a, b}, "a,b,a" throws
                            // IllegalArgumentException, and an empty string gives a set holding
                            // one empty string. Any binding type other than String, Float or Set
                            // throws RuntimeException.
                            String[] entries = value.split(",");
                            HashSet set = new HashSet(entries.length);
                            int len = entries.length;

                            for (int j = 0; j < len; ++j) {
                                String s = entries[j];
                                Objects.requireNonNull(s);
                                if (!set.add(s)) {
                                    throw new IllegalArgumentException("duplicate element: " + s);
                                }
                            }

                            value2 = Collections.unmodifiableSet(set);
                        }

                        PreferenceTree tree = task.tree;
                        i = id;
                        // Appends the entry to the tree's pending appliers; deleteFile2 later
                        // folds them into a ConditionalEntry.
                        tree.appliers = (PreferenceApplier[]) ArrayAppender.append(tree.appliers, new SingleValueEntry(i, value2), PreferenceApplier.class);
                    }
                } else {
                    // The index leaf is not a bound field. It sets the groupId that the next fold
                    // attaches to its ConditionalEntry.
                    if ("index".equals(name)) {
                        try {
                            task.tree.groupId = Integer.parseInt(value);
                        } catch (NumberFormatException parseError) {
                            // An index that is not a number is logged, and the groupId stays as it
                            // was.
                            AppUtils.logException(parseError);
                        }

                        return true;
                    }
                }

                return true;
            default:
                // Default kind: the indent is deepened by one space for the leaf, exactly as
                // writeContent does.
                StringBuilder builder = (StringBuilder) this.primary;
                if (builder == null) {
                    this.primary = new StringBuilder();
                } else {
                    secondary = builder.append(' ').toString();
                }
                StringBuilder text = new StringBuilder();
                com.google.android.gms.internal.ads.a_2.s(text, (String)secondary, "<", name, ">");
                // The value is HTML-escaped, so characters such as < and & in it don't break the
                // element.
                byte[] tag = text.append(TextUtils.htmlEncode(value)).append("</").append(name).append(">\n").toString().getBytes();
                ((OutputStream)this.quaternary).write(tag);
                StringBuilder pTag = (StringBuilder)primary;
                if (pTag != null) {
                    int length = pTag.length();
                    if (length > 0) {
                        // After the leaf is written, the indent shrinks back by one space. A leaf
                        // at top level finds an empty builder and resets primary to null, as
                        // deleteFile2 does.
                        secondary = ((StringBuilder)primary).deleteCharAt(length - 1).toString();
                        return true;
                    }
                }
                primary = null;
        }

        return true;
    }

    /**
     * Exports preference values for the field ids of the Obd1Base in quaternary, read through the
     * string in primary. Each value is stored under the name that buildFieldNameMap gives for its
     * resource id.
     */
    public void writeTroubleCodes(net.melmeza.melmeza.system.SafeJsonObject writer) throws JSONException {
        Context applicationContext = app.ui.util.AppUtils.appContext;
        ArrayList dtcList = ((net.melmeza.melmeza.obd.obd1.Obd1Base)this.quaternary).getFieldIds();
        HashMap fields = app.display.GaugeLayoutHelper.buildFieldNameMap();
        Iterator iterator = dtcList.iterator();

        while(iterator.hasNext()) {
            Integer resId = (Integer)iterator.next();
            String key = (String)fields.get(resId);
            // Ids that have no name in the map, or no preference, are skipped and don't reach the
            // writer.
            if (key != null) {
                net.melmeza.melmeza.preferences.PreferenceValue namePref = CarPreferenceFactory.createPreferenceOrDefault(applicationContext, (String)this.primary, resId);
                if (namePref != null) {
                    Object truthValue = JSONObject.wrap((Object)namePref.getValue());
                    if (truthValue != null) {
                        // JSONObject.wrap converts the value to a JSON-compatible form; when it
                        // returns null, the export stops with a JSONException naming the key.
                        writer.putSafe(truthValue, key);
                    } else {
                        throw new JSONException("wrapping failed for: ".concat(key));
                    }
                    continue;
                }
            }
            applicationContext.getString(resId.intValue());
        }

    }

    /**
     * Each packer becomes an array of mappings: a plain mapping as [packetIndex, dataIndex] and a
     * bit flag as [packetIndex, dataIndex, setMask, testMask], for example [3, 1] and
     * [5, 1, 2, 1]. Any packer that is not an Obd1PacketEncoder is cast to Obd1PacketCodec.
     */
    public void writeStructure(net.melmeza.melmeza.system.SafeJsonObject fieldsArr) throws JSONException {
        net.melmeza.melmeza.obd.obd1.Obd1Base appSettings = (net.melmeza.melmeza.obd.obd1.Obd1Base)this.quaternary;
        JSONArray pidMask = new JSONArray();
        app.datalog.Block[] packers = (app.datalog.Block[])this.secondary;
        int packerCount = packers.length;

        for(int p = 0; p < packerCount; ++p) {
            app.datalog.Block pidArr = packers[p];
            JSONArray pid = new JSONArray();
            // Each packer is read as either an Obd1PacketEncoder or an Obd1PacketCodec to reach
            // its ByteMapping array.
            ByteMapping[] mappings = pidArr instanceof Obd1PacketEncoder ? ((Obd1PacketEncoder)pidArr).mappers : ((Obd1PacketCodec)pidArr).mappers;
            int mappingCount = mappings.length;

            for(int m = 0; m < mappingCount; ++m) {
                ByteMapping param = mappings[m];
                int[] varr;
                if (!(param instanceof BitFlagMapping)) {
                    varr = new int[]{param.packetIndex, param.dataIndex};
                } else {
                    BitFlagMapping index = (BitFlagMapping)param;
                    varr = new int[]{param.packetIndex, param.dataIndex, index.setMask, index.testMask};
                }

                JSONArray paramArr = new JSONArray(varr);
                pid.put(paramArr);
            }

            pidMask.put(pid);
        }

        // The array of all packers goes under page-packers, in packer order.
        fieldsArr.putSafe(pidMask, "page-packers");
        String[] definitions = appSettings.getNames((AdapterType)this.tertiary, (String)this.primary, true);
        // user-definitions is written only when getNames returns names for the AdapterType in
        // tertiary and the string in primary.
        if (definitions != null) {
            fieldsArr.putSafe(new JSONArray(definitions), "user-definitions");
        }

    }

    public void processZipEntries(ZipFile zipFile, HashSet pMap) throws IOException {
        // Split-install glue of the merged class: nothing in the program uses it.
        throw new UnsupportedOperationException();
    }

    /**
     * Creates a DialView for a named parameter on the GLSurfaceView in primary, adds it to both
     * lists in tertiary and quaternary, and registers it as a listener of the parameter.
     */
    public void addDrawable(int row, int column, String name) {
        Parameter parameter = ((ParameterRegistry)this.secondary).require(name);
        float position = parameter.converter.limits[1];
        float[] bounds = parameter.range;
        // Normalizes the converter's upper limit into the parameter's range. For example, range
        // [0, 8000] with limit 6500 gives 0.8125. A range with equal ends divides by zero and
        // yields NaN or Infinity.
        position = (position - bounds[0]) / (bounds[1] - bounds[0]);
        DialView updater = new DialView((GLSurfaceView)this.primary, position, row, column);
        ((ArrayList)this.tertiary).add(updater);
        ((ArrayList)this.quaternary).add(updater);
        parameter.addListener(updater);
    }

    /**
     * The actor's send of a coroutine message queue (kotlinx internals, see kind 15): nothing in
     * the program uses it.
     */
    public void collect(Object item) {
        throw new UnsupportedOperationException();
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any throwable, checked or not, is thrown
        // unchanged without a throws clause. The RuntimeException return type lets a caller write
        // throw sneakyThrow(e).
        throw (T) thrown;
    }
}
