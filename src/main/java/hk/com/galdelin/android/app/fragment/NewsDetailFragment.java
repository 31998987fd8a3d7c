package hk.com.galdelin.android.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.model.api.News;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect;
import hk.com.galdelin.android.app.util.CommonUtil;

/**
 * One news item: title, issue date, the large image, the text and, when the item has one, its
 * link, which opens in the browser. Shown in the news tab, in a modal screen opened from a news
 * list, and for a shop's news.
 */
public class NewsDetailFragment extends Fragment {

    News newsItem;

    TextView mTitle;
    TextView mIssueDate;
    NetworkImageView mImage;
    TextView mText;
    TextView mLink;

    VolleyAspect mVolleyAspect;

    void afterViews() {
        mTitle.setText(newsItem.getTitle());
        mIssueDate.setText(CommonUtil.convertDateFormat(newsItem.getIssueDate(), "yyyyMMddHHmmss", "yyyy/MM/dd"));
        mImage.setImageUrl(newsItem.getDetailImgUrl(), mVolleyAspect.getImageLoader());
        mText.setText(newsItem.getNewsText());
        if (TextUtils.isEmpty(newsItem.getLinkUrl())) {
            mLink.setVisibility(View.GONE);
        } else {
            mLink.setText(TextUtils.isEmpty(newsItem.getLinkText()) ? newsItem.getLinkUrl() : newsItem.getLinkText());
        }
    }

    void linkClicked() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.getLinkUrl())));
    }
}
