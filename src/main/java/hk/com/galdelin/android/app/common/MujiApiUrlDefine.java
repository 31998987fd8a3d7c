/*
 * Interface holding API path constants, here only the TEST path segment.
 */
package hk.com.galdelin.android.app.common;

public interface MujiApiUrlDefine {

    static final String TEST = "/test/";

}
