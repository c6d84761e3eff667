/*
 * Static helper over the UI plugin's preference store: the hover and content assist flags are kept
 * under fixed keys, while the hover delay lives only in a static field, so it starts at 0 and is
 * not persisted.
 */
package com.cylano.chiponide.ui.preferences;

import com.cylano.chiponide.ui.UiActivator;

import org.eclipse.jface.preference.IPreferenceStore;

public abstract class TaltarexPreferenceAssitant {
  private static final IPreferenceStore preference = UiActivator.getDefault().getPreferenceStore();
  private static int number;
  
  public static void setNeedHover(boolean needHover) {
    preference.setValue("preferences.asmeditor.canhover", needHover);
  }

  public static void setNeedConstontAssitant(boolean needAutoCompletion) {
    preference.setValue("preferences.asmeditor.cancontontassitant", needAutoCompletion);
  }

  public static boolean needHover() {
    return preference.getBoolean("preferences.asmeditor.canhover");
  }

  public static boolean neenConstontAssitant() {
    return preference.getBoolean("preferences.asmeditor.cancontontassitant");
  }
  public static int setNum (int num)
  {
    // Returns the value just stored, so callers can assign and use it in one step.
    return number = num;
  }
  public static int getNum ()
  {
    return number;
  }
  
}
