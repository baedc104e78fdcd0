/*
 * Manages car profiles, each stored in shared preferences under its own key prefix handed out by
 * KeyPrefixMap. The List preference stores the selected prefix and, after a successful write,
 * activates that profile through a background ProfileActivator. ProfileManager creates, copies,
 * exports and imports profiles, and every creation path allocates a prefix first and releases it
 * if filling it fails. currentProfile is static state holding the active prefix, where "-1" means
 * none, and it drives isSelected, summaries and the radio dialog's initial check.
 */
package net.melmeza.melmeza.preferences.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.common.core.dialog.ConfirmDialog;
import app.common.core.settings.KeyPrefixMap;
import app.common.core.settings.profile.ProfileActivator;
import app.common.core.settings.profile.ProfileLoader;
import app.common.core.settings.profile.ProfileSelectionListener;
import app.common.core.settings.profile.XmlTagHandler;
import app.common.core.util.AppUtils;
import app.common.core.util.MessageLog;
import app.common.core.util.task.BackgroundTask;
import app.common.core.util.task.TaskRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences;

import shared.xml.io.parser.XmlParser;

public class Profile
{
    /**
     * List preference whose value is the selected profile's key prefix; its default "-1" matches
     * the no-selection sentinel tested by isSelected.
     */
    public static class List extends Preferences.ListPreferenceWrapper
    {

        public class _Preference extends Preferences.ListPreferenceWrapper._Preference
        {
            public _Preference(Context context)
            {
                super(context);
            }

            @Override
            public Preference.SummaryProvider<ListPreference> createSummaryProvider()
            {
                return new SummaryProvider();
            }

            @Override
            public boolean r()
            {
                // Adds the condition that V holds at least one element to the base result.
                return super.r() && V.length > 0;
            }


            public class SummaryProvider extends Preferences.ListPreferenceWrapper._Preference.DefaultSummaryProvider
            {
                @Override
                public CharSequence provideSummary(ListPreference preference)
                {
                    Context context = preference.getContext();
                    // Checked in order: an empty V gives the empty-list text even when a profile
                    // is selected; otherwise no selection gives the not-selected text; only then
                    // is the base summary used.
                    return preference.V.length == 0 ? context.getString(R.string.pref_car_profile_list_empty) :
                            !isSelected() ? context.getString(R.string.pref_car_profile_not_selected) :
                            super.provideSummary(preference);
                }
            }

            @Override
            public boolean K(String preference)
            {
                // Routes the value through the enclosing List's set and reports true.
                List.this.set(preference);
                return true;
            }
        }

        public List(Activity activity)
        {
            // The Activity variant also sets the title resource; the Context variant leaves it
            // unset.
            super(activity);
            this.key = activity.getString(R.string.key_car_profile_key_prefix_selected);
            this.defaultValue = "-1";
            titleRes = R.string.pref_car_current_profile;
        }

        public List(Context context)
        {
            super(context);
            this.key = context.getString(R.string.key_car_profile_key_prefix_selected);
            this.defaultValue = "-1";
        }

        @Override
        public Preference bind(Context context, Preference preference)
        {
            // The passed preference is not used; a fresh _Preference is bound so the custom
            // summary applies.
            return super.bind(context, new _Preference(context));
        }

        @Override
        public boolean write(SharedPreferences sharedPreferences, SharedPreferences.Editor editor, String key, String value)
        {
            // Activation is queued only when the base write succeeds, and true is returned without
            // waiting for the background task.
            if (!super.write(sharedPreferences, editor, key, value)) return false;
            TaskRunner m = new TaskRunner(this.context);
            m.run(new BackgroundTask(new ProfileActivator(this.context, value)));
            return true;
        }

        public final void refreshEntries(ProfileManager pmi)
        {
            Context context = this.context;
            // With a null argument a new manager is built from the stored map; values are prefixes
            // and entries their names, kept in the same order.
            ProfileManager pm = pmi == null ? new ProfileManager(context) : pmi;

            this.entryValues = pm.keyPrefixMap.keys;
            this.entries = pm.getNames(this.entryValues);
        }
    }

    public static String currentProfile = "-1";

    public static boolean isSelected()
    {
        return !currentProfile.equals("-1");
    }

    public static List createListPreference(Context context)
    {
        return context instanceof Activity ? new List((Activity)context) : new List(context);
    }

    public static String getCurrentProfileName()
    {
        // Empty string when nothing is selected; otherwise the stored name, or the not_found text
        // if the name key is missing.
        return isSelected() ?
            (String)new ProfileManager.ProfileNamePreference(AppUtils.appContext, currentProfile).get() : "";
    }

    public static class ProfileManager
    {
        public final Context context;
        public final KeyPrefixMap keyPrefixMap;

        public ProfileManager(Context context)
        {
            this.context = context;
            keyPrefixMap = new KeyPrefixMap(context, R.string.key_car_profile_key_prefix_map, R.string.key_car_profile_key_prefix_map_count);
        }

