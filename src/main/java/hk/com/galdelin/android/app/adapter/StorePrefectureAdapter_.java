/*
 * Wires the base adapter from a Context. Both factories store the context and run init_, which
 * creates the preference helper, sets mContext and starts an empty area list.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;

import hk.com.galdelin.android.app.util.MujiPreference_;

public final class StorePrefectureAdapter_ extends StorePrefectureAdapter {
  private Context context_;
  private Object rootFragment_;

  private StorePrefectureAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private StorePrefectureAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static StorePrefectureAdapter_ getInstance_(Context context) {
    return new StorePrefectureAdapter_(context);
  }

  public static StorePrefectureAdapter_ getInstance_(Context context, Object rootFragment) {
    return new StorePrefectureAdapter_(context, rootFragment);
  }

  /**
   * pref must be set before rows are bound, because getView passes it to every row.
   */
  private void init_() {
    pref = new MujiPreference_(context_);
    mContext = context_;
    initAdapter();
  }

  /**
   * A rebind replaces the context and the helper and resets the list to empty.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
