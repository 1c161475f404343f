/*
 * Provides the first page of the premium pager: a static layout with no data or state of its own,
 * where newInstance only calls the constructor and onViewCreated only defers to the superclass.
 */
package mobi.calnotro.cleaner.modules.iab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ads.mediation.BaseFragment;

import mobi.calnotro.space.boost.cleaner.R;

public class VipIntroFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public static VipIntroFragment newInstance() {
        return new VipIntroFragment();
    }
}
