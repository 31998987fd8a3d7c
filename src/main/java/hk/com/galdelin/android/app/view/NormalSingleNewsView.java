/*
 * Annotated base of the one-column news card; unlike the two-column card it loads the detail image
 * rather than the thumbnail and also shows the date and body text. Its generated subclass fills
 * the view fields and mVolleyAspect before bind can be used.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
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
 * News card of the one-column list: the large image, title, issue date and the start of the text,
 * marked when the item is new.
 */
@EViewGroup(R.layout.view_news_normal_single)
public class NormalSingleNewsView extends TabNewsItemBaseView {

    @ViewById(R.id.news_detail_image)
    NetworkImageView mImage;

    @ViewById(R.id.news_new_mark)
    View mNewMark;

    @ViewById(R.id.news_title)
    TextView mTitle;

    @ViewById(R.id.news_issue_date)
    TextView mIssueDate;

    @ViewById(R.id.news_text)
    TextView mText;

    @Bean
    VolleyAspect mVolleyAspect;

    public NormalSingleNewsView(Context context) {
        super(context);
    }

    @Override
    public void bind(News news) {
        mImage.setImageUrl(news.getDetailImgUrl(), mVolleyAspect.getImageLoader());
        // A null or non-1 latestFlag hides the mark and removes its space; only 1 shows it.
        mNewMark.setVisibility(Integer.valueOf(1).equals(news.getLatestFlag()) ? View.VISIBLE : View.GONE);
        mTitle.setText(news.getTitle());
        // The issue date goes from the 14-digit timestamp pattern to year/month/day; the time is
        // dropped.
        mIssueDate.setText(CommonUtil.convertDateFormat(news.getIssueDate(), "yyyyMMddHHmmss", "yyyy/MM/dd"));
        mText.setText(news.getNewsText());
    }
}
