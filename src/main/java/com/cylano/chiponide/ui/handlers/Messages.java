/*
 * Holds the localized strings for the handler classes, loaded once from a properties bundle when
 * the class is first used. NLS fills each public static field with the value of the key that has
 * the same name. Handlers read the fields directly, for example Messages.PowerOnHandler_2, when
 * they write console messages or open dialogs.
 */
package com.cylano.chiponide.ui.handlers;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the bundle. NLS looks up messages.properties in this package, along with its
     * locale-specific variants.
     */
    private static final String BUNDLE_NAME = "com.cylano.chiponide.ui.handlers.messages"; //$NON-NLS-1$
    /**
     * Field names must match the bundle keys exactly. NLS gives a field with no matching key a
     * placeholder text that names the missing key, and it ignores keys that have no field.
     * Renaming a field therefore also requires renaming its key in every properties file of the
     * bundle.
     */
    public static String PowerOffHandler_0;
    public static String PowerOffHandler_1;
    public static String PowerOffHandler_2;
    public static String PowerOnHandler_0;
    public static String PowerOnHandler_1;
    public static String PowerOnHandler_2;
    public static String ReadDeviceHandler_0;
    public static String ReadDeviceHandler_1;
    public static String ReadDeviceHandler_2;
    public static String ResetDeviceHandler_3;
    public static String ResetDeviceHandler_4;
    public static String ResetDeviceHandler_5;
    public static String RestDriver_0;
    public static String RestDriver_1;
    public static String RestDriver_10;
    public static String RestDriver_11;
    public static String RestDriver_17;
    public static String RestDriver_18;
    public static String RestDriver_19;
    public static String RestDriver_20;
    public static String RestDriver_21;
    public static String RestDriver_24;
    public static String RestDriver_25;
    public static String RestDriver_28;
    public static String RestDriver_29;
    public static String RestDriver_3;
    public static String RestDriver_30;
    public static String RestDriver_5;
    public static String RestDriver_8;
    public static String RestDriver_9;
    public static String UploadHexFileHandler_0;
    public static String UploadHexFileHandler_1;
    public static String UploadHexFileHandler_2;
    public static String UploadHexFileHandler_3;
    public static String UploadHexFileHandler_4;
    public static String UploadHexFileHandler_5;
    public static String UploadHexFileHandler_7;
    public static String UploadHexFileHandler_8;
    public static String ProjectOpenBuildConfigAction_9;
    public static String ProjectOpenBuildConfigAction_10;
    public static String ProjectOpenBuildConfigAction_11;
    public static String ProjectOpenBuildConfigAction_12;
    public static String OpenBuildConfigAction_0;
    public static String OpenBuildConfigAction_1;
    public static String OpenBuildConfigAction_11;
    public static String OpenBuildConfigAction_12;
    static {
	// initialize resource bundle
	NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so the class is used only as a holder of static fields.
     */
    private Messages() {
    }
}