        public final String loadProfile(String profileName, InputStream is) throws Exception
        {
            // A null stream skips parsing, so the new prefix gets default data plus the name. Any
            // failure releases the prefix and rethrows wrapped, so a failed load leaves no entry
            // in the map.
            String keyPrefix = keyPrefixMap.allocate();
            ProfilePreferences.XmlPersistable[] profileData =ProfilePreferences.instantiateAllPreferences(context, keyPrefix);
            try
            {
                if ( is != null ) XmlParser.parse(is, new ProfileLoader(profileData));
                new ProfileNamePreference(context, keyPrefix).set(profileName);
            }
            catch (Exception e)
            {
                keyPrefixMap.remove(keyPrefix);
                throw new Exception(e);
            }
            return keyPrefix;
        }

        public void addNew(String profileName)
        {
            try
            {
                String keyPrefix = loadProfile(profileName, null);
                // A new profile becomes the selection only when none is selected; checked
                // exceptions are rethrown unchecked.
                if ( !isSelected() ) createListPreference(context).set(keyPrefix);
            }
            catch ( Exception e )
            {
                throw new RuntimeException(e);
            }
        }

        public void copyProfile(String srcKeyPrefix, String profileName) throws Exception
        {
            String destKeyPrefix = keyPrefixMap.allocate();
            ProfilePreferences.XmlPersistable[] profileData =
                    ProfilePreferences.instantiateAllPreferences(context, srcKeyPrefix);
            try
            {
                for (ProfilePreferences.XmlPersistable data : profileData)
                {
                    // Each data object's class is instantiated through its (Context, String)
                    // constructor bound to the new prefix, then filled by duplicate; a class
                    // lacking that constructor throws NoSuchMethodException and the new prefix is
                    // released.
                    ProfilePreferences.XmlPersistable dataCopy = data.getClass().getDeclaredConstructor(new Class[] {Context.class, String.class}).newInstance(context, destKeyPrefix);
                    data.duplicate(dataCopy);
                }
                new ProfileNamePreference(context, destKeyPrefix).set(profileName);
            }
            catch (Exception e)
            {
                keyPrefixMap.remove(destKeyPrefix);
                throw new Exception(e);
            }
        }

        public File exportProfile(String keyPrefix, String profileName) throws IOException
        {
            Context c =  this.context;
            ProfilePreferences.XmlPersistable[] profileData=
                    ProfilePreferences.instantiateAllPreferences(c, keyPrefix);
            // Earlier exports are removed first: every listed file whose name contains ".hprof" is
            // deleted.
            for (String f : c.fileList())
            {
                if (f.contains(".hprof")) c.deleteFile(f);
            }
            String fileName = profileName.toLowerCase();

            // anything other than digits and lowercase latin letters becomes '_'
            for (char ch : fileName.toCharArray())
            {
                // Example: "My Car #2" lowercases to "my car #2" and becomes "my_car__2". Distinct
                // names such as "a b" and "a-b" map to the same file.
                if ((ch < 48 || ch > 57) && (ch < 97 || ch > 122))
                {
                    fileName = fileName.replace(ch, '_');
                }
            }

            fileName += ".hprof";
            Handler handler = AppUtils.handler;
            File file = new File(AppUtils.appContext.getFilesDir().getAbsolutePath(), fileName);
            FileOutputStream outputStream = new FileOutputStream(file);

            String ln = "\n";
            // Layout: XML declaration, a blank line, the escaped name in prof-name, then one
            // element per data object and a final blank line.
            outputStream.write((
                    "<?xml version=\"1.0\" encoding=\"utf-8\"?>").getBytes());
            outputStream.write(ln.getBytes());
            outputStream.write(ln.getBytes());
            outputStream.write(("<prof-name>" + escapeXml(profileName) + "</prof-name>" + ln).getBytes());
            for( ProfilePreferences.XmlPersistable data : profileData )
            {
                String entryName = data.getXmlTag();
                // Objects without a tag are left out of the file.
                if ( entryName == null || entryName.isEmpty() ) continue;
                String[] dataSet = data.getForXml();
                StringBuilder buff = new StringBuilder();
                // One value is written inline as "<tag>v</tag>"; otherwise values become indented
                // item children, so {"a","b"} gives "<tag>\n    <item>a</item>\n
                // <item>b</item>\n</tag>", and an empty array gives "<tag>\n</tag>".
                if ( dataSet.length == 1 )
                {
                    buff.append(dataSet[0]);
                }
                else
                {
                    buff.append(ln);
                    for ( String itemStr : dataSet )
                    {
                        buff.append("    ")
                                .append("<item>" + itemStr + "</item>" + ln);
                    }
                }
                outputStream.write(("<" + entryName + ">" + buff.toString() + "</" + entryName + ">")
                        .concat(ln).getBytes());
            }

            outputStream.write(ln.getBytes());
            outputStream.close();

            // The file is registered with AppUtils before being returned to the caller.
            AppUtils.registerFile(file);
            return file;
        }

