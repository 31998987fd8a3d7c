/*
 * Annotated base of a news row; its generated subclass inflates view_news_item, fills the three
 * view fields and supplies mVolleyAspect, and callers then pass each News to bind.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.News;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect;
import hk.com.galdelin.android.app.util.CommonUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Row of a shop's news: thumbnail, title and issue date.
 */
@EViewGroup(R.layout.view_news_item)
public class NewsView extends LinearLayout {

    @ViewById(R.id.news_thumbnail)
    NetworkImageView mThumbnail;

    @ViewById(R.id.news_title)
    TextView mTitle;

    @ViewById(R.id.news_issue_date)
    TextView mIssueDate;

    @Bean
    VolleyAspect mVolleyAspect;

    public NewsView(Context context) {
        super(context);
    }

    public void bind(News news) {
        // The thumbnail is fetched through the Volley image loader held by mVolleyAspect, so bind
        // must run only after that field and the views are set.
        mThumbnail.setImageUrl(news.getThumbnailImgUrl(), mVolleyAspect.getImageLoader());
        mTitle.setText(news.getTitle());
        // The issue date is reformatted from the 14-digit timestamp pattern to year/month/day.
        mIssueDate.setText(CommonUtil.convertDateFormat(news.getIssueDate(), "yyyyMMddHHmmss", "yyyy/MM/dd"));
    }
}
