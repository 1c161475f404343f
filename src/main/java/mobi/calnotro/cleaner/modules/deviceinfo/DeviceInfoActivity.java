/*
 * Shows a device information screen built from three sources: hardware and OS facts read once in
 * onCreate, GPU vendor and renderer strings taken from a GL surface, and live battery data from
 * the battery broadcast. onCreate runs loadDeviceInfo to fill the fields, then bindViews to copy
 * them into views and start the GL renderer. Battery and GL data arrive later and are both routed
 * through messageHandler: what 1 carries an 8-string battery array, and what 2 means glVendor and
 * glRenderer are set. The receiver is registered in onResume and unregistered in onPause, and the
 * GL surface is resumed and paused in step with it.
 */
package mobi.calnotro.cleaner.modules.deviceinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ads.mediation.BaseActivity;
import com.ads.mediation.SizeFormatter;
import com.app.common.DeviceInfoUtils;

import java.text.DecimalFormat;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import mobi.calnotro.cleaner.util.SystemInfoUtils;
import mobi.calnotro.cleaner.util.TemperatureUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class DeviceInfoActivity extends BaseActivity {
    private TextView resolutionView;
    private GLSurfaceView glSurfaceView;

    private Toolbar toolbar;

    /**
     * Design capacity in mAh, truncated to int; showBatteryInfo scales it by the current level to
     * estimate the remaining charge.
     */
    private int designCapacity;
    private String deviceModel;
    private String androidVersion;
    private String brandName;
    private String manufacturer;

    private long storageSize;
    private long memorySize;
    private int screenWidth;
    private int screenHeight;
    /**
     * bindViews reads index 0 as the CPU model and index 1 as the hardware, so the array needs at
     * least two entries.
     */
    private String[] cpuInfo;
    /**
     * Written on the GL thread in onSurfaceCreated and read on the main thread only after message
     * 2 has been posted.
     */
    private String glVendor;
    private String glRenderer;

    private TextView brandView;
    private TextView modelView;
    private TextView memoryView;
    private TextView storageView;
    private TextView androidVersionView;
    private TextView cpuModelView;
    private TextView cpuFreqRangeView;
    private TextView cpuHardwareView;
    private TextView glVendorView;
    private TextView glRendererView;
    private TextView cpuMaxFreqView;

    private TextView chargeStatus;
    private TextView batteryLevel;
    private TextView batteryCapacity;
    private TextView batteryVoltage;
    private TextView batteryTemperature;
    private TextView plugType;
    private TextView batteryTechnology;
    private TextView chargeHealth;

    // what == 1: battery info array, what == 2: GL strings are ready
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // obj is the array built by batteryReceiver; see showBatteryInfo for the index
                // layout.
                showBatteryInfo((String[]) msg.obj);
            }
            if (msg.what == 2) {
                // The renderer name and its frequency go on two lines, e.g.
                // "<renderer>\n<freq>MHz".
                glRendererView.setText(glRenderer + "\n" + DeviceInfoUtils.getRendererFrequency() + "MHz");
                glVendorView.setText(glVendor);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);
        initToolbar();
        // Must come before bindViews, which only formats the fields filled here.
        loadDeviceInfo();
        // Must run before onResume, which uses glSurfaceView, and before any battery message
        // arrives, since showBatteryInfo writes to views bound here.
        bindViews();
        DeviceInfoUtils.init();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.il);
        toolbar.setTitle(getString(R.string.d));
        setSupportActionBar(toolbar);
        // Non-null because setSupportActionBar was just called with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadDeviceInfo() {
        designCapacity = (int) DeviceInfoUtils.getBatteryCapacity(this);

        deviceModel = Build.MODEL;
        androidVersion = Build.VERSION.RELEASE;
        brandName = Build.BRAND.toUpperCase();
        manufacturer = Build.MANUFACTURER;
        storageSize = SystemInfoUtils.getTotalStorage(Environment.getExternalStorageDirectory().getAbsolutePath());
        memorySize = SystemInfoUtils.getTotalMemory();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getRealSize (API 17+) includes system bars; the older getSize excludes them. Both report
        // the current orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        screenWidth = size.x;
        screenHeight = size.y;
        cpuInfo = DeviceInfoUtils.getCpuInfo();
    }

    private void bindViews() {
        brandView = findViewById(R.id.yo);
        brandView.setText(brandName);
        modelView = findViewById(R.id.yp);
        modelView.setText(manufacturer + " " + deviceModel);
        memoryView = findViewById(R.id.zz);
        memoryView.setText(SizeFormatter.formatSize(memorySize));
        storageView = findViewById(R.id.a0f);
        storageView.setText(SizeFormatter.formatSize(storageSize));
        resolutionView = findViewById(R.id.ys);
        // Height comes first, e.g. 2340x1080 on a portrait 1080-wide screen.
        resolutionView.setText(screenHeight + "x" + screenWidth);
        androidVersionView = findViewById(R.id.xc);
        androidVersionView.setText(androidVersion);

        cpuHardwareView = findViewById(R.id.yh);
        cpuHardwareView.setText(cpuInfo[1]);
        cpuModelView = findViewById(R.id.yc);
        cpuModelView.setText(cpuInfo[0]);
        cpuFreqRangeView = findViewById(R.id.ye);
        // Shown as a range, e.g. "300MHz-2200MHz".
        cpuFreqRangeView.setText(DeviceInfoUtils.getMinFrequency() + "MHz" + "-" + DeviceInfoUtils.getMaxFrequency() + "MHz");
        glSurfaceView = findViewById(R.id.hv);
        glSurfaceView.setZOrderOnTop(true);
        // An 8-bit RGBA config plus a translucent holder format and a surface placed on top let
        // the view sit over the layout without an opaque block. The config chooser must be set
        // before setRenderer.
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // setRenderer starts the GL thread. GlInfoRenderer's onSurfaceCreated then fetches the GPU
        // strings.
        glSurfaceView.setRenderer(new GlInfoRenderer());
        glVendorView = findViewById(R.id.z6);
        glRendererView = findViewById(R.id.z7);
        cpuMaxFreqView = findViewById(R.id.z5);
        cpuMaxFreqView.setText(DeviceInfoUtils.getFrequency() + "MHz");
        chargeStatus = findViewById(R.id.xq);
        batteryLevel = findViewById(R.id.xp);
        batteryCapacity = findViewById(R.id.xt);
        batteryVoltage = findViewById(R.id.xu);
        batteryTemperature = findViewById(R.id.a0j);
        plugType = findViewById(R.id.xr);
        batteryTechnology = findViewById(R.id.xy);
        chargeHealth = findViewById(R.id.xs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery state at once
        // and the views fill without waiting for a change.
        registerReceiver(batteryReceiver, batteryFilter);
        // Allowed only after setRenderer in bindViews. It is paired with glSurfaceView.onPause.
        glSurfaceView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // registered again in onResume
        unregisterReceiver(batteryReceiver);
        // The EGL context may be released here. When the surface is recreated, onSurfaceCreated
        // runs again and posts message 2 once more.
        glSurfaceView.onPause();
    }

    /**
     * Array layout: 0 health, 1 level, 2 scale, 3 voltage text, 4 temperature text, 5 status, 6
     * plug type, 7 technology.
     */
    private void showBatteryInfo(String[] info) {
        chargeStatus.setText(info[5]);
        // Treats level as a percent with integer arithmetic, e.g. 4000 * 57 / 100 = 2280, giving
        // "2280mAh / 57%".
        batteryLevel.setText(designCapacity * Integer.valueOf(info[1])/100 + "mAh / " + info[1] + "%");
        batteryCapacity.setText(designCapacity + "mAh");
        batteryVoltage.setText(info[3]);
        batteryTemperature.setText(info[4]);
        plugType.setText(info[6]);
        batteryTechnology.setText(info[7]);
        chargeHealth.setText(info[0]);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Each missing extra falls back to 0 (false for present), which for status or
                // health matches no case below.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                int iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

                // Codes not listed keep the empty string, so the view shows blank text.
                String statusString = "";
                String healthString = "";
                String plugString;

                switch (status) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        statusString = getString(R.string.cw);
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        statusString = getString(R.string.eb);
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        statusString = getString(R.string.ct);
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        statusString = getString(R.string.cs);
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        statusString = getString(R.string.cu);
                        break;
                }

                switch (health) {
                    case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                        healthString = getString(R.string.cl);
                        break;
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        healthString = getString(R.string.iy);
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        healthString = getString(R.string.l8);
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        healthString = getString(R.string.fl);
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        healthString = getString(R.string.l7);
                        break;
                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                        healthString = getString(R.string.rg);
                        break;
                }

                // AC and USB get their own labels. Any other value, including 0 when running on
                // battery, uses the default label.
                switch (plugged) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        plugString = getString(R.string.ml);
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        plugString = getString(R.string.mm);
                        break;
                    default:
                        plugString = getString(R.string.rb);
                        break;
                }
                DecimalFormat decimalFormat=new DecimalFormat("0.0");
                String[] infoToShow = new String[8];
                infoToShow[0] = healthString;
                infoToShow[1] = level + "";
                infoToShow[2] = scale + "";
                // Voltage arrives in millivolts, e.g. 4123 becomes 4.123, which is formatted as
                // "4.1V".
                infoToShow[3] = decimalFormat.format((float) (voltage / 1000.0)) + "V";
                // Temperature arrives in tenths of a degree Celsius, e.g. 315 becomes 31.5 before
                // formatting.
                infoToShow[4] =  TemperatureUtils.formatTemperature((temperature) / 10.0);
                infoToShow[5] = statusString;
                infoToShow[6] = plugString;
                infoToShow[7] = technology;
                // Posted rather than applied directly, so showBatteryInfo runs on the handler's
                // thread through the same callback used for GL data.
                Message message = new Message();
                message.what = 1;
                message.obj = infoToShow;
                messageHandler.sendMessage(message);
            }
        }
    };

    // Reads the GPU vendor and renderer once the GL surface exists
    class GlInfoRenderer implements GLSurfaceView.Renderer {
        /**
         * Runs on the GL thread, which must not touch views. It stores the strings in fields and
         * posts message 2 so the main thread displays them.
         */
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            glRenderer = gl.glGetString(GL10.GL_RENDERER);
            glVendor = gl.glGetString(GL10.GL_VENDOR);
            messageHandler.sendEmptyMessage(2);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }
    }

}
