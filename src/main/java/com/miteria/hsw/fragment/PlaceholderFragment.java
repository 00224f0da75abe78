/*
 * Builds a bare pager page: newInstance packs the section number and title into the arguments
 * bundle, and onCreateView reads the title back into a plain TextView. Because the data lives in
 * the arguments, it survives the system recreating the fragment.
 */
package com.miteria.hsw.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A page that shows only its title, for pager positions without a screen of their own. */
public class PlaceholderFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_TITLE = "title";

    public static PlaceholderFragment newInstance(int sectionNumber, String title) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        // getArguments is non-null here only because newInstance set it; a fragment built directly
        // with the constructor would throw at this line.
        textView.setText(getArguments().getString(ARG_TITLE));
        return textView;
    }
}
