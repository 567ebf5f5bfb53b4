/*
 * Collects a pay code's data while a server reply is parsed: payment type ids and row names in
 * insertion order, plus one style per row name. Several method pairs do the same thing; for
 * example addPaymentType calls addTypeId and putItem calls addItem. getOrderKeys and getKeyList
 * both return the live names list, not a copy, so a caller's changes show up here.
 */
package mm.purchasesdk.core.paycode;

import java.util.ArrayList;
import java.util.HashMap;

import mm.purchasesdk.core.ui.TextStyle;

/**
 * A pay code's details from the server: its payment types, the bound phone number and the rows
 * the pay screens show, in display order.
 */
public final class PaycodeInfo {

    private final ArrayList<Integer> typeIds = new ArrayList<Integer>();
    private final ArrayList<String> names = new ArrayList<String>();
    private final HashMap<String, TextStyle> items = new HashMap<String, TextStyle>();
    private String mobilePhone;

    public void addTypeId(Integer typeId) {
        typeIds.add(typeId);
    }

    public void addPaymentType(Integer typeId) {
        addTypeId(typeId);
    }

    public void setMobilePhone(String phone) {
        mobilePhone = phone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void addName(String name) {
        names.add(name);
    }

    public void addItemName(String name) {
        addName(name);
    }

    public void addItem(String name, TextStyle style) {
        // The map holds one style per name, so adding a name again replaces its style. Display
        // order comes only from the separate names list.
        items.put(name, style);
    }

    public void putItem(String name, TextStyle style) {
        addItem(name, style);
    }

    public HashMap<String, TextStyle> getItems() {
        return items;
    }

    public ArrayList<String> getOrderKeys() {
        return names;
    }

    public ArrayList<String> getKeyList() {
        return names;
    }
}
