/*
 * Shows device details from a DeviceInfoModel: model, OS, RAM, CPU, storage and battery, each in
 * its own text view.
 */
package mobi.calnotro.cleaner.modules.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ads.mediation.DeviceInfoModel;

import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class DeviceInfoCardView extends FrameLayout {
  private TextView osText, ramText, cpuText, storageText, batteryText, modelText;

  public DeviceInfoCardView(Context context) {
    this(context, null);
  }

  public DeviceInfoCardView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DeviceInfoCardView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    inflate(getContext(), R.layout.e2, this);
    bindViews();

    // The show event is logged on every construction rather than in setInfo, so it counts created
    // cards even if they never receive data.
    AppUtils.logEvent("Show_Deviceinfo_Card");
  }

  /**
   * Each string goes straight from the model's getter into its view, with no formatting applied
   * here.
   */
  public void setInfo(DeviceInfoModel deviceInfo) {
    modelText.setText(deviceInfo.getModel());
    osText.setText(deviceInfo.getOs());
    ramText.setText(deviceInfo.getRam());
    cpuText.setText(deviceInfo.getCpu());
    storageText.setText(deviceInfo.getStorage());
    batteryText.setText(deviceInfo.getBattery());
  }

  private void bindViews() {
    modelText = findViewById(R.id.g9);
    osText = findViewById(R.id.fl);
    ramText = findViewById(R.id.qd);
    cpuText = findViewById(R.id.v2);
    storageText = findViewById(R.id.tc);
    batteryText = findViewById(R.id.bu);
  }
}
