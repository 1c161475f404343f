/*
 * Offers four shortcut buttons to other tools, picked at random from five candidate types with the
 * excluded type left out. setExcludeType gives each button a CardType tag, a label and a top icon,
 * and logs a show event for it. onClick reads that tag back to choose which activity to open,
 * always with the "Result" source extra. Buttons have no tag until setExcludeType runs, so taps
 * before then do nothing.
 */
package mobi.calnotro.cleaner.modules.result.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ads.mediation.CardType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mobi.calnotro.cleaner.modules.cpuCooling.CpuCoolingActivity;
import mobi.calnotro.cleaner.modules.netmaster.NetworkMasterActivity;
import mobi.calnotro.cleaner.modules.phoneBoost.BoosterPhoneActivity;
import mobi.calnotro.cleaner.modules.powerOptimize.activities.PowerOptimizationActivity;
import mobi.calnotro.cleaner.modules.storage.StorageActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class MoreFunctionCardView extends FrameLayout implements View.OnClickListener {
  private TextView headerText, item1View, item2View, item3View, item4View;
  /**
   * These are the five candidates; removing one excluded type leaves exactly the four needed for
   * the four buttons.
   */
  private final static CardType[] cardTypes =
      { CardType.JUNK, CardType.PHONE_BOOST, CardType.CPU, CardType.NET_MASTER, CardType.BATTERY };

  public MoreFunctionCardView(Context context) {
    this(context, null);
  }

  public MoreFunctionCardView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MoreFunctionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    inflate(getContext(), R.layout.eh, this);
    bindViews();

    item1View.setOnClickListener(this);
    item2View.setOnClickListener(this);
    item3View.setOnClickListener(this);
    item4View.setOnClickListener(this);
  }

  /**
   * Copies the candidates into a mutable list so the static array stays untouched, drops the
   * excluded type, then shuffles. List.remove(Object) drops at most the one matching entry. If the
   * excluded type is not among the five, one candidate is left out at random instead. Example:
   * excluding CPU leaves JUNK, PHONE_BOOST, NET_MASTER and BATTERY, one per button in random
   * order.
   */
  public void setExcludeType(CardType cardType) {
    // Shuffle types
    List<CardType> types = new ArrayList<>(Arrays.asList(cardTypes));
    types.remove(cardType);
    Collections.shuffle(types);

    List<TextView> views = Arrays.asList(item1View, item2View, item3View, item4View);
    for (TextView textView : views) {
      // Taking the head of the list on each pass hands out distinct types. The list always holds
      // at least four entries, because at most one was removed.
      CardType type = types.remove(0);
      // onClick dispatches on this tag, so label, icon and launched screen always match.
      textView.setTag(type);
      switch (type) {
        case JUNK:
          textView.setText(R.string.jg);
          textView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.mg), null, null);
          AppUtils.logEvent("Show_Cleanrubbish_Icon");
          break;
        case NET_MASTER:
          textView.setText(R.string.kr);
          textView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.mi), null, null);
          AppUtils.logEvent("Show_NetworkAnalysis_Result_Page");
          break;
        case PHONE_BOOST:
          textView.setText(R.string.lt);
          textView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.mj), null, null);
          AppUtils.logEvent("Show_Phoneboost_Icon");
          break;
        case CPU:
          textView.setText(R.string.jf);
          textView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.mh), null, null);
          AppUtils.logEvent("Show_CPUcooler_Icon");
          break;
        case BATTERY:
          textView.setText(R.string.jb);
          textView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.mf), null, null);
          AppUtils.logEvent("Show_Battery_Icon");
          break;
      }
    }
  }

  private void bindViews() {
    headerText = findViewById(R.id.ob);
    item1View = findViewById(R.id.j2);
    item2View = findViewById(R.id.j3);
    item3View = findViewById(R.id.j4);
    item4View = findViewById(R.id.j5);
  }

  @Override public void onClick(View v) {
    // The instanceof check also rejects a null tag, so buttons not yet assigned are ignored.
    if (v.getTag() != null && v.getTag() instanceof CardType) {
      switch ((CardType) v.getTag()) {
        case BATTERY:
          getContext().startActivity(
              new Intent(getContext(), PowerOptimizationActivity.class).putExtra("source", "Result"));
          AppUtils.logEvent("Click_Battery_Icon");
          break;
        case PHONE_BOOST:
          getContext().startActivity(
              new Intent(getContext(), BoosterPhoneActivity.class).putExtra("source", "Result"));
          AppUtils.logEvent("Click_Phoneboost_Icon");
          break;
        case CPU:
          getContext().startActivity(new Intent(getContext(), CpuCoolingActivity.class).putExtra("source", "Result"));
          AppUtils.logEvent("Click_CPUcooler_Icon");
          break;
        case JUNK:
          getContext().startActivity(new Intent(getContext(), StorageActivity.class).putExtra("source", "Result"));
          AppUtils.logEvent("Click_Cleanrubbish_Icon");
          break;
        case NET_MASTER:
          getContext().startActivity(new Intent(getContext(), NetworkMasterActivity.class).putExtra("source", "Result"));
          AppUtils.logEvent("Click_NetworkAnalysis__Result_Page");
          break;
      }
    }
  }
}
