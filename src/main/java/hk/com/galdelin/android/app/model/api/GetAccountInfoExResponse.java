package hk.com.galdelin.android.app.model.api;

/**
 * The account a restore switched to comes back as the pair to store.
 */
public class GetAccountInfoExResponse extends GetAccountInfoResponse {
    private String barcodeNoToRestore;
    private String barcodePinToRestore;

    public String getBarcodeNoToRestore() {
        return barcodeNoToRestore;
    }

    public String getBarcodePinToRestore() {
        return barcodePinToRestore;
    }
}
