/*
 * Binds each EventBean in a banner carousel to an image view by loading its image url through
 * ImageLoader with the default placeholder.
 */
package app.pager;

import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

import org.bitspark.android.SpkApplication;
import org.bitspark.android.beans.EventBean;

import imageload.ImageLoader;
import imageload.ImageRequest;
import imageoption.Placeholder;

public class BannerAdapter extends BannerImageAdapter<EventBean> {
    public final HomeFragment fragment;

    public BannerAdapter(HomeFragment fragment, List<EventBean> events) {
        super(events);
        this.fragment = fragment;
    }

    @Override
    public void onBindView(BannerImageHolder holder, EventBean data, int position, int size) {
        // Each bind starts a fresh request. ImageRequest's tag check keeps a slow load from
        // landing on a page that has since been rebound.
        ImageRequest request = ImageLoader.with(SpkApplication.getAppContext()).load(data.image);
        request.placeholder = Placeholder.DEFAULT;
        request.into(holder.imageView);
    }
}
