package com.belretec.iscl;

/**
 * A control whose look comes from a skin that a SkinManager fills with images.
 *
 * @see SkinManager
 */
public interface Skinnable {

    /**
     * Sets the manager that loads the skin images; null selects the default manager.
     */
    public void setSkinManager(SkinManager skinManager);

    public SkinManager getSkinManager();

    /**
     * Shows the skin with this name; null or "" selects the control's default skin.
     */
    public void setSkin(String skinName);

    public String getSkin();
}
