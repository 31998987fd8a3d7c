/*
 * Wires the news item screen into the fragment lifecycle. onCreate registers the fragment for view
 * callbacks and fills newsItem from the arguments. onCreateView inflates the layout, and
 * onViewCreated then leads to onViewChanged, which looks up the views, hooks the link's click to
 * linkClicked and runs afterViews to fill them. Callers create the fragment through builder(),
 * which puts the item into the arguments bundle that injectFragmentArguments_ later reads back.
 * The view fields are only valid between onViewChanged and onDestroyView.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.News;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of NewsDetailFragment that inflates fragment_news_detail, binds its views and the link
 * click, and reads the newsItem argument (also the extra of the same name when it is the content
 * of a modal screen).
 */
public final class NewsDetailFragment_
    extends NewsDetailFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier; it is made the current one only during onCreate, so that
     * listeners registered there are tied to this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    public final static String NEWS_ITEM_ARG = "newsItem";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this fragment on whichever notifier is current, so this one is swapped
        // in first and the previous one is put back right after, leaving nothing of this fragment
        // current for other objects.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView this is null, and every lookup returns null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; only when it gives none is fragment_news_detail
        // inflated, unattached, because the fragment manager adds it to container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_news_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields lets the destroyed view tree be freed while the fragment itself
        // stays alive; they are bound again on the next onViewChanged.
        contentView_ = null;
        mTitle = null;
        mIssueDate = null;
        mImage = null;
        mText = null;
        mLink = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The shared Volley helper supplies the image loader that afterViews hands to the
        // NetworkImageView.
        mVolleyAspect = VolleyAspect_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged through the notifier once the view returned by onCreateView is in
        // place, so the lookups find it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsDetailFragment_.FragmentBuilder_ builder() {
        return new NewsDetailFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for any class that was never put.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        mTitle = hasViews.internalFindViewById(R.id.news_detail_title);
        mIssueDate = hasViews.internalFindViewById(R.id.news_detail_issue_date);
        mImage = hasViews.internalFindViewById(R.id.news_detail_image);
        mText = hasViews.internalFindViewById(R.id.news_detail_text);
        mLink = hasViews.internalFindViewById(R.id.news_detail_link);
        if (mLink != null) {
            mLink.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewsDetailFragment_.this.linkClicked();
                }
            });
        }
        // Runs last so that every field afterViews touches is already bound.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Without the key, newsItem keeps its old value, which is null for a new instance.
            if (args.containsKey(NEWS_ITEM_ARG)) {
                newsItem = ((News) args.getSerializable(NEWS_ITEM_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewsDetailFragment_.FragmentBuilder_, NewsDetailFragment>
    {

        @Override
        public NewsDetailFragment build() {
            NewsDetailFragment_ fragment_ = new NewsDetailFragment_();
            // args is the bundle the chained setters filled; for example
            // builder().newsItem(n).build() gives a fragment whose arguments map "newsItem" to n.
            fragment_.setArguments(args);
            return fragment_;
        }

        public NewsDetailFragment_.FragmentBuilder_ newsItem(News newsItem) {
            args.putSerializable(NEWS_ITEM_ARG, newsItem);
            return this;
        }
    }
}
