/*
 * Message subclass carrying an API response object to listeners; the field stays null until
 * setResponse is called.
 */
package hk.com.galdelin.android.app.msg;

import hk.com.galdelin.android.app.model.api.MujiApiResponse;

public class MessageWithResponse extends BaseMessage {
    private MujiApiResponse mResponse;

    public MujiApiResponse getResponse() {
        return mResponse;
    }

    public void setResponse(MujiApiResponse response) {
        this.mResponse = response;
    }
}
