package org.dorvavik.core.datastore.dataManager.interfaces;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

import org.openide.nodes.Sheet;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.gui.animations.DmAnimation;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.projektdata.DmAbstractPage;

/**
 * Contract for project-tree objects that have a parent, children, a tree node, a Swing component
 * and on-canvas geometry.
 */
public interface ContainerObject extends ObjectPropertyInterface {

  
    /**
     * Z-order of one child of this container, looked up by the child object.
     */
    int getChildZorder(ContainerObject obj);

    void setChildZorder(ContainerObject obj, int zOrder);

    /**
     * Gibt das ContainerObject
     *
     * @param index Der Index des ContainerObject
     */
    ContainerObject getObject(int index);

    Collection<ContainerObject> getAllObjects();

    boolean addObject(ContainerObject object);

    boolean addObject(ContainerObject object, boolean display);

    /**
     * Fügt das Objekt an der angegebenen Stelle in die Liste ein
     *
     * @param index Der Index des ContainerObject
     */
    boolean addObject(int index, ContainerObject object);

    public void remove();

    boolean addChild(int index, ContainerObject object);

    boolean removeChild(ContainerObject child);

    ContainerObject removeObject(ContainerObject object);

    /**
     * typeID is the same kind of value that getTypeID returns.
     */
    boolean isObjectSupported(int typeID);

    void clearObjectHierarchy(ContainerObject object);

    void resetObject();

    void setProjectDefaultProperties();

    /**
     * Gibt einen Clon dieses Objektes zurück
     */
    Object clone(ContainerObject newParent, boolean dragAndDrop);

    void fireChildrenChanged();

    void firePropertiesChanged();

    /**
     * Reagiert auf ein PropertyChangeEvent
     *
     * @param evt PropertyChangeEvent
     */
    void propertyChange(PropertyChangeEvent evt);

    /**
     * Liefert alle Kindobjekte eines ContainerObjects, ohne rekursiv die Kinder
     * der Kinder und deren Kinder zu berücksichtigen.
     *
     * @return
     */
    ArrayList<ContainerObject> getChildObjects();

    /**
     * Gibt alle Kindobjekte rekursiv zurück.
     *
     * @return
     */
    ArrayList<ContainerObject> getAllChildObjects();

    void removeAllNodeNotifyListeners();

    void setResizeFlagInChildObjects(boolean b);

    Collection<XMLEventProperty> getAllEventProperties();

    /**
     * Diese Funktion gibt an, ob das Dm Objekt als HoverObject in der
     * graphischen Darstellung zum Einsatz kommen kann, nicht zu verwechseln mit
     * DmObjectEventStateProperty
     *
     * @return
     */
    boolean isHoverable();

    /**
     * Ermittelt die Basisseite eines ContainerObject
     *
     * @return
     */
    DmAbstractPage getParentPage();

    /**
     *
     * @param connType
     * @param overwrite
     * @param value
     * @param transitionThroughContainerMask Wenn true, dann wird die Property
     * rekusrive im Containerobject gesucht, wenn die Maske transparent sein
     * sollte.
     */
    void setPropertyForAllChildren(String connType, boolean overwrite, Object value, int transitionThroughContainerMask);

    /**
     *
     * Ermittelt die ID des Encoders in welchem das Objekt gespeichert ist
     *
     * @return
     */
    int getConnectedToEncoderDDOID();

	/**
	 * Builds the NetBeans property sheet shown for this object.
	 */
	@Override
	Sheet createSheet();

	/**
	 * Node currently displaying this object; setTreeNode replaces it.
	 */
	AbstractBaseNode<? extends ObjectPropertyInterface> getTreeNode();

    /**
     * Übergibt die Referenz auf den aktuellen Treenode, welche das object
     * anzeigt und bearbeitet
     *
     * @param dmNode
     * @see #getTreeNode()
     */
    @Override
    void setTreeNode(AbstractBaseNode<? extends ObjectPropertyInterface> dmNode);

