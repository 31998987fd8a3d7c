/*
 * Gives typed read and write access to the app's default SharedPreferences through the
 * androidannotations helper classes. Each reader method returns a field object bound to one key
 * and its default value. edit() returns a nested editor whose methods return per-key editor fields
 * that chain back to that editor. Reader and editor look values up only by key string, and those
 * strings match the MujiPreference method names, so a value written under a key is read back by
 * the reader of the same name.
 */
package hk.com.galdelin.android.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MujiPreference_ extends SharedPreferencesHelper {

  public MujiPreference_(Context context) {
    // Uses the context's default preferences file, so any other code that calls
    // PreferenceManager.getDefaultSharedPreferences sees these same keys.
    super(PreferenceManager.getDefaultSharedPreferences(context));
  }

  public MujiPreferenceEditor_ edit() {
    // Each call makes a new editor over the same SharedPreferences instance, and its puts take
    // effect only when the chained edits are applied.
    return new MujiPreferenceEditor_(getSharedPreferences());
  }

  public StringPrefField barcodeNo() {
    // A key that was never stored reads as an empty string rather than null, which is true of
    // every plain string key here except the four time-related ones.
    return stringField("barcodeNo", "");
  }

  public StringPrefField barcodePin() {
    return stringField("barcodePin", "");
  }

  /**
   * Boolean defaults differ by key: isUsingEnglish, isEnableRotate, isUserLocationPermition,
   * isEnablePush, isFirstPassport, isFirstFeed and isShowImportantNotice read true until written,
   * and the other four flags read false.
   */
  public BooleanPrefField isUsingEnglish() {
    return booleanField("isUsingEnglish", true);
  }

  public BooleanPrefField isChangLanguage() {
    return booleanField("isChangLanguage", false);
  }

  public StringPrefField localSettingStr() {
    return stringField("localSettingStr", "");
  }

  public BooleanPrefField isEnableRotate() {
    return booleanField("isEnableRotate", true);
  }

  public BooleanPrefField isUserLocationPermition() {
    return booleanField("isUserLocationPermition", true);
  }

  public BooleanPrefField isEnablePush() {
    return booleanField("isEnablePush", true);
  }

  public BooleanPrefField isFirstPassport() {
    // Because the default is true, a fresh install reads this as true until something stores
    // false.
    return booleanField("isFirstPassport", true);
  }

  public BooleanPrefField isFirstFeed() {
    return booleanField("isFirstFeed", true);
  }

  public BooleanPrefField isConveni() {
    return booleanField("isConveni", false);
  }

  public IntPrefField statusOfNetstore() {
    // An unset status reads as 0, so code cannot tell a stored 0 from a value that was never
    // written.
    return intField("statusOfNetstore", 0);
  }

  public StringPrefField todayString() {
    return stringField("todayString", "");
  }

  public StringPrefField introduceVersion() {
    return stringField("introduceVersion", "");
  }

  public StringPrefField lastUserId() {
    return stringField("lastUserId", "");
  }

  public StringPrefField lastChannelId() {
    return stringField("lastChannelId", "");
  }

  public StringPrefField updateShopDate() {
    // This key, fromLastTime, noticeLastTime and couponLastTime default to the fixed non-empty
    // string 19000101000000, so unlike the other string keys they never read as empty before the
    // first write.
    return stringField("updateShopDate", "19000101000000");
  }

  public StringPrefField fromLastTime() {
    return stringField("fromLastTime", "19000101000000");
  }

  public StringPrefField noticeLastTime() {
    return stringField("noticeLastTime", "19000101000000");
  }

  public StringPrefField couponLastTime() {
    return stringField("couponLastTime", "19000101000000");
  }

  public StringPrefField userImageUrl() {
    return stringField("userImageUrl", "");
  }

  public StringPrefField pushRegistrId() {
    return stringField("pushRegistrId", "");
  }

  public BooleanPrefField isShowImportantNotice() {
    return booleanField("isShowImportantNotice", true);
  }

  public BooleanPrefField isShopLoad() {
    return booleanField("isShopLoad", false);
  }

  public BooleanPrefField isDialogShowing() {
    // Because this flag is persisted, a true value stays stored until it is written back to false.
    return booleanField("isDialogShowing", false);
  }

  /**
   * The editor takes itself as the type parameter, so each field's put returns this editor and
   * several puts can be chained on one instance.
   */
  public static final class MujiPreferenceEditor_ extends EditorHelper<MujiPreferenceEditor_> {

    /**
     * Package-private, so callers get instances only through edit().
     */
    MujiPreferenceEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    public StringPrefEditorField<MujiPreferenceEditor_> barcodeNo() {
      // Editor fields take only the key, because defaults matter only on the reader side.
      return stringField("barcodeNo");
    }

    public StringPrefEditorField<MujiPreferenceEditor_> barcodePin() {
      return stringField("barcodePin");
    }

    public BooleanPrefEditorField<MujiPreferenceEditor_> isUsingEnglish() {
      return booleanField("isUsingEnglish");
    }

    public BooleanPrefEditorField<MujiPreferenceEditor_> isChangLanguage() {
      return booleanField("isChangLanguage");
    }

    public StringPrefEditorField<MujiPreferenceEditor_> localSettingStr() {
      return stringField("localSettingStr");
    }

    public BooleanPrefEditorField<MujiPreferenceEditor_> isEnableRotate() {
      return booleanField("isEnableRotate");
    }

    public BooleanPrefEditorField<MujiPreferenceEditor_> isUserLocationPermition() {
      return booleanField("isUserLocationPermition");
    }

    public BooleanPrefEditorField<MujiPreferenceEditor_> isEnablePush() {
      return booleanField("isEnablePush");
    }

    public BooleanPrefEditorField<MujiPreferenceEditor_> isFirstPassport() {
      return booleanField("isFirstPassport");
    }

    public BooleanPrefEditorField<MujiPreferenceEditor_> isFirstFeed() {
      return booleanField("isFirstFeed");
    }

    public BooleanPrefEditorField<MujiPreferenceEditor_> isConveni() {
      return booleanField("isConveni");
    }

    public IntPrefEditorField<MujiPreferenceEditor_> statusOfNetstore() {
      // Writes an int under the key that the reader opens with intField; a value of another type
      // stored under the same key would make the SharedPreferences read throw a
      // ClassCastException.
      return intField("statusOfNetstore");
    }

    public StringPrefEditorField<MujiPreferenceEditor_> todayString() {
      return stringField("todayString");
    }

    public StringPrefEditorField<MujiPreferenceEditor_> introduceVersion() {
      return stringField("introduceVersion");
    }

    public StringPrefEditorField<MujiPreferenceEditor_> lastUserId() {
      return stringField("lastUserId");
    }

    public StringPrefEditorField<MujiPreferenceEditor_> lastChannelId() {
      return stringField("lastChannelId");
    }

    public StringPrefEditorField<MujiPreferenceEditor_> updateShopDate() {
      // These key strings must match the reader's exactly, because a mismatch would write to a key
      // the reader never looks at.
      return stringField("updateShopDate");
    }

    public StringPrefEditorField<MujiPreferenceEditor_> fromLastTime() {
      return stringField("fromLastTime");
    }

    public StringPrefEditorField<MujiPreferenceEditor_> noticeLastTime() {
      return stringField("noticeLastTime");
    }

    public StringPrefEditorField<MujiPreferenceEditor_> couponLastTime() {
      return stringField("couponLastTime");
    }

    public StringPrefEditorField<MujiPreferenceEditor_> userImageUrl() {
      return stringField("userImageUrl");
    }

    public StringPrefEditorField<MujiPreferenceEditor_> pushRegistrId() {
      return stringField("pushRegistrId");
    }

    public BooleanPrefEditorField<MujiPreferenceEditor_> isShowImportantNotice() {
      return booleanField("isShowImportantNotice");
    }

    public BooleanPrefEditorField<MujiPreferenceEditor_> isShopLoad() {
      return booleanField("isShopLoad");
    }

    public BooleanPrefEditorField<MujiPreferenceEditor_> isDialogShowing() {
      return booleanField("isDialogShowing");
    }

  }
}