        private static String escapeXml(String s)
        {
            // Ampersands are replaced first so the entities made by later replacements are not
            // escaped again: "A<B&C" becomes "A&lt;B&amp;C".
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

        public String[] getNames(String[] keyPrefixMap)
        {
            // The parameter shadows the field; names come back in the order of the given prefixes,
            // with not_found for missing ones.
            final int entryCount = keyPrefixMap.length;
            String[] profileNames = new String[entryCount];
            for ( int i = 0 ; i < entryCount ; i++ )
            {
                profileNames[i] = (String)(
                        new ProfileManager.ProfileNamePreference(this.context, keyPrefixMap[i]).get());
            }
            return profileNames;
        }

        public boolean importProfile(AppUtils.ImportSource importSource)
        {
            boolean success = false;
            try
            {
                String profileName;
                // The source is opened twice: this first pass only extracts the profile name, and
                // the second pass loads the full data under a new prefix.
                try (InputStream is = importSource.open())
                {
                    class ProfileNameParser implements XmlTagHandler {
                    private String profileName = null;
                    @Override
                    public boolean onTag(String name, String[] options)
                    {
                        // The name is taken from options[0]; false is returned only for this tag.
                        // profileName stays null when the stream has no prof-name tag.
                        if ("prof-name".equals(name)) profileName = options[0];
                        else return true;
                        return false;
                    }
                }
                ProfileNameParser profileNameGetter = new ProfileNameParser();
                XmlParser.parse(is, profileNameGetter);
                profileName = profileNameGetter.profileName;
                }
                String key=null;
                try (InputStream is2 = importSource.open())
                {
                    key = loadProfile(profileName, is2);
                    // An empty prefix is treated as a failure and handled by the catch below.
                    if ( key.isEmpty() ) throw new Exception("new key prefix is empty");
                    MessageLog.instance.add("Profile imported successfully: " + profileName);

                    String msg = this.context.getString(
                            R.string.pref_car_profile_import_success);
                    msg = String.format(msg, "\"" + profileName + "\"");
                    AppUtils.notifier.show(msg, true);
                }

                success = true;
            }
            catch (Exception e)
            {
                String msg = this.context.getString(
                        R.string.pref_car_profile_import_error);
                AppUtils.notifier.show(msg, true);
                MessageLog.instance.add("Profile import failed: " + e);
                if ( e instanceof IOException )
                {
                    AppUtils.LoggerHolder.logger.report(e);
                }
                String debugMessage = "addNew: " + e;
            }
            return success;
        }

        /**
         * Name setting stored at the profile's prefix plus the key_profile_name resource; a
         * missing entry reads as the not_found text.
         */
        public static class ProfileNamePreference extends Preferences.StringPreferenceWrapper
        {
            public ProfileNamePreference(Context context, String prefix)
            {
                super(context);
                key = prefix + context.getString(R.string.key_profile_name);
                defaultValue = context.getString(R.string.not_found);
            }
        }
    }

    /**
     * Dialog listing all profiles as radio buttons, with the current one checked; picking one is
     * handled by ProfileSelectionListener.
     */
    public static class ProfileListDialog extends ConfirmDialog
    {
        public static final int requestCode = 0;

        @Override
        public Dialog m(Bundle savedInstanceState)
        {
            final Context context = requireContext();
            View view = View.inflate(context, R.layout.activity_main_dialog_profile_list, null);
            String[] profileKeys = new KeyPrefixMap(context, R.string.key_car_profile_key_prefix_map,
                    R.string.key_car_profile_key_prefix_map_count).keys;
            final String[] profileNames = new String[profileKeys.length];
            for ( int i = 0 ; i < profileKeys.length ; i++ )
            {
                profileNames[i] = (String) new ProfileManager.ProfileNamePreference(context, profileKeys[i]).get();
            }
            RadioGroup radioButtonHolder = (RadioGroup) view.findViewById(R.id.profileRadioGroup);
            int dim = (int)context.getResources().getDimension(R.dimen.text_8sp);
            for ( int i = 0 ; i < profileKeys.length ; i++ )
            {
                RadioButton rb = new RadioButton(context);
                rb.setText(profileNames[i]);
                rb.setTextSize(dim);
                // Button ids equal the array index, matching the order of profileKeys handed to
                // the listener.
                rb.setId(i);
                rb.setChecked(profileKeys[i].equals(Profile.currentProfile));
                rb.setPadding(dim, dim, dim, dim);
                radioButtonHolder.addView(rb);
            }

            // The listener is attached after the initial setChecked calls, so pre-checking the
            // current profile triggers no selection.
            radioButtonHolder.setOnCheckedChangeListener(
                    new ProfileSelectionListener(profileKeys, context));

            getBuilder()
                    .setTitle(R.string.pref_car_current_profile)
                    .setView(view);

            return getBuilder().create();
        }
    }
}