    /**
     * Ermittelt welche Properties direkt oder indirekt abhängig sind von
     * Sprache
     */
    boolean hasLanguageDependency(boolean checkLanguageOnly);

    /**
     * Sammelt alle Fonts ein die für das ddo (und für die Subelemente) benutzt
     * werden
     *
     * @param fonts
     */
    public void getAllFonts(ArrayList<String> fonts);

    boolean checkIsModified();

    boolean isModified();

    /**
     * Setzt den Warnungstyp des Baseobjektes
     *
     * @param type
     */
    void setWarningType(BaseObject.WarningType type);

    BaseObject.WarningType getWarningType();

    /**
     *
     * Prüft, ob einer der Propertys vefändert wurde und setzen das Flag
     *
     * @return
     */
    boolean checkHasWarning();

    /**
     * Zeigt eine Component in einem separaten Fenster an
     *
     * @return Zeigt ob das MedienObjekt erstellt werden konnte
     */
    boolean createComponent();

    void deleteComponent();

    /**
     * Setzt das Day/Night Theme des ddo
     *
     * @param newEntity
     */
    void setDayNightTheme(String newEntity);

    /**
     * Compares against a type ID, not against a particular parent instance.
     */
    boolean isChildOf(int typeID);

    boolean checkShowInSearch();

    void setTemporaryDeleted(boolean b);

    boolean isTemporaryDeleted();

    /**
     * Liefert den Objekttyp
     *
     * @return
     */
    @Override
    int getTypeID();

    int getSubTypeID();

    @Override
    String getName();


    /**
     * Set a new Parent, in die oder create there is no parent
     *
     * @param parent
     * @param parentIndex
     */
    void setParent(ContainerObject parent, int parentIndex);

    /**
     * Swing component used for the graphical display of this object.
     */
    @Override
    JComponent getComponent();

    public int getZOrder();

    public void setZOrder(int zOrder);

    public boolean isInplaceEditingSupported();

    /**
     * Pairs with isInplaceEditingSupported above.
     */
    public ObjectInplaceEditor getInplaceEditor();

    /**
     * A Rectangle carries both a location and a size, so these accessors describe the same
     * geometry as the Point and Dimension pairs below.
     */
    public Rectangle getBounds();

    public void setBounds(Rectangle rect);

    public Point getLocation();

    public void setLocation(Point p);

    public Dimension getSize();

    public void setSize(Dimension dimension);

    public String getToolTipText();

    public boolean isMovable();

    public void setMovable(boolean _isMovable);

    public boolean isOutsideMovable();

    public boolean isResizable();

    public void setResizable(boolean _isResizable);

    public boolean isSelectable();

    public boolean isRemovable();

    /**
     * The move, resize and selection actions consult these strategies. A null suggestion from the
     * move or resize strategy cancels that action.
     */
    public ObjectMoveStrategy getMoveStrategy();

    public ObjectResizeStrategy getResizeStrategy();

    public ObjectSelectionStrategy getSelectionStrategy();

    /**
     * Get the parent object
     *
     * @return the parent object
     */
    ContainerObject getParent();

    /**
     * Set a new Parent
     *
     * @param parent
     */
    public void setParent(ContainerObject parent);

    public boolean isVisible();

    public boolean isContainerObject();

    /**
     * Returns the border of the Object, only use if no border want to be
     * considered
     *
     * @return border with if object has no user defined border
     */
    public int getBorderWidth();

    @Override
    public void setVisible(boolean state);

    @Override
    public void setVisible(boolean visible, boolean defaultState);

    /**
     * Animations attached to this object, in the order of their triggers. An object that
     * supports no animations has none.
     */
    default List<DmAnimation> getAnimations() {
        return new ArrayList<>();
    }

    /**
     * Name shown to the user; by default the object name.
     */
    default String getDisplayName() {
        return getName();
    }

    

}
