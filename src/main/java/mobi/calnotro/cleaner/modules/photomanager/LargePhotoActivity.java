/*
 * The pager adapter builds one ImageView per path on demand, hands it to PhotoImageLoader, and
 * removes it when the pager drops that page. The path array is read from the intent once in
 * onCreate and shared by the anonymous adapter, so a missing array gives an empty pager.
 */
package mobi.calnotro.cleaner.modules.photomanager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ads.mediation.BaseActivity;

import mobi.calnotro.space.boost.cleaner.R;

/**
 * Full-screen photo viewer. Extra "image_uri" holds content URIs or file paths, and
 * "image_uri_position" the one to open on; swiping pages through the others.
 */
public class LargePhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.large_photo);
        final String[] images = getIntent().getStringArrayExtra("image_uri");
        ViewPager pager = findViewById(R.id.large_photo_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images == null ? 0 : images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key object for each page is the ImageView that instantiateItem returns, so
                // an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The view must be added to the container here, because ViewPager does not add it
                // on its own.
                container.addView(imageView);
                PhotoImageLoader.getInstance(LargePhotoActivity.this).display(images[position], imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This runs after setAdapter so the pager has pages to move to. ViewPager clamps a
        // position past the end to the last page.
        pager.setCurrentItem(getIntent().getIntExtra("image_uri_position", 0));
    }
}
