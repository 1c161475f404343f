/*
 * Renders one feature card from a ResultCard and opens the matching activity when tapped. setItem
 * takes the CardType, styles the card from the cardStyles row at that type's ordinal, renders the
 * description and asks the model to refresh asynchronously. While attached to a window the view is
 * registered on the default EventBus. A CardChanged event for its own type then redraws the
 * description from the model's current details. setFromMainUI should run before setItem and before
 * any tap, because both the show and the click analytics read sourceMode.
 */
package mobi.calnotro.cleaner.modules.result.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.mediation.CardEvents;
import com.ads.mediation.CardType;
import com.ads.mediation.Prefs;
import com.ads.mediation.ResultCard;

import mobi.appmanager.library.ui.main.AppManagerActivity;
import mobi.calnotro.cleaner.modules.cpuCooling.CpuCoolingActivity;
import mobi.calnotro.cleaner.modules.phoneBoost.BoosterPhoneActivity;
import mobi.calnotro.cleaner.modules.photomanager.PhotoManagerActivity;
import mobi.calnotro.cleaner.modules.powerBoost.PowerBoostActivity;
import mobi.calnotro.cleaner.modules.powerOptimize.activities.PowerOptimizationActivity;
import mobi.calnotro.cleaner.modules.storage.StorageActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;
import mobi.supo.cleaner.bigfilemanager.ui.BigFileActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FunctionCardView extends FrameLayout implements View.OnClickListener {
  private TextView actionText, descriptionText, titleText;
  private ImageView iconView;
  private CardType cardType = CardType.JUNK;
  private ResultCard cardModel;

  // Per card type: icon, background color, title, formatted description, action label
  private int[][] cardStyles = {
      { R.drawable.ko, R.color.d1, R.string.jg, R.string.j7, R.string.ef },
      { R.drawable.kq, R.color.b4, R.string.ly, R.string.lx, R.string.ef },
      { R.drawable.ks, R.color.fp, R.string.p4, R.string.p5, R.string.or },
      { R.drawable.kp, R.color.ei, R.string.lt, R.string.lu, R.string.dh },
      { R.drawable.kr, R.color.er, R.string.jh, R.string.q4, R.string.dh },
      { R.drawable.kn, R.color.c3, R.string.jf, R.string.kt, R.string.f3 },
      { R.drawable.kl, R.color.b4, R.string.jb, R.string.cp, R.string.op },
      { R.drawable.kk, R.color.b4, R.string.bd, R.string.bi, R.string.ef },
      { R.drawable.km, R.color.ay, R.string.jc, R.string.e0, R.string.ef } };

  /**
   * Fixed descriptions used when a card has no details, indexed by CardType ordinal like
   * cardStyles. Both arrays hold nine entries, so their order must follow the CardType declaration
   * order, and a type with ordinal nine or above has no entry.
   */
  private int[] cardDescriptions = {
      R.string.j8,
      R.string.lz,
      R.string.p5,
      R.string.lv,
      R.string.q5,
      R.string.kt,
      R.string.cq,
      R.string.bi,
      R.string.e0 };

  /**
   * The value 1 marks a card hosted on the main page, and every other value is sent as "Result" in
   * the source extra. The big-file analytics log only for 0 and 1.
   */
  private int sourceMode = 0;

  public FunctionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    inflate(getContext(), R.layout.eb, this);
    bindViews();

    setOnClickListener(this);
  }

  /**
   * Builds an intent for the current cardType. Types with no case here, such as SECURITY, leave
   * the intent null, so the tap does nothing. Every launched intent carries a "source" extra of
   * "Main" or "Result".
   */
  @Override public void onClick(View v) {
    Intent intent = null;
    switch (cardType) {
      case JUNK:
        intent = new Intent(getContext(), StorageActivity.class);
        AppUtils.logEvent("Click_JunkClean_Card");
        break;
      case BIG_FILE:
        intent = new Intent(getContext(), BigFileActivity.class);
        if(sourceMode==1){
          AppUtils.logEvent("Click_Mainpage_BigFileClean");
        }else if(sourceMode==0){
          AppUtils.logEvent("Click_Resultpage_BigFileClean");
        }
        break;
      case BATTERY:
        intent = new Intent(getContext(), PowerOptimizationActivity.class);
        AppUtils.logEvent("Click_PowerOptimization_Resultpage_Card");
        break;
      case APP_MANAGER:
        intent = new Intent(getContext(), AppManagerActivity.class);
        if(sourceMode==1){
          AppUtils.logEvent("Click_Mainpage_APPManager_Uninstall");
        }else{
          AppUtils.logEvent("Click_Resultpage_APPManager_UninstallCard");
        }
        // Saves the moment the app manager was opened, in epoch milliseconds, under the
        // "am_last_use_time" preference.
        Prefs.putLong("am_last_use_time", System.currentTimeMillis());
        break;
      case PHOTO_CLEANER:
        intent = new Intent(getContext(), PhotoManagerActivity.class);
        AppUtils.logEvent("Click_Photocleaner_Card");
        break;
      case PHONE_BOOST:
        intent = new Intent(getContext(), BoosterPhoneActivity.class);
        AppUtils.logEvent("Click_PhoneBoost_Card");
        break;
      case CPU:
        intent = new Intent(getContext(), CpuCoolingActivity.class);
        // Passes the stored CPU temperature to the cooling screen, or 35 when none has been
        // stored.
        intent.putExtra("cpu_temp", Prefs.getInt("boost_info_cpu", 35));
        AppUtils.logEvent("Click_CPUcooler_Card");
        break;
      case POWER_BOOST:
        intent = new Intent(getContext(), PowerBoostActivity.class);
        AppUtils.logEvent("Click_Powerboost_Card");
        break;
    }

    if (intent == null) {
      return;
    }
    String from = sourceMode == 1 ? "Main" : "Result";
    intent.putExtra("source", from);
    getContext().startActivity(intent);
  }

  public void setFromMainUI(int from) {
    sourceMode = from;
  }

  public FunctionCardView(Context context) {
    this(context, null, 0);
  }

  public FunctionCardView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    EventBus.getDefault().register(this);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Runs on the main thread because it touches views. Events for other card types are ignored, and
   * nothing happens until setItem has stored a model with details.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(CardEvents.CardChanged event) {
    if (event.cardType == cardType) {
      if (cardModel != null && cardModel.getDetails() != null) showDescription(cardModel.getDetails());
    }
  }

  /**
   * With no details the card shows the fixed text from cardDescriptions. Otherwise each detail is
   * wrapped in a red font tag in place, which changes the caller's array. The wrapped details then
   * fill the format string in column 3 of cardStyles, and the result is parsed as HTML. For
   * details {"120 MB"}, the format receives "<font color=#ff0000>120 MB</font>".
   */
  public void showDescription(Object[] details) {
    if (details == null || details.length == 0) {
      descriptionText.setText(cardDescriptions[cardType.ordinal()]);
    } else {
      for (int i = 0; i < details.length; i++) {
        // Highlight each value in red
        details[i] = "<font color=" + "#ff0000" + ">" + details[i] + "</font>";
      }
      String html = getContext().getString(cardStyles[cardType.ordinal()][3], details);
      descriptionText.setText(Html.fromHtml(html));
    }
  }

  public void setItem(ResultCard cardData) {
    // A hidden card is set to GONE and keeps its previous model and type, so later events and taps
    // still act on the old card.
    if(!cardData.isVisible()){
      setVisibility(View.GONE);
      return;
    }
    setVisibility(View.VISIBLE);

    cardModel = cardData;
    cardType = cardData.getCardType();
    Object[] details = cardData.getDetails();

    iconView.setImageResource(cardStyles[cardType.ordinal()][0]);
    iconView.setBackgroundColor(getResources().getColor(cardStyles[cardType.ordinal()][1]));
    titleText.setText(cardStyles[cardType.ordinal()][2]);
    actionText.setText(cardStyles[cardType.ordinal()][4]);

    // showDescription must come after cardType is updated, because it indexes both style arrays by
    // that type. refresh relies on cardModel having been assigned above.
    showDescription(details);
    refresh();

    switch (cardType) {
      case JUNK:
        AppUtils.logEvent("Show_Cleanrubbish_Card");
        break;
      case BIG_FILE:
        if(sourceMode==1){
          AppUtils.logEvent("Show_Mainpage_BigFileClean");
        }else if(sourceMode==0){
          AppUtils.logEvent("Show_Resultpage_BigFileClean");
        }
        break;
      case SECURITY:
        AppUtils.logEvent("Show_Security_Card");
        break;
      case BATTERY:
        AppUtils.logEvent("Show_Battery_Card");
        break;
      case APP_MANAGER:
        AppUtils.logEvent("Show_APP_Manager_Card");
        break;
      case PHOTO_CLEANER:
        AppUtils.logEvent("Show_Photocleaner_Card");
        break;
      case PHONE_BOOST:
        AppUtils.logEvent("Show_Phoneboost_Card");
        break;
      case CPU:
        AppUtils.logEvent("Show_CPUcooler_Card");
        break;
      case POWER_BOOST:
        AppUtils.logEvent("Show_Powerboost_Card");
        break;
    }
  }

  /**
   * Asks the model to reload asynchronously. setItem must have stored a model before this is
   * called.
   */
  public void refresh() {
    cardModel.refreshAsync();
  }

  private void bindViews() {
    actionText = findViewById(R.id.ey);
    descriptionText = findViewById(R.id.g1);
    iconView = findViewById(R.id.w9);
    titleText = findViewById(R.id.wa);
  }

  public enum ColorTheme {
    BLUE, RED
  }
}
