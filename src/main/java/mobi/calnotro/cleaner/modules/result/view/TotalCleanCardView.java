/*
 * Shows a cleaning summary, with a title, a hint and three icon/label/size rows from a
 * CleanSummary. Tapping it opens the system share chooser with a message containing the total
 * cleaned size. setTotalClean stores that total for the click handler, so the shared text reflects
 * the last summary set, or a size of zero if none was set.
 */
package mobi.calnotro.cleaner.modules.result.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.mediation.CleanSummary;
import com.ads.mediation.SizeFormatter;

import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class TotalCleanCardView extends FrameLayout implements View.OnClickListener {
  private TextView titleText, labelOne, labelTwo, labelThree;
  private TextView sizeOne, sizeTwo, sizeThree, footerText;
  private ImageView iconOne, iconTwo, iconThree;
  private TextView subtitleText;
  private long cleanSize;

  public TotalCleanCardView(Context context) {
    this(context, null);
  }

  public TotalCleanCardView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TotalCleanCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    inflate(getContext(), R.layout.ev, this);
    bindViews();
    setOnClickListener(this);
  }

  /**
   * Keeps the raw total for the share message and copies every other value directly into its view.
   */
  public void setTotalClean(CleanSummary data) {
    cleanSize = data.getTotalSize();
    titleText.setText(data.getTitle());
    subtitleText.setText(data.getHint());
    iconOne.setImageBitmap(data.getIcon1());
    iconTwo.setImageBitmap(data.getIcon2());
    iconThree.setImageBitmap(data.getIcon3());
    labelOne.setText(data.getLabel1());
    labelTwo.setText(data.getLabel2());
    labelThree.setText(data.getLabel3());
    sizeOne.setText(data.getSize1());

    sizeTwo.setText(data.getSize2());
    sizeThree.setText(data.getSize3());
  }

  private void bindViews() {
    titleText = findViewById(R.id.wo);
    iconOne = findViewById(R.id.k9);
    labelOne = findViewById(R.id.c4);
    sizeOne = findViewById(R.id.c7);
    iconTwo = findViewById(R.id.ig);
    labelTwo = findViewById(R.id.c5);
    sizeTwo = findViewById(R.id.c8);
    iconThree = findViewById(R.id.ih);
    labelThree = findViewById(R.id.c6);
    sizeThree = findViewById(R.id.c9);
    subtitleText = findViewById(R.id.v5);
    footerText = findViewById(R.id.u2);
  }

  /**
   * Builds a plain-text ACTION_SEND intent whose text is a string resource filled with the
   * formatted cleaned size and a link. createChooser makes the system show an app picker, titled
   * from a string resource, instead of opening a default app.
   */
  @Override public void onClick(View v) {
    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND);
    shareIntent.putExtra(Intent.EXTRA_TEXT,
        getContext().getString(R.string.r9, SizeFormatter.formatSize(cleanSize), "http://m.onelink.me/LINK_ID_PLACEHOLDER"));
    shareIntent.setType("text/plain");
    getContext().startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.n3)));

    AppUtils.logEvent("Click_Share");
  }
}
