/*
 * Weather card whose views are looked up once, in the constructor, and then filled by
 * setWeatherData. A new card shows only the layout's defaults until that method is called. Each
 * later call overwrites every field, so a card can be reused for fresh data.
 */
package mobi.calnotro.cleaner.modules.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ads.mediation.WeatherCard;

import mobi.calnotro.space.boost.cleaner.R;

public class WeatherCardView extends FrameLayout {

    private TextView cityView;

    private TextView timeLabelView;

    private TextView conditionView;

    private ImageView iconView;

    private TextView feelsLikeView;

    private TextView temperatureView;

    private TextView highLowView;

    private TextView humidityView;

    private TextView windView;

    private TextView visibilityView;

    private CardView cardView;

    public WeatherCardView(Context context) {
        this(context, null);
    }

    public WeatherCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated into this view before bindViews runs, so every cached field
        // points at a child of this card.
        inflate(getContext(), R.layout.ez, this);

        bindViews();
    }

    /**
     * data must not be null.
     */
    public void setWeatherData(WeatherCard data) {

        // City, feels-like, temperature, high/low, humidity, wind and visibility are copied as
        // they are from the data. Time label, condition text and icon use setText(int) or
        // setImageResource, so those getters must return resource ids, not raw values.
        cityView.setText(data.getCity());
        timeLabelView.setText(data.getTimeLabelRes());
        conditionView.setText(data.getConditionTextRes());
        iconView.setImageResource(data.getConditionIconRes());

        feelsLikeView.setText(data.getFeelsLike());
        temperatureView.setText(data.getTemperature());
        highLowView.setText(data.getHighLow());
        humidityView.setText(data.getHumidity());
        windView.setText(data.getWind());
        visibilityView.setText(data.getVisibility());
    }

    /**
     * These lookups run once, in the constructor. Every field is needed before setWeatherData is
     * called, because it dereferences each of them without a null check.
     */
    private void bindViews() {
        cardView = findViewById(R.id.nn);
        cityView = findViewById(R.id.a11);
        timeLabelView = findViewById(R.id.a0z);
        conditionView = findViewById(R.id.a0y);
        iconView = findViewById(R.id.kn);

        feelsLikeView = findViewById(R.id.a0i);
        temperatureView = findViewById(R.id.a12);
        highLowView = findViewById(R.id.a0h);
        humidityView = findViewById(R.id.a10);
        windView = findViewById(R.id.a14);
        visibilityView = findViewById(R.id.a13);
    }
}
