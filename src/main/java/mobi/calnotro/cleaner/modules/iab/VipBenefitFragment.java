/*
 * Shows one benefit page of the premium pager: a shared title plus an icon and description chosen
 * by the index argument. newInstance stores the page position in the arguments, and onCreate reads
 * it back. onViewCreated then binds the views and picks the content, so the views are filled only
 * after inflation.
 */
package mobi.calnotro.cleaner.modules.iab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.mediation.BaseFragment;

import mobi.calnotro.space.boost.cleaner.R;

public class VipBenefitFragment extends BaseFragment {

    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;

    /**
     * Holds the page position from the arguments; it stays 0 when none were set, which matches no
     * case below and leaves the icon and description as inflated.
     */
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {

            index = arguments.getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cx, container, false);
    }

    private void bindViews(View view) {
        iconView = view.findViewById(R.id.cq);
        titleView = view.findViewById(R.id.wb);
        descriptionView = view.findViewById(R.id.v6);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        titleView.setText(R.string.d1);

        // Only indexes 1 to 4 have content, matching the benefit pages of the five-page pager; any
        // other value keeps the layout defaults.
        switch (index) {
            case 1:
                iconView.setImageResource(R.drawable.jl);
                descriptionView.setText(R.string.rm);
                break;

            case 2:
                iconView.setImageResource(R.drawable.oj);
                descriptionView.setText(R.string.rq);
                break;

            case 3:
                iconView.setImageResource(R.drawable.n1);
                descriptionView.setText(R.string.rn);
                break;

            case 4:
                iconView.setImageResource(R.drawable.og);
                descriptionView.setText(R.string.ro);
                break;
        }

    }

    /**
     * The index goes through arguments because arguments survive fragment re-creation, unlike
     * constructor parameters.
     */
    public static VipBenefitFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("index", position);

        VipBenefitFragment fragment = new VipBenefitFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
