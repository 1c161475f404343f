/*
 * A centred dialog that shows one junk entry's icon, name, formatted size and file paths, and
 * passes confirm and cancel taps to an OnActionListener. The constructor inflates the layout, sets
 * the window to 80% of the display width and wires the listeners. Callers then call bindData with
 * an item and, if needed, updateWarningVisibility with a list of package names. Confirm shows a
 * loading view before it reports. Cancel reports and then turns off confirm clicks. formatPaths
 * builds the path text according to the item's concrete type.
 */
package mobi.calnotro.cleaner.modules.storage;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.mediation.AppCacheItem;
import com.ads.mediation.JunkItem;
import com.ads.mediation.MultiPathJunkItem;
import com.ads.mediation.ApkJunkItem;
import com.ads.mediation.PathJunkItem;
import com.ads.mediation.RunningAppItem;
import com.ads.mediation.SizeFormatter;
import com.ads.mediation.WhiteListManager;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.cleaner.junkclean.view.CacheLoadingView;
import mobi.calnotro.space.boost.cleaner.R;

public class JunkDetailDialog extends Dialog {
    private Button negativeBtn, positiveBtn;
    private ImageView appIcon;
    private TextView appName, appSize, warningText;
    private Activity activity;
    /**
     * Both button handlers do nothing while this is null, so confirm then neither shows the loader
     * nor reports.
     */
    private OnActionListener actionListener;
    /**
     * Notified when the warning text is tapped; the tap is ignored while this is null.
     */
    private OnDetailClickListener detailListener;
    private CacheLoadingView loadingView;

    public JunkDetailDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        initViews(activity);
    }

    private void initViews(Activity activity) {
        this.activity = activity;
        setContentView(R.layout.c8);
        appIcon = findViewById(R.id.kq);
        appName = findViewById(R.id.zh);
        appSize = findViewById(R.id.y8);
        warningText = findViewById(R.id.z4);
        negativeBtn = findViewById(R.id.dw);
        positiveBtn = findViewById(R.id.dx);
        loadingView = findViewById(R.id.f9);

        // Sizes the window from the host activity's default display, not from the dialog's own
        // content.
        adjustWindowSize(this.activity);

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The loader is made visible before onConfirm runs, so it is already showing
                    // while the listener does its work.
                    loadingView.setVisibility(View.VISIBLE);
                    actionListener.onConfirm();
                }
            }
        });

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCancel();
                    // After a cancel, the confirm button stays unclickable until
                    // setConfirmClickable(true) is called again.
                    setConfirmClickable(false);
                }
            }
        });

        warningText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailListener != null) {
                    detailListener.onDetailClick();
                }
            }
        });

        // Confirm starts enabled; only the cancel handler turns it off.
        setConfirmClickable(true);
    }

    private void adjustWindowSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        double width = display.getWidth();
        // For example, a display 1080 pixels wide gives a dialog 864 pixels wide; the int cast
        // drops any fraction.
        params.width = (int) (width * 0.8);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    public void setConfirmClickable(boolean clickable) {
        positiveBtn.setClickable(clickable);
    }

    public void bindData(JunkItem item) {
        appIcon.setImageBitmap(item.getIcon());
        appName.setText(item.getName());
        String sizeContent = SizeFormatter.formatSize(item.getSize());
        String paths = formatPaths(item);
        String displayPaths = paths;
        // The path label is added only when at least one path exists. For example, size text "12
        // MB" with paths "/a\n" becomes label j6 + "12 MB\n" + label j5 + "/a\n".
        if (paths.length() != 0) {
            displayPaths = activity.getString(R.string.j5) + paths;
        }
        appSize.setText(activity.getString(R.string.j6) + sizeContent + "\n" + displayPaths);
    }

    /**
     * For a RunningAppItem, shows the warning at the first listed package that resolves to the
     * item's own package and is not this app's package, then stops. Names that are not installed
     * are logged and skipped. For any other item type, the warning is hidden.
     */
    public void updateWarningVisibility(JunkItem item, List<String> packageNames) {
        if (item instanceof RunningAppItem) {
            RunningAppItem app = (RunningAppItem) item;
            PackageManager pm = activity.getPackageManager();
            for (String packageName : packageNames) {
                try {
                    ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                    // Comparing against this app's own package keeps the app from flagging itself.
                    String ownPackage = WhiteListManager.getOwnPackage(activity);
                    if (app.packageName.equals(info.packageName) && !info.packageName.equals(ownPackage)) {
                        warningText.setVisibility(View.VISIBLE);
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            warningText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one newline-terminated line per path. AppCacheItem and MultiPathJunkItem supply a
     * list, PathJunkItem and ApkJunkItem supply one path, and any other type gives "". For
     * example, ["/x", "/y"] becomes "/x\n/y\n".
     */
    private String formatPaths(JunkItem item) {
        List<String> paths = new ArrayList<String>();
        if (item instanceof AppCacheItem) {
            paths = ((AppCacheItem) item).getPaths();
        } else if (item instanceof MultiPathJunkItem) {
            paths = ((MultiPathJunkItem) item).getPaths();
        } else if (item instanceof PathJunkItem) {
            paths.add(((PathJunkItem) item).path);
        } else if (item instanceof ApkJunkItem) {
            paths.add(((ApkJunkItem) item).path);
        }

        String result = "";
        for (String path : paths) {
            result += path + "\n";
        }
        return result;
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnActionListener {
        void onCancel();

        void onConfirm();
    }

    public interface OnDetailClickListener {
        void onDetailClick();
    }
}
