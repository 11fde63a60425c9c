package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The ways a print subscriber can log in: the login types (1 account number, 2 email and zip,
 * 3 mailing address, 5 user name, 6 email and password), their names, and the hint texts of each
 * type's fields.
 */
public class SubscriberTypeMetaData {

    private ArrayList<Integer> loginTypes;
    private ArrayList<String> loginTypeNames;
    /**
     * Keyed by login type code; for example, 2 maps to the hints of the e-mail and zip fields.
     * Gson turns the JSON's string keys into Integers.
     */
    private HashMap<Integer, ArrayList<String>> loginTypePlaceHolders;

    public ArrayList<Integer> getLoginTypes() {
        return loginTypes;
    }

    public ArrayList<String> getLoginTypeNames() {
        return loginTypeNames;
    }

    public HashMap<Integer, ArrayList<String>> getLoginTypePlaceHolders() {
        return loginTypePlaceHolders;
    }
}
