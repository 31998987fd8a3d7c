/*
 * Declares no fields or methods beyond those inherited from MujiApiResponse.
 */
package hk.com.galdelin.android.app.model.api;

public class CheckVersionResponse extends MujiApiResponse {
}
