package org.dorvavik.core.common;

import java.util.ResourceBundle;
import java.util.logging.Logger;

import org.openide.util.NbBundle;
import org.dorvavik.datastorage.objects.DSBase;

/**
 * Base Object to handle warnings and modifies.<br>
 * Each Object that has Warnings or Errors should extend this one.
 */
public abstract class BaseObject implements Warning {

    /**
     * Only UnsupportedObject has a built-in display text in getWarningDisplayMessage. Every other
     * type falls back to an empty message.
     */
    public enum WarningType {

        None,
        ChildWarning,
        DependencyMissing,
        DependencyIncomplete,
        MissingObject,
        UnsupportedObject,
        UnsupportedPropertyCombination,
        ISOBUS,
        AnimationWarning,
        UnusedObject
    }

    public enum ModifiedType {

        None,
        Modified,
        New
    }

    public enum InfoType {

        None,
        Info,
        Warning,
        Error
    }
    /**
     * Bundle
     */
    protected static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/core/project/Bundle");
    /**
     * Logger
     */
    protected static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.project");

    private WarningType warningType = WarningType.None;
    private String warningDisplayMessage = "";

    private String modifiedMessage = "";
    /**
     * This can be null if a subclass passes null. isModified then returns true, because null is
     * not None.
     */
    private ModifiedType modifiedType;

    private boolean loading;
    private boolean showInSearch;

    private InfoType info;
    private String infoMessage;

    /**
     * Please set the correct modified type especially if it is new you need to
     * add the base object.
     *
     * @param modifiedType
     */
    protected BaseObject(ModifiedType modifiedType) {
        warningType = WarningType.None;
        warningDisplayMessage = "";

        this.modifiedType = modifiedType;

        // New is reached through the parameter as a static constant, so this comparison also works
        // when the argument is null.
        if (modifiedType == modifiedType.New) {
            modifiedMessage = "New created Object";
        } else {
            modifiedMessage = "";
        }

        showInSearch = false;

        info = InfoType.None;
        infoMessage = "";
    }

    /**
     * Calls the {@link BaseObject#BaseObject(ModifiedType) } constructor with
     * <code>ModifiedType.None</code>.
     */
    protected BaseObject() {
        this(ModifiedType.None);
    }

    /**
     * Copies the warning, modified, search and info state. The loading flag is not copied, so the
     * copy starts with loading set to false.
     */
    protected BaseObject(BaseObject other) {
        warningType = other.warningType;
        warningDisplayMessage = other.warningDisplayMessage;

        modifiedType = other.modifiedType;
        modifiedMessage = other.modifiedMessage;

        showInSearch = other.showInSearch;

        info = other.info;
        infoMessage = other.infoMessage;
    }

    /**
     * Returns the additional warning message of this object. If empty the
     * class type specific message is returned.<br>
     *
     * @return
     */
    @Override
    public String getWarningDisplayMessage() {
        // An explicit message always takes precedence over the type-based default. Example:
        // UnsupportedObject with an empty message returns "Unsupported Object".
        String warning = warningDisplayMessage;
        if (warning.isEmpty()) {
            switch (warningType) {
                case None:
                    break;
                case ChildWarning:
                    break;
                case DependencyMissing:
                    break;
                case DependencyIncomplete:
                    break;
                case MissingObject:
                    break;
                case UnsupportedObject:
                    warning = "Unsupported Object";
                    break;
                case UnsupportedPropertyCombination:
                    break;
                default:
                    break;
            }
        }
        return warning;
    }

    @Override
    public WarningType getWarningType() {
        return warningType;
    }

    /**
     * For performance reasons we should call this method first. On modifies the
     * state is <code>true</code> and it is worth to call the more
     * cost-intensive {@link BaseObject#checkIsModified() } method.
     *
     * @return the isModified
     */
    public boolean isModified() {
        // Returns true for both Modified and New.
        return modifiedType != ModifiedType.None;
    }

    public boolean isNew() {
        return modifiedType == modifiedType.New;
    }

    public String getModifiedMessage() {
        return modifiedMessage;
    }

