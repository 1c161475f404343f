package com.ads.mediation;

import androidx.fragment.app.Fragment;

/**
 * Common fragment base; keeps the name the page is tracked under.
 */
public class BaseFragment extends Fragment {
    private String fragmentName = getClass().getSimpleName();

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }
}
