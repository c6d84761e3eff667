/*
 * Holds the localized UI strings for the property pages and tabs. The static initializer asks the
 * Eclipse NLS mechanism to load the properties bundle named by BUNDLE_NAME. NLS then assigns each
 * value to the public static String field whose name matches its key. After class loading the
 * fields act as constants, so renaming a field or a key on only one side leaves the other
 * unmatched.
 */
package com.cylano.chiponide.ui.propertypages;

import org.eclipse.osgi.util.NLS;

/**
 * 国际化资源定义
 * 
 */
public class Messages extends NLS
{

    /**
     * Base name of the properties bundle, resolved through the class loader; locale-specific
     * variants use the same base name with a locale suffix.
     */
    private static final String BUNDLE_NAME = "com.cylano.chiponide.ui.propertypages.messages"; //$NON-NLS-1$

    public static String AbstractTaltaRexPropertyTab_0;

    public static String AbstractTaltaRexPropertyTab_1;

    public static String AbstractTaltaRexPropertyTab_2;

    public static String ChipNameListTab_17;

    public static String ChipNameListTab_18;

    public static String ChipNameListTab_3;

    public static String ChipNameListTab_4;

    public static String ChipNameListTab_6;

    public static String ChipNameListTab_4_2;

    public static String ChipNameListTab_4_3;

    public static String TaltaRexMainPage_0;

    public static String TaltaRexMainPage_1;

    public static String TaltaRexMainPage_2;

    public static String TaltaRexPropertyPageManager_0;

    public static String TaltaRexPropertyPageManager_1;

    public static String ConfigPropertyTab_RunMode;

    public static String ConfigPropertyTab_RunModeName0;

    public static String ConfigPropertyTab_RunModeName1;

    public static String ConfigPropertyTab_RunModeName2;

    public static String ConfigPropertyTab_RunModeName3;

    public static String ConfigPropertyTab_0;

    public static String ConfigPropertyTab_1;

    public static String ConfigPropertyTab_10;

    public static String ConfigPropertyTab_11;

    public static String ConfigPropertyTab_12;

    public static String ConfigPropertyTab_13;

    public static String ConfigPropertyTab_14;

    public static String ConfigPropertyTab_16;

    public static String ConfigPropertyTab_17;

    public static String ConfigPropertyTab_18;

    public static String ConfigPropertyTab_19;

    public static String ConfigPropertyTab_2;

    public static String ConfigPropertyTab_20;

    public static String ConfigPropertyTab_22;

    public static String ConfigPropertyTab_23;

    public static String ConfigPropertyTab_24;

    public static String ConfigPropertyTab_25;

    public static String ConfigPropertyTab_26;

    public static String ConfigPropertyTab_28;

    public static String ConfigPropertyTab_29;

    public static String ConfigPropertyTab_4;

    public static String ConfigPropertyTab_5;

    public static String ConfigPropertyTab_6;

    public static String ConfigPropertyTab_7;

    public static String ConfigPropertyTab_8;
    public static String ConfigPropertyTab_30;

    static
    {
        // Runs once, when the class is first accessed, so every field is already filled by the
        // time any code reads it.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so the class is used only through its static fields.
     */
    private Messages()
    {
    }

}
