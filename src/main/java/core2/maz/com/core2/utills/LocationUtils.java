package core2.maz.com.core2.utills;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Maps ISO 3166 alpha-2 country codes to their continent, so region specific artwork and texts can
 * be picked from the user's country.
 */
public class LocationUtils {

    public static final String ASIA = "ASIA";
    public static final String EUROPE = "EUROPE";
    public static final String AFRICA = "AFRICA";
    public static final String NORTH_AMERICA = "NORTH AMERICA";
    public static final String SOUTH_AMERICA = "SOUTH AMERICA";
    public static final String OCEANIA = "OCEANIA";
    public static final String ANTARCTICA = "ANTARCTICA";

    /**
     * Each row holds a continent, then a comma list with no spaces. split(",") keeps any space,
     * and a padded code would never match. A code listed twice maps to the later row.
     */
    private static final String[][] CONTINENT_COUNTRIES = {
            {ASIA, "AE,AF,AM,AZ,BD,BH,BN,BT,CC,CN,CX,CY,GE,HK,ID,IL,IN,IO,IQ,IR,JO,JP,KG,KH,KP,KR,KW,KZ,LA,LB,LK,"
                    + "MM,MN,MO,MV,MY,NP,OM,PH,PK,PS,QA,SA,SG,SY,TH,TJ,TL,TM,TR,TW,UZ,VN,YE"},
            {EUROPE, "AD,AL,AT,AX,BA,BE,BG,BY,CH,CZ,DE,DK,EE,ES,FI,FO,FR,GB,GG,GI,GR,HR,HU,IE,IM,IS,IT,JE,LI,LT,LU,"
                    + "LV,MC,MD,ME,MK,MT,NL,NO,PL,PT,RO,RS,RU,SE,SI,SJ,SK,SM,UA,VA,XK"},
            {AFRICA, "AO,BF,BI,BJ,BW,CD,CF,CG,CI,CM,CV,DJ,DZ,EG,EH,ER,ET,GA,GH,GM,GN,GQ,GW,KE,KM,LR,LS,LY,MA,MG,ML,"
                    + "MR,MU,MW,MZ,NA,NE,NG,RE,RW,SC,SD,SH,SL,SN,SO,SS,ST,SZ,TD,TG,TN,TZ,UG,YT,ZA,ZM,ZW"},
            {NORTH_AMERICA, "AG,AI,AW,BB,BL,BM,BQ,BS,BZ,CA,CR,CU,CW,DM,DO,GD,GL,GP,GT,HN,HT,JM,KN,KY,LC,MF,MQ,MS,MX,"
                    + "NI,PA,PM,PR,SV,SX,TC,TT,US,VC,VG,VI"},
            {SOUTH_AMERICA, "AR,BO,BR,CL,CO,EC,FK,GF,GY,PE,PY,SR,UY,VE"},
            {OCEANIA, "AS,AU,CK,FJ,FM,GU,KI,MH,MP,NC,NF,NR,NU,NZ,PF,PG,PN,PW,SB,TK,TO,TV,UM,VU,WF,WS"},
            {ANTARCTICA, "AQ,BV,GS,HM,TF"}
    };

    private static final HashMap<String, String> countryContinentMap = new HashMap<>();

    /**
     * Fills the country to continent map; called once at start-up. Calling it again is harmless.
     */
    public static synchronized void fillCountryMapData() {
        // A non-empty map means it is already filled, so a second call returns at once.
        if (!countryContinentMap.isEmpty()) {
            return;
        }
        for (String[] continentCountries : CONTINENT_COUNTRIES) {
            for (String alpha2 : continentCountries[1].split(",")) {
                countryContinentMap.put(alpha2, continentCountries[0]);
            }
        }
    }

    /**
     * @param alpha two letter country code, any case
     * @return the continent name (e.g. "ASIA", "EUROPE"), or null for an empty or unknown code
     */
    public static String getContinentFromCountryCode(String alpha) {
        if (TextUtils.isEmpty(alpha)) {
            return null;
        }
        if (countryContinentMap.isEmpty()) {
            fillCountryMapData();
        }
        // Upper-casing with Locale.US keeps the result independent of the device locale. For
        // example, " gb " becomes "GB" and maps to EUROPE.
        return countryContinentMap.get(alpha.trim().toUpperCase(Locale.US));
    }
}
