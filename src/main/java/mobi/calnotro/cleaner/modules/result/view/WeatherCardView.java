package mobi.calnotro.cleaner.modules.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ads.mediation.WeatherCard;

import mobi.calnotro.space.boost.cleaner.R;

/**
 * Card for one WeatherCard. It shows only layout defaults until setWeatherData is called.
 */
public class WeatherCardView extends FrameLayout {

    private TextView cityView;

    private TextView tempView;

    private TextView humidityView;

    private ImageView iconView;

    private TextView windView;

    private TextView visibilityView;

    private TextView pressureView;

    private TextView feelsLikeView;

    private TextView conditionView;

    private TextView updateTimeView;

    private CardView cardView;

    public WeatherCardView(Context context) {
        this(context, null);
    }

    public WeatherCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.ez, this);

        bindViews();
    }

    /**
     * Field names do not match what they show. For example, tempView gets the time label and
     * windView gets the feels-like value. Go by the getter, not the field name, when changing a
     * line. data must not be null.
     */
    public void setWeatherData(WeatherCard data) {

        cityView.setText(data.getCity());
        tempView.setText(data.getTimeLabelRes());
        humidityView.setText(data.getConditionTextRes());
        iconView.setImageResource(data.getConditionIconRes());

        windView.setText(data.getFeelsLike());
        visibilityView.setText(data.getTemperature());
        pressureView.setText(data.getHighLow());
        feelsLikeView.setText(data.getHumidity());
        conditionView.setText(data.getWind());
        updateTimeView.setText(data.getVisibility());
    }

    private void bindViews() {
        cardView = findViewById(R.id.nn);
        cityView = findViewById(R.id.a11);
        tempView = findViewById(R.id.a0z);
        humidityView = findViewById(R.id.a0y);
        iconView = findViewById(R.id.kn);

        windView = findViewById(R.id.a0i);
        visibilityView = findViewById(R.id.a12);
        pressureView = findViewById(R.id.a0h);
        feelsLikeView = findViewById(R.id.a10);
        conditionView = findViewById(R.id.a14);
        updateTimeView = findViewById(R.id.a13);
    }
}
