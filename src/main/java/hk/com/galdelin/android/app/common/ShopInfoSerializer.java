/*
 * Lets ActiveAndroid keep a ShopInfo in a String column. serialize returns the object's own
 * toString, and deserialize splits that text on the two-character separator "¥$" and assigns the
 * pieces, in order, to eight ShopInfo fields.
 */
package hk.com.galdelin.android.app.common;

import com.activeandroid.serializer.TypeSerializer;

import hk.com.galdelin.android.app.model.api.ShopInfo;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoSerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return ShopInfo.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public String serialize(Object data) {
        return data.toString();
    }

    @Override
    public ShopInfo deserialize(Object data) {

        String temp = (String) data;
        int idx = temp.indexOf("¥$");
        List<String> resultSet = new ArrayList<String>();

        // Each pass keeps the text before the separator and drops the separator's two characters,
        // so "a¥$b¥$c" yields a and b here and c after the loop.
        while(idx >= 0){
            resultSet.add(temp.substring(0, idx));
            temp = temp.substring(idx + 2);
            idx = temp.indexOf("¥$");
        }
        resultSet.add(temp);

        // Fewer than eight pieces makes get throw IndexOutOfBoundsException; pieces past the
        // eighth are ignored.
        ShopInfo shopInfo = new ShopInfo();
        shopInfo.setShopName(resultSet.get(0));
        shopInfo.setAddress(resultSet.get(1));
        shopInfo.setAccess(resultSet.get(2));
        shopInfo.setBusinessHours1(resultSet.get(3));
        shopInfo.setBusinessHours2(resultSet.get(4));
        shopInfo.setPrefName(resultSet.get(5));
        shopInfo.setShopInfoId(resultSet.get(6));
        shopInfo.setShopCd(resultSet.get(7));
        return shopInfo;
    }
}
