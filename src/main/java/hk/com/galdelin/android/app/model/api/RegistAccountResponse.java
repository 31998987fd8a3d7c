/*
 * Carries a registration result, made of a barcode number and PIN plus the inherited resultCode
 * and errorMessage, and packs all four into an Android Parcel.
 */
package hk.com.galdelin.android.app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

public class RegistAccountResponse extends MujiApiResponse implements Parcelable {

	private String barcodeNo;
	private String barcodePin;
	
	public String getBarcodeNo() {
		return barcodeNo;
	}

	public void setBarcodeNo(String barcodeNo) {
		this.barcodeNo = barcodeNo;
	}

	public String getBarcodePin() {
		return barcodePin;
	}

	public void setBarcodePin(String barcodePin) {
		this.barcodePin = barcodePin;
	}

	/**
	 * Android finds this static CREATOR by name when it rebuilds the object from a Parcel.
	 */
	public static final Parcelable.Creator<RegistAccountResponse> CREATOR
    		= new Parcelable.Creator<RegistAccountResponse>() {
        public RegistAccountResponse createFromParcel(Parcel in) {
            return new RegistAccountResponse(in);
        }

        public RegistAccountResponse[] newArray(int size) {
            return new RegistAccountResponse[size];
        }
    };
    
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the read order in the private Parcel constructor, field for
	 * field. A new field has to be added at the same position in both.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(barcodeNo);
		out.writeString(barcodePin);
		out.writeInt(resultCode);
		out.writeString(errorMessage);
	}
	
	public RegistAccountResponse() {}

	private RegistAccountResponse(Parcel in) {
		barcodeNo = in.readString();
		barcodePin = in.readString();
		resultCode = in.readInt();
		errorMessage = in.readString();
	}

}
