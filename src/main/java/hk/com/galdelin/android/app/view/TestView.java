/*
 * Card item view for the news tab whose bind ignores its News argument, so it shows only the test
 * layout as inflated.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.News;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.test)
public class TestView extends TabNewsItemBaseView {

    public TestView(Context context) {
        super(context);
    }

    @Override
    public void bind(News news) {

    }
}
