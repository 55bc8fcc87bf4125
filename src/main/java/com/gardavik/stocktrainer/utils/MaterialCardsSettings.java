/*
 * Converts the card display style enum to and from its lowercase setting string, with NONE used
 * for anything unrecognised.
 */
package com.gardavik.stocktrainer.utils;

public class MaterialCardsSettings {
    public static enum MaterialCardType {
        MINIMALIST,
        EXTENSIVE,
        NONE
    }

    // Utility functions
    public static MaterialCardType materialCardTypeFromString(String sMaterialCardType) {
        // Case is ignored, so "Extensive" gives EXTENSIVE; null, empty or unknown strings give
        // NONE.
        MaterialCardType materialCardType = MaterialCardType.NONE;

        if (sMaterialCardType != null && !sMaterialCardType.isEmpty()) {
            if (sMaterialCardType.equalsIgnoreCase("minimalist")) {
                materialCardType = MaterialCardType.MINIMALIST;
            } else if (sMaterialCardType.equalsIgnoreCase("extensive")) {
                materialCardType = MaterialCardType.EXTENSIVE;
            }
        }

        return materialCardType;
    }

    /**
     * NONE maps to "none", which reads back as NONE. A null type must not be passed, since
     * switching on it throws NullPointerException.
     */
    public static String materialCardsTypeToString(MaterialCardType materialCardType) {
        String sMaterialCardType = "none";

        switch(materialCardType) {
            case MINIMALIST:
                sMaterialCardType = "minimalist";
                break;
            case EXTENSIVE:
                sMaterialCardType = "extensive";
                break;
            default:
                break;
        }

        return sMaterialCardType;
    }
}
