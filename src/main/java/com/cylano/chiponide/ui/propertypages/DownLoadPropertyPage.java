/*
 * Property page built on the shared page base, differing only by reporting itself as single.
 */
package com.cylano.chiponide.ui.propertypages;

@SuppressWarnings("restriction")
public class DownLoadPropertyPage extends AbstractTaltaRexPage {

    public DownLoadPropertyPage() {
        super();
    }

    @Override
    protected boolean isSingle() {
        return true;
    }

}
