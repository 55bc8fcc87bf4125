package com.gardavik.stocktrainer.utils;

/**
 * Utility Methods to handle Application Flavor
 */
public class ApplicationFlavor {
    /**
     * Application Flavor Type
     */
    public enum FlavorType {
        MATERIAL, RETRO, NONE
    }

    /**
     * Given a String, return the FlavorType for it.
     * @param applicationFlavor String containing Application Flavor
     * @return FlavorType corresponding to the String
     */
    public static FlavorType applicationFlavorFromString(String applicationFlavor) {
        // Null, empty and unknown strings all give NONE. Matching ignores case, so "Material"
        // gives MATERIAL.
        FlavorType applicationFlavorType = FlavorType.NONE;

        if (applicationFlavor != null && applicationFlavor.isEmpty() == false) {
            if (applicationFlavor.equalsIgnoreCase("material")) {
                applicationFlavorType = FlavorType.MATERIAL;
            }
            else if (applicationFlavor.equalsIgnoreCase("retro")) {
                applicationFlavorType = FlavorType.RETRO;
            }
        }

        return applicationFlavorType;
    }

    /**
     * Given a FlavorType, return the String representation of it.
     * @param flavorType FlavorType for which we need a String
     * @return String corresponding for FlavorType
     */
    public static String applicationFlavorToString(FlavorType flavorType) {
        // Output is always lowercase, so passing it back to applicationFlavorFromString returns
        // the same FlavorType.
        String applicationFlavorString = "none";

        // A switch on a null enum throws NullPointerException, so flavorType must not be null.
        switch (flavorType) {
            case MATERIAL:
                applicationFlavorString = "material";
                break;

            case RETRO:
                applicationFlavorString = "retro";
                break;

            case NONE:
            default:
                // Do nothing
                break;
        }

        return applicationFlavorString;
    }
}
