/*
 * Annotated base of the two-column news card; its generated subclass binds the views and
 * mVolleyAspect, and bind overrides the TabNewsItemBaseView version to fill them from a News.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.News;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * News card of the two-column list: thumbnail and title, marked when the item is new.
 */
@EViewGroup(R.layout.view_news_normal)
public class NormalNewsView extends TabNewsItemBaseView {

    @ViewById(R.id.news_thumbnail)
    NetworkImageView mThumbnail;

    @ViewById(R.id.news_new_mark)
    View mNewMark;

    @ViewById(R.id.news_title)
    TextView mTitle;

    @Bean
    VolleyAspect mVolleyAspect;

    public NormalNewsView(Context context) {
        super(context);
    }

    @Override
    public void bind(News news) {
        mThumbnail.setImageUrl(news.getThumbnailImgUrl(), mVolleyAspect.getImageLoader());
        // Calling equals on the constant treats a null latestFlag as not new; only a flag of 1
        // shows the mark, and GONE rather than INVISIBLE frees its space.
        mNewMark.setVisibility(Integer.valueOf(1).equals(news.getLatestFlag()) ? View.VISIBLE : View.GONE);
        mTitle.setText(news.getTitle());
    }
}
