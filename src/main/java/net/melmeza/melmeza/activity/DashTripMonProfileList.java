/*
 * Lists monitor profiles from a MonitorListPreference on top of AbstractItemListBase. Each row's
 * trip-monitor view carries the row's id as tag and shows the name of the profile bound to it,
 * looked up in the "profileIds"/"profileNames" arrays of dashFragment's arguments. A result with
 * "onProfileBondChanged" stores the new binding, marks the dash fragment as changed and relabels
 * the matching visible row; other results fall to the base class, which adds items. New items get
 * the first unused letter name.
 */
package net.melmeza.melmeza.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.monitors.MonitorListPreference;
import app.monitors.UnitStringPref;
import net.melmeza.melmeza.R;
import app.preferences.dialog.ClickHandler;

import java.util.Objects;

public final class DashTripMonProfileList extends AbstractItemListBase {

    public final SettingsActivity.DashTripMonFragment dashFragment;

    public final RecyclerView recyclerView;

    public final TripMonNameAction removeClickListener;
    public final ProfileEditAction addClickListener;

    public DashTripMonProfileList(final SettingsActivity.DashTripMonFragment dashFragment,
                            final Fragment fragment, final View view) {
        // Passes 0 as the icon argument and null for extra view and request key, so the base
        // class's fixed default key is used.
        super(fragment, view, new MonitorListPreference(view.getContext()), 0,
                R.string.monitor_profile_title, R.string.new_monitor_profile_help,
                R.string.monitor_profile_delete_prompt, R.layout.layout_monitor_profile_listitem, null, null);

        removeClickListener = new TripMonNameAction(this);
        addClickListener = new ProfileEditAction(this);

        this.dashFragment = dashFragment;

        this.recyclerView = view.findViewById(R.id.listView);
    }

    @Override
    public final void restoreKeyListener(final EditText editText) {
        // Shows the configure button again once the base class has restored the key listener.
        super.restoreKeyListener(editText);

        ((ViewGroup) editText.getParent()).findViewById(R.id.configure).setVisibility(View.VISIBLE);
    }

    // Picks the first name of the sequence A, B, ..., Z, BA, BB, ... that is not in use yet.
    @Override
    public final String getDefaultName() {
        // x is written in base 26 with A as digit zero; each match bumps y and restarts from x =
        // y. With names {"A", "B"} the tries are A, B, then C is returned; y = 26 gives digits 1,0
        // and so "BA", which is why no two-letter name starts with A.
        final char[] a = "A".toCharArray();
        final char aChar = a[0];
        final int alphabetLength = "Z".toCharArray()[0] - aChar + 1;

        String newName = "";
        String[] monitorList;
        int x = 0;
        int y = 0;
        while (newName.isEmpty()) {
            do {
                newName = ((char) ((x % alphabetLength) + aChar)) + newName;
                x /= alphabetLength;
            } while (x > 0);

            // Only current item names count as taken; the outer loop ends at the first candidate
            // not found among them.
            monitorList = names;
            for (final String s : monitorList) {
                if (s.equals(newName)) {
                    y++;
                    newName = "";
                    x = y;
                    break;
                }
            }
        }

        return newName;
    }

    @Override
    public final void bindItem(final ViewGroup root, final String item) {
        root.findViewById(R.id.remove).setOnClickListener(addClickListener);
        root.findViewById(R.id.duplicate).setOnClickListener(removeClickListener);

        // The trip-monitor view is found in the row's parent, not the row; its tag is the item id
        // so onFragmentResult can match it later.
        final View tripList = ((View) root.getParent()).findViewById(R.id.tripMonList);
        tripList.setTag(item);
        tripList.setOnClickListener(new ClickHandler(this, 17));

        // The UnitStringPref for the item id holds the bound profile id; an empty value hides the
        // view in updateProfileLabel.
        updateProfileLabel(tripList, (String) new UnitStringPref(dashFragment.requireContext(), item).getValue());
    }

    @Override
    public final void onFragmentResult(final String requestKey, final Bundle result) {
        if (result.containsKey("onProfileBondChanged")){
            final SettingsActivity.DashTripMonFragment fragment = dashFragment;
            SettingsActivity.DashTripMonFragment.markProfileBindingChanged(fragment);

            // Both ids are required; a result missing either throws before the binding is stored.
            final String monitorListId = Objects.requireNonNull(result.getString("m"));
            final String profileId = Objects.requireNonNull(result.getString("p"));

            new UnitStringPref(fragment.requireContext(), monitorListId).trySetValue(profileId);

            // Only attached children are scanned, so a row scrolled off screen is not relabelled
            // here; bindItem reads the stored value when that row is bound again.
            final ViewGroup recycler = recyclerView;
            final int count = recycler.getChildCount();
            for (int i = 0; i < count; i++) {
                View tripLayout = recycler.getChildAt(i).findViewById(R.id.tripMonList);

                if (monitorListId.equals(tripLayout.getTag())) {
                    updateProfileLabel(tripLayout, profileId);
                    break;
                }
            }
            // Returns without calling the base handler, so such a result never adds an item.
            return;
        }

        super.onFragmentResult(requestKey, result);
    }

    public final void updateProfileLabel(final View tripLayout, final String profileId) {
        final TextView textView = tripLayout.findViewById(R.id.tripMonListName);
        String description = "";
        // An empty id hides the view and clears its text; an id not found in the arguments still
        // shows the view, with an empty name.
        if (!profileId.isEmpty()) {
            final Bundle args = dashFragment.requireArguments();
            final String[] ids = Objects.requireNonNull(args.getStringArray("profileIds"));
            final String[] names = Objects.requireNonNull(args.getStringArray("profileNames"));

            for (int index = 0; index < ids.length; index++) {
                if (ids[index].equals(profileId)) {
                    description = names[index];
                    break;
                }
            }
            tripLayout.setVisibility(View.VISIBLE);
            textView.setText(description);
        } else {
            tripLayout.setVisibility(View.GONE);
            textView.setText("");
        }
    }
}