    /**
     * Get the information that the the last load process is performed.
     *
     * @return the loading
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * <b>Note: access to the data not allowed.</b>
     * <p>
     * Abstract method that loads the data.
     *
     * @return <code>true</code> if loaded without warnings or errors,
     * <code>false</code> otherwise
     */
    public abstract boolean load();

    /**
     * <b>Note: access to the data allowed.</b>
     * <p>
     * Abstract method to save and create a DSBase instance.
     *
     * @return <code>DSBase</code> instance
     */
    public abstract DSBase save();

    /**
     * Set the field to report, which load process is running.
     *
     * @param loading the loading to set
     */
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setModifiedMessage(String modifiedMessage) {
        this.modifiedMessage = modifiedMessage;
    }

    /**
     * Gets the current modified type. May be used to find out if an object is
     * new or not.
     *
     * @return
     */
    public ModifiedType getModified() {
        return modifiedType;
    }

    /**
     * Sets the current modified type of this object.
     * @param modified to set
     */
    protected void setModified(ModifiedType modified) {
        // Only a reset to None clears the message. Switching between Modified and New keeps the
        // current text.
        modifiedType = modified;
        if (modified == ModifiedType.None) {
            setModifiedMessage("");
        }
    }

    /**
     * Unlike setModified, this never clears the modified message.
     */
    public void forceSetModified(ModifiedType modified) {
        modifiedType = modified;
    }

    /**
     * Passing true never downgrades a New object to Modified. Passing false resets even a New
     * object to None.
     */
    public void setModified(boolean isModified) {
        if (isModified) {
            if (!isNew()) {
                setModified(ModifiedType.Modified);
            }
        } else {
            setModified(ModifiedType.None);
        }
    }

    @Override
    public void setWarningType(WarningType warningType) {
        // Setting None wipes the message. Set the type before the message, or a later None clears
        // it.
        this.warningType = warningType;
        if (warningType == WarningType.None) {
            setWarningDisplayMessage("");
        }
    }

    @Override
    public void setWarningDisplayMessage(String warningMsg) {
        warningDisplayMessage = warningMsg;
    }

    /**
     * Returns the info type object
     *
     * @return
     */
    public InfoType getInfo() {
        return info;
    }

    /**
     * Returns the info type message
     *
     * @return
     */
    public String getInfoMessage() {
        return infoMessage;
    }

    /**
     * Sets the info type message
     *
     * @param info
     * @param infoMessage
     */
    public void setInfo(InfoType info, String infoMessage) {
        this.info = info;
        this.infoMessage = infoMessage;
    }

    /**
     * Resets the info and the info message
     */
    public void restInfo() {
        info = InfoType.None;
        infoMessage = "";
    }

    /**
     * Checks if the object has modifies. Returns <code>false</code> by
     * default.
     *
     * @return
     */
    public boolean checkIsModified() {
        return false;
    }

    /**
     * Returns the highest WarningType of this object. By default this is the
     * object's own warning type.
     *
     * @return WarningType
     */
    public WarningType getChildWarningType() {
        return warningType;
    }

    /**
     * Check if a children has warnings or errors and set warning type.
     *
     * @return true, if children has warnings
     */
    public boolean checkHasWarning() {
        // The base version clears this object's own warning and always reports no warning.
        // Subclasses that have children override it.
        setWarningType(WarningType.None);

        return false;
    }

    /**
     * Returns true if both objects are equal.<br>
     * Will be overwritten from childClass
     *
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Returns true if this object must be seen on the project explorer
     *
     * @return
     */
    public boolean isShowInSearch() {
        return showInSearch;
    }

    /**
     * Set if the object must be seen on the project explorer
     *
     * @param showInSearch
     */
    public void setShowInSearch(boolean showInSearch) {
        this.showInSearch = showInSearch;
    }

    /**
     * Set if the object must be seen on the project explorer. The parents are
     * not changed here.
     *
     * @param showInSearch
     * @param setAllParentsReferences
     */
    public void setShowInSearch(boolean showInSearch, boolean setAllParentsReferences) {
        this.showInSearch = showInSearch;
    }

    /**
     * Check if the object must be seen on the project explorer
     *
     * @return
     */
    public boolean checkShowInSearch() {
        return showInSearch;
    }

}
