/*
 * Supplies the footer layout as this fragment's view; inflating with attachToRoot false leaves
 * adding it to the container to the fragment manager.
 */
package com.lanvelia.fruitpokerClassic;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FooterFragment extends Fragment {

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public FooterFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View footer = inflater.inflate(R.layout.footer, container, false);


        return footer;
    }
}
